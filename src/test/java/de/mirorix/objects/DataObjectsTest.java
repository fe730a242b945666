/*
 * Robolectric tests for the data objects parsed from the web API with Gson. They cover detailed
 * tours, points of interest and offers, comments, the category tree and its CategoryItem wrapper,
 * regions with their comparators, region and basket types, web baskets, geo games and GPX tracks.
 * The transform helper builds one large web JSON, converts it through
 * DetailedWebTourOrPoi.transform and checks the fields every type shares. The carried and
 * assertContained helpers compare that JSON with the Gson tree of the result to count how many
 * fields arrived under their own names. The asserted counts therefore change whenever a field is
 * added to or dropped from either side.
 */
package de.mirorix.objects;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.mirorix.comparators.AlphabetComparator;
import de.mirorix.comparators.RegionComparator;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataObjectsTest {

	/**
	 * Test JSON uses single quotes to avoid escaping, and all of them become double quotes before
	 * parsing, so no value may contain an apostrophe; WeatherTest reuses this helper.
	 */
	static <T> T json(String json, Class<T> type) {
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	/**
	 * Web JSON of the latest transform call, kept so that a test can afterwards run carried on it
	 * or on its nested objects.
	 */
	JsonObject mWeb;

	// the web JSON: common and given objects, string fields holding their own names, numbered fields
	DetailedTourOrPoi transform(String objects, String strings, String numbers) {
		// Common part every object gets. The region entry without an id must be dropped, which the
		// expected region ids r1 and r2 show.
		mWeb = JsonParser.parseString(("{'id':'x1','primaryImage':{'id':'i1'},'images':{'image':[{'id':'i1'}]},'media':{'audio':[{'url':'a'},{'url':'b'}],"
				+ "'video':[{'url':'v'}]},'regions':{'region':[{'id':'r1'},{'name':'-'},{'id':'r2'}]},'price':4.5,'season':{'jul':true},'opened':false,"
				+ "'winterActivity':true,'comments':{'comment':[{'description':'gut'}]},'relatedOOI':['y1'],'currentConditions':{'condition':[{'id':'c1'}]},"
				+ "'labels':{'top':true},'meta':{'author':'A','source':{'id':'s1','favicon':{'id':'f1'}},'workflow':{'state':'published'}},"
				+ "'category':{'id':'c11','iconMapUrl':'h/map/hiking.png?v=2','mapOverlays':'ov'}," + objects + "}").replace('\'', '"')).getAsJsonObject();
		// Each string field gets its own name as its value, so a match in carried proves that the
		// field landed under the same name.
		for (String key : ("title longText shortText dayOfInspection riskDescription weatherDescription priceText " + strings).split(" ")) {
			mWeb.addProperty(key, key);
		}
		// Numeric fields get 1, 2, 3 and so on in order, altitude first, so two numbers swapped in
		// the result would fail the comparison.
		int n = 1;
		for (String key : ("altitude " + numbers).split(" ")) {
			mWeb.addProperty(key, n++);
		}
		DetailedTourOrPoi o = new Gson().fromJson(mWeb, DetailedWebTourOrPoi.class).transform();
		// The icon name is the bare file name of iconMapUrl: h/map/hiking.png?v=2 gives hiking.
		// The audio and video checks take a and v from the media lists, and the extraction time
		// must be set by transform.
		assertEquals(asList("x1", "published", "f1", "s1", true, "c11", "hiking", "ov", asList("r1", "r2"), asList("c1"), "y1", "i1", "a", "v", true),
				asList(o.getId(), o.getWorkflowState(), o.getFavicon(), o.getSourceId(), o.isTop(), o.getCategoryid(), o.getIconName(), o.getMapOverlays(),
						o.getRegionIds(), o.getConditions(), o.getRelatedObjects().get(0).getId(), o.getImageid(), o.getAudio(), o.getVideo(),
						o.getExtractionTime() > 0));
		return o;
	}

	// every value of the web JSON is found under its name in the result; returns how many
	static int carried(JsonObject web, Object result) {
		// Serialises the result with Gson so its field names can be matched against the web keys;
		// only keys present on both sides are compared and counted.
		JsonObject json = new Gson().toJsonTree(result).getAsJsonObject();
		int n = 0;
		for (Map.Entry<String, JsonElement> e : web.entrySet()) {
			// startingPoint and time are skipped because the result holds other values under those
			// names, as the tour test shows with getStartingPoint and getTime.
			if (json.has(e.getKey()) && !asList("startingPoint", "time").contains(e.getKey())) {
				assertContained(e.getKey(), e.getValue(), json.get(e.getKey()));
				n++;
			}
		}
		return n;
	}

	/**
	 * Recurses through objects by key and arrays by index. The result may hold extra fields or
	 * elements, but every web leaf must equal the result value at the same path, and the dotted
	 * key names that path in a failure message.
	 */
	static void assertContained(String key, JsonElement web, JsonElement result) {
		if (web.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : web.getAsJsonObject().entrySet()) {
				assertContained(key + "." + e.getKey(), e.getValue(), result.getAsJsonObject().get(e.getKey()));
			}
		} else if (web.isJsonArray()) {
			for (int i = 0; i < web.getAsJsonArray().size(); i++) {
				assertContained(key, web.getAsJsonArray().get(i), result.getAsJsonArray().get(i));
			}
		} else {
			assertEquals(key, web, result);
		}
	}

	@Test
	public void tourPoiAndOfferCarryEveryField() {
		DetailedTourOrPoi t = transform("'frontendtype':'tour','startingPoint':{'lat':47.5,'lon':10.2},'time':{'min':150},'difficulties':{'difficulty':"
				+ "[{'type':'h'}]},'elevation':{'ascent':620,'descent':610,'minAltitude':1180,'maxAltitude':1800},'properties':{'property':[{'tag':'x'}]},"
				+ "'rating':{'difficulty':2,'condition':3,'qualityOfExperience':5,'technique':1,'landscape':4,'communityRating':4.5,'communityRatingCount':9},"
				+ "'pois':{'poi':[{'id':'p1'}]},'elevationProfile':{'id':'e1'},'exposition':{'n':true},'riskPotential':{'level':2},"
				+ "'lineOptions':{'strokeColor':'#c03020'},'belayStationDrillingBolt':true,'belayStationRedirectionRoping':true,'intermediateBelaySporadicBolt':true",
				"startingPointDescr destination directions gettingThere parking publicTransit tip equipment safetyGuidelines additionalInformation geometry "
						+ "avalancheRegions wallHeight joinPointMeter climbingLengthMeter descentMeter firstAscent creatorMaintainer ropelength longExtender phone",
				"length joinPointDuration climbingLengthDuration descentDuration");
		// The expected 33, 11 and 14 are the keys carried finds in the tour, in rating plus
		// elevation flattened onto the tour, and in its Mountaineering part. A tour has no offer,
		// and getPhone is null on it although the web JSON has a phone.
		Mountaineering m = t.getMountaineering();
		// belay flags: two for the stations, one for the intermediate belays
		assertEquals(asList(33, 11, 14, "tour", "startingPointDescr", "#c03020", 47.5, 10.2, 150, null, null, 2, true, false),
				asList(carried(mWeb, t), carried(mWeb.getAsJsonObject("rating"), t) + carried(mWeb.getAsJsonObject("elevation"), t), carried(mWeb, m),
						t.getType(), t.getStartingPoint(), t.getStrokeColor(), t.getLatitude(), t.getLongitude(), t.getTime(), t.getPhone(), t.getOffer(),
						m.getBelayStation().getPropertyString(RuntimeEnvironment.getApplication()).split("<br />").length,
						m.getIntermediateBelay().hasValue(), new BelayProperties().hasValue()));
		// no starting point, time or elevation: zeros
		t = transform("'frontendtype':'Tour'", "", "");
		// Delta 0 in the check means each of the five values must be exactly zero, because none of
		// them can be negative here.
		assertEquals(0, t.getLatitude() + t.getLongitude() + t.getTime() + t.getAscent() + t.getMaxAltitude(), 0);

		// For an offer, 26 keys stay on the object and 12 go into the offer part. The fee string
		// is read back through getFees, while directions stays null on an offer and there is no
		// Mountaineering part.
		DetailedTourOrPoi o = transform("'frontendtype':'offer','geometry':'9.25,47.5','skiresort':{'lifts':4},'mountainHut':{'beds':20},"
				+ "'tourRecommendations':[{'id':'t1'}],'address':{'town':'H'}", "offerBegin offerEnd onlineBegin onlineEnd bookingUrl services terms "
				+ "durationText offererName phone fax email homepage businessHours fee directions", "duration offererId");
		// geometry is "lon,lat"
		assertEquals(asList(26, 12, 47.5, 9.25, "fee", null, null), asList(carried(mWeb, o), carried(mWeb, o.getOffer()), o.getLatitude(),
				o.getLongitude(), o.getFees(), o.getDirections(), o.getMountaineering()));
		o = transform("'frontendtype':'poi'", "", "");
		// empty media lists give no audio or video
		DetailedTourOrPoi bare = json("{'frontendtype':'poi','media':{'audio':[],'video':[]}}", DetailedWebTourOrPoi.class).transform();
		assertEquals(asList(null, null), asList(bare.getAudio(), bare.getVideo()));
		// With neither geometry nor a starting point, latitude and longitude are both zero.
		assertEquals(asList(null, 0.0, true), asList(o.getOffer(), o.getLatitude() + o.getLongitude(), o.isOfType(DetailedTourOrPoiType.poi)));

		// equal by id only
		TourOrPoi a = new TourOrPoi();
		a.setId("x1");
		// An empty TourOrPoi with id x1 equals the transformed poi and has its hash code, while
		// one without an id does not. The file name joins type and id with an underscore.
		assertEquals(asList(a, a.hashCode(), false, "poi_x1"), asList(o, o.hashCode(), new TourOrPoi().equals(o), o.generateFilename()));
		// A comment's title is its description and its image id the first of g1 and g2. An empty
		// comment gives empty title and author but a null image id and creation date.
		Comment c = json("{'description':'Gut','images':{'image':[{'id':'g1'},{'id':'g2'}]},'meta':{'author':'','authorFull':{'name':'Eva'}}}", Comment.class),
				empty = json("{}", Comment.class);
		// Marking a comment collected does not make it checked in the list view.
		empty.setCollected(true);
		// an empty plain author falls back to the full author's name
		assertEquals(asList("Gut", "g1", "Eva", "comment", "", null, "", null, false, false), asList(c.getTitle(), c.getImageid(), c.getAuthorName(),
				c.getType(), empty.getTitle(), empty.getImageid(), empty.getAuthorName(), empty.getDateOfCreation(), empty.hasTitle(), empty.isCheckedInListView()));
	}

	@Test
	public void categoryTreeMergesFiltersAndFinds() {
		// Lookups match names and trimmed tags alike: tours is the tag of 1 and Wandern the name
		// of 2. A null query finds nothing.
		CatTree tree = json("{'category':[{'id':'1','name':'Touren','tag':' tours ','iconMapUrl':'x/tour.png','category':[{'id':'2','name':'Wandern',"
				+ "'category':[{'id':'3','name':'TWBerg','tag':'w_b'},{'id':'4','name':'TWTalTW','tag':'w_t','category':[{'id':'41'},{'id':'42'}]}]}]},"
				+ "{'id':'5','category':[{'id':'6','category':[{'id':'7','category':[{'id':'11','tag':'alm','category':[{'id':'8','iconMapUrl':'i/alm.png'},"
				+ "{'id':'9'}]}]}]},{'id':'10'}]}]}", CatTree.class);
		// depth-first, parent first, tags trimmed; without an icon the first child's
		assertEquals(asList("1", "2", "11", null, "alm"), asList(tree.getCategoryIdByNameOrTag("tours"), tree.getCategoryIdByNameOrTag("Wandern"),
				tree.getCategoryIdByNameOrTag("alm"), tree.getCategoryIdByNameOrTag(null), tree.getCategory().get(1).getIconName()));

		// Touren has the single child Wandern, so hiking is one item with id 2, name Wandern and
		// the parent's icon tour. Likewise 6, 7 and 11 collapse into the one item alm.
		CategoryItem root = new CategoryItem(tree), hiking = root.getChild(0), alm = root.findById("11");
		// a single child is absorbed, the own icon kept; every absorbed id still finds the item
		assertEquals(asList(false, "2", "Wandern", "tour", hiking, alm, alm, null, alm), asList(root.hasId(), hiking.getId(), hiking.getName(),
				hiking.getIconName(), root.findById("1"), root.findById("6"), root.findById("7"), root.findById("99"), root.findByNameOrTag("alm")));
		// getIdOrChildIds joins direct child ids with commas and gives a leaf its own id. With
		// true, getChildrenIds puts the item's own id first when it has one, and getChildrenNames
		// puts the prefix plus the item's name first.
		assertEquals(asList("3,4", "3", asList("2", "3", "4"), asList("2", "5"), asList("All Wandern", "TWBerg", "TWTalTW")), asList(hiking.getIdOrChildIds(),
				hiking.getChild(0).getIdOrChildIds(), hiking.getChildrenIds(true), root.getChildrenIds(true), hiking.getChildrenNames(true, "All")));
		// filters keep direct children only and drop the prefix wherever it occurs
		CategoryItem byName = hiking.filterByName("TW");
		assertEquals(asList(asList("Berg", "Tal"), false, null, "t"), asList(byName.getChildrenNames(false, ""), byName.getChild(1).hasChildren(),
				byName.findById("1"), hiking.filterByTag("w_").getChild(1).getTag()));
		List<String> leaves = new ArrayList<String>();
		// getLeaves walks depth-first and yields only items without children, so inner items such
		// as 2, 4 and 5 never appear.
		for (CategoryItem leaf : CategoryItem.getLeaves(root)) {
			leaves.add(leaf.getId());
		}
		assertEquals(asList("3", "41", "42", "8", "9", "10"), leaves);
		// a root with one child takes that child's id
		CategoryItem single = new CategoryItem(json("{'category':[{'id':'5','category':[{'id':'6'},{'id':'7'}]}]}", CatTree.class));
		// Absorbing its single child 5 gives this root an id.
		assertEquals(asList(true, "5", single), asList(single.hasId(), single.getId(), single.findById("0")));
	}

	@Test
	public void regions() {
		Region alps = json("{'id':'r0','name':'Alpen','bbox':'10.0,47.0,11.0,48.0','type':'protectedarea','region':[{'id':'r1','name':'Nord',"
				+ "'categoryId':3023,'categoryTitle':'Land','region':[{'id':'r11','categoryId':7}]},{'id':'r2','categoryId':7},"
				+ "{'id':'r3','name':'Ost','categoryId':8,'categoryTitle':'Gemeinde'}]}", Region.class);
		// bbox "w,s,e,n", edges inclusive
		double[][] points = { { 47, 10, 1 }, { 48, 11, 1 }, { 46.99, 10.5, 0 }, { 47.5, 11.01, 0 } };
		// isInBbox takes latitude first, so the point {47, 10} is the south-west corner and counts
		// as inside.
		for (double[] p : points) {
			assertEquals(p[2] == 1, alps.isInBbox(p[0], p[1]));
		}
		Region north = alps.getRegion().get(0), east = alps.getRegion().get(2);
		// east has no bbox of its own, so its isInBbox is false even for a point inside its
		// parent.
		east.setContentCount(12);
		// the region holding the id, itself included; no title for categories 3023/3024; a positive count
		assertEquals(asList(false, true, false, alps, alps, north, null, "Nord", "Ost, Gemeinde (12)", "Ost", true), asList(east.isInBbox(47, 10),
				alps.isProtectedArea(), east.isProtectedArea(), alps.getParentRegion("r11"), alps.getParentRegion("r0"), north.getParentRegion("r11"),
				alps.getParentRegion("x"), north.toString(), east.toString(), east.getNameWithContentCount(), east.hasContent()));
		// Once the content is checked, the category title leaves the suffix: Ost (12).
		east.setCheckedContent(true);
		assertEquals("Ost (12)", east.getNameWithContentCount());
		// After unchecking and checking again, the count reads 0 and hasContent is false, as the
		// next assertion shows.
		east.setCheckedContent(false);
		east.setCheckedContent(true);
		// equal by id and name
		Region other = json("{'id':'r3','name':'Ost'}", Region.class);
		assertEquals(asList(0, false, other, other.hashCode(), false), asList(east.getContentCount(), east.hasContent(), east, east.hashCode(),
				east.equals(json("{'id':'r3','name':'West'}", Region.class))));
		// blacklisted categories leave the tree at every level
		alps.filterBlacklist(asList(7));
		// Both r11 under north and r2 at the top had category 7, so north keeps no children and
		// alps keeps only north and east.
		assertEquals(asList(asList(north, east), 0), asList(alps.getRegion(), north.getRegion().size()));

		// best match first: name exact, prefix, word; geocoder prefix, word; higher level; alphabet
		List<GeocoderRegion> list = new ArrayList<GeocoderRegion>();
		// Each entry is id, geocoder name and level; the id is also used as the region name.
		for (String r : "Xb,x,1 Ort,Am-Bad,1 Äb,x,1 Wild-Bad,x,1 Baden,x,1 Kurort,Bad-Tölz,1 Xa,x,3 BAD,x,1 ab,x,1".split(" ")) {
			String[] v = r.split(",");
			list.add(new GeocoderRegion(json("{'id':'" + v[0] + "','name':'" + v[0] + "','level':" + v[2] + "}", Region.class), v[1]));
		}
		// With Bad, BAD matches exactly ignoring case, Baden by prefix and Wild-Bad by the word
		// after the hyphen. Kurort and Ort match only through their geocoder names Bad-Tölz and
		// Am-Bad. The rest fall to level, where Xa's 3 ranks first, then alphabet with Äb next to
		// ab.
		Collections.sort(list, new RegionComparator("Bad"));
		assertEquals("[BAD, Baden, Wild-Bad, Kurort, Ort, Xa, ab, Äb, Xb]", list.toString());
		// without a reference: higher level, then alphabet
		Collections.sort(list, new RegionComparator(null));
		assertEquals("[Xa, ab, Äb, BAD, Baden, Kurort, Ort, Wild-Bad, Xb]", list.toString());
		// The alphabet order ignores level and case and puts Ä with A.
		Collections.sort(list, new AlphabetComparator());
		assertEquals("[ab, Äb, BAD, Baden, Kurort, Ort, Wild-Bad, Xa, Xb]", list.toString());
	}

	@Test
	public void typesBasketsGamesAndTracks() {
		// Only known ids map to a type, and null or 0 give null; six ski regions start with
		// Germany. The zero sum means both the USA icon and the All flag have no resource.
		assertEquals(asList(RegionType.RegionAustria, null, null, "Deutschland", RegionType.RegionGermany, 6, 0), asList(RegionType.getById("1022094"),
				RegionType.getById(null), RegionType.getById("0"), RegionType.RegionGermany.getName(), RegionType.getSkiRegions().get(0),
				RegionType.getSkiRegions().size(), RegionType.RegionUsa.getIconResId() + RegionType.RegionAll.getFlagIconResId()));
		// unknown ids (also "custom" and null) are custom; custom and default web baskets sync
		for (String id : new String[] { "custom", null, "xyz" }) {
			assertTrue(BasketType.isCustom(id) && BasketType.getById(id) == BasketType.CUSTOM && BasketType.allowSync(id));
		}
		// The expected value is false just for the ids starting with re or myc, which are recent
		// and mycontent.
		for (String id : "default done planned mymap recent mycontent".split(" ")) {
			assertEquals(id, !id.startsWith("re") && !id.startsWith("myc"), BasketType.allowSync(id) && !BasketType.isCustom(id));
		}
		// defaultBaskets lists every BasketType but one.
		assertEquals(BasketType.values().length - 1, BasketType.defaultBaskets().size());

		// Ids and titles compare after trimming, while a blank id or a null title find nothing. A
		// basket without items gives an empty id string, and a new list has an empty basket list.
		WebBasketList baskets = json("{'basket':[{'id':' b1 ','title':'Meine','item':[{'id':'12'},{'id':'34'}]},{'id':'default','title':'Merk'}]}", WebBasketList.class);
		WebBasket mine = baskets.getById("b1"), memo = baskets.getByTitle(" Merk ");
		assertEquals(asList(mine, null, null, "12,34", "", 0, true, false, 0), asList(baskets.getByTitle("Meine"), baskets.getById(" "),
				baskets.getByTitle(null), mine.getContentIdsString(), memo.getContentIdsString(), memo.getContentIds().size(), memo.isDefault(),
				mine.isDefault(), new WebBasketList().getBaskets().size()));

		// the first linked object of each game, once; games without one are skipped
		GeoGames games = json("{'geogames':[{'oois':['t1','t2'],'stations':[{'choices':[{'isAnswer':true},{}]}]},{},{'oois':['t1']}]}", GeoGames.class);
		GeoGame.Station station = games.getGeoGames().get(0).getStations().get(0);
		// getTourIds takes each game's first linked object, so t1 from the first and third game
		// appears once. A choice without fields reads as empty and false, and a game without
		// stations gives an empty list.
		assertEquals(asList("t1", true, "", false, 0), asList(games.getTourIds(), station.getChoices().get(0).isAnswer(),
				station.getChoices().get(1).getChoice(), station.getChoices().get(1).isAnswer(), games.getGeoGames().get(1).getStations().size()));

		// waypoints first, then images; timestamps keep whole seconds
		GPXTrack track = new GPXTrack();
		GPXImage image = new GPXImage();
		track.setGpxImages(new ArrayList<GPXImage>(asList(image)));
		// Timestamps are cut to whole seconds: 12345 ms gives 12000, and with no waypoints the GPX
		// items are just the image.
		track.setGpsTimestampInMillis(12345);
		assertEquals(asList(asList(image), 12000L), asList(track.getGpxItems(), track.getGpsTimestampInMillis()));
		track.setGpsTimestampInMillis(1700000012345L);
		assertEquals(1700000012000L, track.getGpsTimestampInMillis());
	}
}
