/*
 * Holds the API key, project id, language and base URL, read from string resources once in the
 * constructor and fixed afterwards; only the base URL goes through Setting on every call.
 */
package de.mirorix.application;

import de.mirorix.alpregio.Buga.R;

import java.util.Locale;

/**
 * Access data of the web API, read once from string resources.
 */
public class ApiSettings extends PropertyLoader {

	private final String mApiKey;
	private final String mProjectId;
	private final String mLanguage;
	private final String mBaseUrl;

	public ApiSettings() {
		mApiKey = getString(R.string.api_key);
		mProjectId = getString(R.string.api_project_id);
		String language = getString(R.string.api_language);
		// An empty resource means the device's language.
		mLanguage = (language == null || language.trim().length() == 0) ? Locale.getDefault().getLanguage() : language.trim();
		mBaseUrl = getString(R.string.api_base_url);
	}

	public String getApiKey() {
		return mApiKey;
	}

	public String getProjectId() {
		return mProjectId;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getBaseUrl() {
		// The resource value is handed to Setting.app().getApiBaseUrl on every call, and whatever
		// that returns is used.
		return Setting.app().getApiBaseUrl(mBaseUrl);
	}
}
