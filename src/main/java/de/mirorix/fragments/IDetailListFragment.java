/*
 * Defines how a detail list screen talks to the fragments that show its elements. The activity
 * calls the two methods when its container changes. The nested enum names the sort orders that are
 * stored by name in the fragment arguments.
 */
package de.mirorix.fragments;

import de.mirorix.objects.TourOrPoi;

import java.util.List;

/**
 * A fragment showing the elements of its activity's DetailListObjectContainer. Its arguments may
 * hold "IDetailListFragment-tabtype" (a DetailListTabType name) and
 * "IDetailListFragment-resetListPosition".
 */
public interface IDetailListFragment {

	/**
	 * The order of a list.
	 */
	enum DetailListTabType {
		ALPHABET, RANKING, DISTANCE, LENGTH, DATE
	}

	/**
	 * Called when loading the elements has ended.
	 */
	void onLoadingCompleted();

	/**
	 * Called when elements were added to the container; also used to redraw the list.
	 */
	void onDetailListElementsAdded(List<TourOrPoi> publishedElements, List<TourOrPoi> ownElements);

}
