/*
 * Screen that downloads a fixed list of media files in the background, with a count, a progress
 * bar and one button that pauses or resumes. A non-null mTask means a download is running; the
 * button, onDestroy and onPostExecute all act on that. The task reports each finished file on the
 * UI thread, which moves mPosition. Pausing or failing stores mPosition as the point to resume
 * from, while completing marks the download finished.
 */
package de.mirorix.media;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.AppProperties;
import de.mirorix.application.MyApplication;
import de.mirorix.application.Setting;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.utils.Log;
import de.mirorix.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the additional media files (AppProperties.getMediaFiles(), relative to the API base
 * URL) into the app's files folder, pausing and resuming at the file position kept by
 * UserDialogSetting. A paused or failed file is loaded again from its start.
 */
public class DownloadMediaActivity extends ActionBarActivity {

	private String[] mFiles;
	private int mPosition;
	private DownloadTask mTask;
	private TextView mStatusText;
	private ProgressBar mProgressBar;
	private Button mPauseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.download_audio_title);
		mFiles = AppProperties.getMediaFiles();

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		mStatusText = new TextView(this);
		rootView.addView(mStatusText);
		mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// The bar counts whole files, so its maximum is the number of files and its progress is
		// mPosition.
		mProgressBar.setMax(mFiles.length);
		rootView.addView(mProgressBar);
		mPauseButton = new Button(this);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mTask != null) {
					pauseDownload();
				} else {
					startDownload();
				}
			}
		});
		rootView.addView(mPauseButton);
		setContentView(rootView);

		startDownload();
	}

	/**
	 * Leaving the screen pauses a running download, so the next visit resumes it.
	 */
	@Override
	protected void onDestroy() {
		if (mTask != null) {
			pauseDownload();
		}
		super.onDestroy();
	}

	private void startDownload() {
		// mPosition has to be read before the task is created, since the task copies it into
		// mStart in its field initializer.
		mPosition = Setting.dialog().getDownloadFilePosition();
		mTask = new DownloadTask();
		mTask.runOnThreadPool();
		mPauseButton.setText(R.string.download_pause);
		showProgress();
	}

	private void pauseDownload() {
		// mPosition moves only after a whole file is done, so the stored value is the index of the
		// next file to load.
		mTask.cancel(true);
		mTask = null;
		Setting.dialog().setDownloadPosition(mPosition);
		mPauseButton.setText(R.string.download_resume);
		showProgress();
	}

	private void showProgress() {
		mProgressBar.setProgress(mPosition);
		mStatusText.setText(mPosition + " / " + mFiles.length);
	}

	/**
	 * Loads the files from mPosition on; the progress is the number of files done. The result is
	 * false when a file could not be loaded.
	 */
	private class DownloadTask extends AsynchronousTask<Void, Integer, Boolean> {

		/**
		 * These initializers run when the task is created on the UI thread, so the base URL, the
		 * folder and the start index stay fixed for the whole run.
		 */
		private final String mBaseUrl = AppProperties.getApiSettings().getBaseUrl();
		private final File mDir = getFilesDir();
		private final int mStart = mPosition;

		@Override
		protected Boolean doInBackground(Void... params) {
			for (int i = mStart; i < mFiles.length && !isCancelled(); i++) {
				try {
					download(mBaseUrl + mFiles[i], new File(mDir, mFiles[i]));
				} catch (IOException e) {
					Log.e(DownloadMediaActivity.class, "download failed: " + mFiles[i]);
					return false;
				}
				// E.g. with 10 files starting at 3, finishing index 3 publishes 4, so a pause at
				// that point resumes at index 4.
				publishProgress(i + 1);
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mPosition = values[0];
			showProgress();
		}

		@Override
		protected void onPostExecute(Boolean completed) {
			mTask = null;
			if (completed) {
				Setting.dialog().setDownloadFinished();
				mStatusText.setText(R.string.download_finished);
				mPauseButton.setVisibility(View.GONE);
			} else {
				// Kept as paused, so the button resumes at the failed file.
				Setting.dialog().setDownloadPosition(mPosition);
				// mPosition holds the failed file's index here, because progress is published only
				// after a file succeeds.
				mStatusText.setText(R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_);
				mPauseButton.setText(R.string.download_resume);
			}
		}

		private void download(String url, File file) throws IOException {
			HttpResponse response = MyApplication.getHttpClient().execute(new HttpGet(url));
			// The stream is opened before the status check, so the finally block closes it even
			// when the status check throws.
			InputStream input = response.getEntity().getContent();
			OutputStream output = null;
			try {
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("status " + response.getStatusLine().getStatusCode());
				}
				// A file name with folders in it needs those folders created first. The
				// FileOutputStream then truncates any partial copy left from an earlier attempt.
				file.getParentFile().mkdirs();
				output = new FileOutputStream(file);
				StreamUtils.copy(input, output);
			} finally {
				StreamUtils.closeStream(input);
				StreamUtils.closeStream(output);
			}
		}
	}
}
