/*
 * Rereads its JSON files from the data folder on every request and changes none of them. A null
 * answer, for a missing path, parameter, tree or menu, becomes a 404 through StubServer. For
 * category/<id>/oids, the id "0" stands for the whole tree. Object ids listed under "oois"
 * anywhere in the chosen subtree take the place of matching each object's category id. The region
 * and lastModified filters then narrow that set, and lastModified is compared as text. The
 * geocoder keeps only titles that contain every query word, ignoring case.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The data API: category trees (categories.json, one per tree type), a category's object ids,
 * objects (objects.json) in list and detailed forms, the region tree (regions.json), dynamic menus
 * (menus.json), geo games (geogames.json) and the geocoder's search over the objects' titles.
 */
class DataRoutes {

	/** Fields of the list form; the detailed form has all. */
	private static final Set<String> LIST_FIELDS = new HashSet<>(Arrays.asList("id", "frontendtype", "title",
			"category", "primaryImage", "geometry", "startingPoint", "length", "time", "elevation", "rating", "labels",
			"regions", "meta"));

	static void register(StubServer s) {
		// category/tree/<treetype> -> {"category":[..]}
		s.route("GET", "category/tree", r -> r.path.isEmpty() ? null : str(tree(r.path.get(0))));
		// category/<catId>/oids?treeType=T[&lastModified=date][&region=id] -> {"data":[{"id":..},..]}
		s.route("GET", "category", DataRoutes::objectIds);
		// oois/<id,id,..>?display=list|detailed -> {"<frontendtype>":[..],..}
		s.route("GET", "oois", DataRoutes::objects);
		s.route("GET", "region/tree", r -> StubServer.readData("regions.json"));
		s.route("GET", "menu", r -> r.path.isEmpty() ? null : str(read("menus.json").getAsJsonObject().get(r.path.get(0))));
		s.route("GET", "geogames", r -> StubServer.readData("geogames.json"));
		// geocode/poi?q=text[&limit=n] -> {"result":[{"id","title","point":"lon,lat"},..]}
		s.route("GET", "geocode/poi", DataRoutes::geocode);
	}

	private static JsonElement read(String name) throws IOException {
		return JsonParser.parseString(StubServer.readData(name));
	}

	private static String str(JsonElement element) {
		return element == null || element.isJsonNull() ? null : element.toString();
	}

	private static JsonObject tree(String treeType) throws IOException {
		JsonElement tree = read("categories.json").getAsJsonObject().get(treeType.toLowerCase(Locale.ROOT));
		return tree == null ? null : tree.getAsJsonObject();
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String objectIds(StubServer.Request r) throws IOException {
		if (r.path.size() != 2 || !r.path.get(1).equals("oids") || r.param("treeType") == null)
			return null;
		JsonObject tree = tree(r.param("treeType"));
		JsonObject category = new JsonObject();
		category.add("category", tree == null ? new JsonArray() : tree.get("category"));
		if (!r.path.get(0).equals("0"))
			category = find(category, "category", r.path.get(0));
		if (category == null)
			return null;
		Set<String> categoryIds = new HashSet<>();
		collect(category, "category", categoryIds);
		// top tips name their objects: those of the node and of every node below it
		Set<String> listed = new HashSet<>();
		oois(category, listed);
		Set<String> regionIds = null;
		if (r.param("region") != null) {
			regionIds = new HashSet<>();
			JsonObject region = find(read("regions.json").getAsJsonObject(), "region", r.param("region"));
			if (region != null)
				collect(region, "region", regionIds);
		}
		String since = r.param("lastModified");
		JsonArray data = new JsonArray();
		for (JsonElement e : read("objects.json").getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			boolean inCategory = !listed.isEmpty() ? listed.contains(text(o, "id"))
					: categoryIds.contains(text(o.getAsJsonObject("category"), "id"));
			if (inCategory && (regionIds == null || inRegions(o, regionIds))
					&& (since == null || lastModified(o).compareTo(since) > 0)) {
				JsonObject id = new JsonObject();
				id.addProperty("id", text(o, "id"));
				data.add(id);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer.toString();
	}

	/** Depth-first search of a tree whose children are in the array named key. */
	private static JsonObject find(JsonObject node, String key, String id) {
		if (id.equals(text(node, "id")))
			return node;
		if (node.has(key))
			for (JsonElement child : node.getAsJsonArray(key)) {
				JsonObject found = find(child.getAsJsonObject(), key, id);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(JsonObject node, String key, Set<String> ids) {
		ids.add(text(node, "id"));
		if (node.has(key))
			for (JsonElement child : node.getAsJsonArray(key))
				collect(child.getAsJsonObject(), key, ids);
	}

	private static void oois(JsonObject node, Set<String> ids) {
		if (node.has("oois"))
			for (JsonElement id : node.getAsJsonArray("oois"))
				ids.add(id.getAsString());
		if (node.has("category"))
			for (JsonElement child : node.getAsJsonArray("category"))
				oois(child.getAsJsonObject(), ids);
	}

	private static boolean inRegions(JsonObject o, Set<String> regionIds) {
		if (o.has("regions"))
			for (JsonElement region : o.getAsJsonObject("regions").getAsJsonArray("region"))
				if (regionIds.contains(text(region.getAsJsonObject(), "id")))
					return true;
		return false;
	}

	private static String lastModified(JsonObject o) {
		try {
			return text(o.getAsJsonObject("meta").getAsJsonObject("date"), "lastModified");
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String objects(StubServer.Request r) throws IOException {
		if (r.path.isEmpty())
			return null;
		boolean detailed = "detailed".equals(r.param("display"));
		Map<String, JsonObject> byId = new LinkedHashMap<>();
		for (JsonElement e : read("objects.json").getAsJsonArray())
			byId.put(text(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		JsonObject answer = new JsonObject();
		for (String id : r.path.get(0).split(",")) {
			JsonObject o = byId.get(id.trim());
			if (o == null)
				continue;
			JsonObject form = new JsonObject();
			for (Map.Entry<String, JsonElement> field : o.entrySet())
				if (detailed || LIST_FIELDS.contains(field.getKey()))
					form.add(field.getKey(), field.getValue());
			String type = text(o, "frontendtype");
			if (!answer.has(type))
				answer.add(type, new JsonArray());
			answer.getAsJsonArray(type).add(form);
		}
		if (answer.size() == 0)
			answer.add("data", new JsonArray());
		return answer.toString();
	}

	private static String geocode(StubServer.Request r) throws IOException {
		String q = r.param("q");
		if (q == null)
			return null;
		int limit = r.param("limit") != null ? Integer.parseInt(r.param("limit")) : 10;
		List<String> words = Arrays.asList(q.trim().toLowerCase(Locale.ROOT).split("\\s+"));
		JsonArray result = new JsonArray();
		for (JsonElement e : read("objects.json").getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			String title = text(o, "title");
			if (result.size() >= limit || title == null || text(o, "geometry") == null)
				continue;
			boolean all = true;
			for (String word : words)
				all &= title.toLowerCase(Locale.ROOT).contains(word);
			if (all) {
				JsonObject hit = new JsonObject();
				hit.addProperty("id", text(o, "id"));
				hit.addProperty("title", title);
				hit.addProperty("point", text(o, "geometry").trim().split(" ")[0]);
				result.add(hit);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		return answer.toString();
	}
}
