/*
 * Turns the top tip tree received as JSON into a CatTree and collects, per top tip, the object ids
 * to request. Gson fills the category list through TopTipReader, which recurses into every nested
 * "category" so each level holds TopTip instances. transform then hands these on as plain
 * categories. getRequestMap walks the same tree depth first, merging each top tip's ids with those
 * of the top tips below it.
 */
package de.mirorix.objects;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import de.mirorix.api.ITransformableObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The top tip tree as the web API sends it: {"category": [..]}, each top tip at every level a
 * category that also names its objects' ids in "oois". It is transformed into a CatTree of the top
 * tips.
 */
public class WebTopTipTree implements ITransformableObject<CatTree> {

    /**
     * addRequests casts nested categories to TopTip and depends on this adapter having read them
     * that way.
     */
    @JsonAdapter(TopTipReader.class)
    private ArrayList<TopTip> category;

    @Override
    public CatTree transform() {
        final CatTree tree = new CatTree();
        // A missing top level gives an empty category list rather than null.
        final ArrayList<Category> categories = new ArrayList<Category>();
        if (category != null) {
            categories.addAll(category);
        }
        tree.setCategory(categories);
        return tree;
    }

    /**
     * Top tip id to the ids of its own objects and those of every top tip below it, in tree order.
     * Top tips without an id are skipped; those without objects map to an empty list.
     */
    public Map<String, List<String>> getRequestMap() {
        final Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        if (category != null) {
            for (final TopTip topTip : category) {
                if (topTip != null) {
                    addRequests(topTip, result);
                }
            }
        }
        return result;
    }

    /**
     * Maps the top tip and every one below it; the ids of the top tip's objects and those below it.
     */
    private static List<String> addRequests(final TopTip topTip, final Map<String, List<String>> result) {
        // A copy, so adding the ids from below never changes the top tip's own oois list, which
        // getObjectIds returns directly.
        final List<String> ids = new ArrayList<String>(topTip.getObjectIds());
        if (topTip.getId() != null) {
            // A top tip id seen twice keeps its first position in the map, but its list is the one
            // put last, for example a child's when it shares its parent's id.
            result.put(topTip.getId(), ids);
        }
        if (topTip.getCategory() != null) {
            for (final Category below : topTip.getCategory()) {
                if (below != null) {
                    // Depth first: the child's list already holds its descendants' ids, and ids
                    // already present are skipped. For A with oois [1,2] and a child B with [2,3],
                    // A maps to [1,2,3] and B to [2,3].
                    for (final String id : addRequests((TopTip) below, result)) {
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
            }
        }
        return ids;
    }

    public static class TopTip extends Category {
        private ArrayList<String> oois;

        public List<String> getObjectIds() {
            // Without "oois" a fresh empty list comes back, so adding to it changes nothing
            // stored.
            return oois != null ? oois : new ArrayList<String>();
        }
    }

    /**
     * Reads the top tips of every level as TopTip, so those below the top level keep their "oois".
     */
    static class TopTipReader implements JsonDeserializer<ArrayList<TopTip>> {
        @Override
        public ArrayList<TopTip> deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
            final ArrayList<TopTip> result = new ArrayList<TopTip>();
            for (final JsonElement element : json.getAsJsonArray()) {
                // Gson reads the element's own fields. Its nested "category" is then replaced by
                // the recursive read, so every depth holds TopTip.
                final TopTip topTip = context.deserialize(element, TopTip.class);
                if (topTip != null && element.getAsJsonObject().has("category")) {
                    topTip.setCategory(new ArrayList<Category>(deserialize(element.getAsJsonObject().get("category"), type, context)));
                }
                result.add(topTip);
            }
            return result;
        }
    }
}
