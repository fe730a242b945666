/*
 * Exercises MapLayerContainer's selection of main layers and sublayers, how the choice is kept in
 * Setting.map(), and how MapLayerSelector variants (category, QR code, tour) change the shown
 * layers without touching the stored choice. restart() clears the container's static "unique"
 * field by reflection so instance() builds it again from stored settings, as on a fresh start.
 * setUp does this before each test so no container state carries over between tests. The helpers
 * reduce layers to lists of MapLayerType for comparison.
 */
package de.mirorix.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.activities.AToBActivity;
import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;
import de.mirorix.objects.Category;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.tileproviders.MirorixTileProvider;

import static de.mirorix.maps.MapLayerType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MapLayerSelectorTest {

	private MapLayerContainer mContainer;

	@Before
	public void setUp() throws Exception {
		mContainer = restart();
	}

	@Test
	public void theUsersChoiceIsKeptInTheMapSettingAndRestored() throws Exception {
		// R.bool.map_activate_winter_map: the winter map is the default
		assertEquals(OUTDOORACTIVE_WINTER, mContainer.getSelectedLayer().getLayerType());
		int swissTopo = indexOf(SWISSTOPO);
		// Selecting a main layer stores it at once, as the next assertion reads straight from the
		// settings.
		mContainer.setLayerSelected(swissTopo);
		mContainer.setSubLayerSelected(swissTopo, 1); // parks off
		assertEquals(SWISSTOPO, Setting.map().getSelectedMapLayer());

		MapLayerContainer restarted = restart();
		// parks as stored, OSM by its type's default
		assertEquals(Arrays.asList(SWISSTOPO, MIRORIX_OSM), selected(restarted.getSelectedLayer()));
		// Unselecting sublayer 0 stores false for MIRORIX_OSM under SWISSTOPO, so the true default
		// passed to getSubLayerState is not used.
		restarted.setSubLayerSelected(swissTopo, 0);
		assertFalse(Setting.map().getSubLayerState(SWISSTOPO, MIRORIX_OSM, true));
	}

	@Test
	public void aPickedLayerShowsItsStoredSublayers() {
		// Stored before the layer is picked, so the pick reads sublayer states from settings:
		// parks off, OSM on by default.
		Setting.map().setSubLayerState(SWISSTOPO, PAERKE_LAYER, false);
		mContainer.setLayerSelected(indexOf(SWISSTOPO));
		assertEquals(Arrays.asList(SWISSTOPO, MIRORIX_OSM), selected(mContainer.getSelectedLayer()));
	}

	@Test
	public void aMapScreenShowsThePickedLayerWithItsSelectedSublayers() {
		mContainer.setLayerSelected(indexOf(SWISSTOPO));
		// Creating AToBActivity builds its map from the selected layer. MAP_TYPE_NONE means only
		// tile overlays are drawn.
		GoogleMap map = Robolectric.buildActivity(AToBActivity.class).setup().get().getMap();
		assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
		List<MapLayerType> shown = new ArrayList<>();
		// Overlays come in order: main layer first, then its selected sublayers.
		map.getTileOverlays().forEach(overlay -> shown.add(((MirorixTileProvider) overlay.getTileProvider()).getLayerType()));
		assertEquals(Arrays.asList(SWISSTOPO, MIRORIX_OSM, PAERKE_LAYER), shown);
		// no SwissTopo tile over Paris (zoom 12)
		assertFalse(((MirorixTileProvider) map.getTileOverlays().get(0).getTileProvider()).canServeTile(2074, 1409, 12));
	}

	@Test
	public void aStoredLayerOfTheOtherSeasonGivesTheDefault() throws Exception {
		// Stores the OSM variant of whichever season is not current. The restarted container
		// ignores it and falls back to OUTDOORACTIVE_WINTER.
		Setting.map().setSelectedMapLayer(AppProperties.isSummer() ? MIRORIX_OSM_WINTER : MIRORIX_OSM);
		assertEquals(OUTDOORACTIVE_WINTER, restart().getSelectedLayer().getLayerType());
	}

	@Test
	public void categoriesVoteForTheSeasonAndBringTheirOverlaysWithoutTouchingTheUsersChoice() {
		mContainer.setLayerSelected(indexOf(SWISSTOPO));
		// Two winter categories outvote one summer category. Only the winning season's overlays
		// are shown, so skiresorts appears and hiking does not.
		mContainer.applyMapLayerSelector(new MapLayerSelectorCategory(Arrays.asList(
				category(true, "skiresort"), category(true, null), category(false, "hiking"))));
		assertEquals(Arrays.asList(OUTDOORACTIVE_WINTER, MIRORIX_OSM_WINTER, OA_SKIRESORTS_LAYER), selected(mContainer.getSelectedLayer()));
		assertEquals(SWISSTOPO, Setting.map().getSelectedMapLayer());

		// One winter and one summer category give summer, which brings the hiking overlay.
		mContainer.applyMapLayerSelector(new MapLayerSelectorCategory(Arrays.asList(category(true, null), category(false, "hiking"))));
		assertEquals(Arrays.asList(OUTDOORACTIVE_SUMMER, MIRORIX_OSM, OA_HIKING_WAYS_LAYER), selected(mContainer.getSelectedLayer()));

		mContainer.applyMapLayerSelector(null); // back to the user's own choice
		assertEquals(SWISSTOPO, mContainer.getSelectedLayer().getLayerType());
	}

	@Test
	public void aQrCodePathPicksItsLayersAndAnUnknownOneChangesNothing() {
		// The path's last segment "mtbike" is not known, so supportsContent is false and applying
		// it leaves the default selection.
		MapLayerSelectorQRCode unknown = new MapLayerSelectorQRCode("https://qr.example/a/mtbike");
		assertFalse(unknown.supportsContent());
		mContainer.applyMapLayerSelector(unknown);
		assertEquals(Arrays.asList(OUTDOORACTIVE_WINTER, MIRORIX_OSM_WINTER), selected(mContainer.getSelectedLayer()));

		mContainer.applyMapLayerSelector(new MapLayerSelectorQRCode("https://qr.example/a/mtb"));
		assertEquals(Arrays.asList(OUTDOORACTIVE_SUMMER, MIRORIX_OSM, OA_MTB_LAYER), selected(mContainer.getSelectedLayer()));
	}

	@Test
	public void aTourGetsItsSeasonsLayersAndSavesThemWithTheUsersMap() {
		DetailedTourOrPoi tour = new DetailedTourOrPoi();
		tour.setType("tour");
		// The overlays are given as cycling then hiking, yet hiking comes first in the results, so
		// their order does not follow this string.
		tour.setMapOverlays("cycling,hiking");
		mContainer.setLayerSelected(indexOf(SWISSTOPO));
		MapLayerSelectorTourOrPoi selector = new MapLayerSelectorTourOrPoi(tour);
		assertEquals(Arrays.asList(OUTDOORACTIVE_SUMMER, MIRORIX_OSM, OA_HIKING_WAYS_LAYER, OA_CYCLE_WAYS_LAYER),
				types(selector.getLayersForOfflineSaving(mContainer, false)));
		// With true, the user's selected layer and its selected sublayers follow the tour's own
		// layers.
		assertEquals(Arrays.asList(OUTDOORACTIVE_SUMMER, MIRORIX_OSM, OA_HIKING_WAYS_LAYER, OA_CYCLE_WAYS_LAYER, SWISSTOPO, MIRORIX_OSM, PAERKE_LAYER),
				types(selector.getLayersForOfflineSaving(mContainer, true)));
		// the user's SwissTopo map now limits its tiles to Switzerland
		assertFalse(mContainer.getSelectedLayer().canServeTile(2074, 1409, 12)); // Paris

		// A winter activity switches to the winter base layers, and the summer overlays are not
		// shown.
		tour.setWinterActivity(true);
		mContainer.applyMapLayerSelector(selector);
		assertEquals(Arrays.asList(OUTDOORACTIVE_WINTER, MIRORIX_OSM_WINTER), selected(mContainer.getSelectedLayer()));
	}

	/**
	 * Returns -1 when the container has no layer of that type.
	 */
	private int indexOf(MapLayerType type) {
		for (int i = 0; i < mContainer.getLayerCount(); i++)
			if (mContainer.getLayer(i).getLayerType() == type)
				return i;
		return -1;
	}

	/** The container as made at the app's next start. */
	private static MapLayerContainer restart() throws Exception {
		Field unique = MapLayerContainer.class.getDeclaredField("unique");
		unique.setAccessible(true);
		unique.set(null, null);
		return MapLayerContainer.instance();
	}

	private static Category category(boolean winter, String overlays) {
		// Gson serializes a null overlays string as the JSON literal null, so a category without
		// overlays parses just as one with a string.
		return new Gson().fromJson("{\"isWinter\":" + winter + ",\"mapOverlays\":" + new Gson().toJson(overlays) + "}", Category.class);
	}

	/** The main layer's type, then its selected sublayers' types. */
	private static List<MapLayerType> selected(MainMapLayer layer) {
		List<MapLayerType> result = new ArrayList<>();
		result.add(layer.getLayerType());
		for (int i = 0; i < layer.getSubLayerCount(); i++)
			if (layer.getSubLayer(i).isSelected())
				result.add(layer.getSubLayer(i).getLayerType());
		return result;
	}

	/**
	 * Keeps list order, so assertions also check the order of layers.
	 */
	private static List<MapLayerType> types(List<MapLayer> layers) {
		List<MapLayerType> result = new ArrayList<>();
		layers.forEach(layer -> result.add(layer.getLayerType()));
		return result;
	}
}
