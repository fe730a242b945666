/*
 * Wraps SharedPreferences and adds string sets for versions before Honeycomb. On those versions a
 * set is stored as one comma-joined string under key + "_support". On Honeycomb and later, such a
 * string is moved to a native set the first time it is read. Editor calls chain, and nothing is
 * written until commit.
 */
package de.mirorix.framework;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class Preferences {

	private SharedPreferences mPreferences;

	public Preferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public PreferencesEditor edit() {
		return new PreferencesEditor(mPreferences);
	}

	public boolean contains(String key) {
		return mPreferences.contains(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}
	
	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public Set<String> getStringSet(String key, Set<String> defValue) {
		Set<String> result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mPreferences.contains(key)) {
				result = mPreferences.getStringSet(key, defValue);
			} else if (mPreferences.contains(key + "_support")) {
				result = getSupportStringSet(key, defValue);
				edit().putString(key + "_support", null)
					.putStringSet(key, result)
					.commit();
			} else {
				result = defValue;
			}
		} else {
			result = getSupportStringSet(key, defValue);
		}
		// A copy is returned, so callers can change it without touching the stored set.
		return (result != null) ? new HashSet<String>(result) : defValue;
	}

	private Set<String> getSupportStringSet(String key, Set<String> defValue) {
		Set<String> result;
		String string = getString(key + "_support", null);
		if (string != null) {
			result = new HashSet<String>();
			// Split drops trailing empty pieces, so "a,b," reads back as {"a","b"}.
			String[] ids = string.split(",");
			for (String id : ids) {
				result.add(id);
			}
		} else {
			result = defValue;
		}
		return result;
	}

	public class PreferencesEditor {

		private SharedPreferences.Editor mEditor;

		public PreferencesEditor(SharedPreferences preferences) {
			mEditor = preferences.edit();
		}

		public PreferencesEditor remove(String key) {
			mEditor.remove(key);
			return this;
		}

		public PreferencesEditor putString(String key, String string) {
			mEditor.putString(key, string);
			return this;
		}

		public PreferencesEditor putStringSet(String key, Set<String> stringSet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mEditor.putStringSet(key, stringSet);
			} else if (stringSet != null) {
				// Each value is followed by a comma; for example, {"a","b"} becomes "a,b," in the
				// set's iteration order.
				String string = "";
				for (String val : stringSet) {
					string = string.concat(val).concat(",");
				}
				mEditor.putString(key + "_support", string);
			} else {
				mEditor.putString(key + "_support", null);
			}
			return this;
		}
		
		public PreferencesEditor putBoolean(String key, boolean bool) {
			mEditor.putBoolean(key, bool);
			return this;
		}

		public PreferencesEditor putInt(String key, int integer) {
			mEditor.putInt(key, integer);
			return this;
		}

		public PreferencesEditor putLong(String key, long value) {
			mEditor.putLong(key, value);
			return this;
		}

		/**
		 * commit writes synchronously, and its success flag is discarded.
		 */
		public void commit() {
			mEditor.commit();
		}
	}
}
