/*
 * onCreate shows a single DetailListFragment, registers it with the shared object container,
 * builds a LoadBundle from the extras and starts an ElementLoaderTask that fills the container. In
 * category mode it also starts CategoryUpdateService, and a result of 102 triggers reload. Every
 * change that alters the list ends in reload, which clears the container and runs a new task built
 * from the previous one. mLoaderTask always points to the latest task, which onDestroy cancels.
 */
package de.mirorix.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.CategoryUpdateService;
import de.mirorix.api.ElementLoaderTask;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.bundles.LoadBundle;
import de.mirorix.fragments.DetailListFragment;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.DetailedTourOrPoiType;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The list of tours and POIs for the extras of ShortcutUri, CategoryTreeUri, ObjectListUri and
 * FavoritesUri: ACTIVITY_MODE 12 a basket ("basket_id"), 14 an id list ("externObjectIds"), else
 * the categories "categoryIds" of "treeType", filtered by "source_ids" and "regions" (without
 * either their stored lists where there are ("0": those of the top categories, or of the ones
 * below a category without one), brought up to date by
 * CategoryUpdateService). In
 * a basket a long press on an element offers to remove it, move or copy it to another list; in own
 * content to delete it.
 */
public class DetailListTabActivity extends DetailListActivity implements ElementLoaderTask.ElementLoaderActivityCallbacks,
		AdapterView.OnItemLongClickListener, FavoritesAccess.IDeleteElementsListener {

	private ElementLoaderTask mLoaderTask;
	private String mBasketId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		Intent intent = getIntent();
		setActionBarTitle(intent.getStringExtra("headerText"));

		Bundle args = new Bundle();
		args.putString("startTabKey", intent.getStringExtra("startTabKey"));
		args.putString("boundingBox", intent.getStringExtra("boundingBox"));
		DetailListFragment fragment = new DetailListFragment();
		fragment.setArguments(args);
		setAsFirstFragment(fragment);
		// The fragment is registered before loading starts, so it sees the elements as they
		// arrive.
		getObjectContainer().addListener(fragment);

		LoadBundle bundle = new LoadBundle().setTreeType(TreeType.getByName(intent.getStringExtra("treeType")))
				.setSourceIds(intent.getStringArrayExtra("source_ids")).setRegionIds(intent.getStringArrayExtra("regions"));
		// A missing ACTIVITY_MODE falls back to 10, the category mode.
		switch (intent.getIntExtra("ACTIVITY_MODE", 10)) {
		case 12:
			// mBasketId is set only in mode 12, and a non-null value is what enables the
			// long-press actions.
			mBasketId = intent.getStringExtra("basket_id");
			bundle.setMode(LoadBundle.Mode.BASKET).setBasketId(mBasketId);
			break;
		case 14:
			bundle.setMode(LoadBundle.Mode.OBJECT_ID_LIST).setExternObjectList(intent.getStringExtra("externObjectIds"));
			break;
		default:
			// "categoryIds" is comma-separated, so "3,7" becomes ["3", "7"]; in this mode the
			// extra must be present.
			String[] categoryIds = intent.getStringExtra("categoryIds").split(",");
			bundle.setCategoryIds(Arrays.asList(categoryIds));
			// the stored lists of the categories are brought up to date, then shown
			startService(CategoryUpdateService.generateIntent(this, categoryIds, bundle.getTreeType(), "", new ResultReceiver(new Handler(getMainLooper())) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					// mLoaderTask is read when the result arrives, after onCreate has assigned it
					// and it holds the latest task; once onDestroy has cancelled that task, no
					// reload happens.
					if (resultCode == 102 && !mLoaderTask.isCancelled()) {
						reload();
					}
				}
			}));
		}
		mLoaderTask = new ElementLoaderTask(this, this, getObjectContainer(), bundle);
		mLoaderTask.loadElements(false);
	}

	@Override
	protected void onDestroy() {
		mLoaderTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onTaskPreExecute(ElementLoaderTask elementLoaderTask) {
	}

	@Override
	public void onTaskUpdated(ElementLoaderTask elementLoaderTask, boolean manual, String headerStringProposal) {
	}

	@Override
	public void onTaskPostExecute(ElementLoaderTask elementLoaderTask, int[] stringCouple) {
		DetailListFragment fragment = getFragment(DetailListFragment.class);
		if (fragment != null) {
			fragment.onLoadingCompleted();
		}
		if (stringCouple != null) {
			// The toast shows the second entry of stringCouple.
			Toast.makeText(this, stringCouple[1], Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mBasketId == null) {
			// Outside a basket, returning false leaves the long press unhandled.
			return false;
		}
		final List<TourOrPoi> elements = Collections.singletonList((TourOrPoi) parent.getItemAtPosition(position));
		// The MYCONTENT basket holds own content, so only deleting is offered there, and only for
		// the kinds isDeletable accepts.
		final boolean ownContent = BasketType.MYCONTENT.getId().equals(mBasketId);
		if (ownContent && !isDeletable(elements.get(0))) {
			return false;
		}
		String[] actions = ownContent ? new String[] { getString(R.string.Loeschen) }
				: new String[] { getString(R.string.Entfernen), getString(R.string.Verschieben), getString(R.string.Kopieren) };
		// which is the index into actions: in own content 0 deletes; otherwise 0 removes, 1 moves
		// and 2 copies.
		new AlertDialog.Builder(this).setItems(actions, (dialog, which) -> {
			if (ownContent) {
				FavoritesAccess.deleteElements(this, elements, this);
			} else if (which == 0) {
				FavoritesAccess.removeElements(this, elements, mBasketId, this);
			} else {
				FavoritesBasketsActivity.pickBasket(this, mBasketId, basketId -> {
					if (which == 1) {
						FavoritesAccess.moveElements(this, elements, mBasketId, basketId);
						// A move takes the element out of this list, so the list reloads; a copy
						// leaves it unchanged, so no reload follows.
						reload();
					} else {
						FavoritesAccess.copyElements(this, elements, basketId);
					}
				});
			}
		}).show();
		return true;
	}

	/**
	 * The kinds of own content that FavoritesAccess.deleteElements deletes.
	 */
	private static boolean isDeletable(TourOrPoi element) {
		return element.isOfType(DetailedTourOrPoiType.gpxtrack) || element.isOfType(DetailedTourOrPoiType.routingTour)
				|| element.isOfType(DetailedTourOrPoiType.condition) || element.isOfType(DetailedTourOrPoiType.tour);
	}

	@Override
	public void onElementsDeleted() {
		reload();
	}

	@Override
	public void onDeletionFailed(int errorMessageId) {
		Toast.makeText(this, errorMessageId, Toast.LENGTH_LONG).show();
		// The list reloads after a failure too, so it shows what is actually stored.
		reload();
	}

	/**
	 * Loads the list anew, so it shows its change.
	 */
	private void reload() {
		getObjectContainer().clearElements();
		// Each reload replaces mLoaderTask, so onDestroy and the service callback always see the
		// latest task.
		mLoaderTask = new ElementLoaderTask(mLoaderTask);
		mLoaderTask.loadElements(true);
	}

}
