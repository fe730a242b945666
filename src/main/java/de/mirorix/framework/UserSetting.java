/*
 * Subclasses name one private preferences file and read and write their settings through these
 * typed helpers. Every read goes straight to the file through the wrapper. Every write ends in
 * commit, so a value is on disk before the setter returns and later reads see it.
 */
package de.mirorix.framework;

import android.content.Context;

import java.util.Set;

/**
 * Base of the user settings: typed access to one preferences file through the Preferences
 * wrapper. Every setter commits at once.
 */
public class UserSetting {

	private Preferences mPreferences;

	public UserSetting(Context context, String preferencesName) {
		// MODE_PRIVATE limits the file to this app; the subclass chooses the file by passing its
		// name.
		mPreferences = new Preferences(context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE));
	}

	public Preferences getPreferences() {
		return mPreferences;
	}

	protected boolean hasKey(String key) {
		// True for any stored value, whatever its type.
		return mPreferences.contains(key);
	}

	protected void deleteKey(String key) {
		// commit blocks until the write finishes, so a read right after it sees the change; on the
		// UI thread the caller waits for the disk.
		mPreferences.edit().remove(key).commit();
	}

	protected String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	protected void setString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	protected void setBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	protected int getInteger(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	protected void setInteger(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	protected long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	protected void setLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	/**
	 * Returns a copy of the stored set, or defValue when none is stored.
	 */
	protected Set<String> getStringSet(String key, Set<String> defValue) {
		return mPreferences.getStringSet(key, defValue);
	}

	/**
	 * A null set deletes the key.
	 */
	protected void setStringSet(String key, Set<String> value) {
		// Callers can clear a set by passing null, which removes the key so that hasKey turns
		// false, instead of storing an empty set.
		if (value == null) {
			deleteKey(key);
		} else {
			mPreferences.edit().putStringSet(key, value).commit();
		}
	}
}
