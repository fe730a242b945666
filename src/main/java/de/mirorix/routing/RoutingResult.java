/*
 * Holds one routed leg parsed from JSON: a geometry string and a length. hasGeometry tells whether
 * that string has any non-blank content.
 */
package de.mirorix.routing;

/**
 * A routed leg, read by Gson from the routing service:
 * {"geometry": "lon,lat lon,lat ...", "length": metres}.
 */
public class RoutingResult {

	private String geometry;

	private double length;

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

	public boolean hasGeometry() {
		// Both null and whitespace-only geometry count as no geometry.
		return geometry != null && geometry.trim().length() > 0;
	}
}
