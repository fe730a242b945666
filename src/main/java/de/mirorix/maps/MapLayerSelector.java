/*
 * Base for selection policies: a subclass names the preferred main layer and sets the sublayer
 * selection of a layer. MapLayerTree calls applySublayerSelection whenever activateLayer selects a
 * layer.
 */
package de.mirorix.maps;

/**
 * Decides which main layer and which of its sublayers are selected.
 */
public abstract class MapLayerSelector {

	/**
	 * The main layer to select, or null to keep the current selection.
	 */
	protected abstract MainMapLayer getPreferredLayer(MapLayerContainer layerContainer);

	protected abstract void applySublayerSelection(MainMapLayer selectedLayer);

	/**
	 * Hears of selection changes on the tree; null when the selector does not follow them.
	 */
	public MapLayerTree.IMapLayerSelectionListener getMapLayerSelectionListener() {
		// The default of null makes MapLayerTree report no selection changes at all.
		return null;
	}

	/**
	 * Selects the preferred layer through the container, so the tree's listener hears of it and
	 * the tree applies the sublayer selection to it.
	 */
	public void applyLayerSelection(MapLayerContainer layerContainer) {
		MainMapLayer preferredLayer = getPreferredLayer(layerContainer);
		if (preferredLayer != null) {
			layerContainer.setLayerSelected(preferredLayer);
		}
	}
}
