/*
 * Manages category trees and stored object lists. A tree is read from internal storage first, then
 * from the APK expansion cache through ApiCacheAccess; only when asked is it loaded from the web
 * by updateCatTree and stored through the data provider. Basket contents, per-category object
 * lists and the old favorites are JSON arrays of TourOrPoi in internal files, read and written
 * with a Gson that keeps each element's concrete type. There is one instance per application
 * context, built with its data provider, a web provider over OAApiV1 and a transform listener.
 */
package de.mirorix.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.mirorix.adapters.TourOrPoiGsonAdapter;
import de.mirorix.apkexpansion.ApiCacheAccess;
import de.mirorix.application.AppProperties;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.CatTree;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;
import de.mirorix.objects.WebTopTipTree;
import de.mirorix.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Category trees (web, internal storage, APK expansion cache) and the stored basket contents. The
 * data provider holds the internal storage (default) and the "WebProvider".
 *
 * Request: category/tree/<treetype> -> {"category":[..]} (CatTree; TOPTIP: WebTopTipTree).
 */
public class OAApiV2 {

	private static final String CATTREE_PREFIX = "cattree-";
	private static final String BASKET_PREFIX = "basket-";

	private static OAApiV2 unique = null;

	private Context mContext;
	private DataProvider mDataProvider;
	private OAApiTransformListener mTransformListener;

	private OAApiV2(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The internal storage provider comes first and the web provider is added after it; both
		// rely on the shared OAApiV1 instance.
		mDataProvider = new DataProvider(new InternalFSJsonProvider(mContext));
		mDataProvider.addProvider(new WebJsonProvider(OAApiV1.instance(mContext)));
		mTransformListener = new OAApiTransformListener(mContext);
	}

	public static synchronized OAApiV2 instance(Context context) {
		// Rebuilt, with a new data provider and listener, when the application context changes.
		if (unique == null || unique.mContext != context.getApplicationContext()) {
			unique = new OAApiV2(context);
		}
		return unique;
	}

	public DataProvider getDataProvider() {
		return mDataProvider;
	}

	public OAApiTransformListener getTransformListener() {
		return mTransformListener;
	}

	// CATEGORY TREES

	public CategoryItem getCategoryTree(Context context, TreeType treeType) {
		return getCategoryTree(context, treeType, true);
	}

	/**
	 * The stored tree, else the one of the APK expansion cache; if neither exists and loadIfMissing,
	 * the tree is loaded from the web first. Null if no tree is available.
	 */
	public CategoryItem getCategoryTree(Context context, TreeType treeType, boolean loadIfMissing) {
		CatTree tree = loadStoredCatTree(treeType);
		// After a successful update the tree is read back from storage rather than taken from the
		// parse, so the caller always gets what storage holds.
		if (tree == null && loadIfMissing && updateCatTree(context, treeType)) {
			tree = loadStoredCatTree(treeType);
		}
		return tree != null ? new CategoryItem(tree) : null;
	}

	/**
	 * Loads the tree from the web and stores it. A TOPTIP tree comes as WebTopTipTree; its transform
	 * is reported to the transform listener, which stores the top tips' objects.
	 */
	public boolean updateCatTree(Context context, TreeType treeType) {
		OAApiV1 api = OAApiV1.instance(context);
		// Locale.US keeps the lowercase path the same under every device locale; e.g. TOPTIP gives
		// "category/tree/toptip".
		InputStream stream = api.getFromWeb("category/tree/" + treeType.name().toLowerCase(Locale.US));
		CatTree tree;
		if (treeType == TreeType.TOPTIP) {
			WebTopTipTree webTree = api.readJsonFromStream(stream, WebTopTipTree.class);
			if (webTree == null) {
				return false;
			}
			tree = webTree.transform();
			// The listener is told right after transforming and before the category check below,
			// so it receives the top tips even if the tree is then rejected.
			mTransformListener.onObjectTransformed(webTree, tree);
		} else {
			tree = api.readJsonFromStream(stream, CatTree.class);
		}
		// A tree without a category array counts as a failed load and is not stored.
		if (tree == null || tree.getCategory() == null) {
			return false;
		}
		try {
			// Store failures are logged and reported as false.
			mDataProvider.storeObject(getCatTreeFilename(treeType), tree);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private CatTree loadStoredCatTree(TreeType treeType) {
		String filename = getCatTreeFilename(treeType);
		try {
			// Internal storage errors fall through to the expansion cache instead of failing.
			if (mDataProvider.objectExists(filename)) {
				return mDataProvider.loadObject(filename, CatTree.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream stream = ApiCacheAccess.getCacheStream(mContext, filename);
			// A missing or unused cache throws from getCacheStream and ends here with null.
			return JsonSerializer.instance().deserializeObjectFromStream(stream, CatTree.class, false);
		} catch (Exception e) {
			Log.d(getClass(), "no cached tree " + filename);
		}
		return null;
	}

	private String getCatTreeFilename(TreeType treeType) {
		// One file per language and tree type, e.g. "cattree-en-TOPTIP".
		return CATTREE_PREFIX + AppProperties.getApiSettings().getLanguage() + "-" + treeType.name();
	}

	// BASKET CONTENT

	/**
	 * A new, modifiable set; empty if nothing is stored. Each object keeps its own type.
	 */
	public Set<TourOrPoi> loadBasketContent(String basketId) {
		// Wrapping the list in a HashSet drops objects equal to one another.
		return new HashSet<TourOrPoi>(readTourOrPois(mContext, BASKET_PREFIX + basketId));
	}

	/**
	 * The objects of an internal file as storeBasketContent writes it; empty if there is none.
	 */
	static List<TourOrPoi> readTourOrPois(Context context, String filename) {
		// A file that exists but can't be read is logged and also gives an empty list.
		if (context.getFileStreamPath(filename).exists()) {
			try {
				return readTourOrPois(context.openFileInput(filename));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<TourOrPoi>();
	}

	/**
	 * The objects of a stored list, without empty entries; closes the stream.
	 */
	private static List<TourOrPoi> readTourOrPois(InputStream stream) throws IOException {
		List<TourOrPoi> result = new ArrayList<TourOrPoi>();
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		// Gson returns null for an empty file, which the check below turns into an empty list.
		List<TourOrPoi> stored = createGson().fromJson(reader, new TypeToken<List<TourOrPoi>>() {}.getType());
		reader.close();
		if (stored != null) {
			for (TourOrPoi object : stored) {
				if (object != null) {
					result.add(object);
				}
			}
		}
		return result;
	}

	/**
	 * The object list CategoryUpdateService keeps for the category: the internal file, else the copy
	 * of the APK expansion cache; empty if there is neither.
	 */
	public List<TourOrPoi> loadCategoryObjects(String catId) {
		String filename = "oids-" + AppProperties.getApiSettings().getLanguage() + "-" + catId;
		// An existing internal file wins even when reading it fails; the cache is tried only when
		// there is no file.
		if (mContext.getFileStreamPath(filename).exists()) {
			return readTourOrPois(mContext, filename);
		}
		try {
			return readTourOrPois(ApiCacheAccess.getCacheStream(mContext, filename));
		} catch (Exception e) {
			Log.d(getClass(), "no cached list " + filename);
		}
		return new ArrayList<TourOrPoi>();
	}

	/**
	 * Synchronized so that two stores through this instance don't write at the same time.
	 */
	public synchronized boolean storeBasketContent(String basketId, Set<TourOrPoi> content) {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(
					mContext.openFileOutput(BASKET_PREFIX + basketId, Context.MODE_PRIVATE), "UTF-8");
			// The set is copied into a list to match the List<TourOrPoi> type that readTourOrPois
			// reads back; the whole file is replaced.
			createGson().toJson(new ArrayList<TourOrPoi>(content), new TypeToken<List<TourOrPoi>>() {}.getType(), writer);
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void deleteBasketContent(String basketId) {
		mContext.deleteFile(BASKET_PREFIX + basketId);
	}

	/**
	 * The user's own comments, as loaded by the sync into MYCOMMENTS.
	 */
	public Collection<TourOrPoi> loadComments() {
		return loadBasketContent(BasketType.MYCOMMENTS.getId());
	}

	private static Gson createGson() {
		return new GsonBuilder().registerTypeAdapter(TourOrPoi.class, new TourOrPoiGsonAdapter()).create();
	}
}
