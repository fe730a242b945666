/*
 * Builds the shortcut URI for the root of one tree, keeps any query, and adds a date start tab for
 * condition trees.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.objects.TreeType;
import de.mirorix.utils.DetailListPreselectedTab;

import java.util.Locale;

/**
 * Opens the root of a category tree by delegating to a {@link ShortcutUri}.
 */
public final class CategoryTreeUri extends NavigationUri {

	private TreeType mTreeType;

	public CategoryTreeUri(TreeType treeType) {
		super("menu://" + (treeType == TreeType.POI ? "categories" : ((treeType.name().toLowerCase(Locale.GERMAN)) + "s")));
		mTreeType = treeType;
	}

	@Override
	public boolean canHandleUri(String uri) {
		// URIs carrying a sort query are declined here.
		return super.canHandleUri(uri) && !uri.contains("?sort");
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		ShortcutUri shortcut = new ShortcutUri(mTreeType);

		String rootCategory = "/0/root";
		// A path ending in /all selects the all root, which ShortcutUri treats as a request for
		// the full list.
		if (UriParser.dismissQuery(fullUri).endsWith("/all"))
			rootCategory = "/all/root";

		String shortcutUri = "shortcut://" + mTreeType.name().toLowerCase(Locale.GERMAN) + rootCategory;
		String query = UriParser.getQuery(fullUri);
		if (query != null)
			shortcutUri = shortcutUri.concat(query);

		Intent intent = shortcut.createIntent(context, headerText, shortcutUri);
		if (mTreeType == TreeType.CONDITION)
			intent.putExtra("startTabKey", DetailListPreselectedTab.DATE.name());
		return intent;
	}

}
