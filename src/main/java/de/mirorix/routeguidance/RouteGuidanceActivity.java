/*
 * Runs step-by-step guidance along one tour. onCreate parses the tour geometry into route points,
 * builds the views in code and draws the route. GPS fixes, requested in onResume, then drive
 * onLocationChanged: it finds the route segment the position is on or nearest to, and sets state,
 * directions, distances and map overlays through the IRouteGuidanceListener methods. mNextPoint
 * and mRouteReached carry progress between fixes, so guidance never steps back along the route and
 * can tell approaching from leaving. A delayed runnable is rescheduled on every fix and falls back
 * to the no-GPS state when fixes stop. onPause removes both the updates and the runnable.
 */
package de.mirorix.routeguidance;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.maps.MapLayerContainer;
import de.mirorix.utils.DimensionUtils;
import de.mirorix.utils.GeometryCalculator;
import de.mirorix.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Guides along a tour from location updates. Started by RouteGuidance with the "guidanceinput"
 * and "headerText" extras. Shows state, directions, distances and warnings; draws on an
 * in-memory map.
 */
public class RouteGuidanceActivity extends ActionBarActivity implements IRouteGuidanceListener, LocationListener {

    /** Within this many metres of the route the position counts as on it. */
    private static final float ROUTE_TOLERANCE = 30;
    /** Within this many metres of the route's last point the target is reached. */
    private static final float TARGET_TOLERANCE = 20;
    /** Without a new fix for this long the GPS counts as lost. */
    private static final long GPS_TIMEOUT_MILLIS = 30000;

    private GuidanceInput mInput;
    private GoogleMap mMap;

    private Polyline mRoute;
    private Polyline mLeg;
    private Polyline mBeeline;
    private Marker mMyLocation;
    /**
     * Markers of the crossings now shown, kept so the next drawCrossings call can remove them.
     */
    private List<Marker> mCrossings = new ArrayList<Marker>();

    /**
     * Parsed once in onCreate from the tour geometry. Segment i always runs from point i to point
     * i + 1 of this list.
     */
    private List<Location> mRoutePoints;
    /** The index of the route point the position heads for; only moves on. */
    private int mNextPoint = 1;
    /**
     * Set by the first fix on the route and never reset, so a later fix off the route counts as
     * leaving rather than approaching.
     */
    private boolean mRouteReached;
    /**
     * The previous fix, kept so the next one can derive a heading from the movement between them.
     */
    private Location mLocation;
    /**
     * Read by onLocationChanged and onProviderDisabled so that nothing overrides TARGET_REACHED.
     */
    private GuidanceState mState;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread and may touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay on every fix. If no fix cancels it in time, it reports the GPS provider
     * as disabled, which switches to NO_GPS.
     */
    private final Runnable mGpsLost = new Runnable() {
        @Override
        public void run() {
            onProviderDisabled(LocationManager.GPS_PROVIDER);
        }
    };

    private TextView mStateView;
    private ImageView mDirectionView;
    private TextView mDistanceView;
    private ImageView mNextDirectionView;
    private TextView mNextDistanceView;
    private TextView mWarningView;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "guidanceinput" extra the bundle is null and the GuidanceInput constructor
        // throws.
        mInput = new GuidanceInput(getIntent().getBundleExtra("guidanceinput"));
        setActionBarTitle(getIntent().getStringExtra("headerText"));
        mMap = new GoogleMap();
        MapLayerContainer.instance().getSelectedLayer().showOn(mMap);
        // refreshMap and onLocationChanged both index this list, so it must be filled before
        // either runs.
        mRoutePoints = GeometryCalculator.getLocations(mInput.getGeometry());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DimensionUtils.dpToPx(this, 16);
        layout.setPadding(padding, padding, padding, padding);
        mStateView = new TextView(this);
        mStateView.setTextSize(22);
        layout.addView(mStateView);
        mDirectionView = new ImageView(this);
        mDistanceView = new TextView(this);
        layout.addView(row(mDirectionView, mDistanceView));
        mNextDirectionView = new ImageView(this);
        mNextDistanceView = new TextView(this);
        layout.addView(row(mNextDirectionView, mNextDistanceView));
        mWarningView = new TextView(this);
        mWarningView.setTextColor(Color.RED);
        layout.addView(mWarningView);
        mProgress = new ProgressBar(this);
        layout.addView(mProgress);
        setContentView(layout);

        // These calls need the views built above. Guidance starts in NO_GPS with a spinner until
        // the first fix.
        refreshMap();
        applyGuidanceState(GuidanceState.NO_GPS);
        showProgress(true);
    }

    /**
     * One line of the screen: icon, then text indented 8 dp, both centred vertically.
     */
    private LinearLayout row(ImageView image, TextView text) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(image);
        text.setTextSize(20);
        text.setPadding(DimensionUtils.dpToPx(this, 8), 0, 0, 0);
        row.addView(text);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Fixes at most every 1000 ms and with no minimum movement, so a user standing still keeps
        // receiving fixes that hold off the timeout.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        // Armed before the first fix, so a GPS that never delivers ends in NO_GPS with a warning
        // after GPS_TIMEOUT_MILLIS.
        mHandler.postDelayed(mGpsLost, GPS_TIMEOUT_MILLIS);
    }

    @Override
    protected void onPause() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        // No timeout may fire while no updates are requested.
        mHandler.removeCallbacks(mGpsLost);
        super.onPause();
    }

    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Heads for the next route point while the position is on the route (the first remaining
     * segment within ROUTE_TOLERANCE that it has not passed yet), otherwise by beeline for the
     * nearest point of the remaining route. Next direction and distance tell the turn at that
     * point and the way left from the position to the target.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Restarts the timeout, so the lost-signal check fires only after GPS_TIMEOUT_MILLIS
        // without any fix.
        mHandler.removeCallbacks(mGpsLost);
        mHandler.postDelayed(mGpsLost, GPS_TIMEOUT_MILLIS);
        showProgress(false);
        Location previous = mLocation;
        mLocation = location;
        // The position marker moves even without a usable route or after the target is reached.
        drawMyLocation(MapFactory.createMyLocation(location));
        int last = mRoutePoints.size() - 1;
        // A route needs at least two points. After TARGET_REACHED the display stays as it is.
        if (last < 1 || mState == GuidanceState.TARGET_REACHED) {
            return;
        }

        int segment = -1;
        int nearestSegment = -1;
        Location nearest = null;
        // The search starts at the segment ending in mNextPoint, so passed segments are never
        // matched again. It stops at the first segment within ROUTE_TOLERANCE.
        for (int i = mNextPoint - 1; i < last && segment == -1; i++) {
            double fraction = fraction(i, location);
            Location point = pointAt(i, fraction);
            // Keeps the closest projected point over the segments scanned so far; it becomes the
            // beeline goal when no segment matches.
            if (nearest == null || location.distanceTo(point) < location.distanceTo(nearest)) {
                nearest = point;
                nearestSegment = i;
            }
            // A projection clamped to a segment's end, with fraction 1, counts only on the last
            // segment. Otherwise the match passes to the following segment, which starts at that
            // point. With last = 3, a fix just beyond point 2 gives fraction 1 on segment 1 and is
            // matched on segment 2.
            if (location.distanceTo(point) <= ROUTE_TOLERANCE && (fraction < 1 || i == last - 1)) {
                segment = i;
            }
        }
        boolean onRoute = segment != -1;
        if (!onRoute) {
            // Off the route, the segment of the nearest projected point decides the next route
            // point and the remaining distance.
            segment = nearestSegment;
        }
        Location next = mRoutePoints.get(segment + 1);
        // On the route the user heads for the segment's end point. Off it, the user heads by
        // beeline for the nearest route point.
        Location goal = onRoute ? next : nearest;
        float distance = location.distanceTo(goal);
        // Prefers the fix's own bearing, then the direction moved since the previous fix. Lacking
        // both, it assumes the user faces the goal, which makes the turn angle 0.
        float heading = location.hasBearing() ? location.getBearing()
                : previous != null && previous.distanceTo(location) > 0 ? previous.bearingTo(location) : location.bearingTo(goal);
        // The shown direction is the turn from the heading to the goal. A heading of 350° and a
        // goal at 10° give turn 20°, to the right.
        applyDirection(Direction.getByAngle(turn(heading, location.bearingTo(goal))));
        applyDistance(UnitUtils.getRoundedDistance(distance));

        if (onRoute) {
            mRouteReached = true;
            // segment is at least mNextPoint - 1, so this never moves progress back.
            mNextPoint = segment + 1;
            // The target counts as reached only on the last segment and within TARGET_TOLERANCE of
            // the final point.
            if (mNextPoint == last && distance <= TARGET_TOLERANCE) {
                applyGuidanceState(GuidanceState.TARGET_REACHED);
                applyDirection(Direction.TARGET);
                applyNextDistance(UnitUtils.getRoundedDistance(0));
                drawLeg(null);
                drawBeeline(null);
                return;
            }
            applyGuidanceState(GuidanceState.ON_ROUTE);
            // The next turn is the angle from the current segment into the following one. On the
            // last segment the target itself is next.
            applyNextDirection(mNextPoint == last ? Direction.TARGET : Direction.getByAngle(turn(bearing(segment), bearing(mNextPoint))));
            // subList(segment, segment + 2) holds the two end points of the current segment, drawn
            // highlighted.
            drawLeg(MapFactory.createHighlightedRoute(mRoutePoints.subList(segment, segment + 2)));
            drawBeeline(null);
        } else {
            applyGuidanceState(mRouteReached ? GuidanceState.LEFT_ROUTE : GuidanceState.APPROACHING_ROUTE);
            if (mRouteReached) {
                // Only after the route was reached once is the distance shown as a warning.
                // applyGuidanceState just before hid any earlier warning, so this order matters.
                applyLeavedRouteWarning(UnitUtils.getRoundedDistance(distance));
            }
            // Off the route, the next direction is the turn from the beeline onto the nearest
            // segment.
            applyNextDirection(Direction.getByAngle(turn(location.bearingTo(goal), bearing(segment))));
            // The remaining way adds the beeline, then the rest of the nearest segment up to its
            // end point.
            distance += goal.distanceTo(next);
            drawLeg(null);
            drawBeeline(MapFactory.createBeeline(location, goal));
        }
        // Then adds whole segments from the next route point to the final one. With last = 4 and
        // segment 1 it adds 2→3 and 3→4.
        for (int i = segment + 1; i < last; i++) {
            distance += mRoutePoints.get(i).distanceTo(mRoutePoints.get(i + 1));
        }
        applyNextDistance(UnitUtils.getRoundedDistance(distance));
    }

    /**
     * The share of segment i (0..1) up to the point nearest to the location.
     */
    private double fraction(int i, Location location) {
        Location start = mRoutePoints.get(i);
        float length = start.distanceTo(mRoutePoints.get(i + 1));
        // A zero-length segment from duplicate points has no direction. Returning 1 projects onto
        // its end and avoids dividing by zero.
        if (length == 0) {
            return 1;
        }
        // Projects the start-to-location line onto the segment: distance times the cosine of the
        // angle between the bearings, as a share of the segment length, clamped to 0..1. A point
        // 60 m from the start at 60° off a 100 m segment gives 60 × 0.5 / 100 = 0.3.
        double angle = Math.toRadians(start.bearingTo(location) - bearing(i));
        return Math.max(0, Math.min(1, start.distanceTo(location) * Math.cos(angle) / length));
    }

    /**
     * Interpolates latitude and longitude linearly between the segment's end points. The Location
     * copy constructor carries over the start's other fields, such as the provider.
     */
    private Location pointAt(int i, double fraction) {
        Location start = mRoutePoints.get(i);
        Location end = mRoutePoints.get(i + 1);
        Location point = new Location(start);
        point.setLatitude(start.getLatitude() + fraction * (end.getLatitude() - start.getLatitude()));
        point.setLongitude(start.getLongitude() + fraction * (end.getLongitude() - start.getLongitude()));
        return point;
    }

    private float bearing(int segment) {
        return mRoutePoints.get(segment).bearingTo(mRoutePoints.get(segment + 1));
    }

    /**
     * The turn from one bearing to another, -180..180 degrees, negative to the left.
     */
    private static float turn(float from, float to) {
        // Java's % keeps the dividend's sign, so the result lies within -360..360 and is folded
        // once. Turning from 10° to 350° gives 340, folded to -20, a left turn.
        float angle = (to - from) % 360;
        return angle >= 180 ? angle - 360 : angle < -180 ? angle + 360 : angle;
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Called both by the platform when GPS is switched off and by the timeout. Once the target
        // is reached, neither changes the state.
        if (mState != GuidanceState.TARGET_REACHED) {
            // The state comes first because applyGuidanceState hides the warning that
            // applyNoGpsWarning then shows.
            applyGuidanceState(GuidanceState.NO_GPS);
            applyNoGpsWarning();
        }
    }

    @Override
    public boolean mapAvailable() {
        return mMap != null;
    }

    /**
     * Draws the route and its crossings, the route points where it turns.
     */
    @Override
    public void refreshMap() {
        // Without a map or with fewer than two points nothing is drawn.
        if (mapAvailable() && mRoutePoints.size() > 1) {
            drawRoute(MapFactory.createRoute(mInput.getGeometry()));
            List<Location> crossings = new ArrayList<Location>();
            // Only inner points can be crossings, as each needs an incoming and an outgoing
            // segment to compare bearings.
            for (int i = 1; i < mRoutePoints.size() - 1; i++) {
                if (Direction.getByAngle(turn(bearing(i - 1), bearing(i))) != Direction.STRAIGHT) {
                    crossings.add(mRoutePoints.get(i));
                }
            }
            drawCrossings(MapFactory.createWaypoints(crossings));
        }
    }

    @Override
    public void showProgress(boolean inProgress) {
        mProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * A new state hides the previous warning.
     */
    @Override
    public void applyGuidanceState(GuidanceState state) {
        mState = state;
        mStateView.setText(state.getTitleResId());
        mWarningView.setVisibility(View.GONE);
    }

    @Override
    public void applyDirection(Direction direction) {
        mDirectionView.setImageResource(direction.getDrawableResId());
    }

    @Override
    public void applyDistance(UnitUtils.IValueWithUnit distance) {
        mDistanceView.setText(distance.getValue() + " " + distance.getUnit());
    }

    @Override
    public void applyNextDirection(Direction direction) {
        mNextDirectionView.setImageResource(direction.getDrawableResId());
    }

    @Override
    public void applyNextDistance(UnitUtils.IValueWithUnit distance) {
        mNextDistanceView.setText(distance.getValue() + " " + distance.getUnit() + " " + getString(R.string.Bis_zum_Ziel));
    }

    @Override
    public void applyLeavedRouteWarning(UnitUtils.IValueWithUnit distance) {
        mWarningView.setText(getString(R.string.Route_verlassen) + ": " + distance.getValue() + " " + distance.getUnit());
        mWarningView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyNoGpsWarning() {
        mWarningView.setText(R.string.Kein_GPS_Signal);
        mWarningView.setVisibility(View.VISIBLE);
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

    /**
     * Shared by the polyline draw methods: removes the old line, adds the new one and returns it
     * for the caller's field, or null when options is null.
     */
    private Polyline replace(Polyline old, PolylineOptions options) {
        if (old != null) old.remove();
        return options != null ? mMap.addPolyline(options) : null;
    }
}
