/*
 * Checks OAApiV1, and the features built on it, against the stub server. It covers region and
 * object geocoding, dynamic menus resolved into intents and geo games. It also covers fetching and
 * caching detailed objects, the offline flag on loaded favourites, and the one-time takeover of an
 * old favourites file. Several tests call offline part way through to show which results are kept
 * for later and which become null once the server cannot be reached.
 */
package de.mirorix.api;

import android.content.Context;
import android.content.Intent;
import android.location.Address;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.mirorix.StubServerRule;
import de.mirorix.activities.SubmenuNavigationActivity;
import de.mirorix.application.Setting;
import de.mirorix.geocoding.ForwardGeocoderOutdooractive;
import de.mirorix.geocoding.ForwardGeocoderRegion;
import de.mirorix.navigation.NavigationItem;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.GeoGames;
import de.mirorix.objects.TourOrPoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OAApiV1Test {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Points the API base URL away from the stub server, so later requests fail.
	 */
	private void offline() {
		Setting.app().setApiBaseUrl("http://127.0.0.1:9/");
	}

	private static List<String> names(List<Address> addresses) {
		List<String> names = new ArrayList<>();
		for (Address a : addresses)
			names.add(a.getFeatureName());
		return names;
	}

	@Test
	public void regionTreeIsSearchedAndKeptForOfflineUse() {
		ForwardGeocoderRegion geocoder = new ForwardGeocoderRegion(context);
		// Matching ignores case: AL finds Hochalp and Seetal as well as Alpenland.
		assertEquals(List.of("Hochalp", "Seetal", "Alpenland"), names(geocoder.find("AL")));
		offline();
		// The region tree loaded by the first search is kept, so a search still finds a match
		// offline, and the address carries the region id in its extras.
		List<Address> found = geocoder.find("natur");
		assertEquals(List.of("Naturpark Rauschbach, Naturpark"), names(found));
		assertEquals("r4", found.get(0).getExtras().getString("regionId"));
	}

	@Test
	public void dynamicMenuOpensAsSubmenuOrAsItsSingleEntry() {
		// A dynamic menu with children opens SubmenuNavigationActivity, with the menu attached as
		// the parcelable navigationMenu extra.
		Intent menu = NavigationItemsHelper.getIntentFromUri(context, "menu://dynamicMenu/sommer", "Sommer");
		assertEquals(SubmenuNavigationActivity.class.getName(), menu.getComponent().getClassName());
		List<String> entries = new ArrayList<>();
		for (NavigationItem item : ((NavigationItem) menu.getParcelableExtra("navigationMenu")).getChildren())
			entries.add(item.getTitle() + "|" + item.getUri());
		assertEquals(List.of("Touren|menu://tours", "Hütten|menu://huts", "Angebote|menu://offers", "Top-Tipps|menu://toptips"), entries);

		// a menu without children is resolved as its own URI (menu://conditions)
		Intent single = NavigationItemsHelper.getIntentFromUri(context, "menu://dynamicMenu/zustand", "Zustand");
		// The start tab extra of the conditions screen shows that the single entry was followed;
		// an unknown menu gives no intent at all.
		assertEquals("DATE", single.getStringExtra("startTabKey"));
		assertNull(NavigationItemsHelper.getIntentFromUri(context, "menu://dynamicMenu/none", "None"));
	}

	@Test
	public void geoGamesComeWithStationsAndTours() {
		GeoGames games = OAApiV1.instance(context).getGeoGamesFromWeb();
		assertEquals("t1,t2", games.getTourIds());
		assertEquals("Sieben", games.getGeoGames().get(0).getStations().get(0).getChoices().get(1).getChoice());
		assertTrue(games.getGeoGames().get(0).getStations().get(0).getChoices().get(1).isAnswer());
		offline();
		assertNull(OAApiV1.instance(context).getGeoGamesFromWeb());
	}

	@Test
	public void outdooractiveGeocoderFindsObjectsByTitle() {
		ForwardGeocoderOutdooractive geocoder = new ForwardGeocoderOutdooractive(context);
		assertEquals(List.of("Seeweg zum Bergsee", "Bergsee Blau"), names(geocoder.find("berg see")));
		// Results carry the object id in the extras and the coordinates on the Address; offline
		// the geocoder returns null, not an empty list.
		Address chapel = geocoder.find("Kapelle").get(0);
		assertEquals("p3", chapel.getExtras().getString("id"));
		assertEquals(47.49, chapel.getLatitude(), 1e-9);
		assertEquals(10.24, chapel.getLongitude(), 1e-9);
		offline();
		assertNull(geocoder.find("Kapelle"));
	}

	@Test
	public void detailedObjectsAreCachedAndRemovedInInternalStorage() throws Exception {
		OAApiV1 api = OAApiV1.instance(context);
		Map<String, DetailedTourOrPoi> byId = new HashMap<>();
		// zz is unknown to the stub and is left out of the result without failing the other ids.
		for (DetailedTourOrPoi o : api.receiveDetailedTourOrPoisFromWeb("t1,h1,o1,zz"))
			byId.put(o.getId(), o);
		assertEquals(Set.of("t1", "h1", "o1"), byId.keySet());
		assertEquals("Bergschule Hochalp", byId.get("o1").getOffer().getOffererName());
		// the list form leaves out the long texts
		assertNull(api.receiveListTourOrPoisFromWeb("h1").iterator().next().getLongText());

		// The cache round trip keeps fields such as the phone number and coordinates; after
		// removal the lookup gives null.
		api.cacheDetailedGsonToInternalStorage("h1", byId.get("h1"));
		DetailedTourOrPoi cached = api.receiveDetailedGsonFromInternalStorage("h1");
		assertEquals("+43 5555 1234", cached.getPhone());
		assertEquals(47.518, cached.getLatitude(), 1e-9);
		api.removeDetailedGsonFromInternalStorage("h1");
		assertNull(api.receiveDetailedGsonFromInternalStorage("h1"));
	}

	@Test
	public void savedOfflineObjectsAreMarkedInLoadedBaskets() {
		TourOrPoi t1 = new TourOrPoi();
		t1.setId("t1");
		TourOrPoi p1 = new TourOrPoi();
		p1.setId("p1");
		// Stores basket b1 through OAApiV2 and marks only p1 for offline saving; loading the
		// basket then flags p1 alone with isSavedOffline.
		OAApiV2.instance(context).storeBasketContent("b1", new HashSet<>(List.of(t1, p1)));
		OAApiV1 api = OAApiV1.instance(context);
		api.addToSaveOfflineSet("p1");
		Set<String> saved = new HashSet<>();
		Set<TourOrPoi> loaded = new FavoritesManager(context).loadFavorites("b1");
		for (TourOrPoi o : loaded)
			if (o.isSavedOffline())
				saved.add(o.getId());
		assertEquals(2, loaded.size());
		assertEquals(Set.of("p1"), saved);
	}

	@Test
	public void oldFavoritesAreTakenOverOnce() throws Exception {
		// An old favourites file named merkzettel, holding a routing tour and a poi.
		try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "merkzettel"))) {
			writer.write("[{\"id\":\"r9\",\"title\":\"Route\",\"type\":\"routingTour\",\"javaClass\":\"" + DetailedTourOrPoi.class.getName()
					+ "\"},{\"id\":\"p2\",\"title\":\"Wasserfall Rauschbach\",\"type\":\"poi\"}]");
		}
		// Clearing the cached manager and the conversion flag makes getManager run the takeover
		// again.
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
		Setting.favorites().setConvertedToNewFavorites(false);
		FavoritesManager manager = FavoritesAccess.getManager(context);
		Set<TourOrPoi> memos = manager.loadFavorites(BasketType.MEMOS.getId());
		// The poi lands in memos, and the routing tour goes to mycontent as a DetailedTourOrPoi.
		assertEquals(1, memos.size());
		assertEquals("p2", memos.iterator().next().getId());
		assertTrue(manager.loadFavorites(BasketType.MYCONTENT.getId()).iterator().next() instanceof DetailedTourOrPoi);

		// After memos is emptied, a fresh manager leaves it empty, so the file is taken over only
		// once.
		OAApiV2.instance(context).deleteBasketContent(BasketType.MEMOS.getId());
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
		assertFalse(FavoritesAccess.getManager(context).loadFavorites(BasketType.MEMOS.getId()).iterator().hasNext());
	}
}
