/*
 * Builds the layer tree from the map settings. Each enabled base map becomes a main layer, and its
 * own sub-settings decide which overlay layers are added beneath it. Main layers are added in a
 * fixed order, and that order sets the positions used by index-based selection. The three Google
 * main layers are always added at the end. Shared helpers add overlay groups that several main
 * layers reuse, and within each main layer the overlays keep the order of the add calls.
 */
package de.mirorix.maps;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.IMapLayerSettings;

public final class MapLayerFactory {

	public static MapLayerTree createMapLayerTree(IMapLayerSettings settings) {
		MapLayerTree mainTree = new MapLayerTree();
		
		// When every setting is on, the overlays under this main layer are, in order: OSM, the up
		// to five from addSummerLayers, topo, historic relief and historic buildings.
		if (settings.enableOutdoorActiveSummer()) {
			MainMapLayer sommerLayer = new MainMapLayer(R.string.outdooractive_Sommer, R.string.Grundkarte, MapLayerType.OUTDOORACTIVE_SUMMER);
			if (settings.enableOutdoorActiveSummer_OSM()) {
				// This overlay reuses MIRORIX_OSM, which is also the type of the OSM summer main
				// layer. That type counts as a summer layer.
				sommerLayer.addLayer(new MapLayer(R.string.OpenStreetMap, R.string.Zusaetzliche_OpenStreetMap_Ebene, MapLayerType.MIRORIX_OSM));
			}
			// Called between the OSM and topo overlays, so its layers sit between them in the
			// sub-layer order.
			addSummerLayers(settings, sommerLayer);
			if (settings.enableOutdoorActiveSummer_Topo()) {
				sommerLayer.addLayer(new MapLayer(R.string.outdooractive_Topokarte, R.string.Zusaetzliche_Topo_Ebene, MapLayerType.TOPO_LAYER));
			}
			// The historic relief overlay is added only under this main layer, while the buildings
			// overlay is added under several.
			addLimesHistoricalLayer(settings, sommerLayer);
			addLimesBuildingsLayer(settings, sommerLayer);
			mainTree.addLayer(sommerLayer);
		}
		
		if (settings.enableOutdoorActiveWinter()) {
			MainMapLayer winterLayer = new MainMapLayer(R.string.outdooractive_Winter, R.string.Grundkarte, MapLayerType.OUTDOORACTIVE_WINTER);
			if (settings.enableOutdoorActiveWinter_OSM()) {
				winterLayer.addLayer(new MapLayer(R.string.OpenStreetMap, R.string.Zusaetzliche_OpenStreetMap_Ebene, MapLayerType.MIRORIX_OSM_WINTER));
			}
			addWinterLayers(settings, winterLayer);
			mainTree.addLayer(winterLayer);
		}

		// This main layer uses MIRORIX_OSM, so getSummerLayer in the container falls back to it
		// when the first summer main layer is disabled.
		if (settings.enableOSMSummer()) {
			MainMapLayer sommerLayer = new MainMapLayer(R.string.OpenStreetMap_Sommer, R.string.Grundkarte, MapLayerType.MIRORIX_OSM);
			if (settings.enableOSMSummer_CycleWays()) {
				sommerLayer.addLayer(new MapLayer(R.string.Radwegenetz, R.string.Zusaetzliche_Radwege_Ebene, MapLayerType.OSM_CYCLE_WAYS_LAYER));
			}
			if (settings.enableOSMSummer_ParcBoundaries()) {
				sommerLayer.addLayer(new MapLayer(R.string.Parkgrenzen, R.string.Zusaetzliche_Parkgrenzen_Ebene, MapLayerType.PAERKE_LAYER));
			}
			addLimesBuildingsLayer(settings, sommerLayer);
			mainTree.addLayer(sommerLayer);
		}
		
		if (settings.enableOSMWinter()) {
			MainMapLayer winterLayer = new MainMapLayer(R.string.OpenStreetMap_Winter, R.string.Grundkarte, MapLayerType.MIRORIX_OSM_WINTER);
			if (settings.enableOSMWinter_Skiresorts()) {
				winterLayer.addLayer(new MapLayer(R.string.Wintersport_OSM, R.string.Zusaetzliche_Ebene_mit_Liften_und_Pisten, MapLayerType.OSM_SKIRESORTS_LAYER));
			}
			if (settings.enableOSMWinter_Freeride()) {
				winterLayer.addLayer(new MapLayer(R.string.Freeride, R.string.Zusaetzliche_Freeride_Ebene, MapLayerType.OSM_FREERIDE_LAYER));
			}
			mainTree.addLayer(winterLayer);
		}
		
		// Reuses the MIRORIX_OSM and PAERKE_LAYER overlay types, so a type alone does not tell
		// which main layer an overlay belongs to.
		if (settings.enableSwissTopo()) {
			MainMapLayer swissTopolayer = new MainMapLayer(R.string.SwissTopo, R.string.Grundkarte, MapLayerType.SWISSTOPO);
			if (settings.enableSwissTopo_OSM()) {
				swissTopolayer.addLayer(new MapLayer(R.string.OpenStreetMap, R.string.Zusaetzliche_OpenStreetMap_Ebene, MapLayerType.MIRORIX_OSM));
			}
			if (settings.enableSwissTopo_ParcBoundaries()) {
				swissTopolayer.addLayer(new MapLayer(R.string.Parkgrenzen, R.string.Zusaetzliche_Parkgrenzen_Ebene, MapLayerType.PAERKE_LAYER));
			}
			mainTree.addLayer(swissTopolayer);
		}
		
		// The Google main layers have no enabling setting, so the tree always holds at least three
		// layers and index 0, the last fallback of getDefaultSelectedLayer, always exists.
		MainMapLayer googleLayer = new MainMapLayer(R.string.Google_Maps, R.string.Grundkarte, MapLayerType.GOOGLE);
		addLimesBuildingsLayer(settings, googleLayer);
		mainTree.addLayer(googleLayer);
		
		MainMapLayer googleSatelliteLayer = new MainMapLayer(R.string.Google_Satellit, R.string.Grundkarte, MapLayerType.GOOGLE_SATELLITE);
		addLimesBuildingsLayer(settings, googleSatelliteLayer);
		mainTree.addLayer(googleSatelliteLayer);
		
		MainMapLayer googleTerrainLayer = new MainMapLayer(R.string.Google_Gelaende, R.string.Grundkarte, MapLayerType.GOOGLE_TERRAIN);
		addLimesBuildingsLayer(settings, googleTerrainLayer);
		mainTree.addLayer(googleTerrainLayer);
		
		return mainTree;
	}
	
	/**
	 * Adds up to five overlays, each gated by its own setting and added in the order written.
	 */
	private static void addSummerLayers(IMapLayerSettings settings, MainMapLayer mainLayer) {
		if (settings.enableOutdoorActiveSummer_HikingWays()) {
			mainLayer.addLayer(new MapLayer(R.string.Wanderwegenetz, R.string.Zusaetzliche_Wanderwege_Ebene, MapLayerType.OA_HIKING_WAYS_LAYER));
		}
		if (settings.enableOutdoorActiveSummer_CycleWays()) {
			mainLayer.addLayer(new MapLayer(R.string.Radwegenetz, R.string.Zusaetzliche_Radwege_Ebene, MapLayerType.OA_CYCLE_WAYS_LAYER));
		}
		if (settings.enableOutdoorActiveSummer_MTB()) {
			mainLayer.addLayer(new MapLayer(R.string.Mountainbike, R.string.Zusaetzliche_MTB_Ebene, MapLayerType.OA_MTB_LAYER));
		}
		if (settings.enableOutdoorActiveSummer_HorsebackRiding()) {
			mainLayer.addLayer(new MapLayer(R.string.Reiten, R.string.Zusaetzliche_Reitwege_Ebene, MapLayerType.OA_HORSEBACK_RIDING_LAYER));
		}
		if (settings.enableOutdoorActiveSummer_Gradient30Degrees()) {
			mainLayer.addLayer(new MapLayer(R.string.Hangneigung___30_, R.string.Zusaetzliche_Hangneigungsebene, MapLayerType.OA_GRADIENT_DEGREES_LAYER));
		}
	}
	
	/**
	 * The gradient overlay has the same type as the summer one, so selection by type treats them
	 * alike.
	 */
	private static void addWinterLayers(IMapLayerSettings settings, MainMapLayer mainLayer) {
		if (settings.enableOutdoorActiveWinter_Gradient30Degrees()) {
			mainLayer.addLayer(new MapLayer(R.string.Hangneigung___30_, R.string.Zusaetzliche_Hangneigungsebene, MapLayerType.OA_GRADIENT_DEGREES_LAYER));
		}
		if (settings.enableOutdoorActiveWinter_Skiresorts()) {
			mainLayer.addLayer(new MapLayer(R.string.Wintersport, R.string.Zusaetzliche_Ebene_mit_Liften_und_Pisten, MapLayerType.OA_SKIRESORTS_LAYER));
		}
	}
	
	/**
	 * The historic overlay starts deselected; the new layer has no provider yet, so only the flag
	 * changes.
	 */
	private static void addLimesHistoricalLayer(IMapLayerSettings settings, MainMapLayer mainLayer) {
		if (settings.enableLimesMaps()) {
			MapLayer limesLayer = new MapLayer(
					R.string.Historische_Karte, R.string.Zusaetzliche_Ebene_mit_historischem_Relief, 
					MapLayerType.LIMES_LAYER_HISTORIC);
			limesLayer.setSelected(false);
			mainLayer.addLayer(limesLayer);
		}
	}
	
	/**
	 * The buildings overlay starts selected; setSelected(true) finds no provider to release here,
	 * so only the flag changes, and a selector may later override it.
	 */
	private static void addLimesBuildingsLayer(IMapLayerSettings settings, MainMapLayer mainLayer) {
		if (settings.enableLimesMaps()) {
			MapLayer limesLayer = new MapLayer(R.string.Historische_Gebaeude, R.string.Zusaetzliche_Ebene_mit_historischen_Gebaeuden, MapLayerType.LIMES_LAYER_BUILDINGS);
			limesLayer.setSelected(true);
			mainLayer.addLayer(limesLayer);
		}
	}
	
}
