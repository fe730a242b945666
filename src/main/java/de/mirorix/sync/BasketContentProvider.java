/*
 * Serves baskets through content URIs and turns each call into reads and writes of
 * BasketRepository. In the path, segment 1 is a basket id, segment 2 the add or remove action and
 * segment 3 the content ids. A query gathers the chosen baskets, optionally sorts them by title
 * and copies the requested columns into a MatrixCursor. Insert, update and delete apply
 * ContentValues to LocalBasket objects and hand them back to the repository.
 */
package de.mirorix.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import de.mirorix.comparators.StringAlphabetComparator;
import de.mirorix.objects.BasketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The baskets of BasketRepository under Contract.BASKET_BASE_URI: /basket, /basket/<id>,
 * /basket/<id>/add/<ids> and /basket/<id>/remove[/<ids>]. Rows marked deleted are reported too.
 * Change notifications are left to the clients. Calls run one at a time, as each reads and writes
 * whole baskets.
 */
public class BasketContentProvider extends ContentProvider {

	private BasketRepository mRepository;

	@Override
	public boolean onCreate() {
		// Nothing is opened here; repository() builds the repository on the first data call.
		return true;
	}

	/**
	 * Created on first use, as the application is not set up yet when onCreate runs.
	 */
	private BasketRepository repository() {
		// Called only from the synchronized methods, directly or through select, so two threads
		// can never both see null and build two repositories.
		if (mRepository == null) {
			mRepository = new BasketRepository(getContext());
		}
		return mRepository;
	}

	@Override
	public String getType(Uri uri) {
		// Any path longer than one segment, such as /basket/<id>/add/<ids>, counts as a single
		// item; /basket alone is the directory type.
		return uri.getPathSegments().size() > 1 ? Contract.Basket.ITEM_TYPE : Contract.Basket.DIR_TYPE;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		// An id in the path wins and the selection is then ignored. Example: /basket/7 returns at
		// most basket 7, whatever the selection says.
		Set<String> basketIds = segments.size() > 1 ? Collections.singleton(segments.get(1))
				: select(selection, selectionArgs);
		List<LocalBasket> baskets = new ArrayList<LocalBasket>();
		for (String basketId : basketIds) {
			// Ids the repository no longer finds give null and are skipped, so the path id of a
			// missing basket yields an empty cursor.
			LocalBasket basket = repository().getBasket(basketId);
			if (basket != null) {
				baskets.add(basket);
			}
		}
		// Any other sortOrder, null included, keeps the iteration order of the id set, which a
		// HashSet does not define.
		if (Contract.Basket.SORT_ORDER_ALPHABETIC.equals(sortOrder)) {
			final StringAlphabetComparator comparator = new StringAlphabetComparator();
			Collections.sort(baskets, new Comparator<LocalBasket>() {
				@Override
				public int compare(LocalBasket lhs, LocalBasket rhs) {
					return comparator.compare(lhs.getTitle(), rhs.getTitle());
				}
			});
		}

		// A null projection gives every column in Contract.Basket.PROJECTION. Requested columns
		// that value() does not know are filled with null.
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : Contract.Basket.PROJECTION);
		for (LocalBasket basket : baskets) {
			MatrixCursor.RowBuilder row = cursor.newRow();
			// Columns are read back from the cursor, so each row follows the projection's order.
			for (String column : cursor.getColumnNames()) {
				row.add(value(basket, column));
			}
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		LocalBasket basket = new LocalBasket();
		apply(basket, values);
		// The returned URI is the base URI plus whatever addNewBasket returns as the new basket's
		// id.
		return Uri.parse(Contract.BASKET_BASE_URI + "/" + repository().addNewBasket(basket));
	}

	/**
	 * /basket/<id> takes the values; add and remove then change the content. The sync state is
	 * stored first, as a stored SYNCHRONIZED state drops the added and removed ids when read.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		LocalBasket basket = segments.size() > 1 ? repository().getBasket(segments.get(1)) : null;
		// A path without an id, or with an unknown id, changes nothing and returns 0.
		if (basket == null) {
			return 0;
		}
		apply(basket, values);
		repository().updateBasket(basket);
		if (segments.size() > 2) {
			// Segment 3 is missing for /basket/<id>/remove, and that case empties the whole
			// basket.
			String contentIds = segments.size() > 3 ? segments.get(3) : null;
			// Any action other than "add" is treated as a remove.
			if (segments.get(2).equals("add")) {
				repository().addContent(basket.getLocalId(), contentIds);
			} else if (contentIds != null) {
				repository().removeContent(basket.getLocalId(), contentIds);
			} else {
				repository().removeAllContent(basket.getLocalId());
			}
		}
		// Returns 1 whenever the basket was found, even when neither the values nor the action
		// changed anything.
		return 1;
	}

	/**
	 * /basket/<id> deletes one custom basket; /basket deletes the selected ones (all without
	 * selection). A default basket's entries are deleted, so it starts anew.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() > 1) {
			// Returns 1 only when the repository reports that the custom basket was deleted.
			return repository().deleteCustomBasket(segments.get(1)) ? 1 : 0;
		}
		// Ids are collected before anything is deleted, so the count covers the baskets that
		// matched at the start.
		Set<String> basketIds = select(selection, selectionArgs);
		if (selection == null) {
			repository().clearAll();
		} else {
			for (String basketId : basketIds) {
				// The result of deleteCustomBasket is not checked here, so the count returned is
				// the number selected, not the number deleted.
				repository().deleteCustomBasket(basketId);
			}
		}
		return basketIds.size();
	}

	/**
	 * "types = ?" keeps the baskets of the types given as arguments ("custom" for every custom
	 * basket), "custom_types" the custom ones and "synchronized" those that sync.
	 */
	private Set<String> select(String selection, String[] selectionArgs) {
		Set<String> basketIds = new HashSet<String>();
		for (String basketId : repository().getAllBaskets()) {
			// A null selection keeps every basket. An unknown selection string keeps none, and so
			// does "types = ?" without arguments. Types are matched by
			// BasketType.getById(basketId).getId(), so the arguments must be type ids.
			if (selection == null
					|| selection.equals(Contract.Basket.FILTER_BY_TYPES) && selectionArgs != null
					&& Arrays.asList(selectionArgs).contains(BasketType.getById(basketId).getId())
					|| selection.equals(Contract.Basket.FILTER_CUSTOM_TYPES) && BasketType.isCustom(basketId)
					|| selection.equals(Contract.Basket.FILTER_SYNCHRONIZED) && BasketType.allowSync(basketId)) {
				basketIds.add(basketId);
			}
		}
		return basketIds;
	}

	private static void apply(LocalBasket basket, ContentValues values) {
		// Only keys present in values touch the basket; a key mapped to null sets that field to
		// null.
		if (values.containsKey(Contract.Basket.COLUMN_NAME_TITLE)) {
			basket.setTitle(values.getAsString(Contract.Basket.COLUMN_NAME_TITLE));
		}
		if (values.containsKey(Contract.Basket.COLUMN_NAME_WEB_ID)) {
			basket.setWebId(values.getAsString(Contract.Basket.COLUMN_NAME_WEB_ID));
		}
		if (values.containsKey(Contract.Basket.COLUMN_NAME_CONTENT_IDS)) {
			// Content ids are replaced, not merged: the old list is cleared before the new string
			// is added.
			basket.clearContentIds();
			basket.addContentIds(values.getAsString(Contract.Basket.COLUMN_NAME_CONTENT_IDS));
		}
		// last, as SYNCHRONIZED drops the added and removed ids
		if (values.containsKey(Contract.Basket.COLUMN_NAME_SYNC_STATE)) {
			basket.setSyncState(values.getAsString(Contract.Basket.COLUMN_NAME_SYNC_STATE));
		}
	}

	private static String value(LocalBasket basket, String column) {
		// The new and removed content columns expose the pending ids that a SYNCHRONIZED state
		// drops.
		switch (column) {
		case Contract.Basket.COLUMN_NAME_LOCAL_ID:
			return basket.getLocalId();
		case Contract.Basket.COLUMN_NAME_WEB_ID:
			return basket.getWebId();
		case Contract.Basket.COLUMN_NAME_TITLE:
			return basket.getTitle();
		case Contract.Basket.COLUMN_NAME_CONTENT_IDS:
			return basket.getContentIdsString();
		case Contract.Basket.COLUMN_NAME_NEW_CONTENT_IDS:
			return basket.getAddedContentString();
		case Contract.Basket.COLUMN_NAME_REMOVED_CONTENT_IDS:
			return basket.getRemovedContentString();
		case Contract.Basket.COLUMN_NAME_SYNC_STATE:
			return basket.getSyncState();
		default:
			return null;
		}
	}
}
