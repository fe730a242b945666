/*
 * Carries a tour's id and geometry to the guidance screen. createBundle writes both under fixed
 * keys and the constructor reads them back, so both sides depend on the same keys.
 */
package de.mirorix.routeguidance;

import android.os.Bundle;

import de.mirorix.objects.DetailedTourOrPoi;

/**
 * What the guidance screen needs of a tour, passed as a bundle in the "guidanceinput" extra.
 */
public class GuidanceInput {

    private static final String KEY_ID = "id";
    private static final String KEY_GEOMETRY = "geometry";

    private String mId;
    private String mGeometry;

    public static Bundle createBundle(DetailedTourOrPoi tour) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, tour.getId());
        bundle.putString(KEY_GEOMETRY, tour.getGeometry());
        return bundle;
    }

    public GuidanceInput(Bundle bundle) {
        // Missing keys leave the fields null. A null bundle throws a NullPointerException here.
        mId = bundle.getString(KEY_ID);
        mGeometry = bundle.getString(KEY_GEOMETRY);
    }

    public String getId() {
        return mId;
    }

    /**
     * The route as space-separated "lon,lat" pairs, as MapFactory.createRoute reads it.
     */
    public String getGeometry() {
        return mGeometry;
    }
}
