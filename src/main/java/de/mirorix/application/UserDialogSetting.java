/*
 * Stores flags that decide which dialogs are shown, plus a paused download position, in the shared
 * "ApplicationPreferences" store. The presence of the position key is what marks a download as
 * paused. setDownloadPosition creates that key, clearDownloadPosition and setDownloadFinished
 * remove it, and downloadPaused tests it.
 */
package de.mirorix.application;

import android.content.Context;

import de.mirorix.framework.UserSetting;

public class UserDialogSetting extends UserSetting {
	
	private static final String KEY_HIDE_ADDITIONAL_MEDIA_DIALOG = "DontAskAgain";
	private static final String KEY_DOWNLOAD_FILE_POSITION = "DownloadPaused";
	private static final String KEY_DOWNLOAD_LATER = "downloadLater";
	private static final String KEY_SHOW_APP_INTRO_DIALOG = "showIntro";
	private static final String KEY_SHOW_RELOAD_MAP_TILES_RECOMMENDATION = "showReloadMapRecommendation";
	
	public UserDialogSetting(Context context) {
		super(context, "ApplicationPreferences");
	}
	
	/**
	 * The stored flag is inverted because the key holds "hide", so an unset key means the dialog
	 * is shown.
	 */
	public boolean showDownloadAdditionalMediaDialog() {
		return !getBoolean(KEY_HIDE_ADDITIONAL_MEDIA_DIALOG, false);
	}
	
	public void setShowDownloadAdditionalMediaDialog(boolean show) {
		setBoolean(KEY_HIDE_ADDITIONAL_MEDIA_DIALOG, !show);
	}
	
	public boolean showAppIntroDialog() {
		return getBoolean(KEY_SHOW_APP_INTRO_DIALOG, true);
	}
	
	public void setShowAppIntroDialog(boolean show) {
		setBoolean(KEY_SHOW_APP_INTRO_DIALOG, show);
	}
	
	public void setDownloadLater(boolean show) {
		setBoolean(KEY_DOWNLOAD_LATER, show);
	}
	
	/**
	 * Returns 0 when no position is stored; use downloadPaused to tell an unset position from a
	 * stored 0.
	 */
	public int getDownloadFilePosition() {
		return getInteger(KEY_DOWNLOAD_FILE_POSITION, 0);
	}

	public boolean downloadPaused() {
		return hasKey(KEY_DOWNLOAD_FILE_POSITION);
	}

	public void setDownloadPosition(int currentDownloadPosition) {
		setInteger(KEY_DOWNLOAD_FILE_POSITION, currentDownloadPosition);
	}
	
	/**
	 * Besides clearing the position, this stores the hide flag, so the additional media download
	 * dialog stops appearing.
	 */
	public void setDownloadFinished() {
		clearDownloadPosition();
		setShowDownloadAdditionalMediaDialog(false);
	}

	public void clearDownloadPosition() {
		deleteKey(KEY_DOWNLOAD_FILE_POSITION);
	}
	
	/**
	 * Defaults to true, so the recommendation shows until it is switched off.
	 */
	public boolean showReloadMapTilesRecommendation() {
		return getBoolean(KEY_SHOW_RELOAD_MAP_TILES_RECOMMENDATION, true);
	}
	
	public void setShowReloadMapTilesRecommendation(boolean show) {
		setBoolean(KEY_SHOW_RELOAD_MAP_TILES_RECOMMENDATION, show);
	}

}
