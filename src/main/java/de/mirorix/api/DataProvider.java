/*
 * Registers providers by tag for lookups of readable providers. All plain store, load and exists
 * calls bypass the registry and go to the provider given to the constructor.
 */
package de.mirorix.api;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the read and write providers by tag. Plain store and load calls go to the default provider
 * (internal storage).
 */
public class DataProvider {

	/**
	 * Iteration keeps the order in which providers were added. Adding a provider whose tag is
	 * already used replaces the earlier one in the map, while mDefaultProvider keeps the original.
	 */
	private Map<String, AbstractJsonProvider> mProviders = new LinkedHashMap<String, AbstractJsonProvider>();
	private AbstractJsonProvider mDefaultProvider;

	public DataProvider(AbstractJsonProvider defaultProvider) {
		mDefaultProvider = defaultProvider;
		// Registering the default provider makes it reachable by its tag as well.
		addProvider(defaultProvider);
	}

	public void addProvider(AbstractJsonProvider provider) {
		mProviders.put(provider.getTag(), provider);
	}

	/**
	 * Null if no provider with that tag reads.
	 */
	public AbstractJsonProvider getReadProviderByTag(String tag) {
		// An unknown tag and a provider that cannot read both give null.
		AbstractJsonProvider provider = mProviders.get(tag);
		return (provider != null && provider.supportsReading()) ? provider : null;
	}

	public <T> void storeCollection(String identifier, Collection<T> objects) throws IOException {
		mDefaultProvider.storeCollection(identifier, objects);
	}

	public <T> void storeObject(String identifier, T obj) throws IOException {
		mDefaultProvider.storeObject(identifier, obj);
	}

	public <T> T loadObject(String identifier, Type type) throws IOException {
		return mDefaultProvider.loadObject(identifier, type);
	}

	public boolean objectExists(String identifier) {
		return mDefaultProvider.objectExists(identifier);
	}
}
