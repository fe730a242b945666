/*
 * Sorts any item that exposes a name with the locale collation of StringAlphabetComparator, so an
 * item with a null name comes first.
 */
package de.mirorix.comparators;

import java.util.Comparator;

/**
 * Orders named items alphabetically by name, as StringAlphabetComparator does.
 */
public class AlphabetComparator implements Comparator<AlphabetComparator.INamedItem> {

	public interface INamedItem {
		String getName();
	}

	private final StringAlphabetComparator mComparator = new StringAlphabetComparator();

	@Override
	public int compare(INamedItem lhs, INamedItem rhs) {
		return mComparator.compare(lhs.getName(), rhs.getName());
	}
}
