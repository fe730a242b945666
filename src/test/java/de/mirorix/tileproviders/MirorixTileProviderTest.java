/*
 * Tests map tile serving. A layer's provider returns tiles stored in TileDatabase, and refuses
 * tiles outside its coverage polygons or zoom range. A tile not in the database is fetched from
 * the configured tile server URL and then stored. An overlay layer declines tiles that its main
 * layer covers. refreshPolygons runs before any coverage question is asked.
 */
package de.mirorix.tileproviders;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import de.mirorix.StubServerRule;
import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;
import de.mirorix.maps.MainMapLayer;
import de.mirorix.maps.MapLayer;
import de.mirorix.maps.MapLayerFactory;
import de.mirorix.maps.MapLayerType;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MirorixTileProviderTest {

	// zoom 12 tiles over Bern (inside Switzerland) and Paris
	private static final int BERN_X = 2132, BERN_Y = 1441, PARIS_X = 2074, PARIS_Y = 1409;

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void aStoredTileIsServedAndOneOutsideTheCoverageRefused() {
		MainMapLayer swissTopo = MapLayerFactory.createMapLayerTree(AppProperties.getMapSettings()).getLayer(MapLayerType.SWISSTOPO);
		swissTopo.refreshPolygons();
		byte[] stored = { 1, 2, 3 };
		// The stored bytes are arbitrary, and the provider returns them unchanged.
		TileDatabase.instance().storeTile(MapLayerType.SWISSTOPO, BERN_X, BERN_Y, 12, stored);
		MirorixTileProvider provider = swissTopo.getTileProvider();

		Tile tile = provider.getTile(BERN_X, BERN_Y, 12);
		assertArrayEquals(stored, tile.data);
		assertEquals(256, tile.width);
		assertSame(TileProvider.NO_TILE, provider.getTile(PARIS_X, PARIS_Y, 12));
		// 2132 / 8 = 266 and 1441 / 8 = 180 is the zoom 9 tile over the same spot, so it is
		// refused by zoom alone.
		assertSame(TileProvider.NO_TILE, provider.getTile(BERN_X / 8, BERN_Y / 8, 9)); // below 10..17

		// its OSM overlay leaves out what SwissTopo covers itself
		MapLayer osm = swissTopo.getSubLayer(0);
		assertEquals(MapLayerType.MIRORIX_OSM, osm.getLayerType());
		assertFalse(osm.canServeTile(BERN_X, BERN_Y, 12));
		assertTrue(osm.canServeTile(PARIS_X, PARIS_Y, 12));
		// Both providers are closed once the test is done with them.
		provider.close();
		osm.getTileProvider().close();
	}

	@Test
	public void aTileNotStoredIsFetchedFromTheTypesUrlAndStored() {
		// Points the tile URL at the stub server's tiles path.
		Setting.map().setTileServerUrl(stub.server.getBaseUrl() + "tiles/");
		MirorixTileProvider provider = new MirorixTileProvider(MapLayerType.MIRORIX_OSM);
		Tile tile = provider.getTile(PARIS_X, PARIS_Y, 12);
		// The first four bytes are the PNG file signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(tile.data, 4));
		assertArrayEquals(tile.data, TileDatabase.instance().loadTile(MapLayerType.MIRORIX_OSM, PARIS_X, PARIS_Y, 12)); // now stored
		// beyond zoom 12's grid the server has no tile
		assertSame(TileProvider.NO_TILE, provider.getTile(4096, PARIS_Y, 12));
		provider.close();
	}
}
