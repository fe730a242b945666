/*
 * Holds one basket's id, title and set of content ids, and compares and hashes baskets by id
 * alone.
 */
package de.mirorix.api;

import de.mirorix.framework.IdSet;
import de.mirorix.objects.BasketType;

import java.util.Set;

/**
 * A basket as the basket content provider reports it: local id, title and content ids. Equal by
 * id.
 */
public class FavoriteBasket {

	private String mId;
	private String mTitle;
	private IdSet mContentIds = new IdSet();

	public FavoriteBasket(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Replaces the content ids with the comma-joined ids.
	 */
	public void setContentIds(String contentIds) {
		// Clearing first makes this a replace, so ids missing from the new string leave the set.
		mContentIds.clearAll();
		mContentIds.addIds(contentIds);
	}

	public Set<String> getContentIds() {
		return mContentIds.getAll();
	}

	public boolean hasContentIds() {
		return !mContentIds.isEmpty();
	}

	/**
	 * Custom baskets (any id that is no default type) are of type CUSTOM.
	 */
	public boolean isOfType(BasketType type) {
		return BasketType.getById(mId) == type;
	}

	@Override
	public boolean equals(Object o) {
		// A basket with a null id equals no basket, not even itself, and hashCode gives it 0.
		return o instanceof FavoriteBasket && mId != null && mId.equals(((FavoriteBasket) o).mId);
	}

	@Override
	public int hashCode() {
		return mId != null ? mId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return mTitle;
	}
}
