/*
 * Turns a geometry string into a list of Locations, one for each point and two for a bounding box.
 * Bad input is skipped point by point and never throws.
 */
package de.mirorix.utils;

import android.location.Location;

import java.util.ArrayList;

public class GeometryCalculator {

	/**
	 * Parses whitespace-separated "lon,lat" points (a third value is the altitude), e.g.
	 * "8.5,47.3 8.6,47.4". A bounding box "w,s,e,n" gives its south-west and north-east corners.
	 * Null, empty and malformed points give no location.
	 */
	public static ArrayList<Location> getLocations(String geometry) {
		ArrayList<Location> locations = new ArrayList<Location>();
		if (geometry == null) {
			return locations;
		}
		// Trimming first keeps leading whitespace from producing an empty first token. An empty
		// string still splits into one empty token, which has one value and is skipped.
		for (String point : geometry.trim().split("\\s+")) {
			String[] values = point.split(",");
			// A single value, or five or more, is not a point.
			if (values.length < 2 || values.length > 4) {
				continue;
			}
			double[] numbers = new double[values.length];
			// One unparsable number drops the whole point, not just that value.
			try {
				for (int i = 0; i < values.length; i++) {
					numbers[i] = Double.parseDouble(values[i].trim());
				}
			} catch (NumberFormatException e) {
				Log.d(GeometryCalculator.class, "skipped point: " + point);
				continue;
			}
			// A box "w,s,e,n" gives (w,s) and then (e,n), both read as longitude first.
			if (values.length == 4) {
				locations.add(createLocation(numbers[0], numbers[1]));
				locations.add(createLocation(numbers[2], numbers[3]));
			} else {
				Location location = createLocation(numbers[0], numbers[1]);
				if (values.length == 3) {
					location.setAltitude(numbers[2]);
				}
				locations.add(location);
			}
		}
		return locations;
	}

	private static Location createLocation(double lon, double lat) {
		Location location = new Location("geometry");
		location.setLongitude(lon);
		location.setLatitude(lat);
		return location;
	}
}
