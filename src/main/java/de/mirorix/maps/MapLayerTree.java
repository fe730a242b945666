/*
 * Holds the main map layers in insertion order and changes their selection. The optional
 * MapLayerSelector supplies the sublayer selection for a newly activated layer, and through
 * getMapLayerSelectionListener it also supplies the listener that is told of each change. Without
 * a selector, or with one that returns no listener, changes happen silently. Lookups by type and
 * by selection scan the list from the start and return the first match.
 */
package de.mirorix.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * The main layers in their order; at most one of them is selected. Selection changes made through
 * activateLayer and toggleSubLayerSelection are reported to the selector's listener.
 */
public class MapLayerTree {

	public interface IMapLayerSelectionListener {
		void onLayerSelectionChanged(MainMapLayer layer);
		void onSublayerSelectionChanged(MainMapLayer layer, MapLayer subLayer);
	}

	private List<MainMapLayer> mLayers = new ArrayList<MainMapLayer>();
	private MapLayerSelector mMapLayerSelector;

	public void addLayer(MainMapLayer layer) {
		mLayers.add(layer);
	}

	public void setMapLayerSelector(MapLayerSelector selector) {
		mMapLayerSelector = selector;
	}

	public int getLayerCount() {
		return mLayers.size();
	}

	public MainMapLayer getLayer(int position) {
		return mLayers.get(position);
	}

	/**
	 * null when no main layer has this type.
	 */
	public MainMapLayer getLayer(MapLayerType layerType) {
		// E.g. a type held by the layer at index 2 returns that layer; if two layers share a type,
		// the lower index wins.
		int index = getIndex(layerType);
		return index == -1 ? null : mLayers.get(index);
	}

	/**
	 * -1 when no main layer has this type.
	 */
	public int getIndex(MapLayerType layerType) {
		for (int i = 0; i < mLayers.size(); i++) {
			if (mLayers.get(i).getLayerType() == layerType) {
				return i;
			}
		}
		return -1;
	}

	public MainMapLayer getSelectedLayer() {
		for (MainMapLayer layer : mLayers) {
			if (layer.isSelected()) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * Selects the layer at position, deselects the others and applies the selector's sublayer
	 * selection to it. The listener hears of the layer that lost its selection, then of the
	 * selected one. A position outside the tree changes nothing.
	 */
	public void activateLayer(int position) {
		if (position < 0 || position >= mLayers.size()) {
			return;
		}
		IMapLayerSelectionListener listener = getListener();
		for (int i = 0; i < mLayers.size(); i++) {
			MainMapLayer layer = mLayers.get(i);
			// E.g. with A, B, C and B selected, activateLayer(2) deselects B and reports it, then
			// selects C. Re-activating the layer that is already selected reports no deselection,
			// but it applies the sublayer selection and reports the layer again.
			if (i != position && layer.isSelected()) {
				layer.setSelected(false);
				if (listener != null) listener.onLayerSelectionChanged(layer);
			}
		}
		MainMapLayer selected = mLayers.get(position);
		selected.setSelected(true);
		if (mMapLayerSelector != null) mMapLayerSelector.applySublayerSelection(selected);
		if (listener != null) listener.onLayerSelectionChanged(selected);
	}

	public void toggleSubLayerSelection(int position, int subPosition) {
		// Positions are not range-checked here; a position outside either list throws
		// IndexOutOfBoundsException from the list lookup.
		MainMapLayer layer = mLayers.get(position);
		MapLayer subLayer = layer.getSubLayer(subPosition);
		subLayer.setSelected(!subLayer.isSelected());
		IMapLayerSelectionListener listener = getListener();
		if (listener != null) listener.onSublayerSelectionChanged(layer, subLayer);
	}

	private IMapLayerSelectionListener getListener() {
		return mMapLayerSelector != null ? mMapLayerSelector.getMapLayerSelectionListener() : null;
	}
}
