package de.mirorix.api;

import android.content.Context;

import de.mirorix.bundles.LoadBundle;
import de.mirorix.objects.DetailListObjectContainer;

/**
 * Loads the TourOrPois a LoadBundle names into a DetailListObjectContainer and reports to its
 * callbacks. A task runs once; a new run is made from the previous task.
 */
public class ElementLoaderTask {

	public interface ElementLoaderActivityCallbacks {
		void onTaskPreExecute(ElementLoaderTask elementLoaderTask);

		void onTaskUpdated(ElementLoaderTask elementLoaderTask, boolean manual, String headerStringProposal);

		/**
		 * stringCouple is null on success, else the string ids of a title and a message.
		 */
		void onTaskPostExecute(ElementLoaderTask elementLoaderTask, int[] stringCouple);
	}

	private Context mContext;
	private ElementLoaderActivityCallbacks mCallbacks;
	private DetailListObjectContainer mObjectContainer;
	private LoadBundle mLoadBundle;
	private boolean mCancelled = false;

	public ElementLoaderTask(Context context, ElementLoaderActivityCallbacks callbacks,
			DetailListObjectContainer objectContainer, LoadBundle loadBundle) {
		mContext = context;
		mCallbacks = callbacks;
		mObjectContainer = objectContainer;
		mLoadBundle = loadBundle;
	}

	/**
	 * A new task with the same context, callbacks, container and bundle.
	 */
	public ElementLoaderTask(ElementLoaderTask previous) {
		this(previous.mContext, previous.mCallbacks, previous.mObjectContainer, previous.mLoadBundle);
	}

	public void loadElements(boolean manual) {
		throw new UnsupportedOperationException("open: [LIST]");
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		return true;
	}

	public boolean isCancelled() {
		return mCancelled;
	}
}
