package de.mirorix.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebUtils {

	/**
	 * Maximum number of ids joined into one request, so URLs stay short.
	 */
	public static final int MAX_IDS_PER_REQUEST = 50;

	/**
	 * Splits the ids into comma-joined chunks of at most MAX_IDS_PER_REQUEST ids, e.g. {1,2,3} gives
	 * ["1,2,3"]. A null collection gives null, an empty one an empty array.
	 */
	public static String[] requestifyIdCollection(Collection<String> ids) {
		if (ids == null) {
			return null;
		}
		List<String> requests = new ArrayList<String>();
		List<String> chunk = new ArrayList<String>();
		for (String id : ids) {
			chunk.add(id);
			if (chunk.size() == MAX_IDS_PER_REQUEST) {
				requests.add(TextUtils.join(",", chunk));
				chunk.clear();
			}
		}
		if (chunk.size() > 0) {
			requests.add(TextUtils.join(",", chunk));
		}
		return requests.toArray(new String[requests.size()]);
	}
}
