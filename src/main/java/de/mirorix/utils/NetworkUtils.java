/*
 * Reports connectivity through the application context, so it can be called from anywhere without
 * an activity.
 */
package de.mirorix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.mirorix.application.MyApplication;

public class NetworkUtils {

	/**
	 * True when the device has a connected network.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		// No ConnectivityManager is reported as no network.
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
