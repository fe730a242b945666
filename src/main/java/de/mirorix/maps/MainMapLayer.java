/*
 * Groups a base map layer with overlay sublayers and puts them onto a GoogleMap. showOn first
 * refreshes the coverage polygons of all layers, then sets the map type, then adds one tile
 * overlay for each layer that yields overlay options. Sublayers are kept in insertion order and
 * addressed by index.
 */
package de.mirorix.maps;

import com.google.android.gms.maps.GoogleMap;

import de.mirorix.application.IOfflineSettings;
import de.mirorix.tileproviders.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A base map with its optional overlays (sublayers), in the order they were added.
 */
public class MainMapLayer extends MapLayer {
	private List<MapLayer> mSubLayers = new ArrayList<MapLayer>();

	public MainMapLayer(int titleResource, int descriptionResource, MapLayerType layerType) {
		super(titleResource, descriptionResource, layerType);
	}

	public void addLayer(MapLayer layer) {
		mSubLayers.add(layer);
	}

	public int getSubLayerCount() {
		return mSubLayers.size();
	}

	public MapLayer getSubLayer(int position) {
		return mSubLayers.get(position);
	}

	/**
	 * This layer first if it is saveable, then its selected saveable sublayers.
	 */
	public List<MapLayer> getSaveableSelectedLayers(IOfflineSettings settings) {
		List<MapLayer> result = new ArrayList<MapLayer>();
		// The main layer's own selection is not checked here, only that of its sublayers.
		if (isSaveable(settings)) {
			result.add(this);
		}
		for (MapLayer subLayer : mSubLayers) {
			if (subLayer.isSelected() && subLayer.isSaveable(settings)) {
				result.add(subLayer);
			}
		}
		return result;
	}

	/**
	 * Sets the coverage polygons on this layer's and every sublayer's tile provider. Sublayers
	 * also get the negative polygons that depend on this main layer.
	 */
	public void refreshPolygons() {
		setPositivePolygons();
		// Deselected sublayers are refreshed too; only showOn filters by selection.
		for (MapLayer subLayer : mSubLayers) {
			subLayer.setPositivePolygons();
			subLayer.setNegativePolygons(this);
		}
	}

	/**
	 * Shows this layer on the map: its map type, then the tiles of this layer and of its selected
	 * sublayers within their coverage. A layer without a tile provider adds no tiles.
	 */
	public void showOn(GoogleMap map) {
		// The polygons are set before createOverlayOptions runs, so the overlays are built for the
		// current main layer's coverage.
		refreshPolygons();
		map.setMapType(getLayerType().getGoogleMapType());
		addOverlay(map, this);
		for (MapLayer subLayer : mSubLayers) {
			if (subLayer.isSelected()) {
				addOverlay(map, subLayer);
			}
		}
	}

	private static void addOverlay(GoogleMap map, MapLayer layer) {
		OverlayOptions options = layer.createOverlayOptions();
		if (options != null) {
			map.addTileOverlay(options);
		}
	}
}
