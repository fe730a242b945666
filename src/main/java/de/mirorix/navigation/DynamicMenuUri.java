/*
 * Loads a named dynamic menu through the v1 API. If its item is a menu, it opens as a submenu with
 * the source and region ids parsed from the URI query. Otherwise the item's own URI is resolved
 * through NavigationItemsHelper. Null is returned when the menu or its navigation item cannot be
 * loaded.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.SubmenuNavigationActivity;
import de.mirorix.api.OAApiV1;
import de.mirorix.application.MyApplication;
import de.mirorix.objects.DynamicMenu;
import de.mirorix.objects.TreeType;

public final class DynamicMenuUri extends NavigationUri {

	public DynamicMenuUri() {
		super("menu://dynamicMenu");
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		// The suffix after the prefix, without the query, is the menu name.
		String menuName = UriParser.dismissQuery(fullUri).replace("menu://dynamicMenu/", "");
		OAApiV1 apiV1 = OAApiV1.instance(MyApplication.getAppContext());
		DynamicMenu menu = apiV1.loadDynamicMenu(menuName);
		if(menu != null) {
			NavigationItem navigationMenu = menu.getNavigationItem();
			if(navigationMenu != null) {
				if(navigationMenu.isMenu()) {
					Intent intent = new Intent(context, SubmenuNavigationActivity.class);
					intent.putExtra("headerText", headerText);
		            intent.putExtra("treeType", TreeType.POI.name());
		            intent.putExtra("navigationMenu", navigationMenu);
		            String[] sourceIds = UriParser.parseSourceIds(fullUri);
					// Source and region extras are set only when the query contains them.
					if (sourceIds != null)
						intent.putExtra("source_ids", sourceIds);
					String[] regionIds = UriParser.parseRegionIds(fullUri);
					if (regionIds != null)
						intent.putExtra("regions", regionIds);
					return intent;
				}
				else {
					// A leaf item is resolved recursively, and its own title replaces headerText
					// as the header.
					return NavigationItemsHelper.getIntentFromUri(context, navigationMenu.getUri(), navigationMenu.getTitle());
				}
			}
		}
		return null;
	}

}
