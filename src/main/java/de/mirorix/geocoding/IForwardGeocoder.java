/*
 * Common type for free-text search services such as GeocoderNominatim, so callers can use any of
 * them the same way.
 */
package de.mirorix.geocoding;

import android.location.Address;

import java.util.List;

/**
 * Finds addresses for a free text. Implementations may return null when they cannot answer.
 */
public interface IForwardGeocoder {
	public List<Address> find(String input);
}
