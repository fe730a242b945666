// Stand-in for the Google Maps Android API (GoogleMap): a plain in-memory map that keeps its map
// type and what is added to it. There is no renderer; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<TileOverlayOptions> mTileOverlays = new ArrayList<TileOverlayOptions>();
    private int mMapType = MAP_TYPE_NORMAL;

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    /** Stand-in only: keeps the overlay's options and hands out nothing. */
    public void addTileOverlay(TileOverlayOptions options) {
        mTileOverlays.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** Stand-in only: what is currently on the map, in the order it was added. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    public List<TileOverlayOptions> getTileOverlays() {
        return mTileOverlays;
    }

    /** Called by the map objects' remove(). */
    public void removeObject(Object mapObject) {
        // Only markers and polylines can be removed; tile overlays stay, since addTileOverlay
        // returns nothing, unlike Google Maps, whose returned TileOverlay has remove().
        mMarkers.remove(mapObject);
        mPolylines.remove(mapObject);
    }
}
