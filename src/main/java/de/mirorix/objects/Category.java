/*
 * Node of a category tree holding an id, name, tag, map icon URL, overlay and winter settings, and
 * a nested list of child categories of the same type. CatTree and CategoryItem walk the tree
 * through getCategory, and name or tag matching goes through matchesNameOrTag.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class Category {

    private String id;
    private String name;
    private String tag;
    private String iconMapUrl = null;
    private String mapOverlays = null;
    private boolean isWinter = false;

    private ArrayList<Category> category = null;

    public String getId() {
        return id;
    }

    public String getIconMapUrl() {
        return iconMapUrl;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getCategory() {
        return category;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setIconMapUrl(final String iconMapUrl) {
        this.iconMapUrl = iconMapUrl;
    }

    public void setCategory(final ArrayList<Category> category) {
        this.category = category;
    }

    /**
     * Trims surrounding whitespace on every read, so matching uses the trimmed tag; a null tag
     * stays null.
     */
    public String getTag() {
        return tag != null ? tag.trim() : tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    /**
     * When WebTourOrPoi.extractIconName yields null for this node's URL, falls back to the first
     * child's icon, recursing down first children until one yields a name or a node without
     * children is reached.
     */
    public String getIconName() {
        String result = WebTourOrPoi.extractIconName(iconMapUrl);
        if (result == null && category != null && category.size() > 0) {
            result = category.get(0).getIconName();
        }
        return result;
    }

    /**
     * Exact, case-sensitive comparison against the name or the trimmed tag; a null argument never
     * matches.
     */
    public boolean matchesNameOrTag(final String nameOrTag) {
        return (getName() != null && getName().equals(nameOrTag)) || (getTag() != null && getTag().equals(nameOrTag));
    }

    public boolean isWinter() {
        return isWinter;
    }

    public String getMapOverlays() {
        return mapOverlays;
    }

    public void setMapOverlays(final String mapOverlays) {
        this.mapOverlays = mapOverlays;
    }
}
