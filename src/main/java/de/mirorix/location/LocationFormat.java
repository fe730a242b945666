/*
 * Formats a latitude/longitude pair as degrees, minutes and seconds with N/S and E/W letters. It
 * uses US number formatting, so the decimal point never depends on the device locale.
 */
package de.mirorix.location;

import java.util.Locale;

public class LocationFormat {

	/**
	 * Degrees, minutes and seconds with the hemisphere, e.g. 47.5, 11.2 gives
	 * 47°30'00.0"N, 11°12'00.0"E.
	 */
	public static String getCoordinateDegreesString(double latitude, double longitude) {
		// Zero counts as N and E, since only negative values pick S or W.
		return getDegreesString(latitude, latitude < 0 ? "S" : "N") + ", " + getDegreesString(longitude, longitude < 0 ? "W" : "E");
	}

	private static String getDegreesString(double value, String hemisphere) {
		// Rounded to tenths of a second first, so 59.96" carries over into the next minute.
		long tenthsOfSeconds = Math.round(Math.abs(value) * 36000);
		// E.g. 12.999999 gives 467999.964, rounded to 468000 tenths, so the result is 13°00'00.0"
		// rather than 12°59'60.0".
		long degrees = tenthsOfSeconds / 36000;
		long minutes = (tenthsOfSeconds % 36000) / 600;
		double seconds = (tenthsOfSeconds % 600) / 10.0;
		return String.format(Locale.US, "%d°%02d'%04.1f\"%s", degrees, minutes, seconds, hemisphere);
	}
}
