/*
 * End-to-end Robolectric tests of the list screens, run against the stub server that the rule
 * supplies. Each test gets an intent from FromMenu.open or NavigationItemsHelper.getIntentFromUri
 * and builds that screen with open. It then reads the rows with rows and acts with tap, longPress,
 * choose and enterName. These static helpers are shared with the other screen tests in the
 * package. Tests also set static switches on AppProperties and FavoritesAccess, so resetStatics
 * clears them after every test.
 */
package de.mirorix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.api.CategoryUpdateService;
import de.mirorix.application.AppProperties;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.application.Setting;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.start.Start;
import de.mirorix.tools.FromMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailListTabActivityTest {

	/**
	 * The rule provides the stub server that the screens load from; a test can stop it through
	 * stub.server to prove that later data comes from what the app stored.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Without this reset, a switch set by one test and the favorites it added would still be there
	 * when the next test runs.
	 */
	@After
	public void resetStatics() {
		ReflectionHelpers.setStaticField(AppProperties.class, "includeWhatWhereFilter", null);
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
	}

	/** The rows of the screen's list once it shows at least one. */
	public static List<String> rows(Activity activity) throws InterruptedException {
		// Row labels and row views are always taken from the screen's ListView.
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);
		// Lists fill after an asynchronous load, so this waits for a first row; a list meant to
		// stay empty has to be checked through getCount directly, as
		// failedLoadingIsToldAndLeavesTheListEmpty does.
		FromMenu.waitFor(() -> list.getCount() > 0);
		List<String> rows = new ArrayList<>();
		// Each row view is built fresh from the adapter with no view to reuse, and its first text
		// is taken as the row's label.
		for (int i = 0; i < list.getCount(); i++)
			rows.add(Start.texts(list.getAdapter().getView(i, null, list)).get(0));
		return rows;
	}

	/** Taps the row; the screen it starts, or null when it stays. */
	public static Intent tap(Activity activity, String row) throws InterruptedException {
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);
		// indexOf takes the first match, so with two equal labels the upper row is the one used.
		int position = rows(activity).indexOf(row);
		assertTrue("no row " + row, position >= 0);
		// Only the position matters to the click listener here; the view is null and the id is 0.
		list.performItemClick(null, position, 0);
		FromMenu.waitFor(() -> true);
		// The started intent is taken off the shadow's queue, so each one is returned once; null
		// means the tap kept the screen open, as happens when a region with sub-regions is tapped.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Long-presses the row. */
	public static void longPress(Activity activity, String row) throws InterruptedException {
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);
		int position = rows(activity).indexOf(row);
		assertTrue("no row " + row, position >= 0);
		// The listener must return true, meaning it handled the press; for rows that offer
		// nothing, tests call the listener themselves and expect false.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
	}

	/** Taps the item of the list dialog shown last. */
	public static void choose(String item) {
		// Items are matched by exact text, and only against the dialog shown most recently.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int position = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
		assertTrue("no item " + item, position >= 0);
		shadowOf(dialog).clickOnItem(position);
	}

	/** Enters the name in the dialog shown last and confirms it. */
	public static void enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the positive button posted, so the caller sees
		// the new name at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The class to build is read from the intent's explicit component, so an intent without one
	 * throws a NullPointerException. A caller that expects the wrong T fails with a
	 * ClassCastException when the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	@Test
	public void categoryMenuLeadsThroughChooserAndRegionToTheListAndTheDetails() throws Exception {
		// With the What/Where filter switched off, "Touren" opens the category chooser;
		// MainActivityTest shows that it opens WWFilterActivity otherwise.
		ReflectionHelpers.setStaticField(AppProperties.class, "includeWhatWhereFilter", false);
		Activity chooser = open(FromMenu.open("Touren"));
		assertEquals(Arrays.asList("Alles in Touren", "Wanderung", "Radtour"), rows(chooser));

		Activity regions = open(tap(chooser, "Wanderung"));
		assertEquals("Region wählen", regions.getTitle().toString());
		assertEquals(Arrays.asList("Alle auswählen", "Alpenland"), rows(regions));
		Intent all = tap(regions, "Alle auswählen");
		// Choosing every region sends no regions extra and uses the chosen category as the header.
		assertEquals(null, all.getStringArrayExtra("regions"));
		assertEquals("Wanderung", all.getStringExtra("headerText"));
		// A region that has sub-regions stays on the same screen and lists them, led by an "Alles
		// in" row for the region itself.
		assertEquals(null, tap(regions, "Alpenland"));
		assertEquals(Arrays.asList("Alles in Alpenland", "Oberland"), rows(regions));
		tap(regions, "Oberland");
		assertEquals(Arrays.asList("Alles in Oberland", "Hochalp", "Seetal", "Naturpark Rauschbach, Naturpark"), rows(regions));

		// A region without sub-regions starts the list screen, titled with that region's name.
		DetailListTabActivity list = open(tap(regions, "Hochalp"));
		assertEquals("Hochalp", list.getTitle().toString());
		assertEquals(Arrays.asList("Gipfelrunde Hochalp"), rows(list));

		DetailsTabActivity details = open(tap(list, "Gipfelrunde Hochalp"));
		// The description appears only after the details have loaded, so the test waits for it.
		FromMenu.waitFor(() -> Start.texts(details.getWindow().getDecorView()).contains("Aussichtsreiche Runde über die Kanzel."));
	}

	@Test
	public void objectListUriListsTheObjectsInTheOrderOfItsSort() throws Exception {
		Activity list = open(FromMenu.open("Tourenauswahl"));
		// length 3.1, 5.2 and 14.8 km
		assertEquals(Arrays.asList("Seeweg zum Bergsee", "Gipfelrunde Hochalp", "Radrunde Talboden"), rows(list));
	}

	@Test
	public void deepLinkWithRegionsListsAtOnceOnlyTheObjectsOfItsSources() throws Exception {
		// source_ids and regions in the query narrow the list as soon as it opens, with no chooser
		// shown.
		Activity list = open(NavigationItemsHelper.getIntentFromUri(RuntimeEnvironment.getApplication(),
				"shortcut://tour/c11/hiking?source_ids=s1&regions=r2,r3", "Wandern"));
		assertEquals(Arrays.asList("Gipfelrunde Hochalp"), rows(list));
	}

	@Test
	public void basketLinkListsTheBasketContent() throws Exception {
		// Two memos are added as Kapelle and then Alm; the list shows them in the opposite order.
		for (String title : new String[] { "Kapelle", "Alm" }) {
			TourOrPoi element = new TourOrPoi();
			element.setId(title);
			element.setTitle(title);
			FavoritesAccess.getManager(RuntimeEnvironment.getApplication()).addToMemo(element);
		}
		Activity list = open(NavigationItemsHelper.getIntentFromUri(RuntimeEnvironment.getApplication(), "menu://favourites/default", "Merkzettel"));
		assertEquals(Arrays.asList("Alm", "Kapelle"), rows(list));
	}

	@Test
	public void ownContentOffersLoeschenOnlyOnWhatCanBeDeleted() throws Exception {
		// A "comment" row must answer a long press with false, while a "gpxtrack" row must offer
		// "Löschen".
		for (String type : new String[] { "comment", "gpxtrack" }) {
			TourOrPoi element = new TourOrPoi();
			element.setId(type);
			element.setTitle(type);
			element.setType(type);
			FavoritesAccess.getManager(RuntimeEnvironment.getApplication()).addToMyContent(element);
		}
		Activity list = open(NavigationItemsHelper.getIntentFromUri(RuntimeEnvironment.getApplication(), "menu://favourites/mycontent", "Eigene Inhalte"));
		ListView view = Start.find(list.getWindow().getDecorView(), ListView.class);
		assertFalse(view.getOnItemLongClickListener().onItemLongClick(view, null, rows(list).indexOf("comment"), 0));
		longPress(list, "gpxtrack");
		choose("Löschen");
	}

	@Test
	public void conditionListsStartOnTheDateTabNewestFirst() throws Exception {
		// The conditions link is opened with a null header text.
		Activity list = open(NavigationItemsHelper.getIntentFromUri(RuntimeEnvironment.getApplication(), "menu://conditions", null));
		assertEquals(Arrays.asList("Seeweg frei", "Steig zur Kanzel vereist"), rows(list));
	}

	@Test
	public void aCategoryListShowsItsStoredListWithTheServerStoppedAfterAnUpdate() throws Exception {
		Intent intent = tap(open(FromMenu.open("POIs")), "Liste anzeigen");
		List<String> fromWeb = rows(open(intent));
		Intent update;
		// Services started on the way are skipped until the category update shows up; if none is
		// queued, getNextStartedService returns null and the test fails with a
		// NullPointerException.
		while (!(update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(CategoryUpdateService.class.getName()))
			;
		// The update service is run here, directly on the test thread, so its stored list exists
		// before the server is stopped.
		Robolectric.buildIntentService(CategoryUpdateService.class, update).create().handleIntent();
		stub.server.stop();
		// The second open has no server to reach, so equal rows mean they came from what the
		// update stored.
		assertEquals(fromWeb, rows(open(intent)));
	}

	@Test
	public void failedLoadingIsToldAndLeavesTheListEmpty() throws Exception {
		// Nothing listens on port 1 of the local host, so every request fails.
		Setting.app().setApiBaseUrl("http://127.0.0.1:1/");
		Activity list = open(FromMenu.open("Tourenauswahl"));
		FromMenu.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Fehler! Bitte überprüfen Sie Ihre Internetverbindung.", ShadowToast.getTextOfLatestToast());
		// After the error toast the list must still have no rows.
		assertEquals(0, Start.find(list.getWindow().getDecorView(), ListView.class).getCount());
	}
}
