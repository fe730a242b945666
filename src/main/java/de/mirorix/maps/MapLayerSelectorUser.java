/*
 * Restores and stores the user's own map layer choice through the map settings. The listener
 * writes each main-layer selection and each sublayer toggle to Setting.map(). getPreferredLayer
 * and applySublayerSelection read the same values back.
 */
package de.mirorix.maps;

import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;

public class MapLayerSelectorUser extends MapLayerSelector {

    @Override
    public MapLayerTree.IMapLayerSelectionListener getMapLayerSelectionListener() {
        return new MapLayerTree.IMapLayerSelectionListener() {
            @Override
            public void onLayerSelectionChanged(MainMapLayer layer) {
                // Deselect events are ignored, so the stored value is the last main layer switched
                // on.
                if (layer.isSelected()) {
                    Setting.map().setSelectedMapLayer(layer.getLayerType());
                }
            }

            @Override
            public void onSublayerSelectionChanged(MainMapLayer layer, MapLayer subLayer) {
                // Stored per pair of main layer and sublayer type, so the same overlay can be on
                // under one main layer and off under another.
                Setting.map().setSubLayerState(layer.getLayerType(), subLayer.getLayerType(), subLayer.isSelected());
            }
        };
    }

    @Override
    public MainMapLayer getPreferredLayer(final MapLayerContainer layerContainer) {
        MainMapLayer mapLayer = layerContainer.getLayerByType(Setting.map().getSelectedMapLayer());
        if (mapLayer != null) {
            // select default layer if the current map layer is not supported anymore
            // in the current season
            if ((mapLayer.isSummerLayer() && !AppProperties.isSummer()) ||
                    (mapLayer.isWinterLayer() && AppProperties.isSummer())) {
                // Example: a stored winter layer during summer falls back to the container's
                // default layer. The stored setting itself is not overwritten here.
                mapLayer = layerContainer.getDefaultSelectedLayer();
            }
        }
        else {
            mapLayer = layerContainer.getDefaultSelectedLayer();
        }

        return mapLayer;
    }

    @Override
    protected void applySublayerSelection(MainMapLayer mainLayer) {
        for (int j = 0; j < mainLayer.getSubLayerCount(); j++) {
            MapLayer subLayer = mainLayer.getSubLayer(j);
            // The per-default flag is the fallback when nothing is stored for this pair.
            subLayer.setSelected(Setting.map().getSubLayerState(mainLayer.getLayerType(), subLayer.getLayerType(), subLayer.isSelectedPerDefault()));
        }
    }
}
