package de.mirorix.clustering;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.mirorix.objects.TourOrPoi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places TourOrPoi markers on a map, one marker per cluster of near items, and knows which
 * cluster node each of its markers stands for.
 */
public class MapClusterEngine {

	private GoogleMap mMap;
	private Map<Marker, QuadTreeNode> mMarkerNodes = new HashMap<Marker, QuadTreeNode>();

	public MapClusterEngine(GoogleMap map) {
		mMap = map;
	}

	/**
	 * Replaces the engine's markers with those of the items clustered for the zoom level.
	 */
	public void showItems(List<? extends TourOrPoi> items, float zoomLevel) {
		throw new UnsupportedOperationException("open: [MAP]");
	}

	public boolean ownsMarker(Marker marker) {
		return marker != null && mMarkerNodes.containsKey(marker);
	}

	/**
	 * null when the marker is not one of the engine's.
	 */
	public QuadTreeNode tryGetQuadTreeNodeByMarker(Marker marker) {
		return marker != null ? mMarkerNodes.get(marker) : null;
	}
}
