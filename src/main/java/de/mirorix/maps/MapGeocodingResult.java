/*
 * Holds a RoutingAddress with the MarkerOptions for its map marker; both are set once in the
 * constructor and only read afterwards, as in MapGeocodingInput.
 */
package de.mirorix.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import de.mirorix.objects.RoutingAddress;

/**
 * A geocoded planner waypoint and the marker that shows it.
 */
public class MapGeocodingResult {

	private RoutingAddress mAddress;
	private MarkerOptions mMarkerOptions;

	public MapGeocodingResult(RoutingAddress address, MarkerOptions markerOptions) {
		mAddress = address;
		mMarkerOptions = markerOptions;
	}

	public RoutingAddress getAddress() {
		return mAddress;
	}

	public MarkerOptions getMarkerOptions() {
		return mMarkerOptions;
	}
}
