/*
 * Wraps a RoutingResult as a map line and a length. The constructor parses the trimmed geometry
 * string into PolylineOptions through MapFactory and copies the length; after that, both are only
 * read.
 */
package de.mirorix.maps;

import com.google.android.gms.maps.model.PolylineOptions;

import de.mirorix.objects.RoutingAddress;
import de.mirorix.routeguidance.MapFactory;
import de.mirorix.routing.RoutingResult;
import de.mirorix.utils.Log;

/**
 * A route between planner waypoints and the line that shows it. The line is built on creation,
 * so a background task can do that work.
 */
public class MapRoutingResult {

	private PolylineOptions mPolylineOptions;
	private double mLength;

	public MapRoutingResult(RoutingAddress[] waypoints, RoutingResult routingResult) {
		try {
			mPolylineOptions = MapFactory.createRoute(routingResult.getGeometry().trim());
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// a malformed geometry leaves the route without a line
			Log.e(getClass(), "malformed route geometry: " + e.getMessage());
		}
		mLength = routingResult.getLength();
	}

	/**
	 * Null when the geometry is malformed.
	 */
	public PolylineOptions getPolylineOptions() {
		return mPolylineOptions;
	}

	/**
	 * Length of the route in metres.
	 */
	public double getLength() {
		return mLength;
	}
}
