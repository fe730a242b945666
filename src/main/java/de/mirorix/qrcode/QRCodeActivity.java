/*
 * Starts an external scanner through an intent action in QR mode and waits for its result.
 * NavigationItemsHelper then turns the scanned text into an app intent. The screen shows nothing
 * of its own: onCreate starts the scan once, and onActivityResult opens the result if there is
 * one. It finishes in every case, whether the scan succeeded, was cancelled or matched nothing.
 */
package de.mirorix.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.utils.Log;

/**
 * Asks a scanner app for a QR code and opens the app URI it holds. The camera work is left to the
 * scanner app; this screen only hands its result on and closes.
 */
public class QRCodeActivity extends ActionBarActivity {

	public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
	public static final String SCAN_RESULT_KEY = "SCAN_RESULT";

	/**
	 * Tells the scan result apart from other results that arrive in onActivityResult.
	 */
	private static final int SCAN_REQUEST_CODE = 401;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.qrcode_help_title);

		// After recreation the scanner is already open and its result still comes back here.
		if (savedInstanceState == null) {
			Intent scanIntent = new Intent(SCAN_ACTION);
			scanIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			try {
				startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				Log.i(getClass(), "no scanner app installed");
				Toast.makeText(this, R.string.no_activity_found_msg, Toast.LENGTH_LONG).show();
				// Without a scanner there is nothing to wait for, so the screen closes at once.
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN_REQUEST_CODE) {
			// A cancelled scan or one without data opens nothing, but the screen still finishes
			// below.
			if (resultCode == Activity.RESULT_OK && data != null) {
				openScannedUri(data.getStringExtra(SCAN_RESULT_KEY));
			}
			finish();
		}
	}

	private void openScannedUri(String uri) {
		Log.d(getClass(), "scanned: " + uri);
		// When no intent comes back for the scanned text, a toast is shown instead.
		Intent intent = NavigationItemsHelper.getIntentFromUri(this, uri, null);
		if (intent != null) {
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.no_activity_found_msg, Toast.LENGTH_LONG).show();
		}
	}
}
