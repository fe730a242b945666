/*
 * Tests basket sync. Signing in through UserData registers the sync account and requests a sync,
 * and each local basket change requests a LOCAL_TO_WEB sync. The adapter is run directly through
 * perform with the extras such a request carries. Results are compared as maps from title to
 * content ids, read from the local favorites by local() and from the server's web baskets by
 * web(). signIn puts the same user in place before every test.
 */
package de.mirorix.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import de.mirorix.StubServerRule;
import de.mirorix.api.FavoriteBasket;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.api.FavoritesBasketClient;
import de.mirorix.api.FavoritesManager;
import de.mirorix.community.CommunityApi;
import de.mirorix.community.UserData;
import de.mirorix.objects.WebBasket;
import de.mirorix.tools.FromMenu;

import static de.mirorix.api.FavoritesAccessTest.object;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BasketSyncAdapterTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * The Android attribute namespace, used to read the attributes of the sync and authenticator
	 * XML.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	/** The lists and own content of anna on the stub server. */
	private static final Map<String, Set<String>> ANNA = Map.of("Merkzettel", Set.of("t1"), "Habe ich schon gemacht", Set.of("p1"),
			"Seen", Set.of("p4", "t2"), "Eigene Touren", Set.of("t3"), "Eigene Kommentare", Set.of("cm1"),
			"Eigene aktuelle Bedingungen", Set.of("cr2"));

	private final Context context = RuntimeEnvironment.getApplication();
	private FavoritesManager manager;

	@Before
	public void signIn() {
		manager = FavoritesAccess.getManager(context);
		UserData.setUser("anna", "anna-7f3c");
	}

	/**
	 * Passes the mode by its enum name under SYNC_MODE; it is public so that other tests can
	 * trigger a sync.
	 */
	public static void sync(Context context, Synchronizer.SyncMode mode) {
		Bundle extras = new Bundle();
		extras.putString(Synchronizer.SYNC_MODE, mode.name());
		perform(context, extras);
	}

	private static void perform(Context context, Bundle extras) {
		// Runs on the test thread for the signed-in account, with no provider client; the
		// SyncResult is discarded.
		new BasketSyncAdapter(context, true).onPerformSync(UserData.getAccount(), extras, Contract.AUTHORITY, null,
				new SyncResult());
	}

	/** Title and content of each local list holding content or being custom, once loaded. */
	private Map<String, Set<String>> local() {
		Map<String, Set<String>> lists = new TreeMap<>();
		// Default baskets are left out while empty, so the map shows only what was pulled or
		// created.
		for (FavoriteBasket basket : manager.getAllBaskets())
			if (basket.hasContentIds() || basket.isOfType(de.mirorix.objects.BasketType.CUSTOM))
				lists.put(basket.getTitle(), new TreeSet<>(basket.getContentIds()));
		return lists;
	}

	private Map<String, Set<String>> web() {
		Map<String, Set<String>> lists = new TreeMap<>();
		for (WebBasket basket : new WebBasketClient(new CommunityApi(context)).getAllBaskets())
			if (basket.hasContent() || !basket.isDefault())
				lists.put(basket.getTitle(), new TreeSet<>(Set.of(basket.getContentIdsString().split(","))));
		return lists;
	}

	@Test
	public void signInAddsTheSyncAccountAndAsksForASync() {
		Account account = UserData.getAccount();
		// Sign-in leaves exactly one account of the type, marks it syncable and requests a sync
		// with mode ALL.
		assertArrayEquals(new Account[] { account }, AccountManager.get(context).getAccountsByType(UserData.ACCOUNT_TYPE));
		assertEquals(1, ContentResolver.getIsSyncable(account, Contract.AUTHORITY));
		assertEquals("ALL", ShadowContentResolver.getStatus(account, Contract.AUTHORITY).syncExtras.getString("sync_mode"));

		// Signing out with nulls removes the account and marks it not syncable.
		UserData.setUser(null, null);
		assertEquals(0, AccountManager.get(context).getAccountsByType(UserData.ACCOUNT_TYPE).length);
		assertEquals(0, ContentResolver.getIsSyncable(account, Contract.AUTHORITY));
	}

	@Test
	public void theSyncAdapterAndItsAccountTypeAreDeclaredForTheBasketProvider() throws Exception {
		PackageManager packages = context.getPackageManager();
		// The basket provider is declared under the sync authority.
		assertEquals(BasketContentProvider.class.getName(), packages.resolveContentProvider(Contract.AUTHORITY, 0).name);
		for (String action : new String[] { "android.content.SyncAdapter", "android.accounts.AccountAuthenticator" }) {
			ServiceInfo service = packages.resolveService(new Intent(action).setPackage(context.getPackageName()),
					PackageManager.GET_META_DATA).serviceInfo;
			XmlResourceParser xml = context.getResources().getXml(service.metaData.getInt(action));
			// The parser starts before the document, so this skips ahead to the root element,
			// whose attributes are then read.
			while (xml.getEventType() != XmlResourceParser.START_TAG)
				xml.next();
			assertEquals(UserData.ACCOUNT_TYPE, xml.getAttributeValue(ANDROID, "accountType"));
			// Only the sync adapter's XML names the content authority.
			if (action.endsWith("SyncAdapter")) {
				assertEquals(BasketSyncService.class.getName(), service.name);
				assertEquals(Contract.AUTHORITY, xml.getAttributeValue(ANDROID, "contentAuthority"));
			}
		}
	}

	@Test
	public void webToLocalPullsTheListsAndOwnContent() throws InterruptedException {
		sync(context, Synchronizer.SyncMode.WEB_TO_LOCAL);
		// the objects of the lists load in the background
		FromMenu.waitFor(() -> local().equals(ANNA));
		// After the pull, the first custom list is marked synchronized.
		assertTrue(new LocalBasketClient(context).getCustomBaskets().get(0).isSynchronized());
	}

	@Test
	public void localChangesArePushedThroughTheObserversRequest() throws InterruptedException {
		sync(context, Synchronizer.SyncMode.WEB_TO_LOCAL);
		// This is the only custom list after the pull, since deleting it and adding one leaves
		// exactly one below.
		String seen = new LocalBasketClient(context).getCustomBaskets().get(0).getLocalId();
		Account account = UserData.getAccount();
		// Baseline for the request count; each of the six edits below adds one request.
		int requests = ShadowContentResolver.getStatus(account, Contract.AUTHORITY).syncRequests;

		manager.addToMemo(object("p2", "poi"));
		manager.removeFromBasket(object("p1", "poi"), "done");
		manager.deleteCustomBasket(seen);
		String huetten = manager.addCustomBasket("Hütten").getId();
		manager.addToBasket(object("h1", "hut"), huetten);
		manager.renameCustomBasket(huetten, "Hütten im Tal");

		ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, Contract.AUTHORITY);
		// Six edits make six requests; the last request's extras are then run the way the system
		// would run them.
		assertEquals(requests + 6, status.syncRequests);
		assertEquals("LOCAL_TO_WEB", status.syncExtras.getString("sync_mode"));
		perform(context, status.syncExtras);

		// The memo gains p2 beside t1, the list emptied by removing p1 and the deleted custom list
		// no longer appear, and the new list appears under its final name.
		assertEquals(Map.of("Merkzettel", Set.of("t1", "p2"), "Hütten im Tal", Set.of("h1")), web());
		// The only custom list is now the new one, synchronized and linked to a web id.
		LocalBasket pushed = new LocalBasketClient(context).getCustomBaskets().get(0);
		assertTrue(pushed.isSynchronized());
		assertTrue(pushed.hasWebId());
		assertNull(new FavoritesBasketClient(context).getBasket(seen));
		assertEquals(1, new LocalBasketClient(context).getCustomBaskets().size());

		// signed out, changes stay local
		UserData.setUser(null, null);
		requests = ShadowContentResolver.getStatus(account, Contract.AUTHORITY).syncRequests;
		manager.addToMemo(object("p3", "poi"));
		// With no user signed in, the edit makes no sync request.
		assertEquals(requests, ShadowContentResolver.getStatus(account, Contract.AUTHORITY).syncRequests);
	}

	@Test
	public void signingOutClearsTheListsSoTheNextUserGetsNoneOfThem() throws InterruptedException {
		sync(context, Synchronizer.SyncMode.WEB_TO_LOCAL);
		// Waits for the pull to finish, so p2 is a pending edit on top of the pulled lists.
		FromMenu.waitFor(() -> local().equals(ANNA));
		manager.addToMemo(object("p2", "poi"));

		UserData.setUser(null, null);
		// Signing out empties the local lists at once.
		assertEquals(Map.of(), local());
		UserData.setUser("ben", "ben-2d9a");
		// The second user's full sync finds nothing on the web and pulls nothing, so the earlier
		// user's pending p2 never reaches this account.
		sync(context, Synchronizer.SyncMode.ALL);
		assertEquals(Map.of(), web());
		assertEquals(Map.of(), local());
	}

	@Test
	public void pendingChangesSurviveAPullAndARemovedObjectAddedBackStays() {
		// A list made before any pull is kept through the pull.
		manager.addCustomBasket("Almen");
		sync(context, Synchronizer.SyncMode.WEB_TO_LOCAL);
		assertTrue(local().containsKey("Almen"));
		// t1 is removed from the memo and added back before the push; the web memo still holds t1
		// afterwards.
		manager.removeFromBasket(object("t1", "tour"), "default");
		manager.addToMemo(object("t1", "tour"));
		sync(context, Synchronizer.SyncMode.LOCAL_TO_WEB);
		assertEquals(Set.of("t1"), web().get("Merkzettel"));
	}

	@Test
	public void aRefusedTokenChangesNothing() {
		// The server refuses this token, so a full sync pushes nothing and the new local list
		// stays marked as new.
		UserData.setUser("anna", "abgelaufen");
		manager.addCustomBasket("Almen");
		sync(context, Synchronizer.SyncMode.ALL);
		assertTrue(new LocalBasketClient(context).getCustomBaskets().get(0).isNew());
		// The valid token is restored only so that web() can read the server.
		UserData.setUser("anna", "anna-7f3c");
		assertFalse(web().containsKey("Almen"));
	}
}
