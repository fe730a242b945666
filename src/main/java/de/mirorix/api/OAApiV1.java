/*
 * Talks to the web data API and keeps some local state for it. Every web call passes through
 * withProject and loadJson: the request gets project, key and language appended, ApiRequest
 * fetches it against the base URL, and an answer without data becomes null. Objects of a category
 * are fetched in two steps: first their ids through loadObjectIds, then the objects in chunks
 * built by WebUtils, which are parsed as DetailedWebTourOrPoi and transformed. Shared preferences
 * hold last-modified stamps and the saved-offline set; internal storage holds detailed objects and
 * one region tree per language. One instance per application context is shared through instance.
 */
package de.mirorix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.mirorix.application.ApiSettings;
import de.mirorix.application.AppProperties;
import de.mirorix.application.AppVersionInfo;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.DetailedWebTourOrPoi;
import de.mirorix.objects.DynamicMenu;
import de.mirorix.objects.GeoGames;
import de.mirorix.objects.Region;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;
import de.mirorix.tracking.GPXUtils;
import de.mirorix.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the data API: objects, category object ids, regions, menus and geo games, plus the
 * internal storage of detailed objects, last-modified dates and the saved-offline set.
 *
 * Requests (relative to ApiSettings' base URL; getFromWeb appends project, key and lang):
 * category/<catId>/oids?treeType=<TREETYPE>[&lastModified=<date>] -> {"data":[{"id":".."},..]},
 * oois/<ids>?display=detailed|list -> {"<type>":[..],"<type>":[..]}, region/tree -> {"region":[..]},
 * menu/<name> -> DynamicMenu, geogames -> {"geogames":[..]}.
 */
public class OAApiV1 {

	private static final String PREFERENCES = "OAApiV1";
	private static final String KEY_LAST_MODIFIED = "last_modified_";
	private static final String KEY_SAVE_OFFLINE = "save_offline_ids";
	private static final String DETAILED_PREFIX = "detailed-";
	private static final String REGION_TREE_PREFIX = "regiontree-";
	private static final String MERKZETTEL_FILE = "merkzettel";

	private static OAApiV1 unique = null;

	private Context mContext;
	private InternalFSJsonProvider mInternalStorage;

	private OAApiV1(Context context) {
		// Keeps the application context when there is one, so the shared instance is not tied to a
		// single activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mInternalStorage = new InternalFSJsonProvider(mContext);
	}

	public static synchronized OAApiV1 instance(Context context) {
		// A new instance replaces the old one whenever the caller's application context differs
		// from the stored one.
		if (unique == null || unique.mContext != context.getApplicationContext()) {
			unique = new OAApiV1(context);
		}
		return unique;
	}

	public ApiSettings getApiSettings() {
		return AppProperties.getApiSettings();
	}

	public String getUserAgentHeaderValue() {
		return new AppVersionInfo(mContext).getUserAgentHeaderValue();
	}

	// WEB

	/**
	 * Appends project, key and language to the request.
	 */
	public InputStream getFromWeb(String request) {
		return getFromWebWithoutProjectId(withProject(request));
	}

	private String withProject(String request) {
		ApiSettings settings = getApiSettings();
		// The separator depends on whether the request already has a query: "geogames" becomes
		// "geogames?project=...", while "oois/1,2?display=list" gets "&project=...". The three
		// values are appended unencoded.
		return request + (request.contains("?") ? "&" : "?") + "project=" + settings.getProjectId() + "&key="
				+ settings.getApiKey() + "&lang=" + settings.getLanguage();
	}

	/**
	 * Sends the request as it is to the base URL (which ends with "/") through ApiRequest. The whole
	 * answer is read before returning; null when the server can't be reached or answers with a
	 * status or an empty object instead of data.
	 */
	public InputStream getFromWebWithoutProjectId(String request) {
		JSONObject json = loadJson(request);
		// The JSON is written back as UTF-8 bytes, so callers can parse it as a stream with Gson
		// or JsonSerializer.
		return json != null ? new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8)) : null;
	}

	private JSONObject loadJson(String request) {
		JSONObject json = ApiRequest.createGet(request).loadJson(mContext, getApiSettings().getBaseUrl());
		// An empty object, or one whose only key is "status", counts as no data; any other object
		// is passed on, even one without the expected arrays.
		return json.length() == 0 || (json.length() == 1 && json.has("status")) ? null : json;
	}

	/**
	 * Null for a null stream or JSON that does not parse.
	 */
	public <T> T readJsonFromStream(InputStream inputStream, Class<T> cls) {
		if (inputStream == null) {
			return null;
		}
		try {
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
			// Any exception while parsing, including malformed JSON, is logged and turned into
			// null.
			T result = new Gson().fromJson(reader, cls);
			reader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String createObjectsRequest(String commaJoinedIds, boolean detailed) {
		return "oois/" + commaJoinedIds + "?display=" + (detailed ? "detailed" : "list");
	}

	public DynamicMenu loadDynamicMenu(String menuName) {
		// The menu name is URL-encoded before it goes into the path.
		return readJsonFromStream(getFromWeb("menu/" + encode(menuName)), DynamicMenu.class);
	}

	public GeoGames getGeoGamesFromWeb() {
		return readJsonFromStream(getFromWeb("geogames"), GeoGames.class);
	}

	/**
	 * The tree is kept in internal storage after each load; without network the stored tree is
	 * returned. Null if neither is available.
	 */
	public ArrayList<Region> getRegionTree() {
		// The file name carries the language, so a tree stored in one language is never returned
		// for another.
		String filename = REGION_TREE_PREFIX + getApiSettings().getLanguage();
		RegionTree tree = readJsonFromStream(getFromWeb("region/tree"), RegionTree.class);
		try {
			// A web tree is used only when it parsed and holds a region array; it is stored before
			// it is returned, so a later offline call finds it.
			if (tree != null && tree.region != null) {
				mInternalStorage.storeCollection(filename, tree.region);
				return tree.region;
			}
			ArrayList<Region> stored = new ArrayList<Region>();
			if (mInternalStorage.objectExists(filename)) {
				mInternalStorage.loadCollection(filename, Region.class, stored, DataProviderOptions.defaults());
				return stored;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static class RegionTree {
		private ArrayList<Region> region;
	}

	// OBJECTS OF CATEGORIES

	/**
	 * Ids of all objects of the category; null when they could not be loaded.
	 */
	public Set<String> getObjectIdListOfCategory(String catId, TreeType treeType) {
		// An empty filter asks for all ids, with no date or region restriction.
		return loadObjectIds(catId, treeType, "");
	}

	/**
	 * Requests (comma-joined ids) for the objects of the category changed since lastModified (all
	 * objects if null). The regionId, if given, restricts the objects to that region.
	 */
	public String[] createObjectsRequestString(String catId, TreeType treeType, String lastModified, String regionId) {
		StringBuilder filter = new StringBuilder();
		if (lastModified != null) {
			// Each filter part starts with "&" because loadObjectIds already opens the query with
			// treeType.
			filter.append("&lastModified=").append(encode(lastModified));
		}
		if (regionId != null) {
			filter.append("&region=").append(encode(regionId));
		}
		Set<String> ids = loadObjectIds(catId, treeType, filter.toString());
		// An empty id set gives an empty array, so the caller sends no object requests; null stays
		// reserved for failure.
		return ids != null ? WebUtils.requestifyIdCollection(ids) : null;
	}

	private Set<String> loadObjectIds(String catId, TreeType treeType, String filter) {
		// The project parameters are added here because loadJson, unlike getFromWeb, does not add
		// them.
		JSONObject json = loadJson(withProject("category/" + catId + "/oids?treeType=" + treeType.name() + filter));
		if (json == null) {
			return null;
		}
		// Keeps the server's order and drops repeated ids. Entries without an "id" key are
		// skipped, and a missing data array gives an empty set rather than null.
		Set<String> ids = new LinkedHashSet<String>();
		JSONArray data = json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject entry = data.optJSONObject(i);
			if (entry != null && entry.has("id")) {
				ids.add(entry.optString("id"));
			}
		}
		return ids;
	}

	/**
	 * Detailed objects for comma-joined ids; an empty set when nothing could be loaded.
	 */
	public Set<DetailedTourOrPoi> receiveDetailedTourOrPoisFromWeb(String commaJoinedIds) {
		return receiveTourOrPoisFromWeb(createObjectsRequest(commaJoinedIds, true));
	}

	/**
	 * List forms (fewer fields) for comma-joined ids; an empty set when nothing could be loaded.
	 */
	public Set<DetailedTourOrPoi> receiveListTourOrPoisFromWeb(String commaJoinedIds) {
		return receiveTourOrPoisFromWeb(createObjectsRequest(commaJoinedIds, false));
	}

	private Set<DetailedTourOrPoi> receiveTourOrPoisFromWeb(String request) {
		Set<DetailedTourOrPoi> result = new HashSet<DetailedTourOrPoi>();
		// A null stream (no connection or no data) leaves the result empty, so the caller sees
		// failure only as an empty set.
		InputStream stream = getFromWeb(request);
		if (stream != null) {
			List<DetailedWebTourOrPoi> webObjects = new ArrayList<DetailedWebTourOrPoi>();
			try {
				JsonSerializer.instance().deserializeTypedCollectionFromStream(stream, DetailedWebTourOrPoi.class,
						true, true, webObjects);
			} catch (Exception e) {
				// A parse failure is only logged; whatever webObjects holds at that point is still
				// transformed.
				e.printStackTrace();
			}
			for (DetailedWebTourOrPoi webObject : webObjects) {
				// The set drops any transformed object equal to one already added.
				result.add(webObject.transform());
			}
		}
		return result;
	}

	// LAST MODIFIED

	/**
	 * Null if the key was never written.
	 */
	public String getLastModified(String key) {
		return getPreferences().getString(KEY_LAST_MODIFIED + key, null);
	}

	/**
	 * Stores the current time (UTC, ISO 8601) under the key.
	 */
	public void writeLastModifiedToInternalStorage(String key) {
		// Locale.US keeps the digits ASCII on every device; the 'Z' is a literal and is correct
		// only because the zone is set to UTC on the next line.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// commit writes synchronously, so a read right afterwards sees the new stamp.
		getPreferences().edit().putString(KEY_LAST_MODIFIED + key, format.format(new Date())).commit();
	}

	// INTERNAL STORAGE

	public void cacheDetailedGsonToInternalStorage(String id, DetailedTourOrPoi object) {
		try {
			// Failures are only logged; the object is then simply not found in the cache later.
			mInternalStorage.storeObject(DETAILED_PREFIX + id, object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null if the object is not cached.
	 */
	public DetailedTourOrPoi receiveDetailedGsonFromInternalStorage(String id) throws IOException {
		return mInternalStorage.loadObject(DETAILED_PREFIX + id, DetailedTourOrPoi.class);
	}

	public void removeDetailedGsonFromInternalStorage(String id) {
		// Uses the same prefix as the cache methods; a missing file is ignored.
		mContext.deleteFile(DETAILED_PREFIX + id);
	}

	public void removeFromMyTracks(String filename) {
		File file = new File(GPXUtils.getTrackDirectory(mContext), filename);
		if (!file.delete()) {
			Log.d(getClass(), "track not deleted: " + filename);
		}
	}

	public HashSet<String> getSaveOfflineSet() {
		// Returns a copy because the set returned by getStringSet must not be modified, so callers
		// may change the result freely.
		return new HashSet<String>(getPreferences().getStringSet(KEY_SAVE_OFFLINE, new HashSet<String>()));
	}

	public void addToSaveOfflineSet(String id) {
		HashSet<String> ids = getSaveOfflineSet();
		ids.add(id);
		// A new set is written rather than the one read, which is what makes the change persist.
		getPreferences().edit().putStringSet(KEY_SAVE_OFFLINE, ids).commit();
	}

	/**
	 * The old favorites ("Merkzettel"): a JSON array of objects in internal storage, each keeping its
	 * own type. Empty if there are none.
	 */
	public List<TourOrPoi> recieveMerkzettelListElements() {
		return OAApiV2.readTourOrPois(mContext, MERKZETTEL_FILE);
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 were unsupported; the value is then used unencoded.
			return value;
		}
	}
}
