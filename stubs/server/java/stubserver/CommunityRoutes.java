/*
 * Keeps no file in step: the first call of answer() parses community.json into mUsers, and every
 * route then changes those parsed JSON objects in place, so a later request sees earlier changes
 * until the server stops. Because answer() is synchronized, the shared user map and the basket
 * counter change one request at a time. New basket ids count up as "b1", "b2" and so on, skipping
 * any id a basket of that user already has.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community server: each user's baskets, own tours, conditions and comments (community.json),
 * kept in memory per server and changed as asked. The user is named by the "token" parameter; an
 * unknown one gets {"status":"not authorized"}, an unknown basket or content {"status":"not found"}.
 * Deletions answer with an empty body.
 */
class CommunityRoutes {

	/** The users by token, read on first use. */
	private Map<String, JsonObject> mUsers;
	private int mNextBasketId;

	static void register(StubServer s) {
		CommunityRoutes c = new CommunityRoutes();
		// community/baskets -> {"basket":[..]}; community/baskets/<id> -> {"id","title","item":[{"id"},..]}
		// community/baskets/<id>/remove/<ids> removes and answers the basket
		s.route("GET", "community/baskets", r -> c.answer(r, c::getBasket));
		// body {"title","item":[..]} -> the new basket
		s.route("POST", "community/baskets", r -> c.answer(r, c::createBasket));
		// community/baskets/<id> with body {"title"} renames; community/baskets/<id>/add/<ids> adds
		s.route("PUT", "community/baskets", r -> c.answer(r, c::updateBasket));
		s.route("DELETE", "community/baskets", r -> c.answer(r, (u, q) -> delete(u.getAsJsonArray("basket"), q)));
		// community/tours and community/conditions -> {"id":[{"id"},..]}; community/comments -> {"comment":[..]}
		s.route("GET", "community/tours", r -> c.answer(r, (u, q) -> list("id", u.get("tours"))));
		s.route("GET", "community/conditions", r -> c.answer(r, (u, q) -> list("id", u.get("conditions"))));
		s.route("GET", "community/comments", r -> c.answer(r, (u, q) -> list("comment", u.get("comment"))));
		s.route("DELETE", "community/tours", r -> c.answer(r, (u, q) -> delete(u.getAsJsonArray("tours"), q)));
		s.route("DELETE", "community/conditions", r -> c.answer(r, (u, q) -> delete(u.getAsJsonArray("conditions"), q)));
	}

	private interface UserRoute {
		String answer(JsonObject user, StubServer.Request request);
	}

	private synchronized String answer(StubServer.Request r, UserRoute route) throws Exception {
		if (mUsers == null) {
			mUsers = new HashMap<>();
			for (JsonElement user : JsonParser.parseString(StubServer.readData("community.json")).getAsJsonObject()
					.getAsJsonArray("user"))
				mUsers.put(user.getAsJsonObject().get("token").getAsString(), user.getAsJsonObject());
		}
		JsonObject user = mUsers.get(r.param("token"));
		return user == null ? status("not authorized") : route.answer(user, r);
	}

	private String getBasket(JsonObject user, StubServer.Request r) {
		if (r.path.isEmpty())
			return list("basket", user.get("basket"));
		JsonObject basket = find(user.getAsJsonArray("basket"), r.path.get(0));
		if (basket == null)
			return status("not found");
		if (r.path.size() == 3 && r.path.get(1).equals("remove")) {
			List<String> ids = Arrays.asList(r.path.get(2).split(","));
			JsonArray items = basket.getAsJsonArray("item");
			for (int i = items.size() - 1; i >= 0; i--)
				if (ids.contains(items.get(i).getAsJsonObject().get("id").getAsString()))
					items.remove(i);
		}
		return basket.toString();
	}

	private String createBasket(JsonObject user, StubServer.Request r) {
		JsonObject basket = JsonParser.parseString(r.body).getAsJsonObject();
		JsonArray baskets = user.getAsJsonArray("basket");
		String id;
		do
			id = "b" + ++mNextBasketId;
		while (find(baskets, id) != null);
		basket.addProperty("id", id);
		if (!basket.has("item"))
			basket.add("item", new JsonArray());
		baskets.add(basket);
		return basket.toString();
	}

	private String updateBasket(JsonObject user, StubServer.Request r) {
		JsonObject basket = r.path.isEmpty() ? null : find(user.getAsJsonArray("basket"), r.path.get(0));
		if (basket == null)
			return status("not found");
		if (r.path.size() == 3 && r.path.get(1).equals("add")) {
			for (String id : r.path.get(2).split(","))
				if (find(basket.getAsJsonArray("item"), id) == null) {
					JsonObject item = new JsonObject();
					item.addProperty("id", id);
					basket.getAsJsonArray("item").add(item);
				}
		} else {
			JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
			if (body.has("title"))
				basket.add("title", body.get("title"));
		}
		return basket.toString();
	}

	/** Removes the entry the path names; an empty body when done. */
	private static String delete(JsonArray entries, StubServer.Request r) {
		JsonObject entry = r.path.isEmpty() ? null : find(entries, r.path.get(0));
		if (entry == null)
			return status("not found");
		entries.remove(entry);
		return "";
	}

	private static JsonObject find(JsonArray entries, String id) {
		for (JsonElement entry : entries)
			if (id.equals(entry.getAsJsonObject().get("id").getAsString()))
				return entry.getAsJsonObject();
		return null;
	}

	private static String list(String name, JsonElement entries) {
		JsonObject answer = new JsonObject();
		answer.add(name, entries);
		return answer.toString();
	}

	private static String status(String status) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		return answer.toString();
	}
}
