/*
 * Shows a NavigationItem passed as a parcelable as a styled menu list, optionally followed by the
 * app's version details as a footer. It overrides startActivityForResult so that every screen
 * started from a menu entry inherits selected extras of this screen's own intent.
 */
package de.mirorix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import de.mirorix.application.AppProperties;
import de.mirorix.application.AppVersionInfo;
import de.mirorix.navigation.NavigationItem;

/**
 * Shows the menu passed as "navigationMenu" like the main menu, titled by "headerText". With
 * "showVersionInfo" the app's version details follow the entries.
 */
public class SubmenuNavigationActivity extends ActionBarActivity {

	/**
	 * These keys are copied to launched intents; the order does not matter because each key is
	 * checked on its own.
	 */
	private static final String[] FORWARDED_EXTRAS = { "treeType", "source_ids", "regions" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getIntent().getStringExtra("headerText"));

		NavigationItem navigationMenu = getIntent().getParcelableExtra("navigationMenu");
		ListView menuList = NavigationMenuAdapter.createMenuList(this, navigationMenu,
				AppProperties.getMenuColors().getTableDividerColorSubmenuResId());
		menuList.setBackgroundResource(AppProperties.getMenuColors().getSubmenuBackgroundResId());

		if (getIntent().getBooleanExtra("showVersionInfo", false)) {
			TextView versionInfo = new TextView(this);
			// Converts 12dp to pixels, for example 24px at density 2.0, and rounds the result.
			int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
			versionInfo.setPadding(padding, padding, padding, padding);
			versionInfo.setTextColor(getResources().getColor(AppProperties.getMenuColors().getTextColorResId()));
			versionInfo.setText(new AppVersionInfo(this).getAsReadableString());
			// The footer is added with no data and is not selectable, so taps on it are ignored.
			menuList.addFooterView(versionInfo, null, false);
		}

		setContentView(menuList);
	}

	/**
	 * The tree type, source and region ids a dynamic menu was opened with go on to the screens
	 * its entries open, unless an entry's own uri sets them.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		Bundle extras = getIntent().getExtras();
		for (String key : FORWARDED_EXTRAS) {
			// An extra already set on the outgoing intent wins over the one from this screen.
			if (extras != null && extras.containsKey(key) && !intent.hasExtra(key)) {
				Object value = extras.get(key);
				// String[] values keep their array type; every other value is put as a String.
				if (value instanceof String[])
					intent.putExtra(key, (String[]) value);
				else
					intent.putExtra(key, (String) value);
			}
		}
		super.startActivityForResult(intent, requestCode, options);
	}

}
