package de.mirorix.routing;

import android.location.Location;

import de.mirorix.utils.GeometryCalculator;

import java.util.ArrayList;

/**
 * A routed leg, read by Gson from the routing service:
 * {"geometry": "lon,lat lon,lat ...", "length": metres, "crossings": "lon,lat lon,lat ..."}.
 */
public class RoutingResult {

	private String geometry;

	private double length;

	private String crossings;

	/**
	 * Space-separated "lon,lat" pairs, as MapFactory.createRoute reads them.
	 */
	public String getGeometry() {
		return geometry;
	}

	/**
	 * Length of the route in metres.
	 */
	public double getLength() {
		return length;
	}

	/**
	 * The crossings along the route; empty when the service gave none.
	 */
	public ArrayList<Location> getCrossings() {
		if (crossings == null || crossings.trim().length() == 0) {
			return new ArrayList<Location>();
		}
		return GeometryCalculator.getLocations(crossings);
	}

	public boolean hasGeometry() {
		return geometry != null && geometry.trim().length() > 0;
	}
}
