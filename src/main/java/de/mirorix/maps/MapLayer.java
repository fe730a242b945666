/*
 * Holds one selectable map layer: its display strings, its MapLayerType, a selection flag and a
 * lazily created tile provider. Questions such as default selection, saveability, the OSM flag and
 * the zoom range are answered from the layer type. The layer also passes polygon limits on to its
 * tile provider. The provider is created on first access, and only for types with a base URL.
 * Selecting the layer discards the provider, so later calls build a fresh one.
 */
package de.mirorix.maps;

import de.mirorix.application.AppProperties;
import de.mirorix.application.IOfflineSettings;
import de.mirorix.application.MyApplication;
import de.mirorix.tileproviders.MirorixTileProvider;
import de.mirorix.tileproviders.OverlayOptions;

public class MapLayer {
	private String mTitle;
	private String mDescription;
	private MapLayerType mLayerType;
	
	
	private boolean mSelected;
	
	private MirorixTileProvider mTileProvider;
	
	public MapLayer(int titleResource, int descriptionResource, MapLayerType layerType) {
		// The strings are resolved once at construction and stored, so these fields keep the
		// values they had at that moment.
		mTitle = MyApplication.getStringValue(titleResource);
		mDescription = MyApplication.getStringValue(descriptionResource);
		mLayerType = layerType;
		mSelected = false;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public MapLayerType getLayerType() {
		return mLayerType;
	}
	
	/**
	 * MIRORIX_OSM and MIRORIX_OSM_WINTER count as seasonal here even when they are used as
	 * overlays under another main layer.
	 */
	public boolean isSummerLayer() {
		return mLayerType == MapLayerType.OUTDOORACTIVE_SUMMER || mLayerType == MapLayerType.MIRORIX_OSM;
	}
	
	public boolean isWinterLayer() {
		return mLayerType == MapLayerType.OUTDOORACTIVE_WINTER || mLayerType == MapLayerType.MIRORIX_OSM_WINTER;
	}
	
	public boolean isSelectedPerDefault() {
		return mLayerType.isSelectedPerDefault();
	}
	
	public boolean isSaveable(IOfflineSettings settings) {
		return mLayerType.isSaveable(settings);
	}
	
	/**
	 * The polygons depend on both the main layer's type and this layer's type, and they use the
	 * main layer's zoom range rather than this one's. Calling getTileProvider may create the
	 * provider, and the call does nothing for types without a base URL.
	 */
	public void setNegativePolygons(MapLayer mainLayer) {
		if (getTileProvider() != null) {
			getTileProvider().setNegativePolygons(
					MapPolygons.getNegativePolygons(mainLayer.getLayerType(), getLayerType()), 
					mainLayer.getZoomRange());
		}
	}

	public void setPositivePolygons() {
		if (getTileProvider() != null) {
			getTileProvider().setPositivePolygons(MapPolygons.getPositivePolygons(getLayerType()), getZoomRange());
		}
	}
	
	/**
	 * A layer without a tile provider reports true for every tile, so it never blocks one.
	 */
	public boolean canServeTile(int tileX, int tileY, int zoomLevel) {
		return getTileProvider() == null || getTileProvider().canServeTile(tileX, tileY, zoomLevel);
	}
	
	/**
	 * In offline mode the type's range is clipped to levels 10 through 16; for example, a type
	 * range of 5 to 18 becomes 10 to 16.
	 */
	public Range getZoomRange() {
		return AppProperties.getOfflineSettings().isInOfflineMode()
				? mLayerType.getZoomRange().intersect(new Range(10, 16))
				: mLayerType.getZoomRange();
	}
	
	public boolean isOsmLayer() {
		return getLayerType().isOsmLayer();
	}

	/**
	 * Only selection releases the provider; deselecting keeps any existing one.
	 */
	public void setSelected(boolean selected) {
		mSelected = selected;
        if (selected && mTileProvider != null) {
            // Release the current tile provider so that a fresh one is created on next access
            mTileProvider.close();
            mTileProvider = null;
        }
	}

	public boolean isSelected() {
		return mSelected;
	}

    /**
     * Stays null for types without a base URL, so callers must check the result for null.
     */
    public MirorixTileProvider getTileProvider() {
        if (mTileProvider == null && getLayerType().getBaseUrl() != null) {
            mTileProvider = new MirorixTileProvider(getLayerType());
        }
        return mTileProvider;
    }

    /**
     * Creates a tile overlay option for the tile provider of the layer type.
     * Returns null, if the layertype does not have a base URL and therefore no tile provider.
     */
    protected OverlayOptions createOverlayOptions() {
        return getLayerType().getBaseUrl() == null ? null : new OverlayOptions(getTileProvider());
    }
}
