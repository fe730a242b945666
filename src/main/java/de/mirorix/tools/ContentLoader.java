/*
 * Loads a set of tours or places described by a LoadBundle through ElementLoaderTask, which fills
 * a DetailListObjectContainer and reports back through the callbacks implemented here. Callers set
 * a listener, then call loadElements. Each load ends in onTaskPostExecute, which reports either a
 * failure or the container's elements. cancel() stops a running task.
 */
package de.mirorix.tools;

import android.content.Context;

import de.mirorix.api.ElementLoaderTask;
import de.mirorix.bundles.LoadBundle;
import de.mirorix.objects.DetailListObjectContainer;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.Log;

import java.util.Set;

public class ContentLoader implements ElementLoaderTask.ElementLoaderActivityCallbacks {

    private DetailListObjectContainer mObjectContainer;
    private ElementLoaderTask mElementLoaderTask;
    private Context mContext;
    private IContentLoaderListener mListener;

    public interface IContentLoaderListener {
        void onLoadingFailed();

        void onContentLoaded(Set<TourOrPoi> elements);
    }

    public ContentLoader(Context context) {
        mContext = context;
        mObjectContainer = new DetailListObjectContainer();
    }

    public void setListener(IContentLoaderListener listener) {
        mListener = listener;
    }


    /**
     * The first call builds the task with the given bundle; later calls build a new task from the
     * previous one, and this code does not pass on a bundle given on those calls.
     */
    public void loadElements(LoadBundle bundle) {
        if (mElementLoaderTask == null) {
            mElementLoaderTask = new ElementLoaderTask(mContext, this, mObjectContainer, bundle);
        } else {
            mElementLoaderTask = new ElementLoaderTask(mElementLoaderTask);
        }

        mElementLoaderTask.loadElements(false);
    }

    public void cancel() {
        if (mElementLoaderTask != null) {
            mElementLoaderTask.cancel(true);
        }
    }

    @Override
    public void onTaskPreExecute(ElementLoaderTask elementLoaderTask) {

    }

    @Override
    public void onTaskUpdated(ElementLoaderTask elementLoaderTask, boolean manual, String headerStringProposal) {
    }

    @Override
    public void onTaskPostExecute(ElementLoaderTask elementLoaderTask, int[] stringCouple) {
        // A non-null array signals failure and holds two string resource ids.
        if (stringCouple != null) {
            // loading failed: log the messages and tell the listener
            Log.i(getClass(), mContext.getString(stringCouple[0]));
            Log.i(getClass(), mContext.getString(stringCouple[1]));

            if (mListener != null) {
                mListener.onLoadingFailed();
            }
        } else if (mListener != null) {
            mListener.onContentLoaded(mObjectContainer.getElements());
        }
    }

}
