/*
 * Persists form field values, the last collected altitude and per-category sets of collected
 * object ids in the shared "ApplicationPreferences" store through the UserSetting getters and
 * setters. Collected ids are kept as one comma-separated string per category. loadCollectedIdList
 * and saveCollectedIdList convert between that string and a Set, and both reach it through the key
 * built by getCollectedObjectsIdListKey.
 */
package de.mirorix.application;

import android.content.Context;

import de.mirorix.bundles.HtmlElement;
import de.mirorix.bundles.SetDefinition;
import de.mirorix.framework.UserSetting;

import java.util.HashSet;
import java.util.Set;

public class UserCollectorSetting extends UserSetting{
	
	private static final String KEY_COLLECTED_OBJECTS = "collectedObjectsIdList";
	private static final String KEY_COLLECTED_ALTITUDE = "collectedAltitude"; 
	
	public UserCollectorSetting(Context context) {
		super(context, "ApplicationPreferences");
	}
	
	/**
	 * Formats the stored value by element type. BOOL defaults to "false". STRING is wrapped in
	 * single quotes, so stored abc gives 'abc' and an unset key gives ''. Every other type is
	 * returned raw with an empty default.
	 */
	public String getRecentFormularValue(HtmlElement element){
		String value;
		switch (element.getType()) {
		case BOOL:
			value = getString(element.getKey(), "false");
			break;
		case STRING:
			value = "'" + getString(element.getKey(), "") + "'";
			break;
		default:
			value = getString(element.getKey(), "");
			break;
		}		
		return value;
	}
	
	public void setRecentFormularValue(String key, String value){
		setString(key, value);
	}
	
	
	public int getRecentCollectedAltitude(){
		return getInteger(KEY_COLLECTED_ALTITUDE, 0);
	}
	
	public void setRecentCollectedAltitude(int altitude){
		setInteger(KEY_COLLECTED_ALTITUDE, altitude);
	}
	
	
	public Set<String> loadCollectedIdList(SetDefinition category){
		// An unset key splits to a single empty string, and pieces can be whitespace only, so
		// blank entries are skipped; kept ids are not trimmed.
		String[] collectedIdArray = getString(getCollectedObjectsIdListKey(category), "").split(",");
		Set<String> collectedIdSet = new HashSet<String>();
		for (String collectedId : collectedIdArray) {
			if (collectedId != null && !collectedId.trim().equals("")){
				collectedIdSet.add(collectedId);
			}
		}
		return collectedIdSet;
	}
	
	public void saveCollectedIdList(SetDefinition category, Set<String> collectedIdSet) {
		// Each id is followed by a comma, so {a, b} is stored as "a,b," in set iteration order,
		// and an empty set stores the empty string.
		String collectedObjectsIdList = "";
		for (String collectedObjectId : collectedIdSet) {
			collectedObjectsIdList = collectedObjectsIdList.concat(collectedObjectId).concat(",");
		}
		setString(getCollectedObjectsIdListKey(category), collectedObjectsIdList);
	}
	
	/**
	 * Only the first category id goes into the key. Tree type X with first id 7 gives
	 * collectedObjectsIdList_X_7, and definitions sharing both values share one list.
	 */
	private String getCollectedObjectsIdListKey(SetDefinition category){
		return KEY_COLLECTED_OBJECTS.concat("_").concat(category.getTreeType().name()).concat("_").concat(category.getCategoryIds().get(0));
	}
}
