/*
 * Recognises a pair of decimal coordinates in free text and turns it into a single address. find
 * wraps that address in a one-element list. It returns an empty list when the input doesn't match,
 * a number doesn't parse, or a value falls outside the valid latitude or longitude range.
 */
package de.mirorix.geocoding;

import android.location.Address;

import de.mirorix.location.Coordinate;
import de.mirorix.location.LocationFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForwardGeocoderDecimal implements IForwardGeocoder {
	/**
	 * The six groups are an optional hemisphere letter, a number and an optional letter, then the
	 * same again for the second value. Numbers may use a comma as decimal mark, and the two halves
	 * are separated by whitespace and/or commas.
	 */
	private static final String LAT_LNG_PATTERN = "^\\s*([NnSsOoEeWw]?)\\s*([-0-9.,]+)\\s*([NnSsOoEeWw]?)[\\s,]+([NnSsOoEeWw]?)\\s*([-0-9.,]+)\\s*([NnSsOoEeWw]?)\\s*$";
		
	@Override
	public List<Address> find(String input) {
		List<Address> result = new ArrayList<Address>();
		Address latLngAddress = createAddressFromLatLngPattern(input);
		
		if (latLngAddress != null) {
			result.add(latLngAddress);
		}
		
		return result;
	}

	private static Address createAddressFromLatLngPattern(String input) {
		Address result = null;
		List<String> groups = Regex.parseGroups(input, LAT_LNG_PATTERN);

		// Only a six-group match is used. Example "N 47,5 E 11,2": the groups are N, 47,5, empty,
		// E, 11,2, empty. Commas become dots, giving 47.5 and 11.2 with hemispheres n and e, so
		// there is no swap and no sign change.
		if (groups.size() == 6) {
			String latitudeString = groups.get(1).replaceAll(",", ".");
			String longitudeString = groups.get(4).replaceAll(",", ".");

			try {
				double latitude = Double.parseDouble(latitudeString);
				double longitude = Double.parseDouble(longitudeString);
				String firstHemisphere = groups.get(0);

				// A hemisphere letter may stand before or after its number; the leading one wins
				// when both are given.
				if (firstHemisphere.isEmpty()) {
					firstHemisphere = groups.get(2);
				}

				firstHemisphere = firstHemisphere.toLowerCase(Locale.getDefault());

				String secondHemisphere = groups.get(3).toLowerCase(Locale.getDefault());

				if (secondHemisphere.isEmpty()) {
					secondHemisphere = groups.get(5);
				}

				secondHemisphere = secondHemisphere.toLowerCase(Locale.getDefault());

				// longitude given first: swap values and hemispheres
				if (firstHemisphere.equals("o") || firstHemisphere.equals("e") || firstHemisphere.equals("w")) {
					double tmpLatitude = latitude;

					latitude = longitude;
					longitude = tmpLatitude;

					String tmpHemisphere = firstHemisphere;

					firstHemisphere = secondHemisphere;
					secondHemisphere = tmpHemisphere;
				}

				// The sign only flips on a positive value, so "S -33" stays -33 instead of turning
				// positive.
				if (!firstHemisphere.isEmpty() && firstHemisphere.equals("s") && latitude > 0) {
					latitude = -latitude;
				}

				if (!secondHemisphere.isEmpty() && secondHemisphere.equals("w")&& longitude > 0) {
					longitude = -longitude;
				}

				if (Coordinate.isValidLatitude(latitude)
						&& Coordinate.isValidLongitude(longitude)) {
					result = new Address(Locale.getDefault());
					result.setFeatureName(LocationFormat.getCoordinateDegreesString(latitude, longitude));
					result.setLatitude(latitude);
					result.setLongitude(longitude);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
