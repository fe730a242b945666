/*
 * One node of a picker tree: an int id, a display name, an optional string value, and child nodes
 * attached with addChild.
 */
package de.mirorix.bundles;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree for pickers: an id, a name to show, an optional value, and children.
 */
public class NamedItem {

	private int mId;
	private String mName;
	private String mValue;
	/**
	 * Starts empty, so a leaf has an empty list rather than null.
	 */
	private ArrayList<NamedItem> mChildren = new ArrayList<NamedItem>();

	public NamedItem(int id, String name) {
		this(id, name, null);
	}

	public NamedItem(int id, String name, String value) {
		mId = id;
		mName = name;
		mValue = value;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public void addChild(NamedItem child) {
		mChildren.add(child);
	}

	/**
	 * The live list, so adding to it directly works just like addChild.
	 */
	public List<NamedItem> getChildren() {
		return mChildren;
	}
}
