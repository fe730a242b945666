package de.mirorix.tileproviders;

import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * The tile overlay for a layer's tile provider, drawn at its layer type's zIndex.
 */
public class OverlayOptions extends TileOverlayOptions {

	public OverlayOptions(MirorixTileProvider tileProvider) {
		tileProvider(tileProvider);
		zIndex(tileProvider.getLayerType().getZIndex());
	}
}
