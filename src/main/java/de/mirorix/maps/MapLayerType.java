/*
 * Lists the map layers the app knows and holds the fixed data for each: tile URL templates, zoom
 * range, encryption flag, Google map type, logo, default selection, saveability, season and
 * drawing order. URLs, zoom range and encryption are set through the constructors, while the other
 * properties are switches over the constants. The static fromMapOverlays methods turn a
 * comma-separated overlay list from a tour or POI into the matching overlay types.
 */
package de.mirorix.maps;

import com.google.android.gms.maps.GoogleMap;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.IOfflineSettings;

import java.util.ArrayList;
import java.util.List;

public enum MapLayerType {

    OUTDOORACTIVE_SUMMER("map/MirorixSummer", 10, 17),
    OUTDOORACTIVE_WINTER("map/MirorixWinter", 10, 17),
    MIRORIX_OSM("map/OSMSummer", 1, 17),
    MIRORIX_OSM_WINTER("map/OSMWinter", 1, 17),
    GOOGLE(),
    GOOGLE_TERRAIN(),
    GOOGLE_SATELLITE(),
    SWISSTOPO("ch/topo", 10, 17, true),
    OSM_CYCLE_WAYS_LAYER("osm/radwege", 10, 17),
    OSM_SKIRESORTS_LAYER("map/xOSMPiste", 11, 17),
    OSM_FREERIDE_LAYER("map/xOSMFreeride", 11, 17),
    OA_CYCLE_WAYS_LAYER("map/xRad", 10, 17),
    OA_MTB_LAYER("map/xMTB", 10, 17),
    OA_HIKING_WAYS_LAYER("map/xWandern3", 10, 17),
    OA_HORSEBACK_RIDING_LAYER("map/xReiten", 10, 17),
    OA_GRADIENT_DEGREES_LAYER("map/xGradient", 11, 17),
    OA_SKIRESORTS_LAYER("map/xPiste", 11, 17),
    TOPO_LAYER("mobile/topo", 16, 17),
    PAERKE_LAYER("map/xPaerke", 10, 17),
    LIMES_LAYER_BUILDINGS("map/xLimesweltenGebaeude", 10, 17),
    LIMES_LAYER_HISTORIC("map/xLimesweltenHistorischeKarte", 15, 17);

    /**
     * 18 * 1000 = 18,000 bytes per tile.
     */
    public static final long tileSizeInBytes = 18 * 1000;

    private String mTileUrlOnline;
    private String mTileUrlOffline;
    private Range mZoomRange;
    private boolean mUsesEncryptedTiles;

    /**
     * Each URL template keeps four %d placeholders: the first fills the host number after "w" or
     * "f", the other three the tile path. Only SWISSTOPO passes true, so it alone is fetched over
     * https.
     */
    MapLayerType(String urlPath, int minZoom, int maxZoom, boolean usesEncryptedTiles) {
        String protocol =  (usesEncryptedTiles ? "https://" : "http://");
        // A null path leaves both templates null, which is how the Google types are built.
        mTileUrlOnline = (urlPath == null ? null : protocol + "w%d.outdooractive.com/" + urlPath + "/%d/%d/%d.png");
        mTileUrlOffline = (urlPath == null ? null : protocol + "f%d.outdooractive.com/" + urlPath + "/%d/%d/%d.png");
        mZoomRange = new Range(minZoom, maxZoom);
        mUsesEncryptedTiles = usesEncryptedTiles;
    }
    
    MapLayerType(String urlPath, int minZoom, int maxZoom) {
        this(urlPath, minZoom, maxZoom, false);
    }
    
    /**
     * Google types get zoom 2 to 21 and no tile URLs.
     */
    MapLayerType() {
        this(null, 2, 21);
    }

    public Range getZoomRange() {
        return mZoomRange;
    }
    
    public String getBaseUrl() {
        return mTileUrlOnline;
    }
    
    /**
     * Same path and placeholders as getBaseUrl, but on the "f" hosts instead of "w".
     */
    public String getBaseUrlDownload() {
        return mTileUrlOffline;
    }

    public int getGoogleMapType() {
        int mapType;
        switch (this) {
            case GOOGLE:
                mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
            case GOOGLE_SATELLITE:
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case GOOGLE_TERRAIN:
                mapType = GoogleMap.MAP_TYPE_TERRAIN;
                break;
            default:
                // Each non-Google type maps to MAP_TYPE_NONE, so the Google base map draws no
                // tiles beneath the tile layers.
                mapType = GoogleMap.MAP_TYPE_NONE;
                break;
        }
        return mapType;
    }

    public int getLogoResId() {
        int logoResId;
        switch (this) {
            case MIRORIX_OSM:
            case MIRORIX_OSM_WINTER:
                logoResId = R.drawable.img_logo_openstreetmap;
                break;
            case OUTDOORACTIVE_SUMMER:
            case OUTDOORACTIVE_WINTER:
            case TOPO_LAYER:
                logoResId = R.drawable.img_logo_outdooractive;
                break;
            case SWISSTOPO:
                logoResId = R.drawable.img_logo_swisstopo;
                break;
            default:
                // 0 is not a valid Android resource ID, so it stands for no logo.
                logoResId = 0;
                break;
        }
        
        return logoResId;
    }
    
    public boolean usesEncryptedTiles() {
        return mUsesEncryptedTiles;
    }
    
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isSaveable(IOfflineSettings offlineSettings) {
        boolean saveable;
        switch (this) {
            case GOOGLE:
            case GOOGLE_SATELLITE:
            case GOOGLE_TERRAIN:
                saveable = false;
                break;
            case SWISSTOPO:
                // SwissTopo can be saved only while the offline setting allows it. The three
                // Google types are never saveable, and every other type always is.
                saveable = offlineSettings.swissTopoSavingEnabled();
                break;
            default:
                saveable = true;
                break;
        }
        
        return saveable;
    }

    public boolean isSelectedPerDefault() {
        boolean selected;
        
        switch (this) {
            case MIRORIX_OSM:
            case MIRORIX_OSM_WINTER:
            case PAERKE_LAYER:
            case LIMES_LAYER_BUILDINGS:
                // These four types start switched on; all others start off.
                selected = true;
                break;
            default:
                selected = false; 
                break;
                
        }
        
        return selected;
    }
    
    public boolean isWinterLayer() {
        boolean winter;
        switch (this) {
            // Only the two winter base maps count. OA_SKIRESORTS_LAYER and OSM_SKIRESORTS_LAYER
            // are not winter layers by this test.
            case OUTDOORACTIVE_WINTER:
            case MIRORIX_OSM_WINTER:
                winter = true;
                break;
            default:
                winter = false;
                break;
        }
        
        return winter;
    }
    
    public boolean isOsmLayer() {
        boolean osm;
        
        switch (this) {
            case MIRORIX_OSM:
            case MIRORIX_OSM_WINTER:
                osm = true;
                break;
            default:
                osm = false;
                break;
        }
        
        return osm;
    }
    
    /**
     * Orders layers from bottom to top: Google base 0, OSM base 1, main tile maps 2, gradient 3,
     * parks and buildings 4, activity overlays 5.
     */
    public int getZIndex() {
        int zIndex;
        switch (this) {
            case GOOGLE:
            case GOOGLE_SATELLITE:
            case GOOGLE_TERRAIN:
                zIndex = 0;
                break;
            case MIRORIX_OSM:
            case MIRORIX_OSM_WINTER:
                zIndex = 1;
                break;
            case OUTDOORACTIVE_SUMMER:
            case OUTDOORACTIVE_WINTER:
            case TOPO_LAYER:
            case SWISSTOPO:
            case LIMES_LAYER_HISTORIC:
                zIndex = 2;
                break;
            case OA_GRADIENT_DEGREES_LAYER:
                zIndex = 3;
                break;
            case PAERKE_LAYER:
            case LIMES_LAYER_BUILDINGS:
                zIndex = 4;
                break;
            case OA_CYCLE_WAYS_LAYER:
            case OA_HIKING_WAYS_LAYER:
            case OA_HORSEBACK_RIDING_LAYER:
            case OA_MTB_LAYER:
            case OA_SKIRESORTS_LAYER:
            case OSM_CYCLE_WAYS_LAYER:
            case OSM_SKIRESORTS_LAYER:
            case OSM_FREERIDE_LAYER:
                zIndex = 5;
                break;
            default:
                zIndex = 6;
                break;
        }
        return zIndex;
    }
    
    public static List<MapLayerType> fromMapOverlays(String mapOverlays) {
        // A null string gives an empty list. Example: "hiking,slope,foo" gives
        // [OA_HIKING_WAYS_LAYER, OA_GRADIENT_DEGREES_LAYER], since unknown names are dropped.
        // "hiking,longDistanceHiking" yields OA_HIKING_WAYS_LAYER twice, because duplicates are
        // kept.
        return mapOverlays != null ? fromMapOverlays(mapOverlays.split(",")) : new ArrayList<MapLayerType>();
    }
    
    public static List<MapLayerType> fromMapOverlays(String... mapOverlays) {
        List<MapLayerType> layers = new ArrayList<MapLayerType>();
        if (mapOverlays != null && mapOverlays.length > 0) {
            for (String overlay : mapOverlays) {
                MapLayerType layer = fromOverlayIdentifier(overlay);
                if (layer != null) {
                    layers.add(layer);
                }
            }
        }
        
        return layers;
    }

    /**
     * Matching is exact and case-sensitive, and several names can share one layer. Any other name,
     * and null, gives null.
     */
    private static MapLayerType fromOverlayIdentifier(String overlay) {
        MapLayerType type = null;
        if (overlay != null) {
            if (overlay.equals("hiking") || overlay.equals("longDistanceHiking")) {
                type = OA_HIKING_WAYS_LAYER;
            }
            else if (overlay.equals("cycling") || overlay.equals("longDistanceCycling")) {
                type = OA_CYCLE_WAYS_LAYER;
            }
            else if (overlay.equals("mountainbiking") || overlay.equals("transalpMountainbiking")) {
                type = OA_MTB_LAYER;
            }
            else if (overlay.equals("skiresort")) {
                type = OA_SKIRESORTS_LAYER;
            }
            else if (overlay.equals("slope")) {
                type = OA_GRADIENT_DEGREES_LAYER;
            }
            else if (overlay.equals("horseback")) {
                type = OA_HORSEBACK_RIDING_LAYER;
            }
        }

        return type;
    }
}
