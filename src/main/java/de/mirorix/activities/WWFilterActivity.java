/*
 * Shows a three-row list: the chosen category ("Was"), the chosen region ("Wo") and an entry that
 * opens the list. The category is picked in a dialog from the children of the root named by
 * "categoryRootId". The region comes back from RegionChooserActivity through onActivityResult.
 * Both choices are written to the tree type's UserWWFilterSetting, and every change re-renders the
 * rows with showChoices. showList combines the stored choices into the intent for
 * DetailListTabActivity.
 */
package de.mirorix.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV2;
import de.mirorix.application.Setting;
import de.mirorix.application.UserWWFilterSetting;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.RegionType;
import de.mirorix.objects.TreeType;

import java.util.List;

/**
 * What-where filter for the children of "categoryRootId": what is a category (the whole root or one
 * of its children), where a region chosen in the RegionChooserActivity. Both are kept in the tree
 * type's UserWWFilterSetting; the third entry opens the list.
 */
public class WWFilterActivity extends ActionBarFragmentActivity {

	/**
	 * Request code that lets onActivityResult recognize the region chooser's answer.
	 */
	private static final int REGION_REQUEST = 1;

	private CategoryItem mRoot;
	private String mRootName;
	/**
	 * This is the same Setting.wwFilter(treeType) object that RegionChooserActivity writes its
	 * last-used regions to.
	 */
	private UserWWFilterSetting mSetting;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getIntent().getStringExtra("headerText"));
		TreeType treeType = TreeType.getByName(getIntent().getStringExtra("treeType"));
		mRoot = OAApiV2.instance(this).getCategoryTree(this, treeType, false).findById(getIntent().getStringExtra("categoryRootId"));
		// a root without id has no name: the screen's title (the header when given) names it
		mRootName = mRoot.hasId() ? mRoot.getName() : getTitle().toString();
		mSetting = Setting.wwFilter(treeType);

		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The positions follow the row order built by showChoices: 0 is the category, 1
				// the region, and everything else the list.
				if (position == 0) {
					chooseCategory();
				} else if (position == 1) {
					Intent intent = new Intent(WWFilterActivity.this, RegionChooserActivity.class);
					intent.putExtra("treeType", getIntent().getStringExtra("treeType"));
					intent.putExtra("headerText", getString(R.string.Region_waehlen));
					// Because the chooser is started for a result, it returns its choice instead
					// of opening a list itself.
					startActivityForResult(intent, REGION_REQUEST);
				} else {
					showList();
				}
			}
		});
		setContentView(list);
		showChoices();
	}

	/**
	 * The stored category when it belongs to this root, else the root.
	 */
	private boolean hasStoredCategory() {
		return mSetting.getSelectedCategoryIds() != null && mRoot.findById(mSetting.getSelectedCategoryIds()) != null;
	}

	private void showChoices() {
		mAdapter.clear();
		mAdapter.add(getString(R.string.Was) + ": " + (hasStoredCategory() ? mSetting.getSelectedCategoryName() : mRootName));
		mAdapter.add(getString(R.string.Wo) + ": "
				+ (mSetting.getSelectedRegionId() != null ? mSetting.getSelectedRegionName() : RegionType.RegionAll.getName()));
		mAdapter.add(getString(R.string.Liste_anzeigen));
	}

	private void chooseCategory() {
		// ids and names are parallel lists, so the dialog index which picks the id at the same
		// position.
		final List<String> ids = mRoot.getChildrenIds(true);
		final List<String> names = mRoot.getChildrenNames(true, getString(R.string.Alles_in));
		// a root without id has no entry for the whole tree among them
		if (!mRoot.hasId()) {
			// Inserting at index 0 in both lists keeps them aligned.
			ids.add(0, mRoot.getId());
			names.add(0, getString(R.string.Alles_in) + " " + mRootName);
		}
		new AlertDialog.Builder(this).setTitle(R.string.Was).setItems(names.toArray(new String[names.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// the whole root clears the stored category
						if (ids.get(which).equals(mRoot.getId())) {
							mSetting.setCategory(null, null);
						} else {
							// The name stored is the category's own name from the tree, not the
							// dialog label, which may carry the "Alles in" prefix.
							mSetting.setCategory(ids.get(which), mRoot.findById(ids.get(which)).getName());
						}
						showChoices();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves the stored region as it was.
		if (requestCode == REGION_REQUEST && resultCode == RESULT_OK) {
			mSetting.setRegion(data.getStringExtra("regionId"), data.getStringExtra("regionName"));
			showChoices();
		}
	}

	private void showList() {
		// The caller's intent is copied, so a "regions" extra it already carries stays when no
		// region is stored.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, DetailListTabActivity.class);
		boolean stored = hasStoredCategory();
		// The category falls back to the root id when the stored category does not belong to this
		// root.
		intent.putExtra("categoryIds", stored ? mSetting.getSelectedCategoryIds() : mRoot.getId());
		intent.putExtra("headerText", stored ? mSetting.getSelectedCategoryName() : mRootName);
		if (mSetting.getSelectedRegionId() != null) {
			intent.putExtra("regions", new String[] { mSetting.getSelectedRegionId() });
		}
		intent.putExtra("ACTIVITY_MODE", 10);
		startActivity(intent);
	}

}
