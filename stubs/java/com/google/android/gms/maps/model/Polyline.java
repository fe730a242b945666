// Stand-in for the Google Maps Android API (model.Polyline): a line on the in-memory GoogleMap,
// made by GoogleMap.addPolyline from its options. Equality is identity.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final GoogleMap mMap;
    private List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private final float mZIndex;
    private boolean mVisible = true;

    public Polyline(GoogleMap map, PolylineOptions options) {
        mMap = map;
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
        mZIndex = options.getZIndex();
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void remove() {
        mMap.removeObject(this);
    }
}
