/*
 * A plain holder, filled through chained setters, that describes what a list should load. Only the
 * mode, which starts as CATEGORY, and an empty category list are set from the start; every other
 * field stays null until its setter is called. The class is not Parcelable, so it is passed only
 * as an object reference.
 */
package de.mirorix.bundles;

import de.mirorix.objects.TreeType;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list loads: the objects of an id list, the objects of categories of a tree type (in the
 * given regions and from the given sources, when set), or a basket's content. The setters return
 * the bundle, so calls chain.
 */
public class LoadBundle {

	public enum Mode {
		CATEGORY, OBJECT_ID_LIST, BASKET
	}

	private Mode mMode = Mode.CATEGORY;
	private TreeType mTreeType;
	private List<String> mCategoryIds = new ArrayList<String>();
	private String mExternObjectList;
	private String mBasketId;
	private String[] mSourceIds;
	private String[] mRegionIds;

	public Mode getMode() {
		return mMode;
	}

	public LoadBundle setMode(Mode mode) {
		mMode = mode;
		return this;
	}

	public TreeType getTreeType() {
		return mTreeType;
	}

	public LoadBundle setTreeType(TreeType treeType) {
		mTreeType = treeType;
		return this;
	}

	public List<String> getCategoryIds() {
		// Returns the bundle's own list, so changes the caller makes to it change the bundle.
		return mCategoryIds;
	}

	public LoadBundle setCategoryIds(List<String> categoryIds) {
		// Copies the given list, so later changes to the caller's list do not reach the bundle.
		// Null becomes an empty list, so getCategoryIds never returns null.
		mCategoryIds = categoryIds != null ? new ArrayList<String>(categoryIds) : new ArrayList<String>();
		return this;
	}

	/**
	 * Comma-separated object ids.
	 */
	public String getExternObjectList() {
		return mExternObjectList;
	}

	public LoadBundle setExternObjectList(String externObjectList) {
		mExternObjectList = externObjectList;
		return this;
	}

	public String getBasketId() {
		return mBasketId;
	}

	public LoadBundle setBasketId(String basketId) {
		mBasketId = basketId;
		return this;
	}

	/**
	 * Null for objects of every source.
	 */
	public String[] getSourceIds() {
		return mSourceIds;
	}

	public LoadBundle setSourceIds(String[] sourceIds) {
		// The array is stored as given, without a copy; the region ids below are handled the same
		// way.
		mSourceIds = sourceIds;
		return this;
	}

	/**
	 * Null for objects of every region.
	 */
	public String[] getRegionIds() {
		return mRegionIds;
	}

	public LoadBundle setRegionIds(String[] regionIds) {
		mRegionIds = regionIds;
		return this;
	}
}
