/*
 * An IReverseGeocoder that passes every lookup to one GeocoderGoogle built from the given context.
 */
package de.mirorix.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Location;

/**
 * Resolves a location through the Google geocoding web service. Gives null when the service is
 * unreachable, blocked or finds nothing.
 */
public class ReverseGeocoder implements IReverseGeocoder {
	/**
	 * Created once per instance and reused for every resolve call.
	 */
	private GeocoderGoogle mGeocoder;

	public ReverseGeocoder(Context context) {
		mGeocoder = new GeocoderGoogle(context);
	}

	@Override
	public Address resolve(Location location) {
		return mGeocoder.resolve(location);
	}
}
