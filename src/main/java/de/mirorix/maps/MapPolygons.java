/*
 * Static lookup of where a map layer type has tiles and where an overlay must be left out. Each
 * call returns a new outer list, so callers may change it, while the Switzerland corner list is
 * shared and unmodifiable.
 */
package de.mirorix.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Coverage polygons of layers whose tiles exist only in a limited area. A polygon is a list of
 * its corners.
 */
public final class MapPolygons {

	/**
	 * Switzerland's bounding box (lat 45.82..47.81, lon 5.95..10.50).
	 */
	private static final List<LatLng> SWITZERLAND = Collections.unmodifiableList(Arrays.asList(
			new LatLng(45.82, 5.95),
			new LatLng(47.81, 5.95),
			new LatLng(47.81, 10.50),
			new LatLng(45.82, 10.50)));

	private MapPolygons() {
	}

	/**
	 * Where the layer type has tiles. Empty for types that cover the whole world.
	 */
	public static List<List<LatLng>> getPositivePolygons(MapLayerType layerType) {
		List<List<LatLng>> polygons = new ArrayList<List<LatLng>>();
		if (layerType == MapLayerType.SWISSTOPO) {
			polygons.add(SWITZERLAND);
		}
		return polygons;
	}

	/**
	 * Where a sublayer is not drawn on the main layer: an OSM base overlay is left out where a
	 * limited main layer has its own tiles.
	 */
	public static List<List<LatLng>> getNegativePolygons(MapLayerType mainLayerType, MapLayerType layerType) {
		List<List<LatLng>> polygons = new ArrayList<List<LatLng>>();
		// E.g. main type SWISSTOPO with an OSM sublayer gives the Switzerland box. The sublayer's
		// own type, a non-OSM sublayer or any other main type gives an empty list.
		if (mainLayerType != layerType && layerType.isOsmLayer()) {
			polygons.addAll(getPositivePolygons(mainLayerType));
		}
		return polygons;
	}
}
