/*
 * Exercises FavoritesAccess and the FavoritesManager it returns against the stub server. It covers
 * adding and removing on the built-in lists (default, planned, done, recent, mycontent) and on
 * custom lists, moving and copying, the list picker, and deleting the user's own content. Besides
 * the manager's view, the tests read LocalBasketClient's syncable baskets to see what a later push
 * would send, and FavoritesBasketClient to see what is stored. Asynchronous deletions report
 * through IDeleteElementsListener into a list of strings, which is polled with FromMenu.waitFor.
 */
package de.mirorix.api;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import de.mirorix.StubServerRule;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.bundles.NamedItem;
import de.mirorix.community.UserData;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.sync.BasketSyncAdapterTest;
import de.mirorix.sync.LocalBasket;
import de.mirorix.sync.LocalBasketClient;
import de.mirorix.sync.Synchronizer;
import de.mirorix.tools.FromMenu;
import de.mirorix.tracking.GPXUtils;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAccessTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context context = RuntimeEnvironment.getApplication();
	private FavoritesManager manager;

	@Before
	public void freshManager() {
		manager = FavoritesAccess.getManager(context);
	}

	/**
	 * Builds a DetailedTourOrPoi whose title equals its id, with the given type string such as
	 * poi, tour or routingTour.
	 */
	public static TourOrPoi object(String id, String type) {
		TourOrPoi object = new DetailedTourOrPoi();
		object.setId(id);
		object.setType(type);
		object.setTitle(id);
		return object;
	}

	/**
	 * Collects the ids into a sorted set, so list content compares with Set.of whatever order the
	 * manager returns.
	 */
	private Set<String> ids(String basketId) {
		Set<String> ids = new TreeSet<>();
		for (TourOrPoi object : manager.getFavorites(basketId))
			ids.add(object.getId());
		return ids;
	}

	/**
	 * Returns null when no syncable entry has this id; the callers use the result at once, so a
	 * missing entry fails with a NullPointerException.
	 */
	private LocalBasket syncable(String basketId) {
		for (LocalBasket basket : new LocalBasketClient(context).getSyncableBaskets())
			if (basket.getLocalId().equals(basketId))
				return basket;
		return null;
	}

	@Test
	public void addsToAndRemovesFromTheLists() {
		TourOrPoi kanzel = object("p1", "poi"), see = object("p4", "poi");
		assertTrue(manager.addToMemo(kanzel));
		// Adding the same object a second time returns false.
		assertFalse(manager.addToMemo(kanzel));
		manager.addToTodo(see);
		manager.addToDone(kanzel);
		String sommer = manager.addCustomBasket("Sommer").getId();
		manager.addToBasket(see, sommer);

		assertEquals(Set.of("p1"), ids("default"));
		assertEquals(Set.of("p4"), ids("planned"));
		assertEquals(Set.of("p1"), ids("done"));
		assertEquals(Set.of("p4"), ids(sommer));
		// the lists wait for the push with what was added
		assertTrue(syncable("default").isModified());
		// The added content is a string of ids; after one addition it is just p1.
		assertEquals("p1", syncable("default").getAddedContentString());

		// Removal also returns false once the object is gone, and the removed id is recorded for
		// the push.
		assertTrue(manager.removeFromBasket(kanzel, "default"));
		assertFalse(manager.removeFromBasket(kanzel, "default"));
		assertEquals("p1", syncable("default").getRemovedContentString());
		// Taken out of default, p1 still counts as a favourite because it is in done;
		// removeFromFavorites takes it out of every list.
		assertTrue(manager.isInFavorites(kanzel));
		assertTrue(manager.removeFromFavorites(kanzel));
		assertFalse(manager.isInFavorites(kanzel));
		assertTrue(manager.isInBasket(see, sommer));
	}

	@Test
	public void movesAndCopiesBetweenLists() {
		List<TourOrPoi> both = Arrays.asList(object("p1", "poi"), object("t1", "tour"));
		manager.addToBasket(both, "default");
		// Copying leaves p1 in default and also puts it in done; the move then takes both objects
		// out of default and into planned.
		FavoritesAccess.copyElements(context, both.subList(0, 1), "done");
		assertTrue(FavoritesAccess.moveElements(context, both, "default", "planned"));

		assertEquals(Set.of(), ids("default"));
		assertEquals(Set.of("p1", "t1"), ids("planned"));
		assertEquals(Set.of("p1"), ids("done"));
		// The stored planned basket holds the same ids as the manager's view.
		assertEquals(Set.of("p1", "t1"), new FavoritesBasketClient(context).getBasket("planned").getContentIds());
	}

	@Test
	public void createsRenamesAndDeletesCustomLists() {
		// A title of only a blank yields no basket.
		assertNull(manager.addCustomBasket(" "));
		FavoriteBasket seen = manager.addCustomBasket("Seen");
		manager.addCustomBasket("Almen");
		// Custom ids follow creation order: Seen is custom-1 and Almen custom-2.
		assertEquals("custom-1", seen.getId());
		assertTrue(manager.renameCustomBasket(seen.getId(), "Bergseen"));
		// Built-in lists cannot be renamed.
		assertFalse(manager.renameCustomBasket("default", "Andere"));
		// The order is not creation order: Almen comes before Bergseen although Bergseen was
		// created first.
		assertEquals(Arrays.asList("Almen", "Bergseen"), titles(new FavoritesBasketClient(context).getCustomBaskets()));

		assertTrue(manager.deleteCustomBasket(seen.getId()));
		assertEquals(Arrays.asList("Almen"), titles(new FavoritesBasketClient(context).getCustomBaskets()));
		assertEquals(Set.of(), ids(seen.getId()));
		// kept, marked for the push, until the sync deletes it
		assertTrue(syncable("custom-1").isMarkedAsDeleted());
		// custom-2 has not been pushed yet, so it is still marked new.
		assertTrue(syncable("custom-2").isNew());
	}

	private static List<String> titles(List<FavoriteBasket> baskets) {
		List<String> titles = new ArrayList<>();
		for (FavoriteBasket basket : baskets)
			titles.add(basket.getTitle());
		return titles;
	}

	@Test
	public void recentKeepsTheLastTenViewed() {
		// The recent list is not visible until something has been viewed.
		assertFalse(manager.getVisibleFavoriteBaskets().contains(new FavoriteBasket("recent")));
		// Eleven views, p1 to p11, push p1 out. Viewing p5 again keeps p2, so a repeated view does
		// not take a second place.
		for (int i = 1; i <= 11; i++)
			manager.addToRecent(object("p" + i, "poi"));
		manager.addToRecent(object("p5", "poi"));

		Set<String> recent = ids("recent");
		assertEquals(10, recent.size());
		assertFalse(recent.contains("p1"));
		assertTrue(recent.containsAll(Arrays.asList("p2", "p5", "p11")));
		assertTrue(manager.getVisibleFavoriteBaskets().contains(new FavoriteBasket("recent")));
	}

	@Test
	public void listPickerOffersTheOtherListsAndANewOne() {
		manager.addCustomBasket("Seen");
		manager.addToRecent(object("p1", "poi"));
		List<String> names = new ArrayList<>();
		// Each entry is shown as id, name and value. Existing lists carry id -1 with their basket
		// id as value, and the last entry, id 1 with value null, stands for a new list. Default,
		// the list being picked from, and recent are not offered.
		for (NamedItem item : FavoritesAccess.getBasketsToSelect(context, "default").getChildren())
			names.add(item.getId() + " " + item.getName() + " " + item.getValue());
		assertEquals(Arrays.asList("-1 Habe ich schon gemacht done", "-1 Möchte ich noch machen planned",
				"-1 Seen custom-1", "1 Neue Liste ... null"), names);
	}

	@Test
	public void ownContentShowsUnderMyContentAndIsDeleted() throws Exception {
		// Writes a recorded track straight into the track directory in the JSON form the app
		// reads, so it appears as own content g1.
		File tracks = GPXUtils.getTrackDirectory(context);
		tracks.mkdirs();
		try (FileWriter writer = new FileWriter(new File(tracks, "gpxtrack_g1"))) {
			writer.write("{\"id\":\"g1\",\"type\":\"gpxtrack\",\"title\":\"Morgenrunde\",\"recordingDistance\":5230}");
		}
		// Adds a planned route r1; after signing in and syncing from the web, the server's items
		// t3, cm1 and cr2 join g1 and r1 under mycontent.
		FavoritesAccess.addPlannedRoute(context, (DetailedTourOrPoi) object("r1", "routingTour"));
		UserData.setUser("anna", "anna-7f3c");
		BasketSyncAdapterTest.sync(context, Synchronizer.SyncMode.WEB_TO_LOCAL);
		assertEquals(Set.of("g1", "r1", "t3", "cm1", "cr2"), ids("mycontent"));

		List<TourOrPoi> own = new ArrayList<>(manager.getFavorites("mycontent"));
		// cm1 is held back so that one item remains, which shows that only the given elements are
		// deleted.
		own.removeIf(o -> o.getId().equals("cm1"));
		final List<String> outcome = new ArrayList<>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Deletion reports through the listener later, hence the wait. The track file and the
		// cached route are removed locally, and the second sync shows the server copies are gone
		// as well.
		FavoritesAccess.deleteElements(activity, own, listener(outcome));
		FromMenu.waitFor(() -> !outcome.isEmpty());
		assertEquals(Arrays.asList("deleted"), outcome);
		assertFalse(new File(tracks, "gpxtrack_g1").exists());
		assertNull(OAApiV1.instance(context).receiveDetailedGsonFromInternalStorage("r1"));
		assertEquals(Set.of("cm1"), ids("mycontent"));
		// gone on the server too
		BasketSyncAdapterTest.sync(context, Synchronizer.SyncMode.WEB_TO_LOCAL);
		assertEquals(Set.of("cm1"), ids("mycontent"));

		// the server no longer knows the tour; signed out nothing is asked
		outcome.clear();
		FavoritesAccess.deleteElements(activity, Arrays.asList(object("t3", "tour")), listener(outcome));
		FromMenu.waitFor(() -> !outcome.isEmpty());
		UserData.setUser(null, null);
		FavoritesAccess.deleteElements(activity, Arrays.asList(object("cr1", "condition")), listener(outcome));
		FromMenu.waitFor(() -> outcome.size() == 2);
		// The listener formats failures as failed plus the message resource id, so the expected
		// string is built the same way.
		String failed = "failed " + R.string.Der_Vorgang_konnte_nicht_durchgefuehrt_werden_;
		assertEquals(Arrays.asList(failed, failed), outcome);
		// a poi is only taken out of the lists
		manager.addToMemo(object("p1", "poi"));
		// No wait here: for a poi the listener has already been called when deleteElements
		// returns.
		FavoritesAccess.deleteElements(activity, Arrays.asList(object("p1", "poi")), listener(outcome));
		assertEquals(Arrays.asList(failed, failed, "deleted"), outcome);
		assertFalse(manager.isInFavorites(object("p1", "poi")));
	}

	/**
	 * Records each callback as a string, so the order and kind of outcomes compare as one list.
	 */
	private static FavoritesAccess.IDeleteElementsListener listener(final List<String> outcome) {
		return new FavoritesAccess.IDeleteElementsListener() {
			@Override
			public void onElementsDeleted() {
				outcome.add("deleted");
			}

			@Override
			public void onDeletionFailed(int errorMessageId) {
				outcome.add("failed " + errorMessageId);
			}
		};
	}
}
