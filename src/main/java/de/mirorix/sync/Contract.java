/*
 * Constants shared by the basket content provider and its clients: the authority and base URI, the
 * MIME types, the column names, the selection and sort tokens, and the sync state strings.
 */
package de.mirorix.sync;

import android.provider.BaseColumns;

public class Contract {
    private Contract() {}

    /**
     * The DIR and ITEM prefixes are joined with a table name to form the MIME types for a set of
     * rows and for a single row.
     */
    private static final String DIR = "vnd.android.cursor.dir/vnd.de.mirorix.alpregio.Buga.basketcontentprovider.";
    private static final String ITEM = "vnd.android.cursor.item/vnd.de.mirorix.alpregio.Buga.basketcontentprovider.";

    public static final String AUTHORITY          = "de.mirorix.alpregio.Buga.basketcontentprovider";
    /**
     * LocalBasketClient appends "/" plus a local id to address a single basket row.
     */
    public static final String BASKET_BASE_URI    = "content://" + AUTHORITY + "/basket";

    public static abstract class Basket implements BaseColumns {
        public static final String DIR_TYPE                       = DIR + Basket.TABLE_NAME;

        public static final String ITEM_TYPE                      = ITEM + Basket.TABLE_NAME;

        public static final String TABLE_NAME                     = "basket";

        public static final String COLUMN_NAME_LOCAL_ID           = "local_id";
        public static final String COLUMN_NAME_WEB_ID             = "web_id";
        public static final String COLUMN_NAME_TITLE              = "title";
        public static final String COLUMN_NAME_CONTENT_IDS        = "content_ids";
        public static final String COLUMN_NAME_NEW_CONTENT_IDS    = "new_content_ids";
        public static final String COLUMN_NAME_REMOVED_CONTENT_IDS= "removed_content_ids";
        public static final String COLUMN_NAME_SYNC_STATE         = "sync_state";

        /**
         * This projection lists every column that LocalBasketClient.extractBasketsFromCursor reads
         * with getColumnIndexOrThrow, so dropping one makes that read throw.
         */
        public static final String[] PROJECTION = new String[] { Contract.Basket.COLUMN_NAME_TITLE,
                Contract.Basket.COLUMN_NAME_LOCAL_ID, Contract.Basket.COLUMN_NAME_WEB_ID, Contract.Basket.COLUMN_NAME_CONTENT_IDS,
                Contract.Basket.COLUMN_NAME_NEW_CONTENT_IDS, Contract.Basket.COLUMN_NAME_REMOVED_CONTENT_IDS, Contract.Basket.COLUMN_NAME_SYNC_STATE};

        public static final String FILTER_BY_TYPES                = "types = ?";
        /**
         * This value and FILTER_CUSTOM_TYPES are passed as the whole selection string. Unlike
         * FILTER_BY_TYPES, they are plain tokens with no placeholder.
         */
        public static final String FILTER_SYNCHRONIZED            = "synchronized";
        public static final String FILTER_CUSTOM_TYPES            = "custom_types";

        /**
         * Passed as the sortOrder argument of a query.
         */
        public static final String SORT_ORDER_ALPHABETIC          = "alphabetic";
    }

    /**
     * These are the values of the sync_state column; LocalBasket compares against them to decide
     * how a basket is synchronised.
     */
    public static abstract class SyncState {
        public static final String NEW            = "new";
        public static final String SYNCHRONIZED   = "synchronized";
        public static final String MODIFIED       = "modified";
        public static final String DELETED        = "deleted";
        public static final String IMMUTABLE      = "immutable";
    }
}
