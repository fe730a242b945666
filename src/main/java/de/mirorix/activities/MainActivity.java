/*
 * Builds the main menu list from the navigation menu and colours in AppProperties and makes it the
 * whole content; NavigationMenuAdapter handles the taps. The intro dialog is considered only when
 * the activity is first created.
 */
package de.mirorix.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.AppProperties;
import de.mirorix.application.UserDialogSetting;

/**
 * The launcher: shows the main navigation menu. Tapping an entry opens its screen.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView menuList = NavigationMenuAdapter.createMenuList(this, AppProperties.getNavigationMenu(),
				AppProperties.getMenuColors().getTableDividerColorResId());
		menuList.setBackgroundResource(AppProperties.getMenuColors().getMainBackgroundResId());
		setContentView(menuList);

		// The saved state is null only on first creation, so a recreation such as a rotation does
		// not show the intro again.
		if (savedInstanceState == null) {
			showIntroDialog();
		}
	}

	/**
	 * The start message, shown while the user setting asks for it.
	 */
	private void showIntroDialog() {
		final UserDialogSetting dialogSetting = new UserDialogSetting(this);
		// Both the app flag and the user setting are needed; "don't show again" turns the setting
		// off for later starts, and OK leaves it on.
		if (AppProperties.hasIntroMessage() && dialogSetting.showAppIntroDialog()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.app_start_message)
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(R.string.Nicht_mehr_anzeigen, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogSetting.setShowAppIntroDialog(false);
						}
					})
					.show();
		}
	}

}
