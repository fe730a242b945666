/*
 * Keeps a flag for the favourites conversion and an ordered list of recently viewed object ids,
 * stored as one comma-joined string in "ApplicationPreferences". Each list operation loads the
 * string into a fresh mutable list, edits it and writes the whole list back. New ids are appended
 * at the end, so the oldest sit at the front, and removeOldIdsFromRecent trims from there.
 */
package de.mirorix.application;

import android.content.Context;
import android.text.TextUtils;

import de.mirorix.framework.UserSetting;
import de.mirorix.objects.TourOrPoi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class UserFavoritesSetting extends UserSetting {
    private static final int RECENT_MAX_COUNT = 10;
    private static final String KEY_LOADED_COMPATIBILITY = "favorites_loaded_compatibility";
    private static final String KEY_RECENT_VIEWED_OBJECT_IDS = "recent_viewed_object_ids";

    public UserFavoritesSetting(Context context) {
        super(context, "ApplicationPreferences");
    }

    public boolean convertedToNewFavorites() {
        return getBoolean(KEY_LOADED_COMPATIBILITY, false);
    }

    public void setConvertedToNewFavorites(boolean converted) {
        setBoolean(KEY_LOADED_COMPATIBILITY, converted);
    }

    /*
     * recent object ids
     */
    public void addMissingToRecent(Set<TourOrPoi> set) {
        // Only ids not already present are appended, so repeated calls with the same objects add
        // no duplicates.
        List<String> currentList = loadRecentObjectIds();
        for (TourOrPoi tourOrPoi : set) {
            if (!currentList.contains(tourOrPoi.getId())) {
                currentList.add(tourOrPoi.getId());
            }
        }
        setString(KEY_RECENT_VIEWED_OBJECT_IDS, TextUtils.join(",", currentList));
    }

    public void addToRecent(String id) {
        List<String> list = loadRecentObjectIds();
        // Appends without checking for an existing entry, so the same id can appear more than
        // once.
        list.add(id);
        setString(KEY_RECENT_VIEWED_OBJECT_IDS, TextUtils.join(",", list));
    }

    public void removeFromRecent(String id) {
        List<String> list = loadRecentObjectIds();
        // Removes only the first occurrence of the id.
        list.remove(id);
        setString(KEY_RECENT_VIEWED_OBJECT_IDS, TextUtils.join(",", list));
    }

    public List<String> removeOldIdsFromRecent() {
    	List<String> list = loadRecentObjectIds();
        List<String> removedIds = new ArrayList<String>();
        // Trims the list to RECENT_MAX_COUNT - 1 entries, leaving room for one more. With 12
        // stored ids, the three oldest are removed and returned, and 9 are kept.
        while (list.size() > RECENT_MAX_COUNT - 1) {
            String removedId = list.remove(0);
            removedIds.add(removedId);
        }
        setString(KEY_RECENT_VIEWED_OBJECT_IDS, TextUtils.join(",", list));
        return removedIds;
    }

    private List<String> loadRecentObjectIds() {
        // An unset key yields a list holding one empty string rather than an empty list, and the
        // join in the callers writes that entry back.
        return new ArrayList<String>(Arrays.asList(getString(KEY_RECENT_VIEWED_OBJECT_IDS, "").split(",")));
    }
}
