/*
 * Pairs a RoutingAddress with the letter for its marker label; both are fixed at construction and
 * only read afterwards.
 */
package de.mirorix.maps;

import de.mirorix.objects.RoutingAddress;

/**
 * A planner waypoint to be placed on the map, with the letter that labels its marker.
 */
public class MapGeocodingInput {

	private RoutingAddress mAddress;
	private String mLetter;

	public MapGeocodingInput(RoutingAddress address, String letter) {
		mAddress = address;
		mLetter = letter;
	}

	public RoutingAddress getAddress() {
		return mAddress;
	}

	public String getLetter() {
		return mLetter;
	}
}
