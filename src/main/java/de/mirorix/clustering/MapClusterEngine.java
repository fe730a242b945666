/*
 * Turns TourOrPoi items into map markers. showItems removes the previous markers, builds a fresh
 * QuadTreeNode tree over the whole world, takes the nodes at a depth derived from the zoom, and
 * adds one marker per node. The map from marker to node is the engine's only state. ownsMarker and
 * tryGetQuadTreeNodeByMarker read it, so a click handler can tell the engine's markers apart and
 * reach the items behind a cluster. Markers are added and removed on the GoogleMap, so calls
 * belong on the map's UI thread.
 */
package de.mirorix.clustering;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;
import de.mirorix.images.MarkerIconFactory;
import de.mirorix.objects.TourOrPoi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places TourOrPoi markers on a map, one marker per cluster of near items, and knows which
 * cluster node each of its markers stands for.
 */
public class MapClusterEngine {

	/**
	 * Covers every valid coordinate, so the root accepts any item whose latitude lies in [-90, 90]
	 * and longitude in [-180, 180].
	 */
	private static final LatLngBounds WORLD = new LatLngBounds(new LatLng(-90, -180), new LatLng(90, 180));

	private GoogleMap mMap;
	private Map<Marker, QuadTreeNode> mMarkerNodes = new HashMap<Marker, QuadTreeNode>();

	public MapClusterEngine(GoogleMap map) {
		mMap = map;
	}

	/**
	 * Replaces the engine's markers with those of the items clustered for the zoom level: items
	 * sharing a quad tree box of depth zoom + 1 (about half a tile wide) get one marker, placed at
	 * their mean position and titled with their count.
	 */
	public void showItems(List<? extends TourOrPoi> items, float zoomLevel) {
		// Only markers added by this engine are removed; other markers on the map stay.
		for (Marker marker : mMarkerNodes.keySet()) {
			marker.remove();
		}
		mMarkerNodes.clear();
		QuadTreeNode root = new QuadTreeNode(WORLD);
		for (TourOrPoi item : items) {
			root.insert(item);
		}
		// The zoom is truncated: 3.7 gives depth 4, where a box spans 360 / 2^4 = 22.5° of
		// longitude and 180 / 2^4 = 11.25° of latitude.
		for (QuadTreeNode node : root.getNodesAtDepth((int) zoomLevel + 1)) {
			mMarkerNodes.put(mMap.addMarker(createMarker(node)), node);
		}
	}

	private static MarkerOptions createMarker(QuadTreeNode node) {
		TourOrPoi first = node.getFirstClusterable();
		// A lone item keeps its exact position, its title and its category icon.
		if (node.hasSingleClusterable()) {
			return new MarkerOptions().position(new LatLng(first.getLatitude(), first.getLongitude()))
					.title(first.getTitle()).icon(MarkerIconFactory.newCategoryMarkerIcon(first.getIconName()));
		}
		List<TourOrPoi> items = node.getClusterables();
		double latitude = 0, longitude = 0;
		for (TourOrPoi item : items) {
			// Each coordinate is divided before it is added, which gives the mean: items at
			// latitude 10 and 20 give 5 + 10 = 15.
			latitude += item.getLatitude() / items.size();
			longitude += item.getLongitude() / items.size();
		}
		// A cluster gets the icon that newCategoryMarkerIcon makes for a null name, and a title
		// built from the count.
		return new MarkerOptions().position(new LatLng(latitude, longitude))
				.title(MyApplication.getAppContext().getString(R.string.Anzahl_Eintraege, items.size()))
				.icon(MarkerIconFactory.newCategoryMarkerIcon(null));
	}

	public boolean ownsMarker(Marker marker) {
		// After the next showItems, the markers of the previous call are no longer owned.
		return marker != null && mMarkerNodes.containsKey(marker);
	}

	/**
	 * null when the marker is not one of the engine's.
	 */
	public QuadTreeNode tryGetQuadTreeNodeByMarker(Marker marker) {
		return marker != null ? mMarkerNodes.get(marker) : null;
	}
}
