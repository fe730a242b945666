/*
 * Keeps baskets in a preferences store named BASKET_PREFERENCES (through the UserSetting
 * superclass) and keeps each basket's cached content objects through OAApiV2. Each basket
 * definition is stored as a set of strings under a per-basket key, and every string starts with a
 * one-digit tag. createDefinition writes these strings and createBasket reads them back. A list of
 * custom basket ids and a counter for new ids are kept beside the definitions. Whenever
 * updateBasket saves a basket, updateContent reconciles the cached objects with the basket's
 * content ids. Ids it cannot find in internal storage are then fetched from the web on a
 * background thread.
 */
package de.mirorix.sync;

import android.content.Context;

import de.mirorix.api.OAApiV1;
import de.mirorix.api.OAApiV2;
import de.mirorix.api.WebUtils;
import de.mirorix.framework.Action;
import de.mirorix.framework.UserSetting;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.TourOrPoi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BasketRepository extends UserSetting {

    private static final String KEY_CUSTOM_BASKET_IDS         = "custom_basket_ids";
    private static final String KEY_CUSTOM_BASKET_NEXT_ID     = "custom_basket_next_id";
    private static final String KEY_BASKET_DEFINITION         = "basket_definition_%s";

    private static final String BASKET_PREFERENCES            = "BASKET_PREFERENCES";

    private OAApiV1 mApiV1;
    private OAApiV2 mApiV2;

    public BasketRepository(Context context) {
        super(context, BASKET_PREFERENCES);

        mApiV1 = OAApiV1.instance(context);
        mApiV2 = OAApiV2.instance(context);
    }

    /**
     * Adds the ids of the default basket types to the stored custom ids, so the result covers
     * every basket the repository can hand out.
     */
    public Set<String> getAllBaskets() {
        Set<String> basketIds = getCustomBaskets();

        for (BasketType defaultBasket : BasketType.defaultBaskets()) {
            basketIds.add(defaultBasket.getId());
        }

        return basketIds;
    }

    public Set<String> getCustomBaskets() {
        return getStringSet(KEY_CUSTOM_BASKET_IDS, new HashSet<String>());
    }

    /**
     * A non-custom id with no stored definition gets the defaults of new LocalBasket(basketId);
     * that definition is not saved here. A custom id with no definition yields null. Cached
     * objects marked as own content go to the local content set, and all others become plain
     * content ids.
     */
    public LocalBasket getBasket(String basketId) {
        // Null as the default value lets a missing definition be told apart from an empty one.
        Set<String> basketDefinition = getStringSet(format(KEY_BASKET_DEFINITION, basketId), null);
        if (basketDefinition == null && !BasketType.isCustom(basketId)) {
            basketDefinition = createDefinition(new LocalBasket(basketId));
        }

        LocalBasket basket = createBasket(basketId, basketDefinition);
        if (basket != null) {
            Set<TourOrPoi> cachedObjects = mApiV2.loadBasketContent(basketId);
            for (TourOrPoi object : cachedObjects) {
                if (object.isOwnContent()) {
                    basket.addLocalContent(object.getId());
                } else {
                    basket.addContentIds(object.getId());
                }
            }
        }

        return basket;
    }

    /**
     * Allocates the next "custom-N" id and registers it before updateBasket saves the definition
     * under that id, so the basket already appears in getCustomBaskets when its content is
     * reconciled.
     */
    public String addNewBasket(LocalBasket basket) {
        String localId = getNextCustomBasketId();
        Set<String> customBaskets = getCustomBaskets();
        customBaskets.add(localId);
        setCustomBaskets(customBaskets);
        basket.setLocalId(localId);
        return updateBasket(basket);
    }

    /**
     * Deletes the definitions and cached content of every known basket. It then resets the id
     * counter so that the next new basket gets "custom-1" again.
     */
    public void clearAll() {
        Set<String> basketIds = getAllBaskets();
        for (String basketId : basketIds) {
            deleteBasketEntries(basketId);
        }

        setCustomBaskets(new HashSet<String>());
        setLong(KEY_CUSTOM_BASKET_NEXT_ID, 1);
    }

    /**
     * The stored entries are deleted even when the id is not in the custom list; the return value
     * only tells whether it was listed.
     */
    public boolean deleteCustomBasket(String basketId) {
        deleteBasketEntries(basketId);
        Set<String> customBaskets = getCustomBaskets();
        boolean removed = customBaskets.remove(basketId);
        setCustomBaskets(customBaskets);
        return removed;
    }

    /**
     * When getBasket returns null, the object goes into a new basket whose id comes from
     * getNextCustomBasketId, not from basketId. Both branches return true.
     */
    public boolean addContent(String basketId, String objectId) {
        boolean added;
        LocalBasket basket = getBasket(basketId);
        if (basket == null) {
            basket = new LocalBasket();
            basket.addNewContentIds(objectId);
            addNewBasket(basket);
            added = true;
        } else {
            basket.addNewContentIds(objectId);
            updateBasket(basket);
            added = true;
        }

        return added;
    }

    public boolean removeAllContent(String basketId) {
        boolean success = false;
        // Clearing records every current id as removed before the basket is saved again.
        LocalBasket basket = getBasket(basketId);
        if (basket != null) {
            basket.clearContentIds();
            updateBasket(basket);
            success = true;
        }

        return success;
    }

    public boolean removeContent(String basketId, String objectId) {
        boolean success = false;
        LocalBasket basket = getBasket(basketId);
        // removeContentIds returns true in all cases, so success here depends only on the basket
        // existing.
        if (basket != null && basket.removeContentIds(objectId)) {
            updateBasket(basket);
            success = true;
        }

        return success;
    }

    /**
     * Saves the definition first and then reconciles the cached content with the new content ids.
     * Returns the basket's local id.
     */
    public String updateBasket(LocalBasket newBasket) {
        setStringSet(format(KEY_BASKET_DEFINITION, newBasket.getLocalId()), createDefinition(newBasket));
        updateContent(newBasket);

        return newBasket.getLocalId();
    }

    /**
     * Reads the counter with a default of 1 and stores the next value. For example, a fresh store
     * yields "custom-1" and leaves 2 behind.
     */
    private String getNextCustomBasketId() {
        long basketId = getLong(KEY_CUSTOM_BASKET_NEXT_ID, 1);
        setLong(KEY_CUSTOM_BASKET_NEXT_ID, basketId + 1);
        return format("custom-%d", basketId);
    }

    private void setCustomBaskets(Set<String> basketIds) {
        setStringSet(KEY_CUSTOM_BASKET_IDS, basketIds);
    }

    private void deleteBasketEntries(String basketId) {
        // a null object definition leads to the deletion of the given preference
        setStringSet(format(KEY_BASKET_DEFINITION, basketId), null);
        mApiV2.deleteBasketContent(basketId);
    }

    /**
     * Each entry's first character selects the field, and the rest of the string is the value. For
     * example, "1Alps" sets the title to "Alps". Entries with any other tag are ignored. Returns
     * null when the definition is null.
     */
    private static LocalBasket createBasket(String basketId, Set<String> definition) {
        LocalBasket basket = null;
        if (definition != null) {
            basket = new LocalBasket();
            basket.setLocalId(basketId);
            for (String setting : definition) {
                switch (setting.charAt(0)) {
                    case '0' : basket.setWebId(setting.substring(1));break;
                    case '1' : basket.setTitle(setting.substring(1));break;
                    case '2' : basket.setSyncState(setting.substring(1));break;
                    case '3' : basket.setAddedContentString(setting.substring(1));break;
                    case '4' : basket.setRemovedContentString(setting.substring(1));break;
                }
            }
        }

        return basket;
    }

    /**
     * The five entries carry distinct tags, so the set always holds exactly five strings, even
     * when two values are equal.
     */
    private static Set<String> createDefinition(LocalBasket basket) {
        Set<String> definition = new HashSet<String>();
        definition.add("0" + basket.getWebId());
        definition.add("1" + basket.getTitle());
        definition.add("2" + basket.getSyncState());
        definition.add("3" + basket.getAddedContentString());
        definition.add("4" + basket.getRemovedContentString());
        return definition;
    }

    /**
     * A fixed locale keeps %d output such as "custom-12" independent of the device locale, so
     * stored keys stay stable.
     */
    private static String format(String string, Object... args) {
        return String.format(Locale.GERMAN, string, args);
    }

    /**
     * Example: with content ids {a, b, c} and a cache holding a and a foreign object x,
     * validContent becomes {a}, since x is neither own content nor listed. b and c are then looked
     * up in internal storage, and whatever is not found or fails to load is queued for the web.
     */
    private void updateContent(LocalBasket basket) {
        Set<TourOrPoi> validContent = new HashSet<TourOrPoi>();
        Set<TourOrPoi> savedContent = mApiV2.loadBasketContent(basket.getLocalId());
        for (TourOrPoi object : savedContent) {
            // Own content is kept even if its id is not among the content ids.
            if (object.isOwnContent() || basket.getContentIds().contains(object.getId())) {
                    validContent.add(object);
            }
        }

        List<String> notCachedIds = new ArrayList<String>();
        Set<String> contentIds = basket.getContentIds();
        // This is a linear scan of validContent for each content id.
        for (String contentId : contentIds) {
            boolean notCached = true;
            for (TourOrPoi validObject : validContent) {
                if (validObject.getId().equals(contentId)) {
                    notCached = false;
                    break;
                }
            }

            if (notCached) {
                notCachedIds.add(contentId);
            }
        }

        List<String> toLoad = new ArrayList<String>();
        for (String notCachedId : notCachedIds) {
            try {
                TourOrPoi detailedObject = mApiV1.receiveDetailedGsonFromInternalStorage(notCachedId);
                if (detailedObject != null) {
                    validContent.add(detailedObject);
                } else {
                    toLoad.add(notCachedId);
                }
            } catch (Exception e) {
                toLoad.add(notCachedId);
            }
        }

        // The cache is stored before the web request starts, so the background load merges into
        // this state.
        mApiV2.storeBasketContent(basket.getLocalId(), validContent);

        if (toLoad.size() > 0) {
            final String basketId = basket.getLocalId();
            // The ids are copied into a final list so that the Runnable can capture them.
            final List<String> webIds = new ArrayList<String>(toLoad);
            Action.executeOnThread(new Runnable() {
                @Override
                public void run() {
                    loadWebContent(basketId, webIds);
                }
            });
        }
    }

    /**
     * When requestifyIdCollection returns null, nothing is fetched and the cache is left as it is.
     * Otherwise, every request's non-null results are merged into the cache.
     */
    private void loadWebContent(String basketId, List<String> objectIds) {
        Set<TourOrPoi> loadedObjects = new HashSet<TourOrPoi>();

        String[] requests = WebUtils.requestifyIdCollection(objectIds);
        if (requests != null) {
            for (String request : requests) {
                Set<DetailedTourOrPoi> detailedObjects = mApiV1.receiveDetailedTourOrPoisFromWeb(request);
                if (detailedObjects != null) {
                    loadedObjects.addAll(detailedObjects);
                }
            }

            // The cache is reloaded at this point rather than reusing the earlier snapshot, so
            // content stored while the requests ran is kept.
            Set<TourOrPoi> basketContent = mApiV2.loadBasketContent(basketId);
            basketContent.addAll(loadedObjects);
            mApiV2.storeBasketContent(basketId, basketContent);
        }
    }
}
