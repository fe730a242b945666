/*
 * Adapts the web API to the provider interface used by DataProvider: it answers reads of detailed
 * objects and refuses every write. Both load methods go through open, which turns the identifier
 * into an objects request via OAApiV1 and hands the answer stream to the JSON serializer.
 */
package de.mirorix.api;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

/**
 * Read-only provider over the web API. Identifiers name what is read: "details-<ids>" are the
 * detailed objects of the comma-joined ids. The web wraps every answer in an object, so the wrapper
 * is always consumed.
 */
public class WebJsonProvider extends AbstractJsonProvider {

	public static final String PROVIDER_TAG = "WebProvider";

	private static final String DETAILS_PREFIX = "details-";

	private OAApiV1 mApi;

	public WebJsonProvider(OAApiV1 api) {
		mApi = api;
	}

	private InputStream open(String identifier) throws IOException {
		// "details-12,34" requests "oois/12,34?display=detailed", while any identifier without the
		// prefix, such as a tree file name, throws.
		if (!identifier.startsWith(DETAILS_PREFIX)) {
			throw new IOException("unknown identifier " + identifier);
		}
		InputStream stream = mApi.getFromWeb(mApi.createObjectsRequest(identifier.substring(DETAILS_PREFIX.length()), true));
		// A missing answer becomes an IOException, so callers see a failed read rather than a null
		// stream.
		if (stream == null) {
			throw new IOException("no answer for " + identifier);
		}
		return stream;
	}

	@Override
	public <T> void storeGenericObject(String objIdentifier, T obj, DataProviderOptions options) throws IOException {
		throw new IOException("WebProvider is read-only");
	}

	@Override
	public <T> T loadGenericObject(String objectIdentifier, Type type, DataProviderOptions options)
			throws IOException, JsonSyntaxException {
		return getJsonSerializer().deserializeObjectFromStream(open(objectIdentifier), type, true);
	}

	@Override
	public boolean objectExists(String objectIdentifier) {
		// Always false, since the web can't be checked without loading.
		return false;
	}

	@Override
	public <T> void storeGenericCollection(String identifier, Collection<T> objects, DataProviderOptions options)
			throws IOException {
		throw new IOException("WebProvider is read-only");
	}

	@Override
	public <T> void loadGenericCollectionIndexed(String identifier, Type typeOfT, Set<Integer> indexes,
			Collection<T> resultContainer, DataProviderOptions options) throws IOException, IllegalArgumentException {
		// The indexes and the array wrapping from the options are passed on unchanged.
		getJsonSerializer().deserializeTypedCollectionFromStream(open(identifier), typeOfT, indexes, true,
				options.arrayWrapUp(), resultContainer);
	}

	@Override
	public boolean supportsReading() {
		return true;
	}

	@Override
	public boolean supportsWriting() {
		return false;
	}

	@Override
	public String getTag() {
		return PROVIDER_TAG;
	}
}
