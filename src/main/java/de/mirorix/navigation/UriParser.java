/*
 * Splits navigation URI strings by hand at the first '?'. Parameters are read by walking the '&'
 * pairs, and id lists are split at commas. Every public entry point returns null for a null URI
 * instead of throwing.
 */
package de.mirorix.navigation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Query helpers for navigation URIs. Source and region ids come as comma separated lists in the
 * query parameters "source_ids" and "regions", e.g. "shortcut://tour/12/root?regions=4,7".
 */
public final class UriParser {

	private static final String SOURCE_IDS_PARAMETER = "source_ids";
	private static final String REGION_IDS_PARAMETER = "regions";

	private UriParser() {
	}

	/**
	 * The query including its leading '?', or null when the URI has none.
	 */
	public static String getQuery(String uri) {
		if (uri == null) {
			return null;
		}
		int index = uri.indexOf('?');
		return index > -1 ? uri.substring(index) : null;
	}

	/**
	 * The URI without its query.
	 */
	public static String dismissQuery(String uri) {
		if (uri == null) {
			return null;
		}
		int index = uri.indexOf('?');
		return index > -1 ? uri.substring(0, index) : uri;
	}

	/**
	 * The decoded value of the first parameter with this name, or null.
	 */
	private static String getQueryParameter(String uri, String name) {
		String query = getQuery(uri);
		if (query == null) {
			return null;
		}
		for (String pair : query.substring(1).split("&")) {
			int index = pair.indexOf('=');
			// A pair without '=' is a bare key, so "regions" on its own makes the parameter
			// present with value "". Only the first pair with the name is read.
			String key = index > -1 ? pair.substring(0, index) : pair;
			if (key.equals(name)) {
				return index > -1 ? decode(pair.substring(index + 1)) : "";
			}
		}
		return null;
	}

	public static String[] parseSourceIds(String uri) {
		return parseIds(uri, SOURCE_IDS_PARAMETER);
	}

	public static String[] parseRegionIds(String uri) {
		return parseIds(uri, REGION_IDS_PARAMETER);
	}

	/**
	 * Null when the parameter is missing or holds no id.
	 */
	private static String[] parseIds(String uri, String name) {
		String value = getQueryParameter(uri, name);
		if (value == null) {
			return null;
		}
		ArrayList<String> ids = new ArrayList<String>();
		// Decoding happens before this split, so an encoded comma "%2C" also separates ids. Blank
		// pieces are dropped: "4, ,7 " gives ["4", "7"].
		for (String id : value.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		// An all-blank value such as "regions=" ends here as null, the same result as a missing
		// parameter.
		return ids.isEmpty() ? null : ids.toArray(new String[ids.size()]);
	}

	private static String decode(String value) {
		try {
			// URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
			// IllegalArgumentException, and the raw text is then returned instead.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

}
