/*
 * Formats weather values as text with units and converts km/h to the Beaufort scale through a
 * table of upper bounds.
 */
package de.mirorix.utils;

import java.util.Locale;

/**
 * Weather values as display text. Decimals follow the default locale.
 */
public class WeatherFormat {

	/**
	 * Upper bounds in km/h of Beaufort 0 to 11; anything faster is 12.
	 */
	private static final int[] BEAUFORT_LIMITS = { 1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 118 };

	public static String getTemperature(int celsius) {
		return celsius + " °C";
	}

	public static String getPrecipitation(float millimeters) {
		return String.format(Locale.getDefault(), "%.1f mm", millimeters);
	}

	public static String getWindspeed(int kilometersPerHour) {
		return kilometersPerHour + " km/h";
	}

	/**
	 * E.g. 25 km/h gives "4 Bft".
	 */
	public static String getWindspeedBeaufort(int kilometersPerHour) {
		return getBeaufort(kilometersPerHour) + " Bft";
	}

	public static String getSnowLine(int meters) {
		return meters + " m";
	}

	public static String getSnowfall(float centimeters) {
		// No decimals, so 2.6 cm shows as "3 cm".
		return String.format(Locale.getDefault(), "%.0f cm", centimeters);
	}

	private static int getBeaufort(int kilometersPerHour) {
		// Returns the index of the first bound above the speed, e.g. 25 < 29 at index 4. A
		// negative speed gives 0.
		for (int i = 0; i < BEAUFORT_LIMITS.length; i++) {
			if (kilometersPerHour < BEAUFORT_LIMITS[i]) {
				return i;
			}
		}
		// 118 km/h and above.
		return BEAUFORT_LIMITS.length;
	}
}
