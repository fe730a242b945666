package de.mirorix.routeguidance;

import android.os.Bundle;

import de.mirorix.objects.DetailedTourOrPoi;

/**
 * What the guidance screen needs of a tour, passed as a bundle in the "guidanceinput" extra.
 */
public class GuidanceInput {

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_GEOMETRY = "geometry";

    private String mId;
    private String mTitle;
    private String mGeometry;

    public static Bundle createBundle(DetailedTourOrPoi tour) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, tour.getId());
        bundle.putString(KEY_TITLE, tour.getTitle());
        bundle.putString(KEY_GEOMETRY, tour.getGeometry());
        return bundle;
    }

    public GuidanceInput(Bundle bundle) {
        mId = bundle.getString(KEY_ID);
        mTitle = bundle.getString(KEY_TITLE);
        mGeometry = bundle.getString(KEY_GEOMETRY);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The route as space-separated "lon,lat" pairs, as MapFactory.createRoute reads it.
     */
    public String getGeometry() {
        return mGeometry;
    }
}
