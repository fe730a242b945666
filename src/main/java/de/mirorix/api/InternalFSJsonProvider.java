/*
 * Stores and reads JSON objects and collections as files in the app's private internal storage,
 * each file named by its identifier. Serialization goes through the serializer supplied by the
 * parent provider. Loads check first that the file exists, so a missing identifier gives null or
 * leaves the result collection untouched. Object store and load are synchronized on the provider;
 * the collection methods are not.
 */
package de.mirorix.api;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

public class InternalFSJsonProvider extends AbstractJsonProvider {

    public static final String PROVIDER_TAG = "IFSProvider";

    private Context mContext = null;

    public InternalFSJsonProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public synchronized <T> void storeGenericObject(String objIdentifier,
                                                    T obj, DataProviderOptions options) throws IOException {
        // An existing file with the same name is overwritten, not appended to.
        getJsonSerializer().serializeObjectToStream(mContext.openFileOutput(
                objIdentifier, Context.MODE_PRIVATE), obj);
    }

    @Override
    public synchronized <T> T loadGenericObject(String objectIdentifier,
                                                Type type, DataProviderOptions options)
            throws IOException, JsonSyntaxException {
        // A missing file gives null rather than an exception.
        if (objectExists(objectIdentifier)) {
            return getJsonSerializer().deserializeObjectFromStream(
                    mContext.openFileInput(objectIdentifier), type, options.consumesWrapper());
        }
        return null;
    }

    @Override
    public boolean objectExists(String objectIdentifier) {
        // Resolves the identifier against the app's files directory, the same place openFileOutput
        // and openFileInput use.
        File f = new File(mContext.getFilesDir(), objectIdentifier);
        return f.exists();
    }

    @Override
    public <T> void storeGenericCollection(String identifier,
                                           Collection<T> objects, DataProviderOptions options) throws IOException {
        // MODE_PRIVATE replaces any existing file with this collection.
        getJsonSerializer().serializeTypedCollectionToStream(
                mContext.openFileOutput(identifier, Context.MODE_PRIVATE), objects);
    }

    @Override
    public <T> void loadGenericCollectionIndexed(String identifier, Type typeOfT,
                                                 Set<Integer> indexes, Collection<T> resultContainer, DataProviderOptions options)
            throws IOException, IllegalArgumentException {
        // When the file is absent, nothing is read and resultContainer keeps whatever it held.
        // When it exists, the serializer clears the container first and reads only the given
        // indexes, or every entry if indexes is null.
        if (objectExists(identifier)) {
            getJsonSerializer().deserializeTypedCollectionFromStream(
                    mContext.openFileInput(identifier), typeOfT, indexes, options.consumesWrapper(), options.arrayWrapUp(),
                    resultContainer);
        }
    }

    /**
     * Reading and writing are both supported, so this provider can serve either role.
     */
    @Override
    public boolean supportsReading() {
        return true;
    }

    @Override
    public boolean supportsWriting() {
        return true;
    }

    @Override
    public String getTag() {
        return PROVIDER_TAG;
    }

}
