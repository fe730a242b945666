package de.mirorix.comparators;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Alphabetical order of the default locale, so umlauts and accents sort next to their base
 * letters and case only breaks ties ("apfel" < "Äpfel" < "Birne"). Null sorts first.
 */
public class StringAlphabetComparator implements Comparator<String> {

	/**
	 * Taken once per comparator, so an existing instance keeps the locale that was the default
	 * when it was created.
	 */
	private final Collator mCollator = Collator.getInstance(Locale.getDefault());

	@Override
	public int compare(String lhs, String rhs) {
		if (lhs == null || rhs == null) {
			// Null is smaller than any string and two nulls are equal, for example compare(null,
			// "a") gives -1 and compare("a", null) gives 1.
			return lhs == null ? (rhs == null ? 0 : -1) : 1;
		}
		return mCollator.compare(lhs, rhs);
	}
}
