/*
 * Chooses the map layers for showing a tour or POI and lists which of them to store for offline
 * use. getPreferredLayer picks the winter or summer main layer from the object's activity.
 * applySublayerSelection switches sublayers on through isActiveSubLayer, and
 * getLayersForOfflineSaving applies the same test through getSaveableSublayers. The offline
 * settings fetched in the constructor decide saveability and the dual SwissTopo download mode.
 */
package de.mirorix.maps;

import de.mirorix.application.AppProperties;
import de.mirorix.application.IOfflineSettings;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.DetailedTourOrPoiType;

import java.util.ArrayList;
import java.util.List;

public class MapLayerSelectorTourOrPoi extends MapLayerSelector {

    private DetailedTourOrPoi mTourOrPoi;
    private IOfflineSettings mSettings;

    public MapLayerSelectorTourOrPoi(DetailedTourOrPoi tourOrPoi) {
        mTourOrPoi = tourOrPoi;
        mSettings = AppProperties.getOfflineSettings();
    }

    public List<MapLayer> getLayersForOfflineSaving(final MapLayerContainer layerContainer, boolean considerUserMapSelection) {
        // The preferred main layer and its qualifying sublayers come first. The list is empty when
        // there is no tour or POI or no preferred layer.
        List<MapLayer> result = getSaveableSublayers(getPreferredLayer(layerContainer), considerUserMapSelection);

        // When called from the map, the layers under the user's current main layer are added too.
        // contains() keeps an entry already taken from the preferred layer from appearing twice.
        if (considerUserMapSelection && layerContainer.selectedLayerIsSaveable()) {
            MainMapLayer selectedLayer = layerContainer.getSelectedLayer();
            List<MapLayer> additionalLayers = getSaveableSublayers(selectedLayer, considerUserMapSelection);
            for (MapLayer layer : additionalLayers) {
                if (!result.contains(layer)) {
                    result.add(layer);
                }
            }
            selectedLayer.refreshPolygons();
        }

        if (mSettings.swissTopoDualDownloadMode()) {
            MainMapLayer swissTopo = layerContainer.getLayerByType(MapLayerType.SWISSTOPO);
            if (swissTopo != null) {
                // SwissTopo layers are appended with addAll, without the duplicate check used
                // above.
                result.addAll(swissTopo.getSaveableSelectedLayers(mSettings));
                swissTopo.refreshPolygons();
            }
        }

        return result;
    }

    @Override
    protected MainMapLayer getPreferredLayer(final MapLayerContainer layerContainer) {
        MainMapLayer result = null;
        if (mTourOrPoi != null) {
            // A ski resort counts as winter even when isWinterActivity is false.
            boolean selectWinterMap = mTourOrPoi.isWinterActivity() || mTourOrPoi.isOfType(DetailedTourOrPoiType.skiresort);
            if (selectWinterMap) {
                result = layerContainer.getWinterLayer();
            }
            else {
                result = layerContainer.getSummerLayer();
            }
        }
        // Also reached when there is no tour or POI, or when the container has no layer for that
        // season.
        if (result == null) {
            result = layerContainer.getDefaultSelectedLayer();
        }

        return result;
    }

    @Override
    protected void applySublayerSelection(MainMapLayer mainLayer) {
        // With no tour or POI, sublayer selections are left as they are.
        if (mTourOrPoi != null) {
            List<MapLayerType> activityLayers = MapLayerType.fromMapOverlays(mTourOrPoi.getMapOverlays());

            for (int i = 0; i < mainLayer.getSubLayerCount(); i++) {
                MapLayer subLayer = mainLayer.getSubLayer(i);

                subLayer.setSelected(isActiveSubLayer(activityLayers, subLayer));
            }
        }
    }

    private List<MapLayer> getSaveableSublayers(MainMapLayer mainLayer, boolean considerUserMapSelection) {
        List<MapLayer> result = new ArrayList<MapLayer>();
        if (mainLayer != null && mTourOrPoi != null) {
            result.add(mainLayer);

            List<MapLayerType> activityLayers = MapLayerType.fromMapOverlays(mTourOrPoi.getMapOverlays());
            for (int i = 0; i < mainLayer.getSubLayerCount(); i++) {
                MapLayer subLayer = mainLayer.getSubLayer(i);

                // Combined with &= below, so a layer that cannot be saved is dropped even when it
                // is active or picked by the user.
                boolean saveLayer = subLayer.isSaveable(mSettings);

                // save sublayers to result,
                // if either this is a default layer,
                // or the activity supports it (including sub type),
                // or it is selected by the user, if we are called from the map
                saveLayer &=
                        (isActiveSubLayer(activityLayers, subLayer) ||
                         (considerUserMapSelection && subLayer.isSelected()));
                if (saveLayer) {
                    result.add(subLayer);
                }
            }
        }
        return result;
    }

    /**
     * Callers check mTourOrPoi for null first, since it is dereferenced here. Example: for a ski
     * resort whose overlays string is "slope", OA_GRADIENT_DEGREES_LAYER and OA_SKIRESORTS_LAYER
     * are active, plus every layer selected per default.
     */
    private boolean isActiveSubLayer(List<MapLayerType> activityLayers, MapLayer subLayer) {
        // active if either this is a default layer,
        // or the activity supports it (including sub type)
        boolean result = subLayer.isSelectedPerDefault() || activityLayers.contains(subLayer.getLayerType());

        // ski resort activity supports ski resort sublayer
        if (mTourOrPoi.isOfType(DetailedTourOrPoiType.skiresort)) {
            result |= (subLayer.getLayerType() == MapLayerType.OA_SKIRESORTS_LAYER);
        }

        return result;
    }
}
