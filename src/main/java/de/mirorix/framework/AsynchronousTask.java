/*
 * Lets subclasses start on AsyncTask's shared thread pool instead of the default serial executor,
 * so several tasks can run at once.
 */
package de.mirorix.framework;

import android.os.AsyncTask;

/**
 * AsyncTask that can run in parallel with other tasks on the shared thread pool.
 */
public abstract class AsynchronousTask<TParams, TProgress, TResult> extends AsyncTask<TParams, TProgress, TResult> {

	@SafeVarargs
	public final AsyncTask<TParams, TProgress, TResult> runOnThreadPool(TParams... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
