/*
 * Holds the settings for watching POI visits: a set of POIs, a distance in meters, a notification
 * text and a listener, each read back through a getter. Only the POI set is fixed at construction.
 * The distance starts at 0 and the text and listener start as null until their setters run.
 */
package de.mirorix.location;

import de.mirorix.objects.TourOrPoi;

import java.util.HashSet;
import java.util.Set;

/**
 * What LocalService watches for: the POIs still to visit, how near counts as visited, the text of
 * the notification for a visit and who is told about it.
 */
public class LocalServiceOptions {

	public interface PoiVisitedListener {
		void visited(TourOrPoi poi);
	}

	/**
	 * getPois returns this set itself, so changes made through the getter do reach it.
	 */
	private Set<TourOrPoi> mPois;
	private int mMaxDistance;
	private String mNotificationDescription;
	private PoiVisitedListener mPoiVisitedListener;

	/**
	 * The set is copied, so later changes by the caller do not reach the service.
	 */
	public LocalServiceOptions(Set<TourOrPoi> pois) {
		mPois = new HashSet<TourOrPoi>(pois);
	}

	public Set<TourOrPoi> getPois() {
		return mPois;
	}

	/**
	 * In meters.
	 */
	public int getMaxDistance() {
		return mMaxDistance;
	}

	public void setMaxDistance(int maxDistance) {
		mMaxDistance = maxDistance;
	}

	public String getNotificationDescription() {
		return mNotificationDescription;
	}

	public void setNotificationDescription(String notificationDescription) {
		mNotificationDescription = notificationDescription;
	}

	public PoiVisitedListener getPoiVisitedListener() {
		return mPoiVisitedListener;
	}

	public void setPoiVisitedListener(PoiVisitedListener poiVisitedListener) {
		mPoiVisitedListener = poiVisitedListener;
	}
}
