/*
 * Exercises the preference-backed setting groups on Robolectric's SharedPreferences: the
 * Preferences wrapper, the Setting accessors (app, map, favorites, collector, dialog, what-where
 * filter) and BasketRepository. Values are mostly written through one accessor or instance and
 * read back through a fresh one, so the assertions check what was stored rather than what an
 * object holds in memory. Each test relies on starting from empty preferences, which Robolectric
 * provides by giving every test a fresh application. The expected ids custom-1 and custom-2 depend
 * on that.
 */
package de.mirorix.application;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.mirorix.bundles.HtmlElement;
import de.mirorix.bundles.SetDefinition;
import de.mirorix.framework.Preferences;
import de.mirorix.maps.MapLayerType;
import de.mirorix.objects.GeocoderRegion;
import de.mirorix.objects.Region;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;
import de.mirorix.sync.BasketRepository;
import de.mirorix.sync.LocalBasket;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds a HashSet from the arguments so expected sets compare by content, not order; set()
	 * with no arguments is the empty set.
	 */
	static Set<String> set(String... values) {
		return new HashSet<String>(asList(values));
	}

	@Test
	public void settingsPersist() {
		// string sets come back as copies; an old "a,b," string moves to a set
		Preferences p = new Preferences(RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE));
		// Stores one real set and one legacy comma string under the key old_support. Reading "old"
		// must yield x and y with the trailing empty piece dropped, and must remove the legacy
		// key.
		p.edit().putStringSet("k", set("a")).putString("old_support", "x,y,").commit();
		// Mutates the returned set on purpose: the next read of "k" still expects only "a", so
		// storage must not share that set.
		p.getStringSet("k", null).add("b");
		// The missing key "no" must return the given default, null.
		assertEquals(asList(set("a"), set("x", "y"), null), asList(p.getStringSet("k", null), p.getStringSet("old", null), p.getStringSet("no", null)));
		assertFalse(p.contains("old_support"));

		// the stored API base URL is the one ApiSettings hands out
		Setting.app().setApiBaseUrl("http://127.0.0.1:1/");
		assertEquals("http://127.0.0.1:1/", AppProperties.getApiSettings().getBaseUrl());
		// Marks the deleted-objects check as done for id c1 and TOUR only; the same id with POI
		// must still report true.
		Setting.app().setCheckedForDeletedObjects("c1", TreeType.TOUR);
		assertEquals(asList(false, true), asList(Setting.app().checkForDeletedObjects("c1", TreeType.TOUR), Setting.app().checkForDeletedObjects("c1", TreeType.POI)));
		Setting.map().setSelectedMapLayer(MapLayerType.MIRORIX_OSM);
		assertEquals(asList(MapLayerType.MIRORIX_OSM, true), asList(Setting.map().getSelectedMapLayer(), Setting.map().showAdditionalMapContent()));

		// recent ids: the empty start entry stays in front, repeats are allowed, remove drops the first
		for (String id : "a b a".split(" ")) {
			// Each add appends at the end: after "", a, b, a the stored string is ",a,b,a".
			Setting.favorites().addToRecent(id);
		}
		// Only the first "a" is dropped, leaving ",b,a".
		Setting.favorites().removeFromRecent("a");
		TourOrPoi b = new TourOrPoi(), c = new TourOrPoi();
		b.setId("b");
		c.setId("c");
		// Only ids not already listed are appended, so b is skipped and c added. With a single
		// missing id, the set's iteration order cannot change the result ",b,a,c".
		Setting.favorites().addMissingToRecent(new HashSet<TourOrPoi>(asList(b, c)));
		assertEquals(",b,a,c", recent());
		// Seven more ids make eleven entries: "", b, a, c, d1 to d7.
		for (int i = 1; i <= 7; i++) {
			Setting.favorites().addToRecent("d" + i);
		}
		// oldest dropped first, until nine remain
		assertEquals(asList("", "b"), Setting.favorites().removeOldIdsFromRecent());
		assertEquals("a,c,d1,d2,d3,d4,d5,d6,d7", recent());

		// collected ids per tree type and first category
		SetDefinition pois = new SetDefinition("P", TreeType.POI), tours = new SetDefinition("T", TreeType.TOUR);
		pois.setCategoryIds("c1, c2");
		tours.setCategoryIds("c1");
		Setting.collector().saveCollectedIdList(pois, set("o1", "o2"));
		// Both definitions start with category c1, so the empty result for tours shows that the
		// tree type is part of what separates the stored lists.
		assertEquals(asList(set("o1", "o2"), set()), asList(Setting.collector().loadCollectedIdList(pois), Setting.collector().loadCollectedIdList(tours)));
		// form values: booleans default to "false", strings come quoted
		HtmlElement flag = new HtmlElement("flag", HtmlElement.ElementType.BOOL), name = new HtmlElement("name", HtmlElement.ElementType.STRING);
		assertEquals(asList("false", "''"), asList(Setting.collector().getRecentFormularValue(flag), Setting.collector().getRecentFormularValue(name)));
		// Stored by element name, so the "name" element created above reads it back wrapped in
		// single quotes.
		Setting.collector().setRecentFormularValue("name", "Eva");
		assertEquals("'Eva'", Setting.collector().getRecentFormularValue(name));

		// any stored position, 0 too, means paused; finishing hides the media dialog
		Setting.dialog().setDownloadPosition(0);
		assertTrue(Setting.dialog().downloadPaused() && Setting.dialog().showDownloadAdditionalMediaDialog() && Setting.dialog().showAppIntroDialog());
		Setting.dialog().setDownloadFinished();
		assertFalse(Setting.dialog().downloadPaused() || Setting.dialog().showDownloadAdditionalMediaDialog());
	}

	/**
	 * Reads the raw recent-ids string from the favorites group's own preferences; returns null
	 * when nothing is stored.
	 */
	static String recent() {
		return Setting.favorites().getPreferences().getString("recent_viewed_object_ids", null);
	}

	@Test
	public void whatWhereFilterKeepsSelectionAndLastUsedRegions() {
		// Writes through one accessor and reads through a new one from Setting.wwFilter. The POI
		// filter's null region shows that selections are kept per tree type.
		Setting.wwFilter(TreeType.TOUR).setCategory("c1,c2", "Wandern");
		Setting.wwFilter(TreeType.TOUR).setRegion("r1", "Nord");
		UserWWFilterSetting tours = Setting.wwFilter(TreeType.TOUR);
		assertEquals(asList("c1,c2", "Wandern", "r1", "Nord", null), asList(tours.getSelectedCategoryIds(), tours.getSelectedCategoryName(),
				tours.getSelectedRegionId(), tours.getSelectedRegionName(), Setting.wwFilter(TreeType.POI).getSelectedRegionId()));

		// newest first, repeats skipped, unknown ids dropped, the stored name kept
		String[][] used = { { "r1", "Nord" }, { "r2", null }, { "r9", "Weg" }, { "r1", "Nordhang" } };
		// Newest first, the calls give r1 (Nordhang), r9, r2; the earlier r1 entry is a repeat.
		for (String[] r : used) {
			tours.setAsLastUsedRegion(r[0], r[1]);
		}
		// Swaps single for double quotes so the JSON literal stays readable inside Java; Gson then
		// builds regions r1 and r2.
		List<Region> valid = asList(new Gson().fromJson("[{'id':'r1','name':'N'},{'id':'r2','name':'S'}]".replace('\'', '"'), Region[].class));
		// r9 is not among the valid regions and is dropped, leaving r1 then r2, equal to the valid
		// list. Each entry is a GeocoderRegion whose geocoder result is the name last passed for
		// it: Nordhang for r1, null for r2.
		List<Region> last = Setting.wwFilter(TreeType.TOUR).getLastUsedRegions(valid);
		assertEquals(asList(valid, "Nordhang", null, 0), asList(last, ((GeocoderRegion) last.get(0)).getGeocoderResult(),
				((GeocoderRegion) last.get(1)).getGeocoderResult(), Setting.wwFilter(TreeType.POI).getLastUsedRegions(valid).size()));
		// at most 20 are kept
		for (int i = 0; i < 25; i++) {
			tours.setAsLastUsedRegion("x" + i, "X");
		}
		// The raw value holds entries as id_name joined by "&". Splitting counts the entries, and
		// the prefix check shows x24 and x23 lead, newest first.
		String stored = tours.getPreferences().getString("last_searched", "");
		assertEquals(asList(20, true), asList(stored.split("&").length, stored.startsWith("x24_X&x23_X")));
	}

	@Test
	public void basketDefinitionsSurviveANewInstance() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		LocalBasket basket = new LocalBasket();
		basket.setTitle("Sommer");
		basket.setWebId("w7");
		// Two separate repository instances hand out consecutive ids, so the numbering is read
		// from storage and not kept per instance.
		assertEquals(asList("custom-1", "custom-2"), asList(new BasketRepository(context).addNewBasket(basket), new BasketRepository(context).addNewBasket(new LocalBasket())));
		BasketRepository repository = new BasketRepository(context);
		// A fresh repository must restore the title and web id written through the first one.
		basket = repository.getBasket("custom-1");
		// a default basket loads from its type, an unknown custom one not at all
		assertEquals(asList("Sommer", "w7", true, true, "Merkzettel", null), asList(basket.getTitle(), basket.getWebId(), repository.getCustomBaskets().contains("custom-2"),
				repository.getAllBaskets().containsAll(asList("custom-1", "default", "recent")), repository.getBasket("default").getTitle(), repository.getBasket("custom-9")));
		assertTrue(repository.deleteCustomBasket("custom-1"));
		// A new instance also finds nothing, so the deletion reached storage.
		assertNull(new BasketRepository(context).getBasket("custom-1"));
		repository.clearAll();
		// After clearAll the custom set is empty and numbering starts again at custom-1.
		assertEquals(asList(set(), "custom-1"), asList(repository.getCustomBaskets(), repository.addNewBasket(new LocalBasket())));
	}
}
