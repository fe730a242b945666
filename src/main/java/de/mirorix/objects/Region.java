/*
 * Models one node of a region tree: id, name, level, type, bounding box and category, with its
 * children in region. Transient fields hold runtime state: a content count with a flag telling
 * whether it was checked, the parsed bbox bounds and a parent link. filterBlacklist and
 * getParentRegion walk the tree recursively through the children.
 */
package de.mirorix.objects;

import de.mirorix.comparators.AlphabetComparator;

import java.util.ArrayList;
import java.util.List;

public class Region implements AlphabetComparator.INamedItem {

	private String id;

	private String name;

	private int level;

	private String type;

	private String bbox;

	private int categoryId;

	private String categoryTitle;

	private ArrayList<Region> region;

	private transient int mContentCount;

	private transient boolean mCheckedContent;

	private transient double north;
	private transient double south;
	private transient double west;
	private transient double east;
	
	private transient Region mParentRegion;
	
	/**
	 * Copies id, name, level, bbox, child list and content state; the count goes in before the
	 * flag because setCheckedContent(false) zeroes it, so an unchecked source yields 0.
	 */
	protected Region(Region region) {
		setBbox(region.getBbox());
		setContentCount(region.getContentCount());
		setId(region.getId());
		setName(region.getName());
		setLevel(region.getLevel());
		setRegion(region.getRegion());
		setCheckedContent(region.mCheckedContent);
		
	}

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Appends the count only when content was checked and the count is positive, e.g. "Tirol
	 * (12)"; otherwise returns the bare name.
	 */
	public String getNameWithContentCount() {

		String result = this.getName();

		if (mCheckedContent) {
			if (getContentCount() > 0)
				result += " (" + getContentCount() + ")";
		}
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isProtectedArea() {
		return (type != null && type.equals("protectedarea"));
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getBbox() {
		return bbox;
	}

	public void setBbox(String bbox) {
		this.bbox = bbox;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * True only for a non-blank title whose categoryId is neither 3023 nor 3024.
	 */
	public boolean hasCategoryTitle() {
		return categoryId != 3023 && categoryId != 3024 && categoryTitle != null && !categoryTitle.trim().equals("");
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public ArrayList<Region> getRegion() {
		return region;
	}

	public void setRegion(ArrayList<Region> region) {
		this.region = region;
	}
	
	public void setContentCount(int i) {
		mContentCount = i;
	}
	
	public int getContentCount() {
		return mContentCount;
	}
	
	/**
	 * Clearing the flag zeroes the count as well.
	 */
	public void setCheckedContent(boolean isChecked) {
		mCheckedContent = isChecked;
		if (!mCheckedContent)
			setContentCount(0);
	}
	
	/**
	 * An unchecked region counts as having content; only a checked region with count 0 reports
	 * none.
	 */
	public boolean hasContent() {
		return !mCheckedContent || mContentCount > 0;
	}
	
	public boolean isInBbox(double lat, double lon) {
		
		if (bbox == null)
			return false;
		
		// bbox is "west,south,east,north"; parsed lazily
		if (north == 0 || west == 0 || east == 0 || south == 0) {
				
			String tmp1;
			String tmp2;
			
			// Splits at each comma in turn: "10.5,47.2,11.8,48.0" gives west 10.5, south 47.2,
			// east 11.8, north 48.0; the test below includes the edges.
			int endIndex = bbox.indexOf(',');
			tmp1 = bbox.substring(0, endIndex);
			
			west = Double.valueOf(tmp1);
			
			tmp2 = bbox.substring(endIndex+1, bbox.length());
			
			endIndex = tmp2.indexOf(',');
			tmp1 = tmp2.substring(0, endIndex);
			
			south = Double.valueOf(tmp1);
			
			tmp2 = tmp2.substring(endIndex+1, tmp2.length());
			
			endIndex = tmp2.indexOf(',');
			tmp1 = tmp2.substring(0, endIndex);
			
			east = Double.valueOf(tmp1);
			
			tmp2 = tmp2.substring(endIndex+1, tmp2.length());
			tmp1 = tmp2;
			
			north = Double.valueOf(tmp1);
		}
		
		boolean result = false;
		
		if( lon >= west && lon <= east && lat <= north && lat >= south) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Removes, at every depth, children whose category id is listed; walking backwards keeps a
	 * removal from shifting indices not yet visited.
	 */
	public void filterBlacklist(List<Integer> blacklistCategoryIds) {
		
		
		if (region != null) {
			for (int i = region.size() -1; i >= 0; --i) {
				Region currentRegion = region.get(i);
				
				if (blacklistCategoryIds.contains(currentRegion.getCategoryId())) {
					region.remove(i);
				}
				
				currentRegion.filterBlacklist(blacklistCategoryIds);
			}
		}
		
	}

	/**
	 * Returns this region when regionId is its own id or any descendant's, else null; each level
	 * swaps a found child for itself, so a root queried with a grandchild's id returns the root.
	 */
	public Region getParentRegion(String regionId) {
		Region result = this;
		
		if (!this.getId().equals(regionId)) {
			result = null;
			
			if (region != null) {
				for (int i = 0; i < region.size(); ++i) {
					Region currentRegion = region.get(i);
					result = currentRegion.getParentRegion(regionId);
					if (result != null){
						result = this;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public String toString() {

		String result = getName();
		if (hasCategoryTitle())
			result += ", " + getCategoryTitle();

		if (getContentCount() > 0)
			result += " (" + getContentCount() + ")";

		return result;
	}

	/**
	 * Equal when name and id both match; hashCode uses only id, which equal regions share.
	 */
	@Override
	public boolean equals(Object o){
		boolean result = true;

		if (this == o) {
			result = true;
		} else if (!(o instanceof Region)) {
			result = false;
		} else {
			Region compare = (Region) o;

			if (!compare.getName().equals(this.getName()) || !compare.getId().equals(this.getId())) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return id.hashCode() ;
	}

	protected Region getParentRegion() {
		return mParentRegion;
	}

	protected void setParentRegion(Region parentRegion) {
		this.mParentRegion = parentRegion;
	}
}
