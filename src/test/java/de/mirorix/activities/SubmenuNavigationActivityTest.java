package de.mirorix.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.application.AppProperties;
import de.mirorix.media.DownloadMediaActivity;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.objects.TreeType;
import de.mirorix.start.Start;
import de.mirorix.tools.CompassActivity;
import de.mirorix.tools.FromMenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubmenuNavigationActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@After
	public void resetInfoMenu() {
		ReflectionHelpers.setStaticField(AppProperties.class, "infoMenu", null);
		ReflectionHelpers.setStaticField(AppProperties.class, "includeAudioGuide", null);
	}

	/**
	 * Unlike DetailListTabActivityTest.open, this always builds SubmenuNavigationActivity,
	 * whatever component the intent names.
	 */
	static Activity open(Intent intent) {
		return Robolectric.buildActivity(SubmenuNavigationActivity.class, intent).setup().get();
	}

	static List<String> rows(Activity activity) {
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(String.join(" ", Start.texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}

	@Test
	public void submenuShowsItsEntriesUnderItsTitleAndOpensThem() throws Exception {
		Intent intent = FromMenu.open("Werkzeuge");
		Activity submenu = open(intent);
		assertEquals("Werkzeuge", submenu.getTitle().toString());
		assertEquals(Arrays.asList("Kompass", "QR-Code-Hilfe", "Geocaching"), rows(submenu));
		assertEquals(CompassActivity.class.getName(), Start.tap(submenu, "Kompass").getComponent().getClassName());
	}

	@Test
	public void infoMenuHoldsLegalPagesAudioDownloadAndVersionInfo() throws Exception {
		Activity info = open(FromMenu.open("Impressum"));
		List<String> rows = rows(info);
		// The version row is checked separately, since its full text is more than the fixed
		// labels.
		assertEquals(Arrays.asList("Impressum", "Datenschutz", "Lizenzhinweise", "Audiodateien herunterladen"), rows.subList(0, 4));
		// The package name and version are joined by a newline within one text.
		assertTrue(rows.get(4).contains("de.mirorix.alpregio.Buga\nVersion 1.0 (1)"));

		Intent privacy = Start.tap(info, "Datenschutz");
		assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals("file://Privacy.html", privacy.getStringExtra("url"));
		assertEquals(DownloadMediaActivity.class.getName(),
				Start.tap(open(FromMenu.open("Impressum")), "Audiodateien herunterladen").getComponent().getClassName());
	}

	@Test
	public void infoMenuLeavesOutTheAudioDownloadWithoutTheAudioGuide() throws Exception {
		ReflectionHelpers.setStaticField(AppProperties.class, "includeAudioGuide", false);
		List<String> rows = rows(open(FromMenu.open("Impressum")));
		// With the audio guide off, the legal pages still come first and the download row is
		// absent.
		assertEquals(Arrays.asList("Impressum", "Datenschutz", "Lizenzhinweise"), rows.subList(0, 3));
		assertFalse(rows.contains("Audiodateien herunterladen"));
	}

	@Test
	public void dynamicMenuComesFromTheServer() throws Exception {
		Intent intent = FromMenu.open("Sommer");
		Activity menu = open(intent);
		assertEquals("Sommer", menu.getTitle().toString());
		// These entries come from the server's menu, not from the app's resources.
		assertEquals(Arrays.asList("Touren", "Hütten", "Angebote", "Top-Tipps"), rows(menu));
	}

	@Test
	public void dynamicMenuForwardsTheQueryIdsOpensASingleEntryItselfAndAnUnknownMenuNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent menu = NavigationItemsHelper.getIntentFromUri(activity, "menu://dynamicMenu/sommer?regions=r2&source_ids=s1,s2", "Sommer");
		// Query values are split at commas into arrays, and a dynamic menu opens with tree type
		// POI.
		assertArrayEquals(new String[] { "r2" }, menu.getStringArrayExtra("regions"));
		assertArrayEquals(new String[] { "s1", "s2" }, menu.getStringArrayExtra("source_ids"));
		assertEquals(TreeType.POI.name(), menu.getStringExtra("treeType"));
		// Tapping an entry passes the menu's regions and source ids on to the screen it starts.
		Intent entry = Start.tap(open(menu), "Angebote");
		assertArrayEquals(new String[] { "r2" }, entry.getStringArrayExtra("regions"));
		assertArrayEquals(new String[] { "s1", "s2" }, entry.getStringArrayExtra("source_ids"));

		Intent single = NavigationItemsHelper.getIntentFromUri(activity, "menu://dynamicMenu/zustand", "Zustand");
		// A menu with a single entry resolves straight to that entry's intent, with the entry's
		// own tree type and header.
		assertEquals(TreeType.CONDITION.name(), single.getStringExtra("treeType"));
		assertEquals("Wegezustand", single.getStringExtra("headerText"));
		// A menu the server does not know gives no intent at all.
		assertNull(NavigationItemsHelper.getIntentFromUri(activity, "menu://dynamicMenu/winter", "Winter"));
	}
}
