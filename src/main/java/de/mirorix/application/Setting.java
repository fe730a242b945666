/*
 * Static entry points that build each user-settings class over the application context. Nothing is
 * cached, so each call returns a new object; these objects share state only through the stored
 * preferences they read and write. All calls need MyApplication.onCreate to have run first.
 */
package de.mirorix.application;

import de.mirorix.objects.TreeType;

/**
 * Hands out the user settings, each over the application context. Every call makes a fresh
 * object over the same stored preferences.
 */
public class Setting {

	public static UserAppSetting app() {
		return new UserAppSetting(MyApplication.getAppContext());
	}

	public static UserMapSetting map() {
		return new UserMapSetting(MyApplication.getAppContext());
	}

	public static UserFavoritesSetting favorites() {
		return new UserFavoritesSetting(MyApplication.getAppContext());
	}

	public static UserCollectorSetting collector() {
		return new UserCollectorSetting(MyApplication.getAppContext());
	}

	public static UserDialogSetting dialog() {
		return new UserDialogSetting(MyApplication.getAppContext());
	}

	public static UserWWFilterSetting wwFilter(TreeType treeType) {
		// The tree type is handed on to UserWWFilterSetting, so each tree type gets its own filter
		// object.
		return new UserWWFilterSetting(MyApplication.getAppContext(), treeType);
	}
}
