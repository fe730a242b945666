/*
 * Gson adapter for TourOrPoi. It writes the runtime subclass name next to the object's fields and
 * uses that name to pick the class when reading. Both directions delegate to a separate plain Gson
 * instance, which holds no reference to this adapter.
 */
package de.mirorix.adapters;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.mirorix.objects.TourOrPoi;

import java.lang.reflect.Type;

/**
 * Keeps each TourOrPoi's own class through Gson: the runtime class is written as "javaClass" beside
 * the object's fields and read back from there. Objects without it (e.g. from the web) become plain
 * TourOrPois.
 */
public class TourOrPoiGsonAdapter implements JsonSerializer<TourOrPoi>, JsonDeserializer<TourOrPoi> {

	private static final String CLASS_KEY = "javaClass";

	/**
	 * A plain Gson without this adapter registered, so the nested calls below do not come back
	 * into serialize or deserialize.
	 */
	private final Gson mGson = new Gson();

	@Override
	public JsonElement serialize(TourOrPoi src, Type typeOfSrc, JsonSerializationContext context) {
		JsonElement element = mGson.toJsonTree(src, src.getClass());
		// Only a JSON object receives the class name; any other element is returned unchanged.
		if (element.isJsonObject()) {
			element.getAsJsonObject().addProperty(CLASS_KEY, src.getClass().getName());
		}
		return element;
	}

	@Override
	public TourOrPoi deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// This fallback is used when the name is missing, unknown, or names a class outside the
		// TourOrPoi hierarchy.
		Class<? extends TourOrPoi> cls = TourOrPoi.class;
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			if (object.has(CLASS_KEY)) {
				try {
					Class<?> stored = Class.forName(object.get(CLASS_KEY).getAsString());
					// only subclasses of TourOrPoi are created
					if (TourOrPoi.class.isAssignableFrom(stored)) {
						cls = stored.asSubclass(TourOrPoi.class);
					}
				} catch (ClassNotFoundException e) {
					// An unknown class name is logged and the object is read as a plain TourOrPoi.
					e.printStackTrace();
				}
			}
		}
		return mGson.fromJson(json, cls);
	}
}
