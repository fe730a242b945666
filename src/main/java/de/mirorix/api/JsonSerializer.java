package de.mirorix.api;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

public class JsonSerializer {

    private static final String DEFAULT_ENCODING = "utf-8";

    /**
     * Created lazily on the first instance() call and shared afterwards.
     */
    private static JsonSerializer unique = null;

    private Gson gson = null;

    private JsonSerializer() {
        gson = new Gson();
    }

    public static JsonSerializer instance() {
        if (unique == null) {
            unique = new JsonSerializer();
        }
        return unique;
    }

    /**
     * serializes an object to an {@link OutputStream}
     *
     * @param output {@link OutputStream} serialized object will be written to
     * @param obj    serializable object
     * @throws IOException in case of writing errors
     */
    public <T> void serializeObjectToStream(OutputStream output, T obj) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(output, DEFAULT_ENCODING));
        try {
            // Serializes with the runtime class, so subclass fields are written too. obj must not be
            // null.
            gson.toJson(obj, obj.getClass(), writer);
            writer.flush();
            writer.close();
        } finally {
            output.close();
        }
    }

    /**
     * deserializes an object of type T from an {@link InputStream}
     *
     * @param input          {@link InputStream} where the object will be read from
     * @param type           {@link Type} type of object
     * @param consumeWrapper defines if a wrapper object is to be skipped or not. returns the wrapped object if true
     * @return the deserialized object
     * @throws IOException         in case of reading errors
     * @throws JsonSyntaxException in case of parsing errors
     */
    public <T> T deserializeObjectFromStream(InputStream input, Type type, boolean consumeWrapper)
            throws IOException, JsonSyntaxException {
        JsonReader reader = new JsonReader(
                new InputStreamReader(input, DEFAULT_ENCODING));
        try {
            // Step in object if desired and available
            if (consumeWrapper && reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                // Skip first name entry, because we're interested in object
                reader.nextName();
            }
            if (consumeWrapper && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
            }
            // A value that fails to parse yields null here rather than a JsonSyntaxException.
            return readFromJson(reader, type);
        } finally {
            reader.close();
        }
    }

    /**
     * serializes an {@link Collection} of a serializable type <T> to an {@link OutputStream}
     *
     * @param output  {@link OutputStream} the serialized collection will be written to
     * @param objects {@link Collection} object serialized
     * @throws IOException
     */
    public <T> void serializeTypedCollectionToStream(OutputStream output, Collection<T> objects)
            throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(output, DEFAULT_ENCODING));
        try {
            // Output is a single JSON array, with each element serialized by its runtime class.
            writer.beginArray();
            for (T obj : objects) {
                gson.toJson(obj, obj.getClass(), writer);
            }
            writer.endArray();
            writer.flush();
            writer.close();
        } finally {
            output.close();
        }
    }

    /**
     * deserializes a collection of objects of given type <T> from a given {@link InputStream}
     *
     * @param input          {@link InputStream} the collection will be deserialized from
     * @param type           {@link Type} type of objects to be read, same as of result collection
     * @param consumeWrapper defines if collection is included in a wrapper object
     * @param arrayWrapUp    defines if multiple arrays were wrapped up in an object wrapper
     * @param result         {@link Collection} used for returning the results. Will be cleared.
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public <T> void deserializeTypedCollectionFromStream(InputStream input, Type type, boolean consumeWrapper,
                                                         boolean arrayWrapUp, Collection<T> result) throws IOException, IllegalArgumentException {
        deserializeTypedCollectionFromStream(input, type, null, consumeWrapper, arrayWrapUp, result);
    }

    /**
     * deserializes a {@link Collection} of objects of given type <T> from a given {@link InputStream}
     *
     * @param input          {@link InputStream} the collection will be read from
     * @param type           {@link Type} type of objects to read, same as of result collection
     * @param indexes        indexes of the entries to be read, all entries if null
     * @param consumeWrapper if true wrapper objects will be skipped and only wrapped objects are returned
     * @param arrayWrapUp    defines if multiple arrays were wrapped up in an object wrapper
     * @param result         {@link Collection} used for returning the results. Will be cleared.
     * @throws IOException              in case of IO errors
     * @throws IllegalArgumentException if result was defined as null
     */
    public <T> void deserializeTypedCollectionFromStream(InputStream input, Type type, Set<Integer> indexes,
                                                         boolean consumeWrapper, boolean arrayWrapUp, Collection<T> result)
            throws IOException, IllegalArgumentException {
        if (result == null) {
            throw new IllegalArgumentException("resulting collection can't be null");
        }
        // Cleared before reading starts, so a failure partway leaves only the entries read so far.
        result.clear();
        JsonReader reader = new JsonReader(new InputStreamReader(input, DEFAULT_ENCODING));
        try {
            if (consumeWrapper && reader.peek() == JsonToken.BEGIN_OBJECT) {
                // Step in object if desired and available
                reader.beginObject();
                // Skip first name entry, because we're interested in object
                reader.nextName();
            }
            // The index keeps counting across wrapped-up arrays. With arrays of 3 and 2 entries, index
            // 4 is the second entry of the second array.
            int i = 0;
            T object;
            // If the top-level value, or the wrapped value, is not an array, the result stays empty.
            while (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    if (indexes == null || indexes.contains(i)) {
                        object = readFromJson(reader, type);
                        // Unparsable entries still count toward the index but are not added, so the
                        // result can be shorter than indexes.
                        if (object != null) {
                            result.add(object);
                        }
                    } else {
                        reader.skipValue();
                    }
                    i++;
                }
                reader.endArray();
                // With arrayWrapUp, {"a":[..],"b":[..]} is read as one sequence, because consuming the
                // next name lets the loop enter the following array. Without it, reading stops after
                // the first array.
                if (arrayWrapUp && reader.peek() == JsonToken.NAME) {
                    reader.nextName();
                }
            }
        } finally {
            reader.close();
        }
    }

    private <T> T readFromJson(JsonReader reader, Type type) {
        T object = null;
        try {
            object = gson.fromJson(reader, type);
        } catch (JsonSyntaxException e) {
            // unparsable entries are returned as null
        } catch (JsonIOException e) {
            // unreadable entries are returned as null
        }
        return object;
    }
}
