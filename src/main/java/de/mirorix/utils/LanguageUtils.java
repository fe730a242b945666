/*
 * Localizes compass direction letters for the device's language by swapping one letter.
 */
package de.mirorix.utils;

import java.util.Locale;

public class LanguageUtils {

	/**
	 * A compass direction given with English letters (N, NE, E, SE, S, SW, W, NW, also NNE and
	 * the like) in the letters of the device's language: German writes O for east, French and
	 * Italian write O for west. Other languages keep the English letters. Null gives "".
	 */
	public static String getGeographicDirection(String direction) {
		if (direction == null) {
			return "";
		}
		// Upper-casing with the English locale keeps letters such as 'i' from changing under
		// locale-specific rules.
		String upper = direction.trim().toUpperCase(Locale.ENGLISH);
		String language = Locale.getDefault().getLanguage();
		if ("de".equals(language)) {
			// e.g. "ne" becomes "NO" in German; "NNW" becomes "NNO" in French.
			return upper.replace('E', 'O');
		} else if ("fr".equals(language) || "it".equals(language)) {
			return upper.replace('W', 'O');
		}
		return upper;
	}
}
