package de.mirorix.objects;

import de.mirorix.api.ITransformableObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The top tip tree as the web API sends it: {"category": [..]}, each top tip a category that also
 * names its objects' ids in "oois". It is transformed into a CatTree of the top tips.
 */
public class WebTopTipTree implements ITransformableObject<CatTree> {

    private ArrayList<TopTip> category;

    @Override
    public CatTree transform() {
        final CatTree tree = new CatTree();
        final ArrayList<Category> categories = new ArrayList<Category>();
        if (category != null) {
            categories.addAll(category);
        }
        tree.setCategory(categories);
        return tree;
    }

    /**
     * Top tip id to the ids of its objects, in tree order. Top tips without an id are skipped;
     * those without objects map to an empty list.
     */
    public Map<String, List<String>> getRequestMap() {
        final Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        if (category != null) {
            for (final TopTip topTip : category) {
                if (topTip != null && topTip.getId() != null) {
                    result.put(topTip.getId(), topTip.getObjectIds());
                }
            }
        }
        return result;
    }

    public static class TopTip extends Category {
        private ArrayList<String> oois;

        public List<String> getObjectIds() {
            return oois != null ? oois : new ArrayList<String>();
        }
    }
}
