/*
 * A Timer that records cancel calls in a flag that any thread can read.
 */
package de.mirorix.framework;

import java.util.Timer;

/**
 * A Timer that tells whether it was cancelled.
 */
public class ProgressTimer extends Timer {

	/**
	 * volatile, because cancel and isCancelled may run on different threads, the timer's own
	 * thread among them.
	 */
	private volatile boolean mCancelled = false;

	@Override
	public void cancel() {
		mCancelled = true;
		super.cancel();
	}

	public boolean isCancelled() {
		return mCancelled;
	}
}
