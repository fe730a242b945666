/*
 * Turns a stored tab preselection into the concrete list tab; DISTANCEORRANK and
 * DISTANCEORALPHABET choose DISTANCE only when the region check says the user is inside the
 * region.
 */
package de.mirorix.utils;

import de.mirorix.fragments.IDetailListFragment.DetailListTabType;
import de.mirorix.utils.DetailListTabSelector.IRegionDistanceCalculator;

/**
 * pre selected tabs
 */
public enum DetailListPreselectedTab {

	DISTANCEORRANK, // within district region tab distance else ranking tab
	ALPHABET, RANKING, DISTANCE, LENGTH, DISTANCEORALPHABET, DATE;

	/**
	 * Ordinals follow declaration order, so 0 is DISTANCEORRANK; anything outside 0 to 6, such as
	 * -1 or 7, falls back to ALPHABET.
	 */
	public static DetailListPreselectedTab valueOf(final int ordinal) {
		return (ordinal >= 0 && ordinal < values().length) ? values()[ordinal] : ALPHABET;
	}

	/**
	 * The calculator is consulted only for the two combined values.
	 */
	public DetailListTabType getTabType(IRegionDistanceCalculator regionDistanceCalculator) {
		DetailListTabType tab;
		switch (this) {
		case ALPHABET:
			tab = DetailListTabType.ALPHABET;
			break;
		case DATE:
			tab = DetailListTabType.DATE;
			break;
		case DISTANCE:
			tab = DetailListTabType.DISTANCE;
			break;
		case LENGTH:
			tab = DetailListTabType.LENGTH;
			break;
		case RANKING:
			tab = DetailListTabType.RANKING;
			break;
		case DISTANCEORALPHABET: {
			tab = regionDistanceCalculator.isInRegion() ? DetailListTabType.DISTANCE
					: DetailListTabType.ALPHABET;
			break;
		}
		case DISTANCEORRANK:
			tab = regionDistanceCalculator.isInRegion() ? DetailListTabType.DISTANCE
					: DetailListTabType.RANKING;
			break;
		default:
			tab = DetailListTabType.ALPHABET;
			break;
		}
		return tab;
	}
}
