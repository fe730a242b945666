/*
 * Opens the list of one favourites or memos basket when the URI names a basket id, and otherwise
 * the basket overview.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.DetailListTabActivity;
import de.mirorix.activities.FavoritesBasketsActivity;
import de.mirorix.objects.TreeType;

public final class FavoritesUri extends NavigationUri {

	public FavoritesUri(String scheme) {
		super("menu://" + scheme);
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		String basketId = fullUri.replace("menu://memos", "");
		basketId = basketId.replace("menu://favourites", "");
		basketId = basketId.replace("/", "");

		Intent intent;

		if (basketId.length() > 0) {
			intent = new Intent(context, DetailListTabActivity.class);
			int activityMode = 12;
			intent.putExtra("ACTIVITY_MODE", activityMode);
			intent.putExtra("basket_id", basketId);
			intent.putExtra("headerText", headerText);
			intent.putExtra("treeType", TreeType.POI.name());
			// Because of this extra, ResolveUriTask starts the list for a result with 433 as the
			// request code.
			intent.putExtra("ACTIVITY_RESULT_KEY", 433);
		} else {
			intent = new Intent(context, FavoritesBasketsActivity.class);
		}

		return intent;
	}

}
