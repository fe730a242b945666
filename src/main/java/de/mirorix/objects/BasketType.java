/*
 * Enumerates basket kinds, each with a string id, a name string resource and an icon drawable
 * resource, where 0 means no resource. Static helpers return fixed subsets as fresh collections
 * and map ids to constants; any id that is not the id of a non-CUSTOM constant counts as custom.
 */
package de.mirorix.objects;

import de.mirorix.alpregio.Buga.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum BasketType {
    MEMOS("default", R.string.Merkzettel, R.drawable.iconnav_btn_merkzettel),
    TODO("planned", R.string.Moechte_ich_noch_machen, R.drawable.iconnav_btn_tour_todo),
    DONE("done", R.string.Habe_ich_schon_gemacht, R.drawable.iconnav_btn_tour_done),
    MYMAP("mymap", R.string.Meine_Karte, R.drawable.iconnav_btn_karte),
    RECENT("recent", R.string.Zuletzt_angesehen, R.drawable.iconnav_btn_merkzettel),
    CUSTOM("custom", 0, R.drawable.iconnav_btn_merkzettel),

    MYCONTENT("mycontent", R.string.Eigene_Inhalte, R.drawable.iconnav_btn_meine_tracks),
    MYTRACKS("mytracks", R.string.Meine_Tracks, R.drawable.iconnav_btn_meine_tracks),
    MYTOURS("mytours", R.string.Eigene_Touren),
    MYCOMMENTS("mycomments", R.string.Eigene_Kommentare),
    MYCONDITIONS("myconditions", R.string.Eigene_aktuelle_Bedingungen);

    private String mId;
    private int mNameResId;
    private int mIconResId;

    /**
     * Leaves the icon resource at 0 for baskets without an icon.
     */
    private BasketType(final String id, final int nameResId) {
        this(id, nameResId, 0);
    }

    private BasketType(final String id, final int nameResId, final int iconResId) {
        mId = id;
        mNameResId = nameResId;
        mIconResId = iconResId;
    }

    /**
     * Returns true for any id outside the default set, including "custom" itself and null, since
     * equals(null) is false.
     */
    public static boolean isCustom(final String itemId) {
        for (final BasketType entry : defaultBaskets()) {
            if (entry.getId().equals(itemId)) {
                return false;
            }
        }
        return true;
    }

    // Custom baskets always sync; default ones only if they are web baskets.
    public static boolean allowSync(final String itemId) {
        return isCustom(itemId) || Arrays.asList(defaultWebBaskets()).contains(getById(itemId));
    }

    /**
     * Unknown ids and null fall back to CUSTOM, so the result is never null.
     */
    public static BasketType getById(final String id) {
        for (final BasketType type : BasketType.values()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return CUSTOM;
    }

    /**
     * Builds a new array on each call, so callers cannot change the set that allowSync checks.
     */
    public static BasketType[] defaultWebBaskets() {
        return new BasketType[] { MEMOS, DONE, TODO, MYMAP };
    }

    /**
     * Each list helper returns a new mutable ArrayList, so a caller may add or remove entries
     * without affecting other callers.
     */
    public static List<BasketType> visibleFavoriteBaskets() {
        List<BasketType> result = new ArrayList<BasketType>();
        result.addAll(Arrays.asList(new BasketType[] { MEMOS, MYCONTENT, RECENT, DONE, TODO, CUSTOM }));
        return result;
    }

    public static List<BasketType> defaultMemoBaskets() {
        List<BasketType> result = new ArrayList<BasketType>();
        result.addAll(Arrays.asList(new BasketType[] { MEMOS, DONE, TODO }));
        return result;
    }

    public static List<BasketType> extraMemoBaskets() {
        List<BasketType> result = new ArrayList<BasketType>();
        result.addAll(Arrays.asList(new BasketType[] { DONE, TODO, CUSTOM }));
        return result;
    }

    /**
     * All constants in declaration order except CUSTOM; isCustom checks ids against this list.
     */
    public static List<BasketType> defaultBaskets() {
        ArrayList<BasketType> result = new ArrayList<BasketType>();
        result.addAll(Arrays.asList(BasketType.values()));

        result.remove(BasketType.CUSTOM);
        return result;
    }

    public String getId() {
        return mId;
    }

    public int getNameResId() {
        return mNameResId;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
