/*
 * Reads and writes basket rows through the ContentResolver at the URIs defined in Contract, and
 * turns query cursors into LocalBasket objects. Inserts and updates mark each row as synchronized
 * and write only the title, web id and content ids. After each write the row is queried again, and
 * the stored row is returned rather than the input object.
 */
package de.mirorix.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.mirorix.objects.WebBasket;

import java.util.ArrayList;
import java.util.List;

public class LocalBasketClient {

    private ContentResolver mContentResolver;

    public LocalBasketClient(Context context) {
        this.mContentResolver = context.getContentResolver();
    }

    /**
     * Returns null when webBasket is null or when the inserted row cannot be read back from the
     * URI that insert returned.
     */
    public LocalBasket addBasket(WebBasket webBasket) {
        LocalBasket basket = null;

        if (webBasket != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Contract.Basket.COLUMN_NAME_TITLE, webBasket.getTitle());
            contentValues.put(Contract.Basket.COLUMN_NAME_WEB_ID, webBasket.getId());
            contentValues.put(Contract.Basket.COLUMN_NAME_CONTENT_IDS, webBasket.getContentIdsString());
            contentValues.put(Contract.Basket.COLUMN_NAME_SYNC_STATE, Contract.SyncState.SYNCHRONIZED);
            Uri uri = Uri.parse(Contract.BASKET_BASE_URI);

            Uri insertUri = mContentResolver.insert(uri, contentValues);
            Cursor queryResult = mContentResolver.query(insertUri, Contract.Basket.PROJECTION, null, null, null);
            List<LocalBasket> extractedBaskets = extractBasketsFromCursor(queryResult);
            basket = extractedBaskets.size() > 0 ? extractedBaskets.get(0) : null;
        }

        return basket;
    }

    public LocalBasket updateBasket(LocalBasket basket) {
        LocalBasket newBasket = null;

        if (basket != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Contract.Basket.COLUMN_NAME_TITLE, basket.getTitle());
            contentValues.put(Contract.Basket.COLUMN_NAME_WEB_ID, basket.getWebId());
            contentValues.put(Contract.Basket.COLUMN_NAME_CONTENT_IDS, basket.getContentIdsString());
            // The row is stored as synchronized whatever the basket's own state, so only callers
            // that have just synced with the web use this method.
            contentValues.put(Contract.Basket.COLUMN_NAME_SYNC_STATE, Contract.SyncState.SYNCHRONIZED);
            Uri uri = Uri.parse(Contract.BASKET_BASE_URI + "/" + basket.getLocalId());

            mContentResolver.update(uri, contentValues, null, null);
            Cursor updatedRowsCursor = mContentResolver.query(uri, Contract.Basket.PROJECTION, null, null, null);

            List<LocalBasket> extractedBaskets = extractBasketsFromCursor(updatedRowsCursor);
            newBasket = extractedBaskets.size() > 0 ? extractedBaskets.get(0) : null;
        }

        return newBasket;
    }

    public boolean deleteBasket(String localId) {
        Uri uri = Uri.parse(Contract.BASKET_BASE_URI + "/" + localId);
        // Returns true when at least one row was deleted.
        return mContentResolver.delete(uri, null , null) > 0;
    }

    public boolean deleteAllBaskets() {
        Uri uri = Uri.parse(Contract.BASKET_BASE_URI);
        // With no selection, this asks the provider to delete at the base URI, which covers all
        // basket rows.
        return mContentResolver.delete(uri, null , null) > 0;
    }

    public List<LocalBasket> getCustomBaskets() {
        Uri uri = Uri.parse(Contract.BASKET_BASE_URI);
        Cursor cursor = mContentResolver.query(uri, Contract.Basket.PROJECTION, Contract.Basket.FILTER_CUSTOM_TYPES, null, Contract.Basket.SORT_ORDER_ALPHABETIC);

        return extractBasketsFromCursor(cursor);
    }

    public List<LocalBasket> getSyncableBaskets() {
        Uri uri = Uri.parse(Contract.BASKET_BASE_URI);
        Cursor cursor = mContentResolver.query(uri, Contract.Basket.PROJECTION, Contract.Basket.FILTER_SYNCHRONIZED, null, Contract.Basket.SORT_ORDER_ALPHABETIC);

        return extractBasketsFromCursor(cursor);
    }

    /**
     * For each row, the call order rebuilds the basket: content ids, then added ids (which also
     * join the content), then removed ids (which leave it), and the state last. Example: content
     * "a", added "b" and removed "a" give the content {b}. A synchronized state then clears both
     * delta sets. A null or empty cursor gives an empty list, and the cursor is closed whenever it
     * is not null.
     */
    private List<LocalBasket> extractBasketsFromCursor(Cursor queryResult) {
        List<LocalBasket> baskets = new ArrayList<LocalBasket>();
        if (queryResult != null && queryResult.moveToFirst()) {
            do {
                String localId = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_LOCAL_ID));
                String webId = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_WEB_ID));
                String title = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_TITLE));
                String contentIdsString = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_CONTENT_IDS));
                String addedContentIdsString = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_NEW_CONTENT_IDS));
                String removedContentIdsString = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_REMOVED_CONTENT_IDS));
                String syncState = queryResult.getString(queryResult.getColumnIndexOrThrow(Contract.Basket.COLUMN_NAME_SYNC_STATE));

                LocalBasket basket = new LocalBasket();
                basket.setLocalId(localId);
                basket.setWebId(webId);
                basket.setTitle(title);
                basket.addContentIds(contentIdsString);
                basket.addNewContentIds(addedContentIdsString);
                basket.removeContentIds(removedContentIdsString);
                basket.setSyncState(syncState);

                baskets.add(basket);
            } while (queryResult.moveToNext());
        }

        if (queryResult != null) {
            queryResult.close();
        }

        return baskets;
    }
}
