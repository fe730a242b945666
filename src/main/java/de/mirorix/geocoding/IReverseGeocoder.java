/*
 * Common type for turning one location into one address, implemented by ReverseGeocoder.
 */
package de.mirorix.geocoding;

import android.location.Address;
import android.location.Location;

/**
 * Finds the address of a location, or null when there is none.
 */
public interface IReverseGeocoder {
	public Address resolve(Location location);
}
