package de.mirorix.location;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import de.mirorix.framework.NotificationFactory;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.Log;

import java.util.ArrayList;

/**
 * Watches the location while a client is bound. A POI of the options that comes within their
 * max distance counts as visited: it is taken out of the set, a notification names it and the
 * options' listener is told.
 */
public class LocalService extends Service implements LocationListener {

	private static final long MIN_UPDATE_TIME = 1000;

	private final LocalBinder mBinder = new LocalBinder();

	private LocalServiceOptions mOptions;
	private boolean mListening;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopLocationUpdates();
		mOptions = null;
		return false;
	}

	@Override
	public void onDestroy() {
		stopLocationUpdates();
		mOptions = null;
		super.onDestroy();
	}

	public void setOptions(LocalServiceOptions options) {
		mOptions = options;
		startLocationUpdates();
	}

	@Override
	public void onLocationChanged(Location location) {
		LocalServiceOptions options = mOptions;
		if (options == null || location == null) {
			return;
		}

		float[] distance = new float[1];
		// A copy, because the listener may unbind and rebind while it is told about a visit.
		for (TourOrPoi poi : new ArrayList<TourOrPoi>(options.getPois())) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					poi.getLatitude(), poi.getLongitude(), distance);
			if (distance[0] <= options.getMaxDistance()) {
				options.getPois().remove(poi);
				showVisitedNotification(poi, options.getNotificationDescription());
				if (options.getPoiVisitedListener() != null) {
					options.getPoiVisitedListener().visited(poi);
				}
				// The listener replaced or dropped these options: the rest is the new options'
				// business.
				if (mOptions != options) {
					break;
				}
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void startLocationUpdates() {
		if (mListening) {
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getAllProviders()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, 0, this, Looper.getMainLooper());
				mListening = true;
			} catch (SecurityException e) {
				Log.e(getClass(), "no location permission for " + provider);
			} catch (IllegalArgumentException e) {
				Log.e(getClass(), "location provider not available: " + provider);
			}
		}
	}

	private void stopLocationUpdates() {
		if (mListening) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(this);
			mListening = false;
		}
	}

	/**
	 * One notification per POI, so each visit stays visible on its own.
	 */
	private void showVisitedNotification(TourOrPoi poi, String description) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(poi.getId().hashCode(), NotificationFactory.createBuilder(this)
				.setContentTitle(poi.getTitle())
				.setContentText(description)
				.setAutoCancel(true)
				.build());
	}

	/**
	 * In-process binder that returns the service instance itself.
	 */
	public class LocalBinder extends Binder {
		public LocalService getService() {
			return LocalService.this;
		}
	}
}
