/*
 * Stores app-wide values in the "ApplicationPreferences" file through UserSetting's typed getters
 * and setters. Per category and tree type it keeps the time of the last check for objects deleted
 * on the server. It also keeps an override of the web API base URL. checkForDeletedObjects only
 * reads the timestamp that setCheckedForDeletedObjects writes, so it keeps answering true until
 * that setter is called.
 */
package de.mirorix.application;

import android.content.Context;

import de.mirorix.framework.UserSetting;
import de.mirorix.objects.TreeType;

/**
 * App-wide state kept between runs, in the shared "ApplicationPreferences" file.
 */
public class UserAppSetting extends UserSetting {

	/**
	 * Filled with the tree type's enum name, then the category id, so the same category id under
	 * two tree types is tracked separately.
	 */
	private static final String KEY_DELETED_OBJECTS_CHECK = "deletedObjectsCheck_%s_%s";
	private static final String KEY_API_BASE_URL = "apiBaseUrl";

	/**
	 * A category is checked for objects deleted on the server at most once a day.
	 */
	private static final long DELETED_OBJECTS_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

	public UserAppSetting(Context context) {
		super(context, "ApplicationPreferences");
	}

	/**
	 * True when the category has never been checked or its last check is a day or more ago.
	 */
	public boolean checkForDeletedObjects(String categoryId, TreeType treeType) {
		// A missing key reads as 0, so the difference is the whole current epoch time and the
		// answer is true. If the clock is set back behind the stored time, the difference is
		// negative, and the answer stays false until a day past that time.
		long lastCheck = getLong(getDeletedObjectsCheckKey(categoryId, treeType), 0);
		return System.currentTimeMillis() - lastCheck >= DELETED_OBJECTS_CHECK_INTERVAL;
	}

	public void setCheckedForDeletedObjects(String categoryId, TreeType treeType) {
		setLong(getDeletedObjectsCheckKey(categoryId, treeType), System.currentTimeMillis());
	}

	private static String getDeletedObjectsCheckKey(String categoryId, TreeType treeType) {
		return String.format(KEY_DELETED_OBJECTS_CHECK, treeType.name(), categoryId);
	}

	/**
	 * The web API's base URL; without a stored one, the api_base_url resource.
	 */
	public String getApiBaseUrl(String defaultUrl) {
		return getString(KEY_API_BASE_URL, defaultUrl);
	}

	public void setApiBaseUrl(String baseUrl) {
		setString(KEY_API_BASE_URL, baseUrl);
	}
}
