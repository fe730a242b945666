/*
 * Stores the selected category, the selected region and a most-recent-first history of used
 * regions in a preferences store kept separately for each TreeType. The getters return null when
 * nothing has been stored. The history is one string of entries joined by "&", each entry being an
 * id, optionally followed by "_" and a name. setAsLastUsedRegion writes that string, and
 * getLastUsedRegions reads it back against a list of valid regions.
 */
package de.mirorix.application;

import android.content.Context;

import de.mirorix.framework.UserSetting;
import de.mirorix.objects.GeocoderRegion;
import de.mirorix.objects.Region;
import de.mirorix.objects.TreeType;
import de.mirorix.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserWWFilterSetting extends UserSetting {
	public static final String KEY_SELECTED_CATEGORY_NAME = "selected_category_name";
	public static final String KEY_SELECTED_CATEGORY_IDS = "selected_category_ids";
	public static final String KEY_SELECTED_REGION_ID = "selected_region_id";
	public static final String KEY_SELECTED_REGION_NAME = "selected_region_name";
	public static final String KEY_SELECTED_REGION_BOUNDING_BOX = "selected_region_bounding_box";
	private static final String KEY_LAST_USED_REGIONS = "last_searched";

	private static final String PREFERENCES_WW_FILTER = "preferences_ww_filter";
	
	public UserWWFilterSetting(Context context, TreeType treeType) {
		// The store name includes the tree type, for example preferences_ww_filter_X, so each tree
		// type keeps its own selections.
		super(context, PREFERENCES_WW_FILTER + "_" + treeType.name());
	}
	
	public String getSelectedCategoryIds() {
		return getString(KEY_SELECTED_CATEGORY_IDS, null);
	}
	
	public String getSelectedCategoryName() {
		return getString(KEY_SELECTED_CATEGORY_NAME, null);
	}

	public String getSelectedRegionId() {
		return getString(KEY_SELECTED_REGION_ID, null);
	}
	
	public String getSelectedRegionName() {
		return getString(KEY_SELECTED_REGION_NAME, null);
	}
	
	public void setCategory(final String categoryIds, final String categoryName) {
		// Both values go into one editor commit, so the ids and the name are saved together.
		getPreferences().edit()
		.putString(KEY_SELECTED_CATEGORY_IDS, categoryIds)
		.putString(KEY_SELECTED_CATEGORY_NAME, categoryName)
		.commit();
	}
	
	public void setRegion(final String regionId, final String regionName) {
		getPreferences().edit()
		.putString(KEY_SELECTED_REGION_ID, regionId)
		.putString(KEY_SELECTED_REGION_NAME, regionName)
		.commit();
	}
	
	public void setAsLastUsedRegion(final String regionId, final String regionName) {
		// Builds a new history with the given region first, followed by earlier entries in their
		// old order, skipping any entry with the same id. Example: with "5_Alps&3" stored, calling
		// with (3, Tyrol) stores "3_Tyrol&5_Alps".
		Set<String> regionIds = new HashSet<String>();
		String lastSearchedString = getPreferences().getString(KEY_LAST_USED_REGIONS, "");
		String[] lastSearchedRegions = lastSearchedString.split("&");
		final StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(regionId);
		regionIds.add(regionId);
		if (regionName != null && regionName.length() > 0){
			sBuilder.append("_").append(regionName);
		}
		// The cap counts stored entries examined, not entries kept, so a skipped duplicate still
		// uses one of the 19 slots, and the result holds at most 20 entries.
		for (int i = 0; i < lastSearchedRegions.length && i < 19; i++) {
			// The id is the text before the first "_", and the name is only the text up to the
			// next "_", so a name containing "_" is cut short.
			String[] regionObject = lastSearchedRegions[i].split("_");
			if (regionObject.length > 0 && regionObject[0].length() > 0){
				String currentRegionId = regionObject[0];
				if (!regionIds.contains(currentRegionId)){
					sBuilder.append("&").append(currentRegionId);
					regionIds.add(currentRegionId);
					if (regionObject.length > 1){
						sBuilder.append("_").append(regionObject[1]);
					}
				}
			}
		}
		getPreferences().edit()
		.putString(KEY_LAST_USED_REGIONS, sBuilder.toString())
		.commit();
		Log.e(this.getClass(), "Stored: " + sBuilder.toString());
	}
	
	/**
	 * Returns regions in history order, keeping only ids found in validRegions. Each match is
	 * wrapped in a GeocoderRegion with the stored name, or with null when no name was stored, and
	 * history ids without a match are dropped.
	 */
	public List<Region> getLastUsedRegions(final List<Region> validRegions) {
		List<Region> result = new ArrayList<Region>();
		String lastSearchedString = getString(KEY_LAST_USED_REGIONS, "");
		String[] lastSearchItems = lastSearchedString.split("&");
		Log.e(this.getClass(), "lastSearchItems: " + Arrays.toString(lastSearchItems));
		for (int i = 0; i < lastSearchItems.length; i++) {
			String[] regionObject = lastSearchItems[i].split("_");
			if (regionObject.length > 0 && regionObject[0].length() > 0) {
				final String lastUsedRegionId = regionObject[0];
				String lastUsedRegionName = regionObject.length > 1 ? regionObject[1] : null;
				for (Region region : validRegions) {
					if (region.getId().equals(lastUsedRegionId)) {
						result.add(new GeocoderRegion(region, lastUsedRegionName));
						break;
					}
				}
			}
		}
		return result;
	}
}
