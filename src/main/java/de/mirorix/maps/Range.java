/*
 * An immutable inclusive range of integers with a membership test and intersection. E.g. 10..17
 * contains 10 and 17 but not 18, and 3..5 intersected with 8..9 gives 8..5, which contains
 * nothing.
 */
package de.mirorix.maps;

/**
 * A closed range of whole numbers, e.g. zoom levels 10..17. An empty range has min > max.
 */
public class Range {
	private final int mMin;
	private final int mMax;

	public Range(int min, int max) {
		mMin = min;
		mMax = max;
	}

	public boolean contains(int value) {
		return value >= mMin && value <= mMax;
	}

	/**
	 * The values both ranges hold: 5..18 with 10..16 gives 10..16. Disjoint ranges give an empty
	 * range.
	 */
	public Range intersect(Range other) {
		return new Range(Math.max(mMin, other.mMin), Math.min(mMax, other.mMax));
	}
}
