// Stand-in for the Google Maps Android API (model.TileProvider): hands out the tile for x, y and
// zoom, or NO_TILE where there is none.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
