/*
 * Parses pipe-separated menu entries into a NavigationItem tree and maps uris to intents. Parsing
 * is recursive and uses a one-element array as a read cursor shared by all levels, so each menu
 * consumes exactly the entries it claims. Intents come from a lazily built, ordered list of
 * NavigationUri handlers. The first handler that accepts a uri wins, and any other uri falls back
 * to a system view intent.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.mirorix.activities.SubmenuNavigationActivity;
import de.mirorix.objects.TreeType;
import de.mirorix.qrcode.QRCodeHelpActivity;
import de.mirorix.tools.CompassActivity;
import de.mirorix.tools.GeoGamingActivity;
import de.mirorix.tools.ShortcomingsDetectiveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds menus from string arrays and turns menu URIs into intents.
 * <p>
 * Menu format: each entry is "title|uri|iconDrawableName" (the icon may be left out). An entry
 * whose uri is "submenu://N" is a menu holding the N entries after it, which may be menus
 * themselves. Entries with a "config://" uri carry configuration and are not shown.
 */
public final class NavigationItemsHelper {

	private static final String CONFIG_SCHEME = "config://";

	private static List<NavigationUri> sNavigationUris;

	private NavigationItemsHelper() {
	}

	/**
	 * A menu holding the top level entries of the array.
	 */
	public static NavigationItem getNavigationMenu(Context context, String[] items) {
		ArrayList<NavigationItem> topLevel = new ArrayList<NavigationItem>();
		// position is an array so that the recursive parseItem can move it for the caller.
		int[] position = { 0 };
		while (position[0] < items.length) {
			NavigationItem item = parseItem(items, position);
			if (item != null) {
				topLevel.add(item);
			}
		}
		NavigationItem menu = NavigationItem.createMenu(topLevel.size());
		for (NavigationItem item : topLevel) {
			menu.addNavigationItem(item);
		}
		return menu;
	}

	/**
	 * Reads the entry at position[0] and, for a menu, its entries; position[0] then points behind
	 * them. Null for a config or malformed entry.
	 */
	private static NavigationItem parseItem(String[] items, int[] position) {
		// The cursor moves before any check, so a malformed entry is still consumed. The pipe is
		// escaped because split takes a regular expression. split also drops trailing empty parts,
		// so "T|u|" has two parts and no icon.
		String[] parts = items[position[0]++].split("\\|");
		if (parts.length < 2) {
			return null;
		}
		String title = parts[0].trim();
		String uri = parts[1].trim();
		String iconName = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;

		NavigationItem item = new NavigationItem(title, uri, iconName);
		if (item.isMenu()) {
			int count = parseSubmenuSize(uri);
			// Each child slot is used up even when it yields null, so a config entry inside a menu
			// counts towards N. A count larger than the rest of the array stops at its end.
			for (int i = 0; i < count && position[0] < items.length; i++) {
				NavigationItem child = parseItem(items, position);
				if (child != null) {
					item.addNavigationItem(child);
				}
			}
		}
		// A config entry that is a menu has already consumed its children above, so they are
		// dropped along with it.
		return uri.startsWith(CONFIG_SCHEME) ? null : item;
	}

	private static int parseSubmenuSize(String uri) {
		try {
			return Integer.parseInt(uri.substring(NavigationItem.SUBMENU_SCHEME.length()).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The uri of the first entry whose uri starts with the prefix, or null.
	 */
	public static String getNavigationUri(String[] items, String prefix) {
		// This scans the flat array, so it also finds entries inside menus and config entries,
		// which the menu tree leaves out.
		for (String entry : items) {
			String[] parts = entry.split("\\|");
			if (parts.length >= 2 && parts[1].trim().startsWith(prefix)) {
				return parts[1].trim();
			}
		}
		return null;
	}

	/**
	 * A menu opens as a submenu screen; any other item is resolved by its uri.
	 */
	public static Intent getIntentFromUri(Context context, NavigationItem item) {
		if (item.isMenu()) {
			Intent intent = new Intent(context, SubmenuNavigationActivity.class);
			intent.putExtra("headerText", item.getTitle());
			// The item is passed as a Parcelable, so the whole subtree travels in the intent.
			intent.putExtra("navigationMenu", item);
			return intent;
		}
		return getIntentFromUri(context, item.getUri(), item.getTitle());
	}

	/**
	 * The first handler that can handle the uri creates the intent. A uri no handler knows is
	 * offered to the system as ACTION_VIEW (mail, phone, geo links...); starting it fails when no
	 * app answers. Null for no uri.
	 */
	public static Intent getIntentFromUri(Context context, String uri, String title) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		for (NavigationUri navigationUri : getNavigationUris()) {
			if (navigationUri.canHandleUri(uri)) {
				return navigationUri.createIntent(context, title, uri);
			}
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/**
	 * The registry of all handlers, in the order they are asked. A tree's CategoryTreeUri comes
	 * before its ObjectListUri, which takes the uris with a sort query and object ids.
	 */
	private static synchronized List<NavigationUri> getNavigationUris() {
		// synchronized, so concurrent first calls build the list only once.
		if (sNavigationUris == null) {
			// Order matters, because getIntentFromUri takes the first handler that accepts a uri.
			List<NavigationUri> uris = new ArrayList<NavigationUri>();

			uris.add(new ActivityUri<ShortcomingsDetectiveActivity>("signErrorReport", ShortcomingsDetectiveActivity.class, true));
			uris.add(new ActivityUri<CompassActivity>("compass", CompassActivity.class));
			uris.add(new ActivityUri<QRCodeHelpActivity>("qrcodeHelp", QRCodeHelpActivity.class));
			uris.add(new ActivityUri<GeoGamingActivity>("geogaming", GeoGamingActivity.class, true));

			uris.add(new DynamicMenuUri());
			uris.add(new InfoUri());
			uris.add(new FeedbackUri());
			uris.add(new MarketUri());
			uris.add(new AToBUri());
			uris.add(new ContentCollectorUri());
			uris.add(new AltitudeCollectorUri());
			uris.add(new DownloadMediaUri());
			uris.add(new FavoritesUri("memos"));
			uris.add(new FavoritesUri("favourites"));

			uris.add(new WebUri("http"));
			uris.add(new WebUri("https"));
			uris.add(new WebUri("file"));
			uris.add(new WebUri("http-nonavigation"));
			uris.add(new WebUri("file-newcontroller"));

			for (TreeType treeType : TreeType.values()) {
				uris.add(new ShortcutUri(treeType));
				uris.add(new CategoryTreeUri(treeType));
				uris.add(ObjectListUri.createObjectListUri(treeType));
				uris.add(ObjectListUri.createInternObjectListUri(treeType));
				uris.add(ObjectListUri.createExternObjectListUri(treeType));
				// Lowercasing with a fixed locale gives the same name whatever the device locale
				// is.
				uris.add(new DirectObjectUri(treeType.name().toLowerCase(Locale.GERMAN)));
			}

			sNavigationUris = uris;
		}
		return sNavigationUris;
	}

}
