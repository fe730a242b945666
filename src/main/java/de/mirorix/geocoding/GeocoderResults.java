/*
 * Gson fills the result list from the API answer, and getAddresses turns it into Address objects.
 * Each entry converts itself and is dropped when its title or point can't give a valid location.
 */
package de.mirorix.geocoding;

import android.location.Address;
import android.os.Bundle;

import de.mirorix.location.Coordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answer of the web API's geocode/poi request, read by Gson:
 * {"result": [{"id": "...", "title": "...", "point": "lon,lat"}, ...]}.
 */
public class GeocoderResults {

	/**
	 * Gson leaves this null when the answer has no result field; getAddresses then returns an
	 * empty list.
	 */
	private List<GeocoderResult> result;

	/**
	 * Entries without a title or a valid point are skipped. The object id is kept in the extras
	 * under "id".
	 */
	public ArrayList<Address> getAddresses() {
		ArrayList<Address> addresses = new ArrayList<Address>();

		if (result != null) {
			for (GeocoderResult entry : result) {
				Address address = entry.toAddress();

				if (address != null) {
					addresses.add(address);
				}
			}
		}

		return addresses;
	}

	public static class GeocoderResult {

		private String id;

		private String title;

		private String point;

		private Address toAddress() {
			if (title == null || point == null) {
				return null;
			}

			// The point is longitude first, then latitude, so "11.57, 48.14" gives longitude 11.57
			// and latitude 48.14.
			String[] coordinates = point.trim().split(",");

			// A point with more or fewer parts, such as "11.5" or "1,2,3", is dropped.
			if (coordinates.length != 2) {
				return null;
			}

			try {
				double longitude = Double.parseDouble(coordinates[0].trim());
				double latitude = Double.parseDouble(coordinates[1].trim());

				// A part that reads "NaN" parses without error but fails these checks, so it is
				// dropped too.
				if (!Coordinate.isValidLatitude(latitude) || !Coordinate.isValidLongitude(longitude)) {
					return null;
				}

				Address address = new Address(Locale.getDefault());
				address.setFeatureName(title);
				address.setLatitude(latitude);
				address.setLongitude(longitude);

				// Extras are set only when there is an id, so getExtras stays null for results
				// without one.
				if (id != null) {
					Bundle extras = new Bundle();
					extras.putString("id", id);
					address.setExtras(extras);
				}

				return address;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
}
