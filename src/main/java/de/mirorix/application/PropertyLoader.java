/*
 * Static lookups of bool, string and integer resources, all routed through getResources and
 * getContext to the context that MyApplication stores in onCreate. Settings classes extend it so
 * they can call these helpers without a class prefix.
 */
package de.mirorix.application;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads configuration values from the app's resources through MyApplication.getAppContext().
 */
public class PropertyLoader {

	/**
	 * Throws Resources.NotFoundException for an unknown id.
	 */
	public static boolean getBoolean(int id) {
		return getResources().getBoolean(id);
	}

	/**
	 * Throws Resources.NotFoundException for an unknown id.
	 */
	public static String getString(int id) {
		return getResources().getString(id);
	}

	/**
	 * A missing resource gives defaultValue.
	 */
	public static int getInteger(int id, int defaultValue) {
		try {
			return getResources().getInteger(id);
		} catch (Resources.NotFoundException e) {
			return defaultValue;
		}
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static Context getContext() {
		// Null before MyApplication.onCreate, which makes every lookup above throw
		// NullPointerException.
		return MyApplication.getAppContext();
	}
}
