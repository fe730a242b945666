/*
 * Decides for each tile whether a map layer may show it, then returns the image from a local store
 * or the network. canServeTile checks the layer's zoom range and then optional positive and
 * negative polygon limits against the tile's geographic bounds. getTile reads the store first and
 * stores any tile it had to download. Each provider registers with TileDatabase under the same
 * toString() key in the constructor and in close(), so both calls must be paired.
 */
package de.mirorix.tileproviders;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import de.mirorix.application.MyApplication;
import de.mirorix.application.Setting;
import de.mirorix.maps.MapLayerType;
import de.mirorix.maps.Range;
import de.mirorix.utils.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves one layer type's tiles from the tile store. It attaches to the store when made and
 * detaches in close().
 */
public class MirorixTileProvider implements TileProvider {

	/**
	 * Width and height in pixels given to every Tile returned.
	 */
	private static final int TILE_SIZE = 256;

	private MapLayerType mLayerType;

	/**
	 * An empty list means no limit. A zoom range is read only while its list is non-empty, so it
	 * may stay null until a setter runs.
	 */
	private List<List<LatLng>> mPositivePolygons = new ArrayList<List<LatLng>>();
	private Range mPositiveZoomRange;
	private List<List<LatLng>> mNegativePolygons = new ArrayList<List<LatLng>>();
	private Range mNegativeZoomRange;

	public MirorixTileProvider(MapLayerType layerType) {
		mLayerType = layerType;
		// toString() is not overridden in this class, so the key is the object's identity string,
		// and attach and detach match by instance.
		TileDatabase.instance().attach(toString());
	}

	public MapLayerType getLayerType() {
		return mLayerType;
	}

	public void close() {
		TileDatabase.instance().detach(toString());
	}

	/**
	 * Within zoomRange, tiles are served only where they touch one of the polygons. No polygons
	 * means no limit.
	 */
	public void setPositivePolygons(List<List<LatLng>> polygons, Range zoomRange) {
		// polygons must not be null, as canServeTile calls isEmpty() on it; zoomRange must not be
		// null while polygons is non-empty.
		mPositivePolygons = polygons;
		mPositiveZoomRange = zoomRange;
	}

	/**
	 * Within zoomRange, tiles lying wholly inside one of the polygons are not served.
	 */
	public void setNegativePolygons(List<List<LatLng>> polygons, Range zoomRange) {
		mNegativePolygons = polygons;
		mNegativeZoomRange = zoomRange;
	}

	/**
	 * Tile x and y count from the north-west corner, as in the type's URL template.
	 */
	public boolean canServeTile(int tileX, int tileY, int zoomLevel) {
		if (!mLayerType.getZoomRange().contains(zoomLevel)) {
			return false;
		}
		// Tile y grows southward, so row y gives the north edge and row y + 1 the south edge.
		// Example: at zoom 1, tile (0,0) spans longitude -180 to 0 and latitude about 85.05 down
		// to 0.
		double north = tileLatitude(tileY, zoomLevel);
		double south = tileLatitude(tileY + 1, zoomLevel);
		double west = tileLongitude(tileX, zoomLevel);
		double east = tileLongitude(tileX + 1, zoomLevel);

		if (!mPositivePolygons.isEmpty() && mPositiveZoomRange.contains(zoomLevel)) {
			boolean touchesAny = false;
			for (List<LatLng> polygon : mPositivePolygons) {
				// Only bounding boxes are compared, so a tile may be served when it touches a
				// polygon's box even though it misses the polygon itself.
				touchesAny |= boxesOverlap(polygon, south, west, north, east);
			}
			if (!touchesAny) {
				return false;
			}
		}
		if (!mNegativePolygons.isEmpty() && mNegativeZoomRange.contains(zoomLevel)) {
			for (List<LatLng> polygon : mNegativePolygons) {
				// A tile is withheld only when all four of its corners lie inside the same
				// polygon; the corners are the only points tested.
				if (contains(polygon, south, west) && contains(polygon, south, east)
						&& contains(polygon, north, west) && contains(polygon, north, east)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * NO_TILE where the tile can't be served; otherwise the stored tile, fetched and stored first
	 * when not stored.
	 */
	@Override
	public Tile getTile(int x, int y, int zoom) {
		if (!canServeTile(x, y, zoom)) {
			return NO_TILE;
		}
		// A store miss followed by a failed fetch gives NO_TILE and stores nothing, so the next
		// request for that tile tries the network again.
		byte[] data = TileDatabase.instance().loadTile(mLayerType, x, y, zoom);
		if (data == null) {
			data = fetchTile(x, y, zoom);
			if (data != null) {
				TileDatabase.instance().storeTile(mLayerType, x, y, zoom, data);
			}
		}
		return data != null ? new Tile(TILE_SIZE, TILE_SIZE, data) : NO_TILE;
	}

	/**
	 * From the type's online URL (host number 1..4 by tile, then zoom, x, y); the map setting's
	 * tile server, where stored, takes the host's place. null when the tile can't be had.
	 */
	private byte[] fetchTile(int x, int y, int zoom) {
		// Locale.US keeps the numbers in ASCII digits whatever the device locale. Example: x = 5,
		// y = 2 gives host number 1 + 7 % 4 = 4.
		String url = String.format(Locale.US, mLayerType.getBaseUrl(), 1 + (x + y) % 4, zoom, x, y);
		String server = Setting.map().getTileServerUrl();
		if (server != null) {
			url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
		}
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = MyApplication.getHttpClient().execute(request);
			// Any status other than 200 returns null, just as an I/O error does.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toByteArray(response.getEntity());
			}
		} catch (IOException e) {
			Log.e(getClass(), "tile not loaded: " + url + " " + e);
		} finally {
			// Runs in finally, so the request is aborted whether the body was read, the status was
			// rejected or an exception was thrown.
			request.abort();
		}
		return null;
	}

	private static double tileLongitude(int x, int zoom) {
		// Linear in x: x = 0 gives -180 and x = 2^zoom gives 180.
		return x / Math.pow(2.0, zoom) * 360.0 - 180.0;
	}

	private static double tileLatitude(int y, int zoom) {
		// Inverse Web Mercator: y = 0 gives about 85.05 degrees north and y = 2^zoom / 2 gives the
		// equator.
		double n = Math.PI * (1 - 2.0 * y / Math.pow(2.0, zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/**
	 * Compares the polygon's bounding box with the tile's box.
	 */
	private static boolean boxesOverlap(List<LatLng> polygon, double south, double west, double north, double east) {
		// An empty polygon leaves every minimum above its maximum, so it never overlaps any tile.
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		for (LatLng corner : polygon) {
			minLat = Math.min(minLat, corner.latitude);
			maxLat = Math.max(maxLat, corner.latitude);
			minLon = Math.min(minLon, corner.longitude);
			maxLon = Math.max(maxLon, corner.longitude);
		}
		return minLat <= north && maxLat >= south && minLon <= east && maxLon >= west;
	}

	/**
	 * Ray casting; points on the edge may fall either way.
	 */
	private static boolean contains(List<LatLng> polygon, double latitude, double longitude) {
		boolean inside = false;
		// j trails i by one vertex and starts at the last one, so every edge, the closing edge
		// included, is tested once.
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			LatLng a = polygon.get(i);
			LatLng b = polygon.get(j);
			// The first test keeps only edges that cross the point's latitude, which also keeps
			// the divisor from being zero. The second asks whether the crossing lies east of the
			// point. An odd number of crossings means the point is inside.
			if ((a.latitude > latitude) != (b.latitude > latitude)
					&& longitude < (b.longitude - a.longitude) * (latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
				inside = !inside;
			}
		}
		return inside;
	}
}
