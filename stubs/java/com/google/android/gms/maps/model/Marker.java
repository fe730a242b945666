// Stand-in for the Google Maps Android API (model.Marker): a marker on the in-memory GoogleMap,
// made by GoogleMap.addMarker from its options. Equality is identity.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final MarkerOptions mOptions;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    /**
     * Reads its options live; Google's Marker doesn't follow later option changes.
     */
    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public void remove() {
        mMap.removeObject(this);
    }
}
