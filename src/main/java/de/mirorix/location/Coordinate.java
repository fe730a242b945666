/*
 * Range checks for coordinates in degrees, used to reject parsed geocoding results before an
 * Address is built.
 */
package de.mirorix.location;

public class Coordinate {

	/**
	 * -90 to 90 degrees, both included; NaN is invalid.
	 */
	public static boolean isValidLatitude(double latitude) {
		return latitude >= -90 && latitude <= 90;
	}

	/**
	 * -180 to 180 degrees, both included; NaN is invalid.
	 */
	public static boolean isValidLongitude(double longitude) {
		return longitude >= -180 && longitude <= 180;
	}
}
