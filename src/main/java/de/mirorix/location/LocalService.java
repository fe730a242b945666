/*
 * A bound service that gets its options through setOptions, which also starts location updates
 * from every non-passive provider. Each update measures the distance to every POI still in the
 * set. A POI within range is removed, announced in a notification and reported to the listener.
 * Unbinding or destroying the service clears the options and removes the updates, so the service
 * only watches while a client is bound.
 */
package de.mirorix.location;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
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

	/**
	 * Minimum time between updates from each provider, in milliseconds; the distance filter passed
	 * with it is 0.
	 */
	private static final long MIN_UPDATE_TIME = 1000;

	private final LocalBinder mBinder = new LocalBinder();

	private LocalServiceOptions mOptions;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding the last client stops watching and forgets the options.
		stopWatching();
		// Returning false means the system won't call onRebind; watching starts again only through
		// setOptions.
		return false;
	}

	@Override
	public void onDestroy() {
		stopWatching();
		super.onDestroy();
	}

	public void setOptions(LocalServiceOptions options) {
		mOptions = options;
		// Each call requests updates again; registering the same listener with a provider replaces
		// its earlier request.
		startLocationUpdates();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Read once into a local variable, because the listener below may change mOptions during
		// the loop.
		LocalServiceOptions options = mOptions;
		if (options == null) {
			return;
		}

		float[] distance = new float[1];
		// A copy, because the listener may unbind and rebind while it is told about a visit.
		for (TourOrPoi poi : new ArrayList<TourOrPoi>(options.getPois())) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					poi.getLatitude(), poi.getLongitude(), distance);
			// The limit is included: with a max distance of 50 m, a POI 49.5 m away counts as
			// visited.
			if (distance[0] <= options.getMaxDistance()) {
				// Removed from the live set, so the same options report it at most once.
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

	private void startLocationUpdates() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getAllProviders()) {
			// The passive provider is skipped; every other provider is asked, whether enabled or
			// not.
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				// Callbacks go to the main looper, so onLocationChanged and the visit listener
				// always run on the UI thread.
				locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, 0, this, Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.e(getClass(), "no location permission for " + provider);
			} catch (IllegalArgumentException e) {
				Log.e(getClass(), "location provider not available: " + provider);
			}
		}
	}

	private void stopWatching() {
		// Cleared first, so an update that is still queued finds no options and returns.
		mOptions = null;
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	/**
	 * One notification per POI, so each visit stays visible on its own.
	 */
	private void showVisitedNotification(TourOrPoi poi, String description) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the hash of the POI's id, so visiting the same POI again replaces
		// its notification instead of adding another.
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
