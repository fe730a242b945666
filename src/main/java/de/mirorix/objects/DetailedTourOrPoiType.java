/*
 * Constant names double as the accepted type strings, so renaming a constant changes which strings
 * match.
 */
package de.mirorix.objects;

/**
 * Type strings of tours and POIs: the web's frontend types plus the local ones (gpxtrack,
 * routingTour).
 */
public enum DetailedTourOrPoiType {
    tour, poi, hut, skiresort, offer, condition, comment, gpxtrack, routingTour;

    /**
     * True when the type string names this constant, ignoring case. Null never matches.
     */
    public boolean matches(final String type) {
        // The type is trimmed first, so " Tour " matches tour.
        return type != null && name().equalsIgnoreCase(type.trim());
    }
}
