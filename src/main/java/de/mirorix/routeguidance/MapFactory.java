/*
 * Builds Google Maps marker and polyline options for route guidance: the route from a geometry
 * string, a highlighted route from locations, crossing markers, the user's position marker and a
 * beeline between two points. The z-indexes layer the route (2) below the highlighted route (3)
 * below the beeline (4).
 */
package de.mirorix.routeguidance;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;
import de.mirorix.utils.Convert;
import de.mirorix.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class MapFactory {

    public static PolylineOptions createRoute(String geometry) {

        PolylineOptions plo = new PolylineOptions();

        plo.zIndex(2);
        // Alpha 200 keeps the red route slightly see-through over the map.
        plo.color(Color.argb(200, 255, 50, 50));
        plo.width(DimensionUtils.dpToPx(MyApplication.getAppContext(), 12));

        // geometry is a space-separated list of "lon,lat" pairs
        String[] location = geometry.split(" ");
        // Example: "11.5,48.1 11.6,48.2" adds LatLng(48.1, 11.5) and LatLng(48.2, 11.6). Pairs are
        // separated by single spaces; a pair without a comma or with a non-number throws.
        for (int i = 0; i < location.length; i++) {
            String[] coordinates = location[i].split(",");
            double lat = Double.valueOf(coordinates[1]);
            double lon = Double.valueOf(coordinates[0]);
            plo.add(new LatLng(lat, lon));
        }


        return plo;
    }

    public static ArrayList<MarkerOptions> createWaypoints(List<Location> waypoints) {

        ArrayList<MarkerOptions> mlo = new ArrayList<MarkerOptions>();

        for (Location waypoint : waypoints) {
            MarkerOptions marker = new MarkerOptions();
            marker.position(Convert.toLatLng(waypoint));
            // The centred anchor places the icon's middle on the crossing, and flat keeps it lying
            // on the map as the map rotates.
            marker.anchor(0.5f, 0.5f);
            marker.flat(true);
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.routeguidance_crossing));
            mlo .add(marker);
        }

        return mlo;
    }

    public static MarkerOptions createMyLocation(Location myLocation) {

        MarkerOptions marker = new MarkerOptions();
        marker.position(Convert.toLatLng(myLocation));

        marker.flat(true);
        marker.anchor(0.5f,0.5f);

        // A bearing turns the moving icon to the heading; without one the plain position icon is
        // shown unrotated.
        if (myLocation.hasBearing()) {
            marker.rotation(myLocation.getBearing());
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.routeguidance_position_moving));
        } else {
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.routeguidance_position));
        }

        return marker;
    }

    public static PolylineOptions createBeeline(Location start, Location target) {

        // Stays null when either endpoint is missing, so callers must handle a null beeline.
        PolylineOptions plo = null;

        if (start != null && target != null) {
            plo = new PolylineOptions();

                plo.zIndex(4);
                plo.color(Color.BLACK);
                // 0.7 times the default width of a fresh PolylineOptions, not of the 12 dp route
                // width.
                plo.width(plo.getWidth() * 0.7f);

                plo.add(Convert.toLatLng(start));
            plo.add(Convert.toLatLng(target));
        }
        return plo;
    }

    public static PolylineOptions createHighlightedRoute(List<Location> waypoints) {

        PolylineOptions plo = new PolylineOptions();

        plo.zIndex(3);
        plo.color(Color.argb(200, 85, 0, 0));
        plo.width(DimensionUtils.dpToPx(MyApplication.getAppContext(), 12));

        for (Location waypoint : waypoints) {
            plo.add(Convert.toLatLng(waypoint));
        }

        return plo;
    }


}
