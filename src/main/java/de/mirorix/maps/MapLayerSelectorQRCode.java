/*
 * Picks a main map layer and its sublayers from the path segments of a scanned QR code text. The
 * constructor tests keywords in a fixed order, and the first hit sets the main layer type and the
 * sublayer types to switch on. With no hit the main layer stays null. getPreferredLayer and
 * applySublayerSelection then read these fields, and supportsContent tells whether any keyword is
 * present.
 */
package de.mirorix.maps;

import java.util.ArrayList;
import java.util.List;

public class MapLayerSelectorQRCode extends MapLayerSelector {

    /**
     * contains() dereferences this text, so a null argument makes the constructor throw a
     * NullPointerException.
     */
    private String mQrCodeContent;

    private MapLayerType mMainLayer;
    private List<MapLayerType> mSubLayers;

    public MapLayerSelectorQRCode(String qrCodeContent) {
        mQrCodeContent = qrCodeContent;
        mSubLayers = new ArrayList<MapLayerType>();

        // Only the first matching branch runs. A text ending in "/winter_base" does not match
        // "winter", because contains() needs the keyword followed by a slash or the end of the
        // text.
        if (contains("hiking")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_SUMMER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM);
            mSubLayers.add(MapLayerType.OA_HIKING_WAYS_LAYER);
        }
        else if (contains("cycling")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_SUMMER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM);
            mSubLayers.add(MapLayerType.OA_CYCLE_WAYS_LAYER);
        }
        else if (contains("mtb")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_SUMMER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM);
            mSubLayers.add(MapLayerType.OA_MTB_LAYER);
        }
        else if (contains("hbr")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_SUMMER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM);
            mSubLayers.add(MapLayerType.OA_HORSEBACK_RIDING_LAYER);
        }
        else if (contains("winter")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_WINTER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM_WINTER);
            mSubLayers.add(MapLayerType.OA_SKIRESORTS_LAYER);
        }
        else if (contains("winter_base")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_WINTER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM_WINTER);
        }
        else if (contains("summer_base")) {
            mMainLayer = MapLayerType.OUTDOORACTIVE_SUMMER;
            mSubLayers.add(MapLayerType.MIRORIX_OSM);
        }
    }

    /**
     * Tests the same seven keywords as the constructor, so it is true exactly when the constructor
     * set a main layer.
     */
    public boolean supportsContent() {
        return contains("hiking") ||
                contains("cycling") ||
                contains("mtb") ||
                contains("hbr") ||
                contains("winter") ||
                contains("winter_base") ||
                contains("summer_base");
    }

    @Override
    protected MainMapLayer getPreferredLayer(final MapLayerContainer layerContainer) {
        // Without a keyword, the layer the container has selected is kept.
        return mMainLayer != null ? layerContainer.getLayerByType(mMainLayer) : layerContainer.getSelectedLayer();
    }

    @Override
    protected void applySublayerSelection(MainMapLayer parent) {
        // Acts only on the chosen main layer, and every sublayer not in the list is switched off.
        // For example, after "/mtb" only the OSM base and the MTB overlay stay on.
        if (mMainLayer != null && parent.getLayerType() == mMainLayer && mSubLayers.size() > 0) {
            for (int j = 0; j < parent.getSubLayerCount(); j++) {
                MapLayer subLayer = parent.getSubLayer(j);
                subLayer.setSelected(mSubLayers.contains(subLayer.getLayerType()));
            }
        }
    }

    /**
     * Matches whole path segments only: "a/mtb/b" and "a/mtb" match "mtb", but "a/mtbx" does not.
     */
    private boolean contains(String snippet) {
        return mQrCodeContent.contains("/" + snippet + "/") ||
                mQrCodeContent.endsWith("/" + snippet);
    }
}
