/*
 * Builds a display tree from a CatTree, collapsing chains of single-child categories into one item
 * while remembering the absorbed ids. The tree can then be filtered one level deep by name or tag
 * prefix, searched by id or by name or tag, and read out as parallel id and name lists. Filter
 * results are childless copies made with the private copy constructor.
 */
package de.mirorix.objects;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {
    /**
     * hasId treats this id as no id, so the synthetic root adds no extra entry to getChildrenIds
     * or getChildrenNames.
     */
    public static final String ROOT_ID = "0";

    boolean isRoot;
    String id;
    String name;
    String tag;
    String iconName;
    ArrayList<CategoryItem> children;
    List<String> originalIds;

    /**
     * Marks the result as root after building; if the tree has exactly one top category, the root
     * takes over that category's id, yet isRoot stays true.
     */
    public CategoryItem(final CatTree catTree) {
        this(catTree.createCategoryRoot());
        isRoot = true;
    }

    /**
     * Children are built first, so each has already collapsed its own chain. For a chain A→B→C, C
     * stays as is, B becomes C with originalIds [B], and A becomes C with originalIds [A, B];
     * iconName is not taken from the child.
     */
    private CategoryItem(final Category parent) {
        id = parent.getId();
        name = parent.getName();
        tag = parent.getTag();
        iconName = parent.getIconName();
        children = new ArrayList<CategoryItem>();
        originalIds = new ArrayList<String>();
        final ArrayList<Category> categories = parent.getCategory();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                final Category child = categories.get(i);
                children.add(new CategoryItem(child));
            }
        }

        // A single child is merged into this item; the own id and the child's absorbed ids are
        // kept for lookups.
        if (children.size() == 1) {
            final CategoryItem child = children.get(0);
            originalIds.add(id);
            originalIds.addAll(child.originalIds);
            id = child.id;
            name = child.name;
            tag = child.tag;
            children = child.children;
        }
    }

    /**
     * Copies only the scalar fields; the copy has no children and no absorbed ids, so findById on
     * it matches only its current id.
     */
    private CategoryItem(final CategoryItem item) {
        isRoot = item.isRoot();
        id = item.getId();
        name = item.getName();
        tag = item.getTag();
        iconName = item.getIconName();
        children = new ArrayList<CategoryItem>();
        originalIds = new ArrayList<String>();
    }

    public boolean hasId() {
        return !id.equals(ROOT_ID);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public boolean hasIconName() {
        return iconName != null;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(final String iconName) {
        this.iconName = iconName;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public int getChildrenCount() {
        return children.size();
    }

    public CategoryItem getChild(final int index) {
        return children.get(index);
    }

    public boolean isRoot() {
        return isRoot;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Checks direct children only. Each match becomes a childless copy with every occurrence of
     * the prefix removed from its name, e.g. prefix "Winter: " turns "Winter: Hiking" into
     * "Hiking".
     */
    public CategoryItem filterByName(final String namePrefix) {
        final CategoryItem filteredTree = new CategoryItem(this);
        for (int i = 0; i < getChildrenCount(); i++) {
            final CategoryItem child = getChild(i);
            if (child.getName().startsWith(namePrefix)) {
                final CategoryItem filteredChild = new CategoryItem(child);
                filteredChild.name = child.getName().replace(namePrefix, "");

                filteredTree.children.add(filteredChild);
            }
        }

        return filteredTree;
    }

    /**
     * Works like filterByName but on tags; the prefix is removed from the copied tag, not the
     * name.
     */
    public CategoryItem filterByTag(final String tagPrefix) {
        final CategoryItem filteredTree = new CategoryItem(this);
        for (int i = 0; i < getChildrenCount(); i++) {
            final CategoryItem child = getChild(i);
            if (child.getTag().startsWith(tagPrefix)) {
                final CategoryItem filteredChild = new CategoryItem(child);
                filteredChild.tag = child.getTag().replace(tagPrefix, "");

                filteredTree.children.add(filteredChild);
            }
        }

        return filteredTree;
    }

    /**
     * Depth-first search that also matches ids absorbed by collapsing, so the id of a merged
     * category still finds the item it was merged into.
     */
    public CategoryItem findById(final String id) {
        if (this.id.equals(id) || originalIds.contains(id)) {
            return this;
        }

        for (final CategoryItem child : children) {
            final CategoryItem result = child.findById(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Depth-first, the first match wins; compares name or tag exactly.
     */
    public CategoryItem findByNameOrTag(final String nameOrTag) {
        if ((name != null && name.equals(nameOrTag)) || (tag != null && tag.equals(nameOrTag))) {
            return this;
        }
        for (final CategoryItem child : children) {
            final CategoryItem result = child.findByNameOrTag(nameOrTag);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * For children with ids 5 and 7 returns "5,7"; for an item without children, its own id.
     */
    public String getIdOrChildIds() {
        String result = "";
        if (hasChildren()) {
            for (int i = 0; i < children.size(); i++) {
                if (result.equals("") == false) {
                    result += ",";
                }
                result += children.get(i).getId();
            }
        } else {
            result = id;
        }
        return result;
    }

    /**
     * The own id comes first, so id 3 with children 5 and 7 gives [3, 5, 7] with addAllOption and
     * [5, 7] without.
     */
    public ArrayList<String> getChildrenIds(final boolean addAllOption) {
        final ArrayList<String> result = new ArrayList<String>();

        // add the item's own id if it has one, more than one child and addAllOption is true
        if (addAllOption && hasId() && children.size() > 1) {
            result.add(getId());
        }

        for (int i = 0; i < children.size(); i++) {
            result.add(children.get(i).getId());
        }

        return result;
    }

    /**
     * Mirrors getChildrenIds entry for entry, with the extra first entry reading prefix, a space
     * and this item's name, so equal indexes in both lists refer to the same category.
     */
    public ArrayList<String> getChildrenNames(final boolean addAllOption, final String prefix) {
        final ArrayList<String> result = new ArrayList<String>();
        if (addAllOption && hasId() && children.size() > 1) {
            result.add(prefix + " " + getName());
        }
        for (int i = 0; i < children.size(); i++) {
            result.add(children.get(i).getName());
        }
        return result;
    }

    /**
     * Collects leaves left to right in depth-first order; a childless item returns itself as its
     * only leaf.
     */
    public static List<CategoryItem> getLeaves(final CategoryItem parent) {
        final List<CategoryItem> leaves = new ArrayList<CategoryItem>();
        addLeaves(parent, leaves);
        return leaves;
    }

    private static void addLeaves(final CategoryItem parent, final List<CategoryItem> leaves) {
        if (parent.hasChildren() == false) {
            leaves.add(parent);
        } else {
            for (final CategoryItem child : parent.children) {
                addLeaves(child, leaves);
            }
        }
    }

}
