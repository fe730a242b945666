/*
 * Chooses layers from a list of categories: the categories vote between winter and summer to pick
 * the main layer, and their map overlays decide which sub-layers are switched on. With a null or
 * empty list, getPreferredLayer returns null and no sub-layer is changed.
 */
package de.mirorix.maps;

import de.mirorix.objects.Category;

import java.util.ArrayList;
import java.util.List;

public class MapLayerSelectorCategory extends MapLayerSelector {
	
	private List<Category> mCategories;
	
	public MapLayerSelectorCategory(List<Category> categories) {
		mCategories = categories;
	}
	
	@Override
	protected MainMapLayer getPreferredLayer(MapLayerContainer layerContainer) {
		MainMapLayer result = null;
		if(mCategories != null && mCategories.size() > 0) {
			// Each winter category adds 1 and every other category subtracts 1, so winter wins
			// only with a strict majority; for example, two winter and two summer categories give
			// 0, which selects the summer layer.
			int winterVotes = 0;
			for (Category cat : mCategories) {
				winterVotes += cat.isWinter() ? 1 : -1;
			}
			result = winterVotes>0 ? layerContainer.getWinterLayer() : layerContainer.getSummerLayer();
		}
		return result;
	}
		
	@Override
	protected void applySublayerSelection(MainMapLayer selectedLayer) {
		// Every sub-layer is set explicitly: it is on if its type is selected by default or is
		// named by any category, and off otherwise. Selecting a layer also releases its tile
		// provider through MapLayer.setSelected.
		if(selectedLayer != null && mCategories != null && mCategories.size() > 0) {
			List<MapLayerType> categoryLayers = new ArrayList<MapLayerType>();
			for (Category category : mCategories) {
				categoryLayers.addAll(MapLayerType.fromMapOverlays(category.getMapOverlays()));
			}
			
			for (int i = 0; i < selectedLayer.getSubLayerCount(); ++i) {
				MapLayer layer = selectedLayer.getSubLayer(i);
				if(layer.isSelectedPerDefault() || categoryLayers.contains(layer.getLayerType())) {
					layer.setSelected(true);
				}
				else {
					layer.setSelected(false);
				}			
			}
		}
	}
}
