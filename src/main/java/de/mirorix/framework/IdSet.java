/*
 * Holds distinct, trimmed id strings, filled and emptied from comma-separated lists and joined
 * back into one list.
 */
package de.mirorix.framework;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class IdSet {

	private Set<String> mIds = new HashSet<String>();

	public boolean isEmpty() {
		return mIds.isEmpty();
	}

	/**
	 * Returns the live set, so changes made to it change this IdSet.
	 */
	public Set<String> getAll() {
		return mIds;
	}

	public String getAllAsString() {
		return TextUtils.join(",", mIds);
	}

	public boolean addIds(String idList) {
		boolean modified = false;
		String[] ids = ((idList != null) ? idList.split(",") : new String[] {});
		for (String id : ids) {
			// Blank pieces are skipped, so "a, b,,a" adds only "a" and "b".
			if (id != null && !id.trim().equals("") && mIds.add(id.trim())) {
				modified = true;
			}
		}
		return modified;
	}

	public boolean removeIds(String idList) {
		boolean modified = false;
		String[] ids = ((idList != null) ? idList.split(",") : new String[] {});
		for (String id : ids) {
			// Each piece is trimmed before removal, so " b" removes "b".
			if (mIds.remove(id.trim())) {
				modified = true;
			}
		}
		return modified;
	}
	
	public void clearAll() {
		mIds.clear();
	}
}
