/*
 * Loads tour and POI objects for a list screen off the main thread and puts them into a shared
 * container. loadElements runs load on a thread pool through AsynchronousTask. load picks one of
 * three sources by the bundle's mode: a basket's favorites, an explicit id list, or categories,
 * which use stored lists through addStored and web requests built by OAApiV1 otherwise.
 * onPostExecute fills the container and reports success or an error string pair. mStarted and
 * mCancelled make each instance single-use, so a rerun needs a copy made with the copy
 * constructor.
 */
package de.mirorix.api;

import android.content.Context;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.bundles.LoadBundle;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.DetailListObjectContainer;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.TourOrPoi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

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
	/**
	 * Set by cancel and checked both before starting and on the main thread after loading, so a
	 * cancelled task neither starts nor touches the container or callbacks.
	 */
	private boolean mCancelled = false;
	/**
	 * Set on the first loadElements call and never reset, so any later call returns at once.
	 */
	private boolean mStarted = false;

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
		// Copies only the four references, not the flags, so the new task can run even if the
		// previous one ran or was cancelled; both tasks fill the same container.
		this(previous.mContext, previous.mCallbacks, previous.mObjectContainer, previous.mLoadBundle);
	}

	/**
	 * Loads in the background; the container gets the elements and the callbacks the outcome on
	 * the main thread, unless the task was cancelled. Only the first call runs.
	 */
	public void loadElements(boolean manual) {
		if (mStarted || mCancelled) {
			return;
		}
		mStarted = true;
		// Called on the calling thread before the background work is queued.
		mCallbacks.onTaskPreExecute(this);
		new AsynchronousTask<Void, Void, Collection<TourOrPoi>>() {
			@Override
			protected Collection<TourOrPoi> doInBackground(Void... params) {
				return load();
			}

			@Override
			protected void onPostExecute(Collection<TourOrPoi> elements) {
				if (mCancelled) {
					return;
				}
				if (elements != null) {
					mObjectContainer.addPublishedOrOwn(elements);
				}
				// A null stringCouple signals success, and an empty collection still counts as
				// success; only a null result gives the title and message ids of a connection
				// error.
				mCallbacks.onTaskPostExecute(ElementLoaderTask.this, elements != null ? null
						: new int[] { R.string.Hinweis, R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_ });
			}
		}.runOnThreadPool();
	}

	/**
	 * Null when the objects could not be loaded.
	 */
	private Collection<TourOrPoi> load() {
		List<TourOrPoi> result = new ArrayList<TourOrPoi>();
		OAApiV1 api = OAApiV1.instance(mContext);
		switch (mLoadBundle.getMode()) {
		case BASKET:
			result.addAll(FavoritesAccess.getManager(mContext).getFavorites(mLoadBundle.getBasketId()));
			return result;
		case OBJECT_ID_LIST:
			String ids = mLoadBundle.getExternObjectList();
			// A null or empty id string gives an empty, successful result without any request; ids
			// that yield no objects count as a failure.
			if (ids != null && ids.length() > 0) {
				result.addAll(api.receiveListTourOrPoisFromWeb(ids));
				if (result.isEmpty()) {
					return null;
				}
			}
			return result;
		default:
			// each category's stored list (CategoryUpdateService) where it has one, the web for the
			// others; for "0" the tree from its top categories, see addStored; the lists hold all
			// regions, and top tips without their source, so a list of regions or sources comes from the web
			List<String> categoryIds = mLoadBundle.getCategoryIds();
			if (mLoadBundle.getRegionIds() == null && mLoadBundle.getSourceIds() == null) {
				// Only a list of exactly the root id reads the tree, without a web fallback, so
				// addStored starts at the root's own id and walks its children. Any other list is
				// looked up flat with a null category, so those ids are never expanded.
				CategoryItem root = categoryIds.equals(Arrays.asList(CategoryItem.ROOT_ID))
						? OAApiV2.instance(mContext).getCategoryTree(mContext, mLoadBundle.getTreeType(), false) : null;
				List<String> webIds = new ArrayList<String>();
				for (String categoryId : categoryIds) {
					addStored(root != null ? root.getId() : categoryId, root, result, webIds);
				}
				// none stored: the web as asked
				if (!result.isEmpty()) {
					// When something was stored, only categories without a stored list are
					// requested from the web; e.g. ids [a, b] with only a stored leave webIds [b].
					categoryIds = webIds;
				}
			}
			// The single null entry makes the loop run once per category with no region filter.
			String[] regionIds = mLoadBundle.getRegionIds() != null ? mLoadBundle.getRegionIds() : new String[] { null };
			for (String categoryId : categoryIds) {
				for (String regionId : regionIds) {
					String[] requests = api.createObjectsRequestString(categoryId, mLoadBundle.getTreeType(), null, regionId);
					// One category whose id list can't be loaded fails the whole load and drops
					// what was gathered; an empty id list gives no requests and adds nothing.
					if (requests == null) {
						return null;
					}
					for (String request : requests) {
						result.addAll(api.receiveListTourOrPoisFromWeb(request));
					}
				}
			}
			// only objects of the given sources
			if (mLoadBundle.getSourceIds() != null) {
				List<String> sourceIds = Arrays.asList(mLoadBundle.getSourceIds());
				for (Iterator<TourOrPoi> i = result.iterator(); i.hasNext();) {
					// The cast holds because stored lists are skipped whenever sources are given,
					// so result holds only objects from receiveListTourOrPoisFromWeb, which are
					// all DetailedTourOrPoi.
					if (!sourceIds.contains(((DetailedTourOrPoi) i.next()).getSourceId())) {
						i.remove();
					}
				}
			}
			return result;
		}
	}

	/**
	 * Adds the category's stored list, which also holds what is below it; without one, the lists of
	 * the categories below it by the same rule, or, for a category without any, its id to webIds.
	 */
	private void addStored(String categoryId, CategoryItem category, List<TourOrPoi> result, List<String> webIds) {
		List<TourOrPoi> stored = OAApiV2.instance(mContext).loadCategoryObjects(categoryId);
		result.addAll(stored);
		// Descends only when nothing is stored for a node that has children, so only childless
		// categories or flat ids end up in webIds.
		if (stored.isEmpty() && category != null && category.hasChildren()) {
			for (int i = 0; i < category.getChildrenCount(); i++) {
				addStored(category.getChild(i).getId(), category.getChild(i), result, webIds);
			}
		} else if (stored.isEmpty()) {
			webIds.add(categoryId);
		}
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		// Only sets the flag; the background load keeps running and its result is dropped in
		// onPostExecute.
		mCancelled = true;
		return true;
	}

	public boolean isCancelled() {
		return mCancelled;
	}
}
