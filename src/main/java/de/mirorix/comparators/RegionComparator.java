/*
 * Orders geocoder regions by how well they match a search text, best match first. The reference
 * and every compared string are lowercased with the default locale, and the tiers are tried in
 * turn: exact name match, name starting with the reference, then the reference next to a space or
 * hyphen in the name, then the same prefix and word tests on the geocoder result. Regions tied on
 * all of these put the higher level first and fall back to alphabetical order of the names.
 */
package de.mirorix.comparators;

import de.mirorix.objects.GeocoderRegion;

import java.util.Comparator;
import java.util.Locale;

public class RegionComparator implements Comparator<GeocoderRegion> {

    /**
     * Null when no reference was given; then every match test is false and only level and name
     * decide.
     */
    private String                   mReference;
    private StringAlphabetComparator mAlphabetComparator;

    public RegionComparator(String reference) {
        if (reference != null) {
            mReference = reference.toLowerCase(Locale.getDefault());
        }
        mAlphabetComparator = new StringAlphabetComparator();
    }

    @Override
    public int compare(GeocoderRegion arg0, GeocoderRegion arg1) {

        // -1 puts arg0 first; it is kept whenever arg0 wins a tier, or when all tiers tie and arg0
        // has the higher level.
        int ret = -1;

        if (!equalsReference(arg0.getName()) || equalsReference(arg1.getName())) {
            if (!equalsReference(arg0.getName()) && equalsReference(arg1.getName())) {
                ret = 1;
            } else if (!startsWithReference(arg0.getName()) || startsWithReference(arg1.getName())) {
                if (!startsWithReference(arg0.getName()) && startsWithReference(arg1.getName())) {
                    ret = 1;
                } else if (!containsReference(arg0.getName()) || containsReference(arg1.getName())) {
                    if (!containsReference(arg0.getName()) && containsReference(arg1.getName())) {
                        ret = 1;
                    } else if (!startsWithReference(arg0.getGeocoderResult())
                            || startsWithReference(arg1.getGeocoderResult())) {
                        if (!startsWithReference(arg0.getGeocoderResult()) && startsWithReference(arg1.getGeocoderResult())) {
                            ret = 1;
                        } else if (!containsReference(arg0.getGeocoderResult()) || containsReference(arg1.getGeocoderResult())) {
                            if (!containsReference(arg0.getGeocoderResult()) && containsReference(arg1.getGeocoderResult())) {
                                ret = 1;
                            } else if (arg0.getLevel() <= arg1.getLevel()) {
                                // Reached only when every match test gives the same answer for
                                // both; the lower level goes after, so levels 2 and 3 return 1,
                                // and equal levels are settled by name.
                                ret = arg0.getLevel() < arg1.getLevel() ? 1 : mAlphabetComparator.compare(arg0.getName(), arg1.getName());
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    private boolean equalsReference(String text) {
        return text.toLowerCase(Locale.getDefault()).equals(mReference);
    }

    private boolean startsWithReference(String text) {
        return mReference != null && text.toLowerCase(Locale.getDefault()).startsWith(mReference);
    }

    /**
     * True when the reference is preceded or followed by a space or hyphen, or ends the text; for
     * example "berg" matches "ober-berg" and "berg am see" but not "bergamo".
     */
    private boolean containsReference(String text) {
        String lowerText = text.toLowerCase(Locale.getDefault());
        return mReference != null && (lowerText.contains(" " + mReference) || lowerText.contains(mReference + " ") || lowerText.contains("-" + mReference)
                || lowerText.contains(mReference + "-") || lowerText.endsWith(mReference));
    }
}
