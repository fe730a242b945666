/*
 * Single shared instance that builds the layer tree from the map settings and exposes it for
 * lookup and selection. The constructor builds the tree through MapLayerFactory, attaches a user
 * selector and lets that selector apply its choice. applyMapLayerSelector later swaps the selector
 * and applies it again. Selection calls are passed to the tree by position or by type. The season
 * lookups fall back from one summer or winter main layer type to the OSM one.
 */
package de.mirorix.maps;

import de.mirorix.application.AppProperties;
import de.mirorix.application.IMapLayerSettings;
import de.mirorix.application.IOfflineSettings;

import java.util.ArrayList;
import java.util.List;

public class MapLayerContainer {
	/**
	 * Created on the first instance() call and then reused, so the settings and the tree are read
	 * and built only once.
	 */
	private static MapLayerContainer unique = null;
	
	private IOfflineSettings mOfflineSettings;
	private IMapLayerSettings mMapLayerSettings;
	private MapLayerTree mLayerTree;
	private MapLayerSelector mMapLayerSelector;

	
	public static MapLayerContainer instance() {
		if (unique == null) unique = new MapLayerContainer();
		return unique;
	}
	
	private MapLayerContainer() {
		mOfflineSettings = AppProperties.getOfflineSettings();
		mMapLayerSettings = AppProperties.getMapSettings();
		mLayerTree = MapLayerFactory.createMapLayerTree(mMapLayerSettings);
		mMapLayerSelector=new MapLayerSelectorUser();
		mLayerTree.setMapLayerSelector(mMapLayerSelector);
		// This runs last because the selector receives this container and can call back into it,
		// so the tree and selector must already be assigned.
		mMapLayerSelector.applyLayerSelection(this);
	}

	public void setLayerSelected(int position) {
        mLayerTree.activateLayer(position);
	}

	public void setLayerSelected(MainMapLayer layer) {
		// The layer is resolved to an index through its type, so the selection goes to the tree's
		// entry for that type.
		mLayerTree.activateLayer(mLayerTree.getIndex(layer.getLayerType()));
	}

	public void setSubLayerSelected(int position, int subPosition) {
		mLayerTree.toggleSubLayerSelection(position, subPosition);
	}
	
	public int getLayerCount() {
		return mLayerTree.getLayerCount();
	}

	public MainMapLayer getLayer(int position) {
		return mLayerTree.getLayer(position);
	}
	
	public MainMapLayer getLayerByType(MapLayerType layerType) {
		return mLayerTree.getLayer(layerType);
	}
	
	/**
	 * Prefers OUTDOORACTIVE_SUMMER and falls back to MIRORIX_OSM; it returns null if the factory
	 * built neither.
	 */
	public MainMapLayer getSummerLayer() {
		MainMapLayer layer = mLayerTree.getLayer(MapLayerType.OUTDOORACTIVE_SUMMER);
		return layer != null ? layer : mLayerTree.getLayer(MapLayerType.MIRORIX_OSM);
	}
	
	public MainMapLayer getWinterLayer() {
		MainMapLayer layer = mLayerTree.getLayer(MapLayerType.OUTDOORACTIVE_WINTER);
		return layer != null ? layer : mLayerTree.getLayer(MapLayerType.MIRORIX_OSM_WINTER);
	}

	public MainMapLayer getSelectedLayer() {
		return mLayerTree.getSelectedLayer();
	}
	
	public boolean selectedLayerIsSaveable() {
		return getSelectedLayer() != null  && getSelectedLayer().isSaveable(mOfflineSettings);
	}
	
	/**
	 * Requires a selected layer, because unlike selectedLayerIsSaveable there is no null check
	 * here; the result is a new list the caller can change.
	 */
	public List<MapLayer> getLayersForMapSaving() {
		return new ArrayList<MapLayer>(getSelectedLayer().getSaveableSelectedLayers(mOfflineSettings));
	}

	public void applyMapLayerSelector(MapLayerSelector selector) {
		// Passing null restores a user selector, so a selector is always attached.
		mMapLayerSelector=selector!=null?selector:new MapLayerSelectorUser();
		mLayerTree.setMapLayerSelector(mMapLayerSelector);
		mMapLayerSelector.applyLayerSelection(this);
	}
	
	/**
	 * Tries the winter layer if the settings ask for it, then the seasonal layer, then index 0.
	 * Example: with the winter setting off, seasonal images on, summer, and the summer layer at
	 * index 2, layer 2 is returned.
	 */
	public MainMapLayer getDefaultSelectedLayer() {
		if (mMapLayerSettings.activateWinterMap()) {
			MainMapLayer winterLayer = getWinterLayer();
			if (winterLayer != null) {
				return winterLayer;
			}
		}
		int seasonalLayerIndex = getSeasonalLayerIndex();
		return getLayer(seasonalLayerIndex == -1 ? 0 : seasonalLayerIndex);
	}
	
	/**
	 * Returns -1 when seasonal images are off or when the current season has no layer, which sends
	 * the caller to index 0.
	 */
	private int getSeasonalLayerIndex() {
		int layerIndex = -1;
		if (AppProperties.seasonalBackgroundImage()) {
			boolean isSummer = AppProperties.isSummer();
			if (isSummer) {
				MainMapLayer summerLayer = getSummerLayer();
				if (summerLayer != null) {
					layerIndex = mLayerTree.getIndex(summerLayer.getLayerType());
				}
			} else {
				MainMapLayer winterLayer = getWinterLayer();
				if (winterLayer != null) {
					layerIndex = mLayerTree.getIndex(winterLayer.getLayerType());
				}
			}
		}
		return layerIndex;
	}
}
