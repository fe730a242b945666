/*
 * Looks up category items for a list of ids in the background. The id "conditions" yields the
 * whole CONDITION tree when the app has conditions. Any other id is searched in the POI, HUT,
 * SKIRESORT and TOPTIP trees in that order, and the first tree holding it wins. Each hit is
 * published as progress and passed to onCategoryItemCollected. The collected array goes to
 * onCategoryItemsCollected only if it is not empty.
 */
package de.mirorix.utils;

import android.content.Context;
import android.util.Pair;

import de.mirorix.api.OAApiV2;
import de.mirorix.application.AppProperties;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TreeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * collects CategoryItem's from a list of ids
 */
public class CategoryItemCollectorTask extends AsynchronousTask<String, Object, CategoryItem[]> {

	private CategoryItemCollectorListener mListener;
	private Context mContext;
	private OAApiV2 mApi;

	public CategoryItemCollectorTask(Context context, CategoryItemCollectorListener listener) {
		this.mContext = context;
		this.mListener = listener;
		this.mApi = OAApiV2.instance(context);
	}

	@Override
	protected CategoryItem[] doInBackground(String... params) {
		List<CategoryItem> items = new ArrayList<CategoryItem>();
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
		// iterator.remove below would throw UnsupportedOperationException on it.
		List<String> ids = new ArrayList<String>(Arrays.asList(params));

		// Stops at the next id once cancelled; items found so far are still returned.
		for (Iterator<String> iterator = ids.iterator(); iterator.hasNext() && !isCancelled();) {
			String id = iterator.next();

			Pair<TreeType, CategoryItem> item = getItemById(id);
			// Ids found in no tree are skipped without any callback.
			if (item != null && item.second != null) {
				Log.e(getClass(), "found " + id + " in tree " + item.first.name());
				items.add(item.second);
				iterator.remove();
				// Tree type first, item second: onProgressUpdate casts the values in this order.
				publishProgress(item.first, item.second);
			}
		}

		return items.toArray(new CategoryItem[items.size()]);
	}

	@Override
	public void onProgressUpdate(Object... item) {
		if (mListener != null && item.length > 1) {
			mListener.onCategoryItemCollected((TreeType) item[0], (CategoryItem) item[1]);
		}
	}

	@Override
	public void onPostExecute(CategoryItem[] result) {
		if (mListener != null && result.length > 0) {
			mListener.onCategoryItemsCollected(result);
		}
	}

	private Pair<TreeType, CategoryItem> getItemById(String id) {
		Pair<TreeType, CategoryItem> result = null;
		if (AppProperties.hasConditions() && "conditions".equals(id)) {
			result = new Pair<TreeType, CategoryItem>(TreeType.CONDITION, mApi.getCategoryTree(mContext,
					TreeType.CONDITION, false));
		} else {
			List<TreeType> treeTypes = new ArrayList<TreeType>();
			treeTypes.add(TreeType.POI);
			treeTypes.add(TreeType.HUT);
			treeTypes.add(TreeType.SKIRESORT);
			treeTypes.add(TreeType.TOPTIP);
			for (Iterator<TreeType> treeIterator = treeTypes.iterator(); treeIterator.hasNext() && !isCancelled();) {
				TreeType treeType = treeIterator.next();
				CategoryItem tree = mApi.getCategoryTree(mContext, treeType, false);

				if (tree != null) {
					CategoryItem item = tree.findById(id);
					if (item != null) {
						result = new Pair<TreeType, CategoryItem>(treeType, item);
						break;
					}
				}
			}
		}
		return result;
	}

	public interface CategoryItemCollectorListener {
		void onCategoryItemsCollected(CategoryItem[] items);

		/**
		 * called if a category item has been found
		 * 
		 * @param item
		 */
		void onCategoryItemCollected(TreeType treeType, CategoryItem item);

	}
}
