/*
 * Callback contract through which route guidance pushes its state, turn directions, distances,
 * warnings and Google Maps overlays (markers and polylines) to the screen that displays them.
 */
package de.mirorix.routeguidance;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import de.mirorix.utils.UnitUtils;

import java.util.ArrayList;

public interface IRouteGuidanceListener {

    boolean mapAvailable();
    void refreshMap();

    void showProgress(boolean inProgress);

    void applyGuidanceState(GuidanceState state);
    void applyDirection(Direction direction);
    void applyDistance(UnitUtils.IValueWithUnit distance);
    void applyNextDirection(Direction direction);
    void applyNextDistance(UnitUtils.IValueWithUnit distance);
    void applyLeavedRouteWarning(UnitUtils.IValueWithUnit distance);
    void applyNoGpsWarning();

    void drawCrossings(ArrayList<MarkerOptions> crossings);
    void drawMyLocation(MarkerOptions myLocation);
    void drawBeeline(PolylineOptions beeline);
    void drawRoute(PolylineOptions route);
    void drawLeg(PolylineOptions leg);

}
