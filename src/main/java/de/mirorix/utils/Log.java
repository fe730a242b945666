/*
 * Thin wrappers over android.util.Log that take a Class as the tag.
 */
package de.mirorix.utils;

/**
 * Android logging with the calling class as tag.
 */
public class Log {

	public static void e(Class<?> tag, String message) {
		// String.valueOf turns a null message into the text "null", so logging never fails on it.
		android.util.Log.e(getTag(tag), String.valueOf(message));
	}

	public static void d(Class<?> tag, String message) {
		android.util.Log.d(getTag(tag), String.valueOf(message));
	}

	public static void i(Class<?> tag, String message) {
		android.util.Log.i(getTag(tag), String.valueOf(message));
	}

	public static void v(Class<?> tag, String message) {
		android.util.Log.v(getTag(tag), String.valueOf(message));
	}

	/**
	 * The simple class name; anonymous classes have none and use their full name.
	 */
	private static String getTag(Class<?> tag) {
		if (tag == null) {
			// A null class logs under a fixed tag instead of failing.
			return "mirorix";
		}
		String name = tag.getSimpleName();
		return name.length() > 0 ? name : tag.getName();
	}
}
