package de.mirorix.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.api.OAApiV1;
import de.mirorix.api.OAApiV2;
import de.mirorix.application.Setting;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.routeguidance.GuidanceInput;
import de.mirorix.routeguidance.RouteGuidanceActivity;
import de.mirorix.start.Start;
import de.mirorix.tools.FromMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTabActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@After
	public void resetFavorites() {
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
	}

	/**
	 * The link is opened with a null header text. Details load asynchronously, so the helper
	 * returns only after the given text is on screen.
	 */
	private static DetailsTabActivity openLink(String uri, String text) throws Exception {
		DetailsTabActivity details = DetailListTabActivityTest.open(NavigationItemsHelper.getIntentFromUri(RuntimeEnvironment.getApplication(), uri, null));
		FromMenu.waitFor(() -> texts(details).contains(text));
		return details;
	}

	private static List<String> texts(DetailsTabActivity details) {
		return Start.texts(details.getWindow().getDecorView());
	}

	@Test
	public void directLinkShowsTheObjectAddsItToRecentAndUpdatesItInTheFavorites() throws Exception {
		// The memo holds only the short title "Kanzel"; after the details load it must carry the
		// server's full title.
		TourOrPoi stale = new TourOrPoi();
		stale.setId("p1");
		stale.setTitle("Kanzel");
		FavoritesAccess.getManager(RuntimeEnvironment.getApplication()).addToMemo(stale);

		DetailsTabActivity details = openLink("menu://poi/p1", "Felskanzel mit Blick über sieben Gipfel.");
		assertEquals("Aussichtspunkt Kanzel", details.getTitle().toString());
		// The opened object must come first in the recent basket.
		assertEquals("p1", OAApiV2.instance(details).loadBasketContent(BasketType.RECENT.getId()).iterator().next().getId());
		assertEquals("Aussichtspunkt Kanzel", OAApiV2.instance(details).loadBasketContent(BasketType.MEMOS.getId()).iterator().next().getTitle());
	}

	@Test
	public void merkenPutsTheObjectOnANewListFromWhereItIsMovedAndRemoved() throws Exception {
		DetailsTabActivity details = openLink("menu://poi/p1", "Felskanzel mit Blick über sieben Gipfel.");
		FromMenu.click(details, "Merken");
		// "Neue Liste ..." asks for a name; the first list made this way is reachable as custom-1.
		DetailListTabActivityTest.choose("Neue Liste ...");
		DetailListTabActivityTest.enterName("Gipfel");

		DetailListTabActivity list = DetailListTabActivityTest.open(NavigationItemsHelper.getIntentFromUri(details, "menu://favourites/custom-1", "Gipfel"));
		assertEquals(Arrays.asList("Aussichtspunkt Kanzel"), DetailListTabActivityTest.rows(list));
		DetailListTabActivityTest.longPress(list, "Aussichtspunkt Kanzel");
		DetailListTabActivityTest.choose("Verschieben");
		// The move targets are the other lists in alphabetical order, with "Neue Liste ..." last
		// and without "Gipfel", the list the object is on.
		assertEquals(Arrays.asList("Habe ich schon gemacht", "Merkzettel", "Möchte ich noch machen", "Neue Liste ..."),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		DetailListTabActivityTest.choose("Merkzettel");
		// The move runs asynchronously, so the test waits until the row has left the old list.
		FromMenu.waitFor(() -> Start.find(list.getWindow().getDecorView(), ListView.class).getCount() == 0);

		DetailListTabActivity memos = DetailListTabActivityTest.open(NavigationItemsHelper.getIntentFromUri(details, "menu://favourites/default", "Merkzettel"));
		DetailListTabActivityTest.longPress(memos, "Aussichtspunkt Kanzel");
		DetailListTabActivityTest.choose("Entfernen");
		FromMenu.waitFor(() -> Start.find(memos.getWindow().getDecorView(), ListView.class).getCount() == 0);
		// "Entfernen" must empty the default list, the one named "Merkzettel", and not just hide
		// the row.
		assertTrue(FavoritesAccess.getManager(details).getFavorites("default").isEmpty());
	}

	@Test
	public void routeGuidanceOfATourSavesItOfflineFirstWhenTheUserAgrees() throws Exception {
		DetailsTabActivity details = openLink("menu://tour/t1", "Aussichtsreiche Runde über die Kanzel.");
		FromMenu.click(details, "Routenführung");
		// The positive button agrees to save the tour offline; idling the looper lets that save
		// and the guidance start run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent guidance = shadowOf(details).getNextStartedActivity();
		assertEquals(RouteGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
		GuidanceInput input = new GuidanceInput(guidance.getBundleExtra("guidanceinput"));
		assertEquals("t1", input.getId());
		// The geometry is a space-separated list of longitude,latitude pairs, written out exactly
		// as in the tour's track.
		assertEquals("10.2000,47.5000 10.2100,47.5100 10.2150,47.5150 10.2200,47.5200 10.2100,47.5050", input.getGeometry());
		assertTrue(OAApiV1.instance(details).getSaveOfflineSet().contains("t1"));

		// saved offline, the details open without the server and guidance starts at once
		Setting.app().setApiBaseUrl("http://127.0.0.1:1/");
		// The server address is now unreachable, so this second open can only succeed with the
		// copy saved offline.
		details = openLink("menu://tour/t1", "Aussichtsreiche Runde über die Kanzel.");
		FromMenu.click(details, "Routenführung");
		// This time no question is asked, and guidance for t1 starts straight away.
		assertEquals("t1", new GuidanceInput(shadowOf(details).getNextStartedActivity().getBundleExtra("guidanceinput")).getId());
	}
}
