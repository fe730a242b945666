/*
 * Describes a set of objects by a title and a tree type plus either category ids or an object id
 * string, and passes between Android components as a Parcelable. Category ids are parsed from a
 * comma list when set and kept as a list, while object ids stay a raw string. hasCategory and
 * hasObjectList tell which of the two forms is filled. writeToParcel and the parcel constructor
 * must keep the order title, tree type name, category list, object ids.
 */
package de.mirorix.bundles;

import android.os.Parcel;
import android.os.Parcelable;

import de.mirorix.objects.TreeType;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of objects to work through, e.g. for the content collector: the categories of a tree
 * type, or an explicit list of object ids.
 */
public class SetDefinition implements Parcelable {

	private String mTitle;
	private TreeType mTreeType;
	private ArrayList<String> mCategoryIds = new ArrayList<String>();
	private String mObjectIds;

	public SetDefinition(String title, TreeType treeType) {
		mTitle = title;
		mTreeType = treeType;
	}

	protected SetDefinition(Parcel in) {
		mTitle = in.readString();
		String treeType = in.readString();
		// A null tree type travels as a null string and comes back as null.
		mTreeType = treeType != null ? TreeType.valueOf(treeType) : null;
		// Reads into the list that the field initialiser has already created.
		in.readStringList(mCategoryIds);
		mObjectIds = in.readString();
	}

	public TreeType getTreeType() {
		return mTreeType;
	}

	/**
	 * Takes a comma-separated id list; blanks are skipped and the ids trimmed.
	 */
	public void setCategoryIds(String categoryIds) {
		// Each call replaces the previous ids, and null leaves the list empty.
		mCategoryIds = new ArrayList<String>();
		if (categoryIds != null) {
			for (String id : categoryIds.split(",")) {
				// Example: " 3, ,5," splits into " 3", " " and "5" (the trailing empty piece is
				// dropped), which gives ["3", "5"].
				if (id.trim().length() > 0) {
					mCategoryIds.add(id.trim());
				}
			}
		}
	}

	public List<String> getCategoryIds() {
		return mCategoryIds;
	}

	public boolean hasCategory() {
		return !mCategoryIds.isEmpty();
	}

	/**
	 * A comma-separated object id list.
	 */
	public void setObjectIds(String objectIds) {
		mObjectIds = objectIds;
	}

	public String getObjectList() {
		return mObjectIds;
	}

	public boolean hasObjectList() {
		// Text made only of whitespace counts as no list.
		return mObjectIds != null && mObjectIds.trim().length() > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mTreeType != null ? mTreeType.name() : null);
		dest.writeStringList(mCategoryIds);
		dest.writeString(mObjectIds);
	}

	public static final Creator<SetDefinition> CREATOR = new Creator<SetDefinition>() {
		@Override
		public SetDefinition createFromParcel(Parcel in) {
			return new SetDefinition(in);
		}

		@Override
		public SetDefinition[] newArray(int size) {
			return new SetDefinition[size];
		}
	};
}
