/*
 * Lists the guidance states, each with the string resource of its title, read through
 * getTitleResId.
 */
package de.mirorix.routeguidance;

import de.mirorix.alpregio.Buga.R;

/**
 * Where the user stands in the guidance, shown by the guidance screen with its title.
 */
public enum GuidanceState {
    /** No position fix yet, or it is too old. */
    NO_GPS(R.string.Kein_GPS_Signal),
    /** A fix exists but the route is not yet reached; a beeline leads to it. */
    APPROACHING_ROUTE(R.string.Weg_zur_Route),
    /**
     * Set while the position lies within tolerance of a route segment not yet passed.
     */
    ON_ROUTE(R.string.Auf_der_Route),
    /**
     * The route was reached once and the position is now off it.
     */
    LEFT_ROUTE(R.string.Route_verlassen),
    TARGET_REACHED(R.string.Ziel_erreicht);

    private final int mTitleResId;

    GuidanceState(int titleResId) {
        mTitleResId = titleResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }
}
