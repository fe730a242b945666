/*
 * Builds a list of the names of the chosen category's children and starts the next screen for the
 * tapped entry through createNextIntent. Names and ids come from the same node with the same
 * addAllOption flag, so one list position indexes both. The tree is read with getCategoryTree(...,
 * false), and the tap resolves the id against that same root node.
 */
package de.mirorix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV2;
import de.mirorix.application.AppProperties;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TreeType;

import java.util.List;

/**
 * Chooses among the children of the category "categoryRootId" of "treeType" (with "addAllOption"
 * an entry for the whole category first). The tree is the one stored when the chooser was opened.
 */
public class CategoryChooserActivity extends ActionBarFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getIntent().getStringExtra("headerText"));
		TreeType treeType = TreeType.getByName(getIntent().getStringExtra("treeType"));
		final CategoryItem root = OAApiV2.instance(this).getCategoryTree(this, treeType, false)
				.findById(getIntent().getStringExtra("categoryRootId"));
		boolean addAllOption = getIntent().getBooleanExtra("addAllOption", false);
		// The ids line up with the names given to the adapter below because both use addAllOption.
		final List<String> ids = root.getChildrenIds(addAllOption);

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				root.getChildrenNames(addAllOption, getString(R.string.Alles_in))));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryItem item = root.findById(ids.get(position));
				// An id that resolves back to the root node itself is the entry for the whole
				// category, so it is passed as all.
				startActivity(createNextIntent(CategoryChooserActivity.this, getIntent(), item, item == root));
			}
		});
		setContentView(list);
	}

	/**
	 * As ShortcutUri decides: a category with children opens a chooser unless all of it was chosen;
	 * the list opens when regions are given, the region filter is off or the category is the root;
	 * otherwise the region chooser comes first. The extras of the chooser's intent go along.
	 */
	private static Intent createNextIntent(Context context, Intent chooserIntent, CategoryItem item, boolean all) {
		// Copying the chooser's intent carries treeType, regions, addAllOption and the other
		// extras on to the next screen.
		Intent intent = new Intent(chooserIntent);
		if (item.hasChildren() && !all) {
			intent.setClass(context, CategoryChooserActivity.class);
			intent.putExtra("categoryRootId", item.getId());
		} else if (chooserIntent.hasExtra("regions") || !AppProperties.includeRegionFilter() || item.isRoot()) {
			intent.setClass(context, DetailListTabActivity.class);
			intent.putExtra("categoryIds", item.getId());
			// Mode 10 is the category mode, which DetailListTabActivity also takes when the extra
			// is missing.
			intent.putExtra("ACTIVITY_MODE", 10);
		} else {
			intent.setClass(context, RegionChooserActivity.class);
			intent.putExtra("categoryName", item.getName());
			intent.putExtra("categoryIds", item.getId());
			intent.putExtra("headerText", context.getString(R.string.Region_waehlen));
			// Returns early so that the header keeps the region-choosing title instead of the
			// category name.
			return intent;
		}
		intent.putExtra("headerText", item.getName());
		return intent;
	}

}
