/*
 * Responds to a transformed top tip tree by fetching details for the ids listed under each top tip
 * and caching them. For each allowed key of the tree's request map, the ids are turned into
 * request strings, each loaded through the read provider tagged WebProvider. The combined results
 * are stored under a key built from the current language and the top tip id. An optional
 * restriction set limits which top tip ids are handled; while it is null, all are handled.
 */
package de.mirorix.api;

import android.content.Context;

import de.mirorix.application.AppProperties;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.WebTopTipTree;
import de.mirorix.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OAApiTransformListener implements ITransformListener {

    private Context mContext = null;

    /**
     * Null means no restriction; otherwise only these top tip ids are processed.
     */
    private Set<String> mAllowedTopTipIds = null;

    public OAApiTransformListener(Context context) {
        mContext = context;
        mAllowedTopTipIds = null;
    }

    /**
     * Ids are added to any existing restriction rather than replacing it. Null or empty arguments
     * change nothing, so only resetTopTipIdRestriction lifts the restriction.
     */
    public void setTopTipIdRestriction(String... topTipIds) {
        if (topTipIds != null && topTipIds.length > 0) {
            if (mAllowedTopTipIds == null) {
                mAllowedTopTipIds = new HashSet<String>();
            }
            for (int i = 0; i < topTipIds.length; i++) {
                mAllowedTopTipIds.add(topTipIds[i]);
            }
        }
    }

    public void resetTopTipIdRestriction() {
        mAllowedTopTipIds = null;
    }

    @Override
    public void onObjectTransformed(ITransformableObject<?> transformable, Object transformed) {
        Log.e(getClass(), "onObjectTransformed()");
        // Transformed objects of any other type are ignored.
        if (transformable instanceof WebTopTipTree) {
            Log.e(getClass(), "onObjectTransformed() -  webtoptiptree");
            OAApiV2 api = OAApiV2.instance(mContext);
            WebTopTipTree tree = (WebTopTipTree) transformable;
            Map<String, List<String>> requestMap = tree.getRequestMap();
            for (Map.Entry<String, List<String>> entry : requestMap.entrySet()) {
                if (mAllowedTopTipIds == null || mAllowedTopTipIds.contains(entry.getKey())) {
                    try {
                        List<TourOrPoi> objects = new ArrayList<TourOrPoi>();
                        String[] requests = WebUtils
                                .requestifyIdCollection(entry.getValue());
                        for (int i = 0; i < requests.length; i++) {
                            // A fresh container per request keeps each response separate before it
                            // is appended to objects.
                            List<TourOrPoi> container = new ArrayList<TourOrPoi>();
                            api.getDataProvider()
                                    .getReadProviderByTag("WebProvider")
                                    .loadCollection("details-".concat(requests[i]),
                                            TourOrPoi.class, container,
                                            DataProviderOptions.builder().arrayWrapUp(true).build());
                            objects.addAll(container);
                        }
                        // Nothing is stored when no details came back, so a list cached earlier
                        // under that key is not overwritten.
                        if (objects.size() > 0) {
                            api.getDataProvider()
                                    .storeCollection("oids-".concat(AppProperties.getApiSettings().getLanguage()).concat("-").concat(entry.getKey()), objects);
                        }
                    } catch (IOException e) {
                        // An IO failure skips the remaining requests for this top tip, including
                        // the store, and the loop moves on to the next entry.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
