// Stand-in for the Google Maps Android API (model.Polyline): a line on the in-memory GoogleMap,
// made by GoogleMap.addPolyline from its options. Equality is identity.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final GoogleMap mMap;
    private List<LatLng> mPoints;

    public Polyline(GoogleMap map, PolylineOptions options) {
        mMap = map;
        mPoints = new ArrayList<LatLng>(options.getPoints());
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    /**
     * Ignored here, whereas in the Maps API setVisible hides or shows the line.
     */
    public void setVisible(boolean visible) {
    }

    public void remove() {
        mMap.removeObject(this);
    }
}
