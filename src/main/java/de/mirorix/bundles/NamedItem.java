package de.mirorix.bundles;

import android.os.Parcel;
import android.os.Parcelable;

import de.mirorix.comparators.AlphabetComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree for pickers: an id, a name to show, an optional value, and children.
 */
public class NamedItem implements AlphabetComparator.INamedItem, Parcelable {

	private int mId;
	private String mName;
	private String mValue;
	private ArrayList<NamedItem> mChildren = new ArrayList<NamedItem>();

	public NamedItem(int id, String name) {
		this(id, name, null);
	}

	public NamedItem(int id, String name, String value) {
		mId = id;
		mName = name;
		mValue = value;
	}

	protected NamedItem(Parcel in) {
		mId = in.readInt();
		mName = in.readString();
		mValue = in.readString();
		in.readTypedList(mChildren, CREATOR);
	}

	public int getId() {
		return mId;
	}

	@Override
	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public void addChild(NamedItem child) {
		mChildren.add(child);
	}

	public List<NamedItem> getChildren() {
		return mChildren;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mName);
		dest.writeString(mValue);
		dest.writeTypedList(mChildren);
	}

	public static final Creator<NamedItem> CREATOR = new Creator<NamedItem>() {
		@Override
		public NamedItem createFromParcel(Parcel in) {
			return new NamedItem(in);
		}

		@Override
		public NamedItem[] newArray(int size) {
			return new NamedItem[size];
		}
	};
}
