/*
 * A small helper that returns a regular expression's capture groups as a list of strings, never
 * null.
 */
package de.mirorix.geocoding;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {

	/**
	 * Returns the capturing groups (without group 0) when the whole input matches the pattern, an
	 * empty list otherwise. A group that took no part in the match gives "".
	 */
	public static List<String> parseGroups(String input, String pattern) {
		List<String> result = new ArrayList<String>();

		if (input != null && pattern != null) {
			// The pattern is compiled again on every call.
			Matcher matcher = Pattern.compile(pattern).matcher(input);

			// matches needs the whole input to match, unlike find, so "(\\d+)" on "12a" gives an
			// empty list.
			if (matcher.matches()) {
				for (int i = 1; i <= matcher.groupCount(); i++) {
					String group = matcher.group(i);
					// Example: "(a)(b)?" on "a" gives ["a", ""].
					result.add(group != null ? group : "");
				}
			}
		}

		return result;
	}
}
