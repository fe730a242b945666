/*
 * Base class for JSON storage backends. Subclasses implement the generic store, load and exists
 * operations and report whether they read and write. The concrete convenience methods here forward
 * to those operations with DataProviderOptions.defaults(). getTag names the provider when
 * DataProvider registers it.
 */
package de.mirorix.api;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

/**
 * Reads and writes objects and collections as JSON under an identifier. Subclasses decide where the
 * JSON lives; a provider that does not support reading or writing throws IOException there.
 */
public abstract class AbstractJsonProvider {

	/**
	 * Subclasses get the shared JsonSerializer instance unless they override this.
	 */
	public JsonSerializer getJsonSerializer() {
		return JsonSerializer.instance();
	}

	public abstract <T> void storeGenericObject(String objIdentifier, T obj, DataProviderOptions options)
			throws IOException;

	public abstract <T> T loadGenericObject(String objectIdentifier, Type type, DataProviderOptions options)
			throws IOException, JsonSyntaxException;

	public abstract boolean objectExists(String objectIdentifier);

	public abstract <T> void storeGenericCollection(String identifier, Collection<T> objects,
			DataProviderOptions options) throws IOException;

	/**
	 * indexes selects which entries to load; loadCollection passes null to load them all.
	 */
	public abstract <T> void loadGenericCollectionIndexed(String identifier, Type typeOfT, Set<Integer> indexes,
			Collection<T> resultContainer, DataProviderOptions options) throws IOException, IllegalArgumentException;

	/**
	 * DataProvider.getReadProviderByTag hides providers that return false here.
	 */
	public abstract boolean supportsReading();

	public abstract boolean supportsWriting();

	/**
	 * DataProvider uses this as the map key, so two providers with the same tag cannot both be
	 * registered.
	 */
	public abstract String getTag();

	/**
	 * Writes with default options; there is no matching overload that takes options.
	 */
	public <T> void storeCollection(String identifier, Collection<T> objects) throws IOException {
		storeGenericCollection(identifier, objects, DataProviderOptions.defaults());
	}

	/**
	 * Loads all entries of the collection into resultContainer, which is cleared first if the
	 * collection exists.
	 */
	public <T> void loadCollection(String identifier, Type typeOfT, Collection<T> resultContainer,
			DataProviderOptions options) throws IOException {
		loadGenericCollectionIndexed(identifier, typeOfT, null, resultContainer, options);
	}

	public <T> T loadObject(String identifier, Type type) throws IOException {
		return loadGenericObject(identifier, type, DataProviderOptions.defaults());
	}

	public <T> void storeObject(String identifier, T obj) throws IOException {
		storeGenericObject(identifier, obj, DataProviderOptions.defaults());
	}
}
