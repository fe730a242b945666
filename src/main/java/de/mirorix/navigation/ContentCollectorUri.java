/*
 * Opens the content collector for an object set taken from the URI path. The last segment is an
 * object count, the one before it an id, and an optional segment before that a tree type. With a
 * type, the id is used as object ids within that type's whole category tree. Without one, the id
 * is looked up as a category in the POI tree. Null is returned when no tree or category is found.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.api.OAApiV2;
import de.mirorix.bundles.SetDefinition;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TreeType;
import de.mirorix.tools.ContentCollectorActivity;

public class ContentCollectorUri extends NavigationUri {

	public ContentCollectorUri() {
		super("menu://collector");
	}

	public Intent createIntent(Context context, String headerText, String fullUri) {
		Intent intent = null;

		String menuUri = UriParser.dismissQuery(fullUri);

		int objects_count = Integer.parseInt(menuUri.substring(menuUri.lastIndexOf('/')+1));

		menuUri = menuUri.substring(0, menuUri.lastIndexOf('/'));
		String objCatId = menuUri.substring(menuUri.lastIndexOf('/')+1);

		menuUri = UriParser.dismissQuery(fullUri).replace("menu://collector/", "");
		menuUri = menuUri.substring(0, menuUri.lastIndexOf('/'));

		String objCatType;

		if (menuUri.indexOf('/') > -1) {
			menuUri = menuUri.substring(0, menuUri.lastIndexOf('/'));
			objCatType = menuUri;
		} else {
			objCatType = "";
		}

		boolean onlyObjects = !objCatType.equals("");

		TreeType treeType;
		if (onlyObjects) {
			treeType = TreeType.getByName(objCatType);
		} else {
			treeType = TreeType.POI;
		}

		CategoryItem categoryTree = OAApiV2.instance(context).getCategoryTree(context, treeType);

		if (!onlyObjects) {
			if (categoryTree != null) {
				categoryTree = categoryTree.findById(objCatId);
			} else {
				categoryTree = null;
			}
		}

		// In type mode the tree root itself is kept, so the root's id becomes the category id and
		// the parsed id goes into the object ids.
		if (categoryTree != null) {
			SetDefinition objectSet = new SetDefinition(headerText, treeType);
			objectSet.setCategoryIds(categoryTree.getId());
			if (onlyObjects) {
				objectSet.setObjectIds(objCatId);
			}
			intent = new Intent(context, ContentCollectorActivity.class);
			intent.putExtra("objectSetDefinition", objectSet);

			intent.putExtra("collector_name", headerText);
			intent.putExtra("collector_uri", fullUri);
			intent.putExtra("objects_count", objects_count);
		}

		return intent;
	}

}
