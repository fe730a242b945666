package de.mirorix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.CategoryUpdateService;
import de.mirorix.api.ElementLoaderTask;
import de.mirorix.bundles.LoadBundle;
import de.mirorix.fragments.DetailListFragment;
import de.mirorix.objects.TreeType;

import java.util.Arrays;

/**
 * The list of tours and POIs for the extras of ShortcutUri, CategoryTreeUri, ObjectListUri and
 * FavoritesUri: ACTIVITY_MODE 12 a basket ("basket_id"), 14 an id list ("externObjectIds"), else
 * the categories "categoryIds" of "treeType", filtered by "source_ids" and "regions" (without
 * regions their stored lists when there are any, brought up to date by CategoryUpdateService).
 */
public class DetailListTabActivity extends DetailListActivity implements ElementLoaderTask.ElementLoaderActivityCallbacks {

	private ElementLoaderTask mLoaderTask;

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
		getObjectContainer().addListener(fragment);

		LoadBundle bundle = new LoadBundle().setTreeType(TreeType.getByName(intent.getStringExtra("treeType")))
				.setSourceIds(intent.getStringArrayExtra("source_ids")).setRegionIds(intent.getStringArrayExtra("regions"));
		switch (intent.getIntExtra("ACTIVITY_MODE", 10)) {
		case 12:
			bundle.setMode(LoadBundle.Mode.BASKET).setBasketId(intent.getStringExtra("basket_id"));
			break;
		case 14:
			bundle.setMode(LoadBundle.Mode.OBJECT_ID_LIST).setExternObjectList(intent.getStringExtra("externObjectIds"));
			break;
		default:
			String[] categoryIds = intent.getStringExtra("categoryIds").split(",");
			bundle.setCategoryIds(Arrays.asList(categoryIds));
			// the stored lists of the categories are brought up to date, then shown
			startService(CategoryUpdateService.generateIntent(this, categoryIds, bundle.getTreeType(), "", new ResultReceiver(new Handler(getMainLooper())) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					if (resultCode == 102 && !mLoaderTask.isCancelled()) {
						getObjectContainer().clearElements();
						mLoaderTask = new ElementLoaderTask(mLoaderTask);
						mLoaderTask.loadElements(true);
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
			Toast.makeText(this, stringCouple[1], Toast.LENGTH_LONG).show();
		}
	}

}
