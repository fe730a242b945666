// Stand-in for the Google Maps Android API (model.TileOverlay): a tile overlay on the in-memory
// GoogleMap, made by GoogleMap.addTileOverlay. Equality is identity.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {

    private final GoogleMap mMap;
    private final TileProvider mTileProvider;
    private final float mZIndex;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        mMap = map;
        mTileProvider = options.getTileProvider();
        mZIndex = options.getZIndex();
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void remove() {
        mMap.removeObject(this);
    }
}
