/*
 * Chooses which list tab to show first. The preselection comes from the constructor's name, or
 * from the app properties when that name is null. getSelectedTab builds a region check from the
 * last known user location, using a valid bounding box from setBoundingBox or else a 100 km radius
 * around the map start position.
 */
package de.mirorix.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.mirorix.application.AppProperties;
import de.mirorix.fragments.IDetailListFragment.DetailListTabType;
import de.mirorix.location.LocationManagement;
import de.mirorix.routeguidance.Distance;

import java.util.Locale;

/**
 * selects the preselected tab
 */
public class DetailListTabSelector {
	/**
	 * optional bounding box to determine the distance within the pre selected
	 * district
	 */
	private String[] mBoundings;

	/** the pre selected tab name */
	private DetailListPreselectedTab mSelectedTab;

	public DetailListTabSelector(final String selectedTabName) {
		// The name is upper-cased and matched against the enum constant names; enum
		// valueOf(String) throws IllegalArgumentException for a name that matches none.
		this.mSelectedTab = selectedTabName != null ? DetailListPreselectedTab
				.valueOf(selectedTabName.toUpperCase(Locale.GERMAN)) : DetailListPreselectedTab
				.valueOf(AppProperties.getObjectListPreselectedItem());
	}

	/**
	 * optional bounding box to determine the distance within the pre selected
	 * district
	 * 
	 * @param boundingBox
	 */
	public void setBoundingBox(String boundingBox) {
		// A null argument keeps any box set earlier.
		if (boundingBox != null) {
			mBoundings = boundingBox.split(",");
			// A box with fewer than four parts is dropped, so the map-center check is used
			// instead; for example "10,47,12" gives three parts.
			if (mBoundings != null && mBoundings.length < 4) {
				mBoundings = null;
			}
		}
	}

	/**
	 * @return the selected tab
	 */
	public DetailListTabType getSelectedTab() {

		// Null when no location is known yet.
		final Location userLocationOrNull = LocationManagement.instance().hasLastKnownLocation() ? LocationManagement
				.instance().getLastKnownLocation() : null;

		IRegionDistanceCalculator regionDistanceCalculator;
		if (mBoundings != null) {
			regionDistanceCalculator = new BoundingBoxCalculator(userLocationOrNull, mBoundings);
		} else {
			regionDistanceCalculator = new MapCenterDistanceCalculator(userLocationOrNull);
		}

		return mSelectedTab != null ? mSelectedTab
				.getTabType(regionDistanceCalculator) : DetailListTabType.ALPHABET;
	}

	private static class MapCenterDistanceCalculator extends RegionDistanceCalculator {

		/** 100km in m */
		private static final int DISTANCE_100_KM_IN_METERS = 100000;

		public MapCenterDistanceCalculator(Location userLocationOrNull) {
			super(userLocationOrNull);
		}

		@Override
		public boolean isInRegion() {
			LatLng mapCenter = AppProperties.getMapStartPosition();

			Location centerLocation = new Location("center");
			centerLocation.setLatitude(mapCenter.latitude);
			centerLocation.setLongitude(mapCenter.longitude);

			// Strictly less than 100000 m counts as inside.
			return Distance.pointToPoint(getUserLocation(), centerLocation) < DISTANCE_100_KM_IN_METERS;
		}
	}

	private static class BoundingBoxCalculator extends RegionDistanceCalculator {

		private String[] mBoundings;

		public BoundingBoxCalculator(Location userLocationOrNull, String[] boundings) {
			super(userLocationOrNull);
			this.mBoundings = boundings;
		}

		@Override
		public boolean isInRegion() {
			boolean isInRegion = false;
			// Without a user location the answer is false, so DISTANCEORRANK gives the RANKING
			// tab.
			if (getUserLocation() != null) {
				// The box is read as left, bottom, right, top, that is min longitude, min
				// latitude, max longitude, max latitude; with "10,47,12,48" a user at longitude
				// 11, latitude 47.5 is inside, and the edges count as inside. Non-numeric parts
				// throw NumberFormatException.
				double left = Double.valueOf(mBoundings[0]);
				double right = Double.valueOf(mBoundings[2]);

				double top = Double.valueOf(mBoundings[3]);
				double bottom = Double.valueOf(mBoundings[1]);

				isInRegion = getUserLocation().getLongitude() >= left
						&& getUserLocation().getLongitude() <= right
						&& getUserLocation().getLatitude() <= top
						&& getUserLocation().getLatitude() >= bottom;
			}
			return isInRegion;
		}
	}

	private abstract static class RegionDistanceCalculator implements IRegionDistanceCalculator {
		private Location mUserLocation;

		protected RegionDistanceCalculator(Location userLocationOrNull) {
			this.mUserLocation = userLocationOrNull;
		}

		protected Location getUserLocation() {
			return mUserLocation;
		}
	}

	public interface IRegionDistanceCalculator {
		/**
		 * @return true if the user location is within the region
		 */
		boolean isInRegion();
	}
}
