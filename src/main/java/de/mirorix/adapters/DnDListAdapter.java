/*
 * Turns an Android Address into the single text line shown for a route waypoint, trying the most
 * specific field first.
 */
package de.mirorix.adapters;

import android.location.Address;

import de.mirorix.location.LocationFormat;

/**
 * Texts for the waypoints of the route planner's list.
 */
public class DnDListAdapter {

	/**
	 * The feature name; without one the first address line, then street and locality, and last
	 * the coordinates. "" when the address holds nothing of these.
	 */
	public static String convertAddressToString(Address address) {
		if (address == null) {
			return "";
		}

		if (!isEmpty(address.getFeatureName())) {
			return address.getFeatureName();
		}

		if (address.getMaxAddressLineIndex() >= 0 && !isEmpty(address.getAddressLine(0))) {
			return address.getAddressLine(0);
		}

		// For example, street "Main St", number "12" and locality "Springfield" give "Main St 12,
		// Springfield".
		StringBuilder result = new StringBuilder();

		if (!isEmpty(address.getThoroughfare())) {
			result.append(address.getThoroughfare());

			// The house number is added only when there is a street to follow.
			if (!isEmpty(address.getSubThoroughfare())) {
				result.append(' ').append(address.getSubThoroughfare());
			}
		}

		if (!isEmpty(address.getLocality())) {
			if (result.length() > 0) {
				result.append(", ");
			}
			result.append(address.getLocality());
		}

		// Coordinates are used only when neither a street nor a locality produced any text.
		if (result.length() == 0 && address.hasLatitude() && address.hasLongitude()) {
			result.append(LocationFormat.getCoordinateDegreesString(address.getLatitude(), address.getLongitude()));
		}

		return result.toString();
	}

	/**
	 * Text made only of whitespace counts as empty.
	 */
	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
