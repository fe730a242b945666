package de.mirorix.api;

import android.content.Context;

import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.tracking.GPXUtils;
import de.mirorix.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * basically our interface to any kind of favorite, todo, done and submemo content. Manages access to the used
 * underlying API instance
 */
public class FavoritesManager {
    private Context mContext;
    /**
     * Source of basket metadata and the receiver of id changes for content that is not the user's
     * own; created once per manager.
     */
    private FavoritesBasketClient mBaskets;

    protected FavoritesManager(Context context) {
        mContext = context;
        mBaskets = new FavoritesBasketClient(context);
    }

    /**
     * The recent basket is shown only when it holds content ids, the own-content basket only when
     * the app supports own content, and every other visible basket always.
     */
    public List<FavoriteBasket> getVisibleFavoriteBaskets() {
        List<FavoriteBasket> result = new ArrayList<FavoriteBasket>();
        for (FavoriteBasket basket : mBaskets.getBasketsFromTypes(BasketType.visibleFavoriteBaskets())) {
            if (basket.isOfType(BasketType.RECENT)) {
                if (basket.hasContentIds()) {
                    result.add(basket);
                }
            } else if (basket.isOfType(BasketType.MYCONTENT)) {
                if (AppProperties.supportsOwnContent()) {
                    result.add(basket);
                }
            } else {
                result.add(basket);
            }
        }
        return result;
    }

    public List<FavoriteBasket> getAllBaskets() {
        return mBaskets.getAllBaskets();
    }

    public boolean hasCustomBasket() {
        return mBaskets.getCustomBaskets().size() > 0;
    }

    public List<FavoriteBasket> getExtraMemoBaskets() {
        return mBaskets.getBasketsFromTypes(BasketType.extraMemoBaskets());
    }

    public FavoriteBasket addCustomBasket(String title) {
        return mBaskets.addCustomBasket(title);
    }

    public boolean renameCustomBasket(String basketId, String newTitle) {
        return mBaskets.renameBasket(basketId, newTitle);
    }

    public boolean deleteCustomBasket(String basketId) {
        return mBaskets.deleteCustomBasket(basketId);
    }

    /**
     * Goes through the map-based loader with a one-element list so that the own-content basket
     * also gets tracks, tours, comments and conditions merged in. An unknown id leaves the list
     * empty, so the result is an empty set rather than null.
     */
    public Set<TourOrPoi> getFavorites(String basketId) {
        Set<TourOrPoi> favorites = new HashSet<TourOrPoi>();
        List<FavoriteBasket> wrapper = new ArrayList<FavoriteBasket>();
        FavoriteBasket basket = mBaskets.getBasket(basketId);
        if (basket != null) {
            wrapper.add(basket);
        }
        Map<FavoriteBasket, Set<TourOrPoi>> favs = getFavorites(wrapper);
        if (favs.size() > 0) {
            // The map holds at most one entry here, so its single value is the basket's content.
            favorites.addAll(favs.values().iterator().next());
        }
        return favorites;
    }

    public boolean addToMemo(TourOrPoi tourOrPoi) {
        return addToBasket(tourOrPoi, BasketType.MEMOS.getId());
    }

    public void addToMemo(ArrayList<TourOrPoi> tourOrPois) {
        addToBasket(tourOrPois, BasketType.MEMOS.getId());
    }

    public boolean addToMyContent(TourOrPoi tourOrPoi) {
        return addToBasket(tourOrPoi, BasketType.MYCONTENT.getId());
    }

    public boolean addToTodo(TourOrPoi tourOrPoi) {
        return addToBasket(tourOrPoi, BasketType.TODO.getId());
    }

    public boolean addToDone(TourOrPoi tourOrPoi) {
        return addToBasket(tourOrPoi, BasketType.DONE.getId());
    }

    /**
     * adds an object to recent.
     *
     * @param tourOrPoi object to be added to recent
     * @return true if operation was successful, false else
     */
    public boolean addToRecent(TourOrPoi tourOrPoi) {
        Set<TourOrPoi> current = loadFavorites(BasketType.RECENT.getId());
        // Adds to the setting's recent list any stored item it lacks, so both views start from the
        // same content before they are changed.
        Setting.favorites().addMissingToRecent(current);
        // The item is taken out of both the set and the setting and added back below, so a
        // repeated visit refreshes its place in the setting's list instead of appearing twice.
        current.remove(tourOrPoi);
        Setting.favorites().removeFromRecent(tourOrPoi.getId());

        // The setting decides which ids are too old and returns them; the matching items are
        // dropped from the stored set so both stay in step. The iterator's own remove is needed
        // because removing from the set directly inside the loop would throw
        // ConcurrentModificationException.
        List<String> removedIds = Setting.favorites().removeOldIdsFromRecent();
        Iterator<TourOrPoi> i = current.iterator();
        while (i.hasNext()) {
            TourOrPoi element = i.next();
            if (removedIds.contains(element.getId())) {
                i.remove();
            }
        }
        current.add(tourOrPoi);
        Setting.favorites().addToRecent(tourOrPoi.getId());
        // Only the store result is returned; the setting changes above stay in place whatever it
        // returns.
        return storeFavorites(BasketType.RECENT.getId(), current);
    }

    /**
     * removes the object from all favorites
     *
     * @param tourOrPoi object to be removed
     * @return true if operation was successful on some basket, false else
     */
    public boolean removeFromFavorites(TourOrPoi tourOrPoi) {
        // Covers only the default memo baskets and the custom baskets, unlike
        // removeFromAllBaskets. The non-short-circuit |= keeps every basket processed after the
        // first hit, and the result is true if the object was removed from at least one.
        boolean result = false;
        for (FavoriteBasket memoBasket : getMemoBaskets()) {
            result |= removeFromBasket(tourOrPoi, memoBasket.getId());
        }
        return result;
    }

    /**
     * removes the object from all available baskets
     *
     * @param tourOrPoi object to be removed
     * @return true if operation was successful on some basket, false else
     */
    public boolean removeFromAllBaskets(TourOrPoi tourOrPoi) {
        // Runs the removal on every basket the client returns; |= keeps going after the first
        // success.
        boolean result = false;
        List<FavoriteBasket> allBaskets = getAllBaskets();
        for (FavoriteBasket basket : allBaskets) {
            result |= removeFromBasket(tourOrPoi, basket.getId());
        }
        return result;
    }

    /**
     * checks whether the TourOrPoi is in one of the favorites baskets
     *
     * @param tourOrPoi the tour to be tested
     * @return true if tour is in favorites, false else
     */
    public boolean isInFavorites(TourOrPoi tourOrPoi) {
        // An object without an id is reported as absent without loading anything. Otherwise each
        // memo and custom basket's content is loaded in full just to test membership, and the test
        // relies on TourOrPoi equality.
        if (tourOrPoi.getId() != null) {
            Map<FavoriteBasket, Set<TourOrPoi>> favorites = getFavorites(getMemoBaskets());
            for (Map.Entry<FavoriteBasket, Set<TourOrPoi>> basket : favorites.entrySet()) {
                if (basket.getValue().contains(tourOrPoi)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isInBasket(TourOrPoi tourOrPoi, String basketId) {
        // Same null-id guard as isInFavorites, so no content is loaded for such objects.
        if (tourOrPoi.getId() == null) {
            return false;
        }
        Set<TourOrPoi> favorites = loadFavorites(basketId);
        return favorites.contains(tourOrPoi);
    }

    public boolean addToBasket(TourOrPoi tourOrPoi, String basketId) {
        List<TourOrPoi> wrapper = new ArrayList<TourOrPoi>();
        wrapper.add(tourOrPoi);
        return addToBasket(wrapper, basketId);
    }

    public boolean addToBasket(List<TourOrPoi> tourOrPois, String basketId) {
        boolean result = false;
        // The result is true only when at least one item was new to the set. The set is stored
        // even when nothing changed.
        Set<TourOrPoi> current = loadFavorites(basketId);
        for (TourOrPoi item : tourOrPois) {
            if (current.add(item)) {
                result = true;
            }
        }
        storeFavorites(basketId, current);
        // Own content is kept out of the ids sent to the basket client; if every item is own
        // content, the client is not called at all.
        Set<String> contentIds = new HashSet<String>();
        for (TourOrPoi entry : tourOrPois) {
            if (!entry.isOwnContent()) {
                contentIds.add(entry.getId());
            }
        }
        if (contentIds.size() > 0) {
            mBaskets.addToBasket(basketId, contentIds);
        }
        return result;
    }

    public boolean removeFromBasket(TourOrPoi tourOrPoi, String basketId) {
        List<TourOrPoi> wrapper = new ArrayList<TourOrPoi>();
        wrapper.add(tourOrPoi);
        return removeFromBasket(wrapper, basketId);
    }

    public boolean removeFromBasket(List<TourOrPoi> tourOrPois, String basketId) {
        boolean result = false;
        // Mirrors addToBasket: true only if at least one item was actually in the set, and the set
        // is stored either way.
        Set<TourOrPoi> current = loadFavorites(basketId);
        for (TourOrPoi item : tourOrPois) {
            if (current.remove(item)) {
                result = true;
            }
        }
        storeFavorites(basketId, current);
        Set<String> contentIds = new HashSet<String>();
        for (TourOrPoi entry : tourOrPois) {
            if (!entry.isOwnContent()) {
                contentIds.add(entry.getId());
            }
        }
        if (contentIds.size() > 0) {
            mBaskets.removeFromBasket(basketId, contentIds);
        }
        return result;
    }

    public void clearSynchronizedContent() {
        mBaskets.clearSynchronizedBaskets();
    }

    /**
     * updates given TourOrPoi in a given Basket, e.g. if the status switched from updateable to update needed
     *
     * @param basketId
     * @param updatedTourOrPoi
     */
    public void updateInBasket(String basketId, TourOrPoi updatedTourOrPoi) {
        // Remove then add swaps in the updated instance, because a set's add keeps an existing
        // equal element and would ignore the new one. Nothing is stored when the object is not in
        // the basket.
        Set<TourOrPoi> currentContent = loadFavorites(basketId);
        if (currentContent.contains(updatedTourOrPoi)) {
            currentContent.remove(updatedTourOrPoi);
            currentContent.add(updatedTourOrPoi);
            storeFavorites(basketId, currentContent);
        }
    }

    /**
     * Picks the source by basket id: the tracks basket reads GPX tracks from the device, the
     * comments basket loads comments, and any other id loads stored basket content. Tracks and
     * stored content are flagged as saved offline when their id is in the API's save-offline set;
     * comments are not flagged.
     */
    protected Set<TourOrPoi> loadFavorites(String basketId) {
        Set<TourOrPoi> result;
        HashSet<String> saveOfflineSet = OAApiV1.instance(mContext).getSaveOfflineSet();
        if (basketId.equals(BasketType.MYTRACKS.getId())) {
            result = GPXUtils.getGPXTracks(mContext);
            for (TourOrPoi element : result) {
                if (saveOfflineSet.contains(element.getId())) {
                    element.setSavedOffline(true);
                }
            }
        } else if (basketId.equals(BasketType.MYCOMMENTS.getId())) {
            result = new HashSet<TourOrPoi>();
            result.addAll(OAApiV2.instance(mContext).loadComments());
        } else {
            Set<TourOrPoi> favorites = OAApiV2.instance(mContext).loadBasketContent(
                    basketId);
            for (TourOrPoi element : favorites) {
                if (saveOfflineSet.contains(element.getId())) {
                    element.setSavedOffline(true);
                }
            }
            result = favorites;
        }
        return result;
    }

    protected boolean storeFavorites(String basketId, Set<TourOrPoi> elements) {
        return OAApiV2.instance(mContext).storeBasketContent(basketId, elements);
    }

    private List<FavoriteBasket> getMemoBaskets() {
        List<FavoriteBasket> result = mBaskets.getBasketsFromTypes(BasketType.defaultMemoBaskets());
        result.addAll(mBaskets.getCustomBaskets());
        return result;
    }

    /**
     * Loads each basket's content into a map keyed by basket. For the own-content basket, tracks,
     * tours, comments and conditions are merged into its set, so that content shows up there even
     * when it isn't stored under that basket's id.
     */
    private Map<FavoriteBasket, Set<TourOrPoi>> getFavorites(Collection<FavoriteBasket> baskets) {
        Map<FavoriteBasket, Set<TourOrPoi>> favorites = new HashMap<FavoriteBasket, Set<TourOrPoi>>();
        for (FavoriteBasket basket : baskets) {
            Set<TourOrPoi> objects = loadFavorites(basket.getId());
            if (basket.isOfType(BasketType.MYCONTENT)) {
                objects.addAll(loadFavorites(BasketType.MYTRACKS.getId()));
                objects.addAll(loadFavorites(BasketType.MYTOURS.getId()));
                objects.addAll(loadFavorites(BasketType.MYCOMMENTS.getId()));
                objects.addAll(loadFavorites(BasketType.MYCONDITIONS.getId()));
            }
            Log.d(getClass(), "Loaded " + objects.size() + " for favorites " + basket.getTitle());
            favorites.put(basket, objects);
        }
        return favorites;
    }
}
