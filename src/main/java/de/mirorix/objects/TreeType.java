/*
 * Holds the kinds of trees and lists as constants and maps a free-form name onto one of them.
 */
package de.mirorix.objects;

import java.util.Locale;

/**
 * The kinds of category trees and object lists.
 */
public enum TreeType {
    POI, TOUR, HUT, CONDITION, SKIRESORT, OFFER, TOPTIP;

    /**
     * Case-insensitive lookup, e.g. "tour" gives TOUR. Null when the name matches no constant.
     */
    public static TreeType getByName(final String name) {
        if (name != null) {
            // Trimming and uppercasing with a fixed locale makes " poi " match POI whatever the
            // device language.
            final String upperName = name.trim().toUpperCase(Locale.US);
            for (final TreeType type : values()) {
                if (type.name().equals(upperName)) {
                    return type;
                }
            }
        }
        return null;
    }
}
