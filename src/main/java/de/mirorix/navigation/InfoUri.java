/*
 * Opens the info menu from the app properties as a submenu, with the caller's header and a flag to
 * show version info.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.SubmenuNavigationActivity;
import de.mirorix.application.AppProperties;

public final class InfoUri extends NavigationUri {

	public InfoUri() {
		super("menu://impressum");
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		NavigationItem navigationMenu = AppProperties.getInfoMenu();

		Intent intent = new Intent(context, SubmenuNavigationActivity.class);
		intent.putExtra("navigationMenu", navigationMenu);
		intent.putExtra("headerText", headerText);
		intent.putExtra("showVersionInfo", true);
		return intent;
	}

}
