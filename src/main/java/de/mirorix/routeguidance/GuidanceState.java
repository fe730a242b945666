package de.mirorix.routeguidance;

/**
 * Where the user stands in the guidance, shown by the guidance screen.
 */
public enum GuidanceState {
    /** No position fix yet, or it is too old. */
    NO_GPS,
    /** A fix exists but the route is not yet reached; a beeline leads to it. */
    APPROACHING_ROUTE,
    ON_ROUTE,
    LEFT_ROUTE,
    TARGET_REACHED
}
