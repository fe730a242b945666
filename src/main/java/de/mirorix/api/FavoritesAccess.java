/*
 * Static entry points for reading and changing favorite baskets, all routed through one lazily
 * created FavoritesManager that every call shares. The first getManager call also moves the old
 * note list into the memo and my-content baskets once, and records in settings that this has been
 * done. Copy, move and remove change only basket contents. deleteElements also deletes the content
 * itself, either locally or through CommunityAccess. It reports back through a counting listener
 * that fires once for the whole batch.
 */
package de.mirorix.api;

import android.app.Activity;
import android.content.Context;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;
import de.mirorix.bundles.NamedItem;
import de.mirorix.community.CommunityAccess;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.DetailedTourOrPoiType;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to the favorites.
 */
public final class FavoritesAccess {

  /**
   * Receives the single outcome of a remove or delete batch; the failure callback carries a string
   * resource id that can be shown to the user.
   */
  public interface IDeleteElementsListener {

    void onElementsDeleted();
    void onDeletionFailed(int errorMessageId);
  }

  /**
   * Shared by all static methods; null until the first getManager call.
   */
  private static FavoritesManager favoritesManager;

  public static FavoritesManager getManager(Context context) {

    if (favoritesManager == null) {
      favoritesManager = new FavoritesManager(context);

      // The flag is set only after convertToNewFavorites returns, so an exception there leaves it
      // unset and the migration runs again the next time the manager is created.
      if (!Setting.favorites().convertedToNewFavorites()) {
        convertToNewFavorites(context, favoritesManager);
        Setting.favorites().setConvertedToNewFavorites(true);
      }
    }

    return favoritesManager;
  }

  public static void updateInFavorites(Context context, DetailedTourOrPoi tourOrPoi) {

    FavoritesManager manager = getManager(context);

    // Recent and my-tracks baskets are skipped, so only the other baskets receive the refreshed
    // copy of the tour or POI.
    for (FavoriteBasket basket : manager.getAllBaskets()) {
      if (!basket.isOfType(BasketType.MYTRACKS)
      && !basket.isOfType(BasketType.RECENT)) {
        manager.updateInBasket(basket.getId(), tourOrPoi);
      }
    }
  }

  public static void addPlannedRoute(Context context, DetailedTourOrPoi route) {

    FavoritesManager manager = getManager(context);

    manager.addToMyContent(route);
    // Keeps the full route data in internal storage under its id; deleteElements removes that
    // entry again for routing tours.
    OAApiV1.instance(context).cacheDetailedGsonToInternalStorage(route.getId(), route);
  }

  public static NamedItem getBasketsToSelect(Context context, String excludeBasketId) {

    // Builds a one-level tree with id 0 for the root, -1 for each selectable basket (with its
    // basket id attached) and 1 for the trailing new-list entry. For example, visible baskets
    // Recent, B and C with C excluded give the child B, then the new-list entry if editing is
    // allowed.
    final NamedItem result = new NamedItem(0, "root");

    FavoritesManager manager = getManager(context);

    for (FavoriteBasket favoriteBasket : manager.getVisibleFavoriteBaskets()) {
      String basketId = favoriteBasket.getId();
      if (!basketId.equals(excludeBasketId)
      && !favoriteBasket.isOfType(BasketType.RECENT)
      && !favoriteBasket.isOfType(BasketType.MYCONTENT)) {
        result.addChild(new NamedItem(-1, favoriteBasket.getTitle(), basketId));
      }
    }
    if (AppProperties.canEditFavoriteBaskets()) {
      result.addChild(new NamedItem(1,
                                    context.getString(R.string.Neue_Liste) + " ..."));
    }

    return result;
  }

  public static void copyElements(Context context, List<TourOrPoi> elements,
                                  String targetBasketId) {

    FavoritesManager manager = getManager(context);

    manager.addToBasket(elements, targetBasketId);
  }

  public static boolean moveElements(Context context, List<TourOrPoi> elements,
                                     String sourceBasketId, String targetBasketId) {

    FavoritesManager manager = getManager(context);

    // Adding happens before removing, so a failed removal leaves the elements in both baskets
    // rather than in neither. The return value reflects only the removal.
    manager.addToBasket(elements, targetBasketId);

    return manager.removeFromBasket(elements, sourceBasketId);
  }

  public static void removeElements(Context context, List<TourOrPoi> elements,
                                    String basketId, IDeleteElementsListener resultListener) {

    FavoritesManager manager = getManager(context);

    boolean result = manager.removeFromBasket(elements, basketId);

    if (resultListener != null) {
      if (result) {
        resultListener.onElementsDeleted();
      } else {
        resultListener.onDeletionFailed(R.string.Der_Vorgang_konnte_nicht_durchgefuehrt_werden_);
      }
    }
  }

  public static void deleteElements(Activity activity, List<TourOrPoi> elements,
                                    IDeleteElementsListener resultListener) {

    // The listener waits for one callback per element, so each branch below must end in exactly
    // one success or failure report, given either directly or by CommunityAccess. An empty list
    // never reaches that count check, so no callback fires.
    CommunityAccess.IContentDeletionListener deletionListener
      = createDeletionListener(elements.size(), resultListener);

    for (TourOrPoi element : elements) {
      // Gpx tracks and routing tours are removed from device storage and count as deleted at once.
      // Conditions and tours are handed to CommunityAccess, which reports through the same
      // listener.
      if (element.isOfType(DetailedTourOrPoiType.gpxtrack)) {
        OAApiV1.instance(activity).removeFromMyTracks(element.generateFilename());
        deletionListener.onContentDeleted(); // Does not need user to be logged in
      } else if (element.isOfType(DetailedTourOrPoiType.routingTour)) {
        OAApiV1.instance(activity).removeDetailedGsonFromInternalStorage(element.getId());
        deletionListener.onContentDeleted(); // Does not need user to be logged in
      } else if (element.isOfType(DetailedTourOrPoiType.condition)) {
        CommunityAccess.deleteCondition(element.getId(), activity, deletionListener);
      } else if (element.isOfType(DetailedTourOrPoiType.tour)) {
        CommunityAccess.deleteTour(element, activity, deletionListener);
      } else {
        deletionListener.onContentDeleted(); // Nothing to delete beyond the baskets below
      }
      // Basket removal runs for every element, whatever the outcome of the content deletion.
      FavoritesManager manager = getManager(activity);
      manager.removeFromAllBaskets(element);
    }
  }

  private static void convertToNewFavorites(Context context, FavoritesManager manager) {

    // Routing tours go to the my-content basket and every other old entry goes to the memo basket,
    // each merged with what that basket already holds.
    List<TourOrPoi> oldFavs = OAApiV1.instance(context).recieveMerkzettelListElements();
    Log.e(FavoritesAccess.class, "Loaded old favorites 'merkzettel': size = " + oldFavs.size());
    if (oldFavs.size() > 0) {
      List<TourOrPoi> mycontent = new ArrayList<TourOrPoi>();
      // extract routing tours into mycontent
      Iterator<TourOrPoi> iterator = oldFavs.iterator();
      // Iterator.remove takes the routing tours out of oldFavs while walking it, leaving only the
      // memo entries behind.
      while (iterator.hasNext()) {
        TourOrPoi t = iterator.next();
        if (t.isOfType(DetailedTourOrPoiType.routingTour)) {
          mycontent.add(t);
          iterator.remove();
        }
      }

      // store old favorites in memos basket and route tours in mycontent basket
      Map<String, Set<TourOrPoi>> favorites = new HashMap<String, Set<TourOrPoi>>();

      String myContentBasketId = BasketType.MYCONTENT.getId();
      boolean tempAddedMyContent = !favorites.containsKey(myContentBasketId);
      if (tempAddedMyContent) {
        favorites.put(myContentBasketId, manager.loadFavorites(myContentBasketId));
      }
      favorites.get(myContentBasketId).addAll(mycontent);

      String memoBasketId = BasketType.MEMOS.getId();
      boolean tempAddedMemos = !favorites.containsKey(memoBasketId);
      if (tempAddedMemos) {
        favorites.put(memoBasketId, manager.loadFavorites(memoBasketId));
      }
      favorites.get(memoBasketId).addAll(oldFavs);

      // The memo basket is stored only if storing my-content succeeded, because && stops at the
      // first false.
      if (manager.storeFavorites(myContentBasketId, favorites.get(myContentBasketId))
      &&  manager.storeFavorites(memoBasketId, favorites.get(memoBasketId))) {
        Log.e(FavoritesAccess.class, "Loaded old favorites: added " + oldFavs.size()
                                     + " to memo and " + mycontent.size() + " to mycontent");
        if (tempAddedMemos) {
          favorites.remove(memoBasketId);
        }
        if (tempAddedMyContent) {
          favorites.remove(myContentBasketId);
        }
      }
    }
  }

  /**
   * Counts successes and failures together. Once their sum reaches toDeleteCount, it reports
   * onElementsDeleted if none failed and a generic failure message otherwise. For example, three
   * elements with one failure report onDeletionFailed after the third callback.
   */
  private static CommunityAccess.IContentDeletionListener
    createDeletionListener(final int toDeleteCount, final IDeleteElementsListener resultListener) {

    return new CommunityAccess.IContentDeletionListener() {

      int  mToDeleteCount        = toDeleteCount;
      int  mDeletionCount        = 0;
      int  mFailedDeletionCount  = 0;
      final IDeleteElementsListener mResultListener = resultListener;

      @Override
      public void onDeletionFailed(int errormessageId) {

        mFailedDeletionCount++;
        checkProgress();
      }

      @Override
      public void onContentDeleted() {

        mDeletionCount++;
        checkProgress();
      }

      private void checkProgress() {

        int count = mDeletionCount + mFailedDeletionCount;

        if (count >= mToDeleteCount && resultListener != null) {
          if (mFailedDeletionCount == 0) {
            mResultListener.onElementsDeleted();
          } else {
            mResultListener.onDeletionFailed(
                                         R.string.Der_Vorgang_konnte_nicht_durchgefuehrt_werden_);
          }
        }
      }
    };
  }
}
