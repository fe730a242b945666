// Stand-in for the Google Maps Android API (model.TileOverlayOptions): keeps the tile provider and
// zIndex of a tile overlay; there is no map to draw it on.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {

    private TileProvider mTileProvider;
    private float mZIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }

    public float getZIndex() {
        return mZIndex;
    }
}
