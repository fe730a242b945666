package de.mirorix.media;

import android.os.Bundle;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;

/**
 * Downloads the additional media files (AppProperties.getMediaFiles()), pausing and resuming at
 * the file position kept by UserDialogSetting.
 */
public class DownloadMediaActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.download_audio_title);
		startDownload();
	}

	private void startDownload() {
		throw new UnsupportedOperationException("open: [TOOLS]");
	}
}
