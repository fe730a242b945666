/*
 * Tracks the markers and polylines drawn on a Google map for tours and POIs, builds their options,
 * and keeps a latitude/longitude box around points that are set to update bounds. Markers map to
 * their TourOrPoi so a tapped marker can be resolved with getObject, and clear removes every drawn
 * object from the map. The create methods widen the box as they go, and hasBounds and getBounds
 * read it. The location set with setCurrentLocation feeds each marker's distance text.
 */
package de.mirorix.maps;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;
import de.mirorix.images.MarkerIconFactory;
import de.mirorix.objects.GPXWaypoint;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.Convert;
import de.mirorix.utils.GeometryCalculator;
import de.mirorix.utils.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MapObjectContainer {
    /**
     * Start values lie outside every valid coordinate, with min above max, so the first
     * updateBounds sets both ends to that point.
     */
    private double minLatitude = 91;
    private double maxLatitude = -91;
    private double minLongitude = 181;
    private double maxLongitude = -181;

    private List<Polyline> mPolylines = new ArrayList<Polyline>();
    private HashMap<Marker, TourOrPoi> mMarkers = new HashMap<Marker, TourOrPoi>();
    /**
     * Read by every createMarker call for the distance snippet, so set it before building markers.
     */
    private Location mCurrentLocation;

    public boolean hasMarker() {
        return mMarkers.size() > 0;
    }

    public TourOrPoi getObject(Marker marker) {
        return mMarkers.get(marker);
    }

    public void clear() {
        // Each marker and polyline is removed from the map before the collections are emptied. The
        // bounding box is not reset.
        for (Marker marker : mMarkers.keySet()) {
            marker.remove();
        }

        mMarkers.clear();

        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }

        mPolylines.clear();
    }

    public void setCurrentLocation(Location currentLocation) {
        mCurrentLocation = currentLocation;
    }

    public void addMarker(Marker marker, TourOrPoi mapping) {
        mMarkers.put(marker, mapping);
    }

    public void addPolyline(Polyline polyline) {
        mPolylines.add(polyline);
    }

    public void addTrackPoints(Vector<Location> trackPoints) {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        for (Location location : trackPoints) {
            latLngs.add(Convert.toLatLng(location));
        }

        // Only the first polyline receives the track. With no polylines the points are dropped.
        if (mPolylines.size() > 0) {
            mPolylines.get(0).setPoints(latLngs);
            mPolylines.get(0).setVisible(true);
        }
    }

    public boolean hasBounds() {
        // The comparison is strict, so a single point counts as no bounds. For example, one marker
        // at latitude 47 gives 47 < 47, which is false.
        return minLatitude < maxLatitude;
    }

    /**
     * LatLngBounds requires the south latitude not to exceed the north one, so call this only once
     * hasBounds is true.
     */
    public LatLngBounds getBounds() {
        return new LatLngBounds(
                new LatLng(minLatitude, minLongitude),
                new LatLng(maxLatitude, maxLongitude));
    }

    public void updateBounds(double latitude, double longitude) {
        minLatitude = Math.min(minLatitude, latitude);
        maxLatitude = Math.max(maxLatitude, latitude);
        minLongitude = Math.min(minLongitude, longitude);
        maxLongitude = Math.max(maxLongitude, longitude);
    }

    public LatLng getFirstMarkerPosition() {
        LatLng position = null;
        // Returns a position only when no polylines exist. HashMap keys keep no insertion order,
        // so with several markers any one of them may come back.
        if (mPolylines.size() == 0 && hasMarker()) {
            Marker marker = mMarkers.keySet().iterator().next();
            position = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        }
        return position;
    }

    public MarkerOptions createStartMarker(TourOrPoi start) {
        // Start and GPX markers do not widen the box; only POI markers do.
        MarkerOptions startMarker = createMarker(start.getLatitude(), start.getLongitude(), false);
        startMarker.title(" " + MyApplication.getStringValue(R.string.Startpunkt_der_Tour) + " ");
        startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.tour_start));

        return startMarker;
    }

    public MarkerOptions createPoiMarker(TourOrPoi poi) {
        MarkerOptions poiMarker = createMarker(poi.getLatitude(), poi.getLongitude(), true);
        poiMarker.title(poi.getTitle());
        poiMarker.icon(MarkerIconFactory.newCategoryMarkerIcon(poi.getIconName()));

        return poiMarker;
    }

    public MarkerOptions createGpxMarker(GPXWaypoint waypoint) {
        MarkerOptions gpxMarker = createMarker(waypoint.getLatitude(), waypoint.getLongitude(), false);
        gpxMarker.title(waypoint.getTitle());
        gpxMarker.icon(MarkerIconFactory.newCategoryMarkerIcon(null));

        return gpxMarker;
    }

    public PolylineOptions createGeometry(String geometry, int color) {
        // Drawn at z-index 2.0, above the 1.5 of templates, and always widens the box.
        return createGeometry(geometry, 2.0f, color, true);
    }

    public PolylineOptions createGeometryTemplate(String geometryTemplate, boolean updateBounds) {
        // A fixed color with alpha 200 of 255, so the template line is slightly transparent.
        return createGeometry(geometryTemplate, 1.5f, Color.argb(200, 50, 50, 255), updateBounds);
    }

    private MarkerOptions createMarker(double latitude, double longitude, boolean updateBounds) {
        // The box widens to take in this point as well.
        if (updateBounds) {
            updateBounds(latitude, longitude);
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));

        Location location = new Location("TourOrPoi");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Snippet text is the localized distance label, a space, then the rounded distance from
        // mCurrentLocation to this point.
        markerOptions.snippet(MyApplication.getStringValue(R.string.Entfernung__).concat(" ").concat(UnitUtils.getRoundedDistanceString(mCurrentLocation, location)));

        return markerOptions;
    }

    private PolylineOptions createGeometry(String geometry, float zIndex, int color, boolean updateBounds) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.zIndex(zIndex);
        polylineOptions.color(color);

        // A single loop both adds each point and widens the box, so the bounds cover every vertex
        // of the line.
        for (Location loc : GeometryCalculator.getLocations(geometry)) {
            if (updateBounds) {
                updateBounds(loc.getLatitude(), loc.getLongitude());
            }

            polylineOptions.add(Convert.toLatLng(loc));
        }

        return polylineOptions;
    }
}
