package de.mirorix.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import de.mirorix.alpregio.Buga.R;

import java.util.ArrayList;

/**
 * One menu entry: a title, the URI it opens and an icon. An entry whose URI is "submenu://N" is a
 * menu and holds its entries as children.
 */
public class NavigationItem implements Parcelable {

	public static final String SUBMENU_SCHEME = "submenu://";

	private String mTitle;
	private String mUri;
	private String mIconName;
	private int mIconResId;
	private ArrayList<NavigationItem> mChildren = new ArrayList<NavigationItem>();

	public NavigationItem(String title, String uri, String iconName) {
		mTitle = title;
		mUri = uri;
		mIconName = iconName;
	}

	public NavigationItem(String title, String uri, int iconResId) {
		mTitle = title;
		mUri = uri;
		mIconResId = iconResId;
	}

	/**
	 * An untitled menu for n entries.
	 */
	public static NavigationItem createMenu(int n) {
		return new NavigationItem(null, SUBMENU_SCHEME + n, null);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUri() {
		return mUri;
	}

	/**
	 * The icon's drawable id: the one given, else the R.drawable field named by the icon name, else
	 * 0 for none.
	 */
	public int getIconResId() {
		// A resolved id is stored in mIconResId, so the reflection runs only once. A name with no
		// such field leaves the id at 0, and it is looked up again on the next call.
		if (mIconResId == 0 && mIconName != null && mIconName.length() > 0) {
			try {
				mIconResId = R.drawable.class.getField(mIconName).getInt(null);
			} catch (Exception e) {
				// no such drawable: no icon
			}
		}
		return mIconResId;
	}

	public boolean isMenu() {
		return mUri != null && mUri.startsWith(SUBMENU_SCHEME);
	}

	/**
	 * The live list is returned, so changes made by the caller change this item's children.
	 */
	public ArrayList<NavigationItem> getChildren() {
		return mChildren;
	}

	public void addNavigationItem(NavigationItem item) {
		mChildren.add(item);
	}

	public void addNavigationItem(int index, NavigationItem item) {
		mChildren.add(index, item);
	}

	/**
	 * This item or the first one below it (depth first) with this title, or null.
	 */
	public NavigationItem getNavigationItemByTitle(String title) {
		// A null title matches items without a title, such as a root made by createMenu.
		if (title == null ? mTitle == null : title.equals(mTitle)) {
			return this;
		}
		for (NavigationItem child : mChildren) {
			NavigationItem found = child.getNavigationItemByTitle(title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * This item or the first one below it (depth first) with exactly this URI, or null.
	 */
	public NavigationItem getNavigationItemByUri(String uri) {
		if (uri == null ? mUri == null : uri.equals(mUri)) {
			return this;
		}
		for (NavigationItem child : mChildren) {
			NavigationItem found = child.getNavigationItemByUri(uri);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * All items of the tree, this one included, whose URI starts with the prefix, in depth first
	 * order.
	 */
	public ArrayList<NavigationItem> getAllNavigationItemsStartingWithUri(String prefix) {
		ArrayList<NavigationItem> result = new ArrayList<NavigationItem>();
		collectItemsStartingWithUri(prefix, result);
		return result;
	}

	private void collectItemsStartingWithUri(String prefix, ArrayList<NavigationItem> result) {
		// E.g. a root with child A, which holds B, and then child C is visited in the order root,
		// A, B, C; only items whose uri matches are kept.
		if (mUri != null && mUri.startsWith(prefix)) {
			result.add(this);
		}
		for (NavigationItem child : mChildren) {
			child.collectItemsStartingWithUri(prefix, result);
		}
	}

	// Parcelable

	private NavigationItem(Parcel in) {
		// Fields are read in exactly the order writeToParcel writes them; changing one order
		// without the other breaks unparcelling.
		mTitle = in.readString();
		mUri = in.readString();
		mIconName = in.readString();
		mIconResId = in.readInt();
		// Children are rebuilt through CREATOR, so the whole subtree comes back recursively.
		in.readTypedList(mChildren, CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mUri);
		dest.writeString(mIconName);
		dest.writeInt(mIconResId);
		dest.writeTypedList(mChildren);
	}

	public static final Parcelable.Creator<NavigationItem> CREATOR = new Parcelable.Creator<NavigationItem>() {
		@Override
		public NavigationItem createFromParcel(Parcel in) {
			return new NavigationItem(in);
		}

		@Override
		public NavigationItem[] newArray(int size) {
			return new NavigationItem[size];
		}
	};

}
