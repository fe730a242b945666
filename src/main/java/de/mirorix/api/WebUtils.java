/*
 * Splits collections of object ids into comma-joined chunks for object requests.
 */
package de.mirorix.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebUtils {

	/**
	 * Maximum number of ids joined into one request, so URLs stay short.
	 */
	private static final int MAX_IDS_PER_REQUEST = 50;

	/**
	 * Splits the ids into comma-joined chunks of at most MAX_IDS_PER_REQUEST ids, e.g. {1,2,3} gives
	 * ["1,2,3"]. A null collection gives null, an empty one an empty array.
	 */
	public static String[] requestifyIdCollection(Collection<String> ids) {
		if (ids == null) {
			return null;
		}
		// Copying into a list fixes an order for subList; chunks follow the collection's iteration
		// order.
		List<String> all = new ArrayList<String>(ids);
		// Ceiling division: 120 ids give (120 + 49) / 50 = 3 requests of 50, 50 and 20 ids, and 0
		// ids give 0 requests.
		String[] requests = new String[(all.size() + MAX_IDS_PER_REQUEST - 1) / MAX_IDS_PER_REQUEST];
		for (int i = 0; i < requests.length; i++) {
			requests[i] = TextUtils.join(",",
					all.subList(i * MAX_IDS_PER_REQUEST, Math.min(all.size(), (i + 1) * MAX_IDS_PER_REQUEST)));
		}
		return requests;
	}
}
