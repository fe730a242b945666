/*
 * Stores the user's map choices in "MapPreferences": the selected main layer by its enum name, the
 * on/off state of each sublayer keyed by main and sublayer name, whether additional map content is
 * shown, and an optional tile server override. Layer types are stored by name, so renaming a
 * MapLayerType constant drops its saved selection and sublayer states.
 */
package de.mirorix.application;

import android.content.Context;

import de.mirorix.framework.UserSetting;
import de.mirorix.maps.MapLayerType;

/**
 * The user's map choices: the selected main layer and each sublayer's state per main layer.
 */
public class UserMapSetting extends UserSetting {

	private static final String KEY_SELECTED_MAP_LAYER = "selectedMapLayer";
	/**
	 * Main layer name first, then sublayer name, so the same sublayer can be on under one main
	 * layer and off under another.
	 */
	private static final String KEY_SUB_LAYER_STATE = "subLayerState_%s_%s";
	private static final String KEY_SHOW_ADDITIONAL_MAP_CONTENT = "showAdditionalMapContent";
	private static final String KEY_TILE_SERVER_URL = "tileServerUrl";

	public UserMapSetting(Context context) {
		super(context, "MapPreferences");
	}

	/**
	 * On unless the user turned it off.
	 */
	public boolean showAdditionalMapContent() {
		return getBoolean(KEY_SHOW_ADDITIONAL_MAP_CONTENT, true);
	}

	/**
	 * Null when nothing is stored or the stored name is no longer a layer type.
	 */
	public MapLayerType getSelectedMapLayer() {
		String name = getString(KEY_SELECTED_MAP_LAYER, null);
		if (name != null) {
			try {
				// valueOf throws for a name that no constant has; that case is turned into null,
				// the same result as an empty store.
				return MapLayerType.valueOf(name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	public void setSelectedMapLayer(MapLayerType layerType) {
		setString(KEY_SELECTED_MAP_LAYER, layerType != null ? layerType.name() : null);
	}

	public boolean getSubLayerState(MapLayerType mainLayer, MapLayerType subLayer, boolean defaultState) {
		// defaultState is returned for as long as the user has never toggled this pair.
		return getBoolean(getSubLayerKey(mainLayer, subLayer), defaultState);
	}

	public void setSubLayerState(MapLayerType mainLayer, MapLayerType subLayer, boolean selected) {
		setBoolean(getSubLayerKey(mainLayer, subLayer), selected);
	}

	/**
	 * A server that takes the place of the host in the layer types' tile URLs (e.g.
	 * "http://127.0.0.1:8089/tiles/"); null keeps the types' own hosts.
	 */
	public String getTileServerUrl() {
		return getString(KEY_TILE_SERVER_URL, null);
	}

	public void setTileServerUrl(String url) {
		setString(KEY_TILE_SERVER_URL, url);
	}

	private static String getSubLayerKey(MapLayerType mainLayer, MapLayerType subLayer) {
		return String.format(KEY_SUB_LAYER_STATE, mainLayer.name(), subLayer.name());
	}
}
