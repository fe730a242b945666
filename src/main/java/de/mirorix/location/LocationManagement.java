/*
 * Hands out one shared instance that, on each call, asks every location provider of the platform
 * for its cached fix and keeps the one with the latest timestamp. Nothing is cached here, so
 * hasLastKnownLocation repeats the whole query each time.
 */
package de.mirorix.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import de.mirorix.application.MyApplication;
import de.mirorix.utils.Log;

/**
 * The device's last known location, taken from the platform's LocationManager.
 */
public class LocationManagement {

	private static LocationManagement sInstance;

	/**
	 * synchronized, so two threads calling this first at the same moment still share one instance.
	 */
	public static synchronized LocationManagement instance() {
		if (sInstance == null) {
			sInstance = new LocationManagement();
		}
		return sInstance;
	}

	public boolean hasLastKnownLocation() {
		return getLastKnownLocation() != null;
	}

	/**
	 * The newest fix of all providers, or null when there is none or location access is not
	 * permitted.
	 */
	public Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			// A provider that refuses access ends the loop, but fixes found before it are still
			// returned.
			Log.e(getClass(), "no permission for location: " + e.getMessage());
		}
		return newest;
	}
}
