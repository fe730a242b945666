/*
 * Wraps a progress bar that may be null, so tasks can show and hide it without knowing whether the
 * screen has one.
 */
package de.mirorix.framework;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Holds a screen's progress bar, so a task can show it while it works. Call on the UI thread.
 */
public class ProgressBarHolder {

	private ProgressBar mProgressBar;

	public ProgressBarHolder(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	public void showIndeterminateProgressBar(boolean show) {
		// With a null bar every call does nothing, so screens without a bar can use the same task
		// code.
		if (mProgressBar != null) {
			if (show) {
				// The bar is switched to indeterminate only when shown; hiding it leaves the mode
				// unchanged.
				mProgressBar.setIndeterminate(true);
			}
			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
