// Stand-in for the Google Maps Android API (model.TileOverlayOptions): takes the tile provider and
// zIndex of a tile overlay; there is no map to draw it on.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        return this;
    }
}
