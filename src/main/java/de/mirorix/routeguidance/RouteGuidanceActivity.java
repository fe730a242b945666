package de.mirorix.routeguidance;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Guides along a tour from location updates. Started by RouteGuidance with the "guidanceinput"
 * and "headerText" extras. Draws on an in-memory map.
 */
public class RouteGuidanceActivity extends ActionBarActivity implements IRouteGuidanceListener, LocationListener {

    private GuidanceInput mInput;
    private GoogleMap mMap;

    private Polyline mRoute;
    private Polyline mLeg;
    private Polyline mBeeline;
    private Marker mMyLocation;
    private List<Marker> mCrossings = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInput = new GuidanceInput(getIntent().getBundleExtra("guidanceinput"));
        setActionBarTitle(getIntent().getStringExtra("headerText"));
        mMap = new GoogleMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    protected void onPause() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        super.onPause();
    }

    public GuidanceInput getGuidanceInput() {
        return mInput;
    }

    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onLocationChanged(Location location) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public boolean mapAvailable() {
        return mMap != null;
    }

    @Override
    public void refreshMap() {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void showProgress(boolean inProgress) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyGuidanceState(GuidanceState state) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyDirection(Direction direction) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyDistance(UnitUtils.IValueWithUnit distance) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyNextDirection(Direction direction) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyNextDistance(UnitUtils.IValueWithUnit distance) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyLeavedRouteWarning(UnitUtils.IValueWithUnit distance) {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    @Override
    public void applyNoGpsWarning() {
        throw new UnsupportedOperationException("open: [MAP]");
    }

    // Each draw call replaces what the previous call of the same kind drew; null only removes it.

    @Override
    public void drawCrossings(ArrayList<MarkerOptions> crossings) {
        for (Marker crossing : mCrossings) {
            crossing.remove();
        }
        mCrossings.clear();
        if (crossings != null) {
            for (MarkerOptions crossing : crossings) {
                mCrossings.add(mMap.addMarker(crossing));
            }
        }
    }

    @Override
    public void drawMyLocation(MarkerOptions myLocation) {
        if (mMyLocation != null) mMyLocation.remove();
        mMyLocation = myLocation != null ? mMap.addMarker(myLocation) : null;
    }

    @Override
    public void drawBeeline(PolylineOptions beeline) {
        mBeeline = replace(mBeeline, beeline);
    }

    @Override
    public void drawRoute(PolylineOptions route) {
        mRoute = replace(mRoute, route);
    }

    @Override
    public void drawLeg(PolylineOptions leg) {
        mLeg = replace(mLeg, leg);
    }

    private Polyline replace(Polyline old, PolylineOptions options) {
        if (old != null) old.remove();
        return options != null ? mMap.addPolyline(options) : null;
    }
}
