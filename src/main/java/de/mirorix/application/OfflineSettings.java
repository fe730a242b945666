/*
 * Reads the three offline switches from bool resources once, in the constructor, and then answers
 * from final fields. An existing instance never sees later resource values. Construction fails if
 * a resource is missing or the application context is not yet set.
 */
package de.mirorix.application;

import de.mirorix.alpregio.Buga.R;

/**
 * Offline flags of the app, read once from R.bool.
 */
public class OfflineSettings extends PropertyLoader implements IOfflineSettings {

	private final boolean mOfflineMode;
	private final boolean mSwissTopoSaving;
	private final boolean mSwissTopoDualDownload;

	public OfflineSettings() {
		mOfflineMode = getBoolean(R.bool.offline_mode);
		mSwissTopoSaving = getBoolean(R.bool.offline_swisstopo_saving_enabled);
		mSwissTopoDualDownload = getBoolean(R.bool.offline_swisstopo_dual_download_mode);
	}

	@Override
	public boolean isInOfflineMode() {
		return mOfflineMode;
	}

	@Override
	public boolean swissTopoSavingEnabled() {
		return mSwissTopoSaving;
	}

	@Override
	public boolean swissTopoDualDownloadMode() {
		return mSwissTopoDualDownload;
	}
}
