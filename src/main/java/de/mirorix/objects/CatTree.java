/*
 * Holds the top-level category list, wraps it under a synthetic root for CategoryItem and searches
 * it recursively for the id of a category matching a name or tag.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class CatTree {

    private ArrayList<Category> category = null;

    public ArrayList<Category> getCategory() {
        return category;
    }

    public void setCategory(final ArrayList<Category> category) {
        this.category = category;
    }

    /**
     * The root's id is CategoryItem.ROOT_ID. The root is given this tree's category list itself,
     * not a copy.
     */
    public Category createCategoryRoot() {
        final Category root = new Category();
        root.setId(CategoryItem.ROOT_ID);
        root.setName("");
        root.setTag("root");
        root.setCategory(getCategory());
        return root;
    }

    public String getCategoryIdByNameOrTag(final String categoryNameOrTag) {
        return getCategoryIdByNameOrTag(getCategory(), categoryNameOrTag);
    }

    /**
     * Searches depth-first: each item is tested, then its whole subtree, before the next sibling,
     * and the first match ends the search. In [A with child B, C], looking for C's tag visits A,
     * B, then C. Returns null when nothing matches or the list is null; null items are skipped.
     */
    private static String getCategoryIdByNameOrTag(final ArrayList<Category> categories, final String nameOrTag) {
        String result = null;
        if (categories != null) {
            for (final Category item : categories) {
                if (item != null) {
                    if (item.matchesNameOrTag(nameOrTag)) {
                        result = item.getId();
                        break;
                    }
                    result = getCategoryIdByNameOrTag(item.getCategory(), nameOrTag);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }
}
