/*
 * Opens the details of one object for a menu URI whose path is the object type followed by the
 * object id.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.utils.Log;

public final class DirectObjectUri extends NavigationUri {

	/**
	 *
	 * @param scheme
	 *            the object type
	 */
	public DirectObjectUri(String scheme) {
		super("menu://" + scheme + "/");
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		String uri = fullUri;
		// A trailing slash is dropped, so the id is the last non-empty segment.
		if (uri.endsWith("/"))
			uri = uri.substring(0, uri.length() - 1);
		Intent intent = new Intent(context, DetailsTabActivity.class);
		String objectId = uri.substring(uri.lastIndexOf("/") + 1);
		String objectType = uri.replace("menu://", "").replace("/" + objectId, "");
		intent.putExtra("objectType", objectType);
		intent.putExtra("objectId", objectId);
		Log.e(DirectObjectUri.class, "Direct link " + uri + ": objectId=" + objectId + " objectType=" + objectType);
		return intent;
	}
}
