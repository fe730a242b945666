/*
 * Client for the basket content provider: every read and write goes through the ContentResolver
 * against the provider's basket URIs, with add and remove operations encoded in the URI path. Each
 * write records a sync_state on the row and then notifies the change. The observer registered in
 * the constructor picks this up and pushes local changes to the web while a user is logged in.
 * Deleting a custom basket only marks it deleted, and extractBasketsFromCursor hides such rows
 * from every read.
 */
package de.mirorix.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import de.mirorix.community.UserData;
import de.mirorix.objects.BasketType;
import de.mirorix.sync.Contract;
import de.mirorix.sync.Synchronizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoritesBasketClient {

  private ContentResolver mContentResolver;

  /**
   * Registers for the provider root with descendants included, so a change to any basket or
   * content URI triggers the observer.
   */
  public FavoritesBasketClient(Context context) {

    mContentResolver = context.getContentResolver();

    Uri uri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider");
    BasketContentObserver observer = new BasketContentObserver();
    mContentResolver.registerContentObserver(uri, true, observer);
  }

  public List<FavoriteBasket> getAllBaskets() {

    Uri queryUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket");
    // The selection and sort strings are passed unchanged to the provider, which decides how to
    // interpret them.
    Cursor cursor = mContentResolver.query(queryUri, Contract.Basket.PROJECTION, null, null,
                                           "alphabetic");

    return extractBasketsFromCursor(cursor);
  }

  public List<FavoriteBasket> getCustomBaskets() {

    Uri queryUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket");
    Cursor cursor = mContentResolver.query(queryUri, Contract.Basket.PROJECTION,
                                           "custom_types", null,
                                           "alphabetic");

    return extractBasketsFromCursor(cursor);
  }

  public List<FavoriteBasket> getBasketsFromTypes(List<BasketType> types) {

    // Builds one selection argument per basket type, using each type's id.
    String[] selectionArgs = new String[types.size()];
    for (int i = 0; i < types.size(); i++) {
      selectionArgs[i] = types.get(i).getId();
    }
    Uri queryUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket");
    Cursor cursor = mContentResolver.query(queryUri, Contract.Basket.PROJECTION,
                                           "types = ?", selectionArgs,
                                           "alphabetic");

    return extractBasketsFromCursor(cursor);
  }

  public FavoriteBasket getBasket(String basketId) {

    Uri queryUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket/" + basketId);
    Cursor cursor = mContentResolver.query(queryUri, Contract.Basket.PROJECTION, null, null, null);

    List<FavoriteBasket> baskets = extractBasketsFromCursor(cursor);

    // Returns null when no row matches or when the only match is marked deleted.
    return baskets.size() > 0 ? baskets.get(0) : null;
  }

  public FavoriteBasket addCustomBasket(String title) {

    FavoriteBasket basket = null;

    // A null or whitespace-only title returns null without touching the provider; for example, "
    // " trims to an empty string.
    if (title != null && title.trim().length() != 0) {
      ContentValues values = new ContentValues();
      values.put("title", title);
      values.put("sync_state", "new");

      Uri insertUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket");
      // The insert returns the URI of the new row, which is queried back to build the returned
      // basket.
      Uri queryUri = mContentResolver.insert(insertUri, values);
      notifyChange(queryUri);
      Cursor cursor = mContentResolver.query(queryUri, Contract.Basket.PROJECTION, null, null,
                                             null);

      List<FavoriteBasket> baskets = extractBasketsFromCursor(cursor);

      basket = baskets.size() > 0 ? baskets.get(0) : null;
    }

    return basket;
  }

  public boolean renameBasket(String basketId, String title) {

    boolean result = false;

    // Only custom baskets can be renamed; for other ids the method returns false without an
    // update.
    if (BasketType.isCustom(basketId)) {
      Uri updateUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket/" + basketId);

      ContentValues values = new ContentValues();
      values.put("title", title);
      values.put("sync_state", "modified");

      int count = mContentResolver.update(updateUri, values, null, null);
      if (count > 0) {
        notifyChange(updateUri);
        result = true;
      }
    }

    return result;
  }

  public boolean deleteCustomBasket(String basketId) {

    boolean result = false;

    if (BasketType.isCustom(basketId)) {
      Uri updateUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket/" + basketId);

      ContentValues values = new ContentValues();
      // The row stays in the provider with state deleted, and extractBasketsFromCursor then leaves
      // it out of every read.
      values.put("sync_state", "deleted");

      int count = mContentResolver.update(updateUri, values, null, null);
      if (count > 0) {
        notifyChange(updateUri);
        result = true;
      }
    }

    return result;
  }

  public boolean clearSynchronizedBaskets() {

    boolean result = false;

    Uri updateUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket");

    // Unlike the methods above, this removes rows outright; the provider chooses which rows from
    // the selection string.
    int count = mContentResolver.delete(updateUri, "synchronized", null);
    if (count > 0) {
      notifyChange(updateUri);
      result = true;
    }

    return result;
  }

  public boolean addToBasket(String basketId, Set<String> contentIds) {

    // Joins the ids with commas, so ids a and b become the path segment a,b after /add/.
    return addToBasket(basketId, TextUtils.join(",", contentIds));
  }

  public boolean addToBasket(String basketId, String contentIds) {

    boolean result = false;

    Uri updateUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket/" + basketId
                              + "/add/" + contentIds);

    ContentValues values = new ContentValues();
    // Baskets that BasketType does not allow to sync are stored as immutable instead of modified.
    values.put("sync_state",
               BasketType.allowSync(basketId) ? "modified"
                                              : "immutable");

    int count = mContentResolver.update(updateUri, values, null, null);
    if (count > 0) {
      notifyChange(updateUri);
      result = true;
    }

    return result;
  }

  public boolean removeFromBasket(String basketId, Set<String> contentIds) {

    return removeFromBasket(basketId, TextUtils.join(",", contentIds));
  }

  public boolean removeFromBasket(String basketId, String contentIds) {

    ContentValues values = new ContentValues();
    values.put("sync_state", "modified");

    Uri updateUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket/" + basketId
                              + "/remove/" + contentIds);

    // Succeeds only if the provider reports at least one updated row.
    boolean result = (mContentResolver.update(updateUri, values, null, null) > 0) ? true : false;
    if (result) {
      notifyChange(updateUri);
    }

    return result;
  }

  public void clearContent(String basketId) {

    ContentValues values = new ContentValues();
    values.put("sync_state", "modified");

    // With no ids after /remove, the whole content of the basket is targeted. Unlike the other
    // writes, no change notification is sent and no result is returned.
    Uri updateUri = Uri.parse("content://de.mirorix.alpregio.Buga.basketcontentprovider/basket/" + basketId
                              + "/remove");

    mContentResolver.update(updateUri, values, null, null);
  }


  /**
   * Reads one FavoriteBasket per row; getColumnIndexOrThrow throws if the projection lacks a
   * column. A null cursor yields an empty list, and on every path that does not throw, the cursor
   * is closed before returning.
   */
  private List<FavoriteBasket> extractBasketsFromCursor(Cursor cursor) {

    List<FavoriteBasket> baskets = new ArrayList<FavoriteBasket>();

    if (cursor != null && cursor.moveToFirst()) {
      do {
        String localId = cursor.getString(cursor.getColumnIndexOrThrow("local_id"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String contentIds =
          cursor.getString(cursor.getColumnIndexOrThrow("content_ids"));

        String syncState =
          cursor.getString(cursor.getColumnIndexOrThrow("sync_state"));

        if (!syncState.equals("deleted")) {
          FavoriteBasket basket = new FavoriteBasket(localId);
          basket.setTitle(title);
          basket.setContentIds(contentIds);
          baskets.add(basket);
        }
      } while (cursor.moveToNext());
    }

    if (cursor != null) {
      cursor.close();
    }

    return baskets;
  }

  private void notifyChange(Uri uri) {
    // The third argument asks Android to also sync to the network, but only when a user is logged
    // in.
    mContentResolver.notifyChange(uri, null, UserData.userLoggedIn());
  }

  // Pushes local basket changes to the web while the user is logged in
  private class BasketContentObserver extends ContentObserver {


    public BasketContentObserver() {
      // With no Handler, onChange is not posted to a looper and runs on whichever thread delivers
      // the notification.
      super(null);
    }

    @Override
    public void onChange(boolean selfChange) {

      // Forwards to the two-argument version so both callbacks share one sync path.
      onChange(selfChange, null);
    }
    @Override
    public void onChange(boolean selfChange, Uri uri) {

      // The uri is ignored: any basket change starts a full local-to-web basket sync when a user
      // is logged in.
      if (UserData.userLoggedIn()) {
        Synchronizer.syncBaskets(Synchronizer.SyncMode.LOCAL_TO_WEB);
      }
    }
  }
}
