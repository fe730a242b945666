/*
 * Robolectric tests of the start screen. They check that its list matches the top-level entries of
 * the navigation string array and that the start message is shown until the user declines it. They
 * also check that menu paths, tapped through FromMenu against the stub server, start the expected
 * screens with the expected extras. The helper opens splits a path such as "Werkzeuge>Geocaching"
 * into the labels to tap and then compares the intent's target class and each extra.
 */
package de.mirorix.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.qrcode.QRCodeHelpActivity;
import de.mirorix.tools.AltitudeCollectorActivity;
import de.mirorix.tools.ContentCollectorActivity;
import de.mirorix.tools.FromMenu;
import de.mirorix.tools.GeoGamingActivity;
import de.mirorix.tools.ShortcomingsDetectiveActivity;
import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/** Taps the entries from the start and checks the screen and extras (key, value, ...) of the last tap's intent. */
	private static void opens(String path, Class<?> screen, String... extras) throws Exception {
		// Each ">"-separated part is one label, tapped in turn; the intent of the last tap is
		// checked.
		Intent intent = FromMenu.open(path.split(">"));
		assertEquals(path, screen.getName(), intent.getComponent().getClassName());
		// Extras come as key and value pairs, so an odd count runs past the end of the array.
		// Values are compared as String.valueOf, so the int 14 matches "14" and a missing extra
		// matches "null".
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(path + " " + extras[i], extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
	}

	@Test
	public void opensAndListsTheTopLevelEntriesOfTheNavigationArray() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);

		List<String> expected = new ArrayList<>();
		String[] items = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.navigationItems);
		for (int i = 0; i < items.length; i++) {
			String[] parts = items[i].split("\\|");
			expected.add(parts[0]);
			if (parts[1].startsWith("submenu://"))
				i += Integer.parseInt(parts[1].substring("submenu://".length()));
		}
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			shown.add(Start.texts(list.getAdapter().getView(i, null, list)).get(0));
		assertEquals(expected, shown);
	}

	@Test
	public void introDialogShowsTheStartMessageUntilTheUserSaysDontShowAgain() {
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		// The first start shows the app's start message in the intro dialog.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_start_message),
				((TextView) intro.findViewById(android.R.id.message)).getText().toString());
		// The positive button only closes the dialog, so the message comes back on the next start.
		intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Robolectric.buildActivity(MainActivity.class).setup();
		// Shown dialogs are counted across every activity built in this test, so 2 means the
		// second start showed the intro once more.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The negative button stands for "don't show again"; idling lets that choice be stored
		// before the next start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Robolectric.buildActivity(MainActivity.class).setup();
		// The count is still 2, so the third start showed no intro.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void entriesOfTheOtherAreasStartTheirScreens() throws Exception {
		opens("Touren", WWFilterActivity.class, "treeType", "TOUR", "headerText", "Touren");
		opens("POIs", WWFilterActivity.class, "treeType", "POI", "headerText", "POIs");
		opens("Wanderungen", RegionChooserActivity.class, "treeType", "TOUR", "categoryIds", "c11", "categoryName", "hiking");
		// Mode 14 and startTabKey LENGTH are what the Tourenauswahl entry passes, along with its
		// fixed object ids.
		opens("Tourenauswahl", DetailListTabActivity.class, "externObjectIds", "t1,t2,t3", "startTabKey", "LENGTH",
				"treeType", "TOUR", "ACTIVITY_MODE", "14", "headerText", "Tourenauswahl");
		opens("Top-Tipps", WWFilterActivity.class, "treeType", "TOPTIP", "headerText", "Top-Tipps");
		opens("Merkzettel", FavoritesBasketsActivity.class);
		opens("Sammler", ContentCollectorActivity.class, "collector_name", "Sammler", "objects_count", "2",
				"collector_uri", "menu://collector/poi/p1,p2/2");
		opens("Höhensammler", AltitudeCollectorActivity.class, "altitudeSum", "1000", "headerKey", "Höhensammler");
		opens("A B Route Guide>Wanderwegenetz", AToBActivity.class, "a_to_b_routingnetwork", "hiking");
		opens("Schilder melden", ShortcomingsDetectiveActivity.class, "headerText", "Schilder melden");
		opens("Werkzeuge>QR-Code-Hilfe", QRCodeHelpActivity.class);
		opens("Werkzeuge>Geocaching", GeoGamingActivity.class, "headerText", "Geocaching");
	}
}
