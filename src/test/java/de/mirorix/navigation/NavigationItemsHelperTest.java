/*
 * Robolectric tests that drive a real main activity and check how navigation entries become
 * intents. The entries come in three forms: menu titles tapped through Start.tap, URI strings
 * passed to NavigationItemsHelper.getIntentFromUri, and pipe-separated menu arrays turned into a
 * tree by getNavigationMenu. JUnit creates a new instance per test method, so every test gets its
 * own freshly set-up activity through the mMain field.
 */
package de.mirorix.navigation;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.mirorix.activities.MainActivity;
import de.mirorix.activities.NavigationMenuAdapter;
import de.mirorix.activities.WebViewActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV1;
import de.mirorix.start.Start;
import de.mirorix.tools.CompassActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationItemsHelperTest {

	/**
	 * Built and taken through its setup lifecycle once per test instance; it is the Context for
	 * every helper call below.
	 */
	private final Activity mMain = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Returns the intent that Start.tap produces for the entry with this title, so the tests
	 * inspect the intent instead of launching anything.
	 */
	private Intent tap(String title) throws Exception {
		return Start.tap(mMain, title);
	}

	@Test
	public void feedbackWritesAMailWithTheDeviceInfo() throws Exception {
		Intent mail = tap("Feedback");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "feedback@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// feedback_subject is empty, so the subject falls back to "Feedback für " and the app name.
		assertEquals("Feedback für AlpRegio", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body is two empty lines for the user's own text, then a label and the user
		// agent header value of the API client, so changing that header changes the expected body.
		assertEquals("\n\nGeräteinformationen:\n" + OAApiV1.instance(mMain).getUserAgentHeaderValue() + "\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void marketLinksOpenTheStoreWithTheirAliasesExpanded() throws Exception {
		Intent own = tap("App bewerten");
		assertEquals(Intent.ACTION_VIEW, own.getAction());
		assertEquals("market://details?id=de.mirorix.alpregio.Buga", own.getDataString());
		// An alias URI is rewritten into a store search link with its query percent-encoded, while
		// a URI that already is a details link passes through unchanged.
		assertEquals("market://search?q=pub%3A%22MIRORIX%20Tourismus%20GmbH%20%26%20Co.%20KG%22",
				NavigationItemsHelper.getIntentFromUri(mMain, "market://mirorix", null).getDataString());
		assertEquals("market://details?id=other",
				NavigationItemsHelper.getIntentFromUri(mMain, "market://details?id=other", null).getDataString());
	}

	@Test
	public void webUriFormsSetTheirModesAndDecodeTheUrl() {
		// The -nonavigation suffix is stripped from the scheme, %20 is decoded to a space, the
		// navigation bar is hidden and loadInNewActivityInstance is put explicitly as false, since
		// the fallback passed here is true.
		Intent noNavigation = NavigationItemsHelper.getIntentFromUri(mMain, "http-nonavigation://example.com/a%20b", "T");
		assertEquals("http://example.com/a b", noNavigation.getStringExtra("url"));
		assertTrue(noNavigation.getBooleanExtra("hideNavigationBar", false));
		assertFalse(noNavigation.getBooleanExtra("loadInNewActivityInstance", true));
	}

	@Test
	public void aUriNoScreenAnswersGivesTheToast() throws Exception {
		// Makes the shadow application resolve intents against declared activities, so the unknown
		// scheme finds no target and the adapter has to report that itself.
		shadowOf(mMain.getApplication()).checkActivities(true);
		NavigationMenuAdapter.open(mMain, new NavigationItem("Unbekannt", "unknown://thing", null));
		// The toast can arrive later; the loop idles the main looper and waits up to 100 rounds of
		// 50 ms, about five seconds, before asserting.
		for (int t = 0; t < 100 && ShadowToast.getLatestToast() == null; t++) {
			shadowOf(mMain.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(mMain.getString(R.string.no_activity_found_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activityUrisMatchOnlyTheirExactUriAndPutTheHeaderWhenAsked() {
		// Only an exact menu URI resolves to its activity class; the headerText extra is put for
		// signErrorReport but not for compass.
		Intent compass = NavigationItemsHelper.getIntentFromUri(mMain, "menu://compass", "Kompass");
		assertEquals(CompassActivity.class.getName(), compass.getComponent().getClassName());
		assertFalse(compass.hasExtra("headerText"));
		assertEquals("Schilder", NavigationItemsHelper.getIntentFromUri(mMain, "menu://signErrorReport", "Schilder").getStringExtra("headerText"));
		// A path after a known menu URI no longer matches, leaving an intent with no component,
		// and an empty URI yields no intent at all.
		assertNull(NavigationItemsHelper.getIntentFromUri(mMain, "menu://compass/north", "Kompass").getComponent());
		assertNull(NavigationItemsHelper.getIntentFromUri(mMain, "", "Leer"));
	}

	@Test
	public void menuArraysNestSubmenusAndHideConfigEntries() {
		String[] items = { "A|submenu://2|icon", "B|submenu://1", "C|menu://compass", "D|http://d", "x|config://TestingServer/data", "broken", "E|menu://feedback" };
		NavigationItem menu = NavigationItemsHelper.getNavigationMenu(mMain, items);
		assertEquals(Arrays.asList("A", "E"), Arrays.asList(menu.getChildren().get(0).getTitle(), menu.getChildren().get(1).getTitle()));
		assertEquals(2, menu.getChildren().size());
		NavigationItem a = menu.getChildren().get(0);
		assertEquals("C", a.getChildren().get(0).getChildren().get(0).getTitle());
		assertEquals("D", a.getChildren().get(1).getTitle());
		// The third field names the drawable resource, here R.drawable.icon.
		assertEquals(R.drawable.icon, a.getIconResId());
		// Config entries are hidden from the menu but still found: getNavigationUri returns the
		// full URI of the entry that starts with the given prefix.
		assertEquals("config://TestingServer/data", NavigationItemsHelper.getNavigationUri(items, "config://TestingServer/"));
	}
}
