/*
 * Gives a distance between two locations that tolerates null, leaving the measuring itself to the
 * platform's Location.distanceTo.
 */
package de.mirorix.routeguidance;

import android.location.Location;

public class Distance {

	/**
	 * Distance in metres on the earth's surface. With a missing point the distance is unknown and
	 * Double.MAX_VALUE, so every "closer than" check fails.
	 */
	public static double pointToPoint(Location from, Location to) {
		if (from == null || to == null) {
			return Double.MAX_VALUE;
		}
		return from.distanceTo(to);
	}
}
