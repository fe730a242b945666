/*
 * Robolectric tests of the What/Where filter screen, whose three rows choose a category, choose a
 * region and show the list. A category is picked from a list dialog. A region is picked in a
 * separately built region chooser whose result chooseRegion passes back to the filter by hand.
 * Choices are kept, so a filter opened again shows them and passes them to the list as categoryIds
 * and regions. Top tips are also listed from the lists the app stored, after the stub server has
 * been stopped.
 */
package de.mirorix.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import de.mirorix.StubServerRule;
import de.mirorix.tools.FromMenu;

import static de.mirorix.activities.DetailListTabActivityTest.choose;
import static de.mirorix.activities.DetailListTabActivityTest.open;
import static de.mirorix.activities.DetailListTabActivityTest.rows;
import static de.mirorix.activities.DetailListTabActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WWFilterActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void whatAndWhereAreChosenKeptAndLeadToTheList() throws Exception {
		WWFilterActivity filter = open(FromMenu.open("Touren"));
		assertEquals(Arrays.asList("Was: Touren", "Wo: Alle auswählen", "Liste anzeigen"), rows(filter));

		tap(filter, "Was: Touren");
		// Item 2 of the category dialog is Radtour, the third item after "Alles in Touren" and
		// Wanderung.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Was: Radtour", rows(filter).get(0));
		chooseRegion(filter, "Wo: Alle auswählen", "Alpenland", "Oberland", "Seetal");

		// A new filter screen shows the earlier choices, so they were stored and not just held by
		// the old screen.
		filter = open(FromMenu.open("Touren"));
		assertEquals(Arrays.asList("Was: Radtour", "Wo: Seetal", "Liste anzeigen"), rows(filter));
		Intent list = tap(filter, "Liste anzeigen");
		// The chosen category goes out as its id and the chosen region as a one-element array.
		assertEquals("c12", list.getStringExtra("categoryIds"));
		assertArrayEquals(new String[] { "r3" }, list.getStringArrayExtra("regions"));
		assertEquals(Arrays.asList("Radrunde Talboden"), rows(open(list)));
	}

	@Test
	public void topTipsWithoutChoiceListEveryTopTipUnderTheMenuTitleFromTheirStoredLists() throws Exception {
		WWFilterActivity filter = open(FromMenu.open("Top-Tipps"));
		assertEquals(Arrays.asList("Was: Top-Tipps", "Wo: Alle auswählen", "Liste anzeigen"), rows(filter));
		// With the server stopped, the list can only come from the top tips the app stored.
		stub.server.stop();
		Activity list = open(tap(filter, "Liste anzeigen"));
		assertEquals("Top-Tipps", list.getTitle().toString());
		assertEquals(Arrays.asList("Aussichtspunkt Kanzel", "Bergsee Blau", "Gipfelrunde Hochalp", "Hochalphütte", "Kapelle St. Anna", "Seeweg zum Bergsee"), rows(list));
		// a tip with tips below it: its own object and those of the tips below it
		tap(filter, "Was: Top-Tipps");
		choose("Familientipps");
		assertEquals(Arrays.asList("Bergsee Blau", "Kapelle St. Anna", "Seeweg zum Bergsee"), rows(open(tap(filter, "Liste anzeigen"))));
	}

	@Test
	public void aChosenCategoryAndRegionAreUndone() throws Exception {
		WWFilterActivity filter = open(FromMenu.open("Top-Tipps"));
		tap(filter, "Was: Top-Tipps");
		// Item 1 is Sommertipps.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(filter, "Was: Sommertipps");
		// Once a category is chosen, the dialog leads with an "Alles in Top-Tipps" row, and
		// picking it undoes the choice.
		assertEquals("Alles in Top-Tipps", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Choosing "Alles in Alpenland" and then "Alle auswählen" tests both ways of widening the
		// region again.
		chooseRegion(filter, "Wo: Alle auswählen", "Alpenland", "Alles in Alpenland");
		chooseRegion(filter, "Wo: Alles in Alpenland", "Alle auswählen");

		filter = open(FromMenu.open("Top-Tipps"));
		assertEquals(Arrays.asList("Was: Top-Tipps", "Wo: Alle auswählen", "Liste anzeigen"), rows(filter));
		Intent list = tap(filter, "Liste anzeigen");
		// With no category chosen, categoryIds is "0" and no regions extra is sent.
		assertEquals("0", list.getStringExtra("categoryIds"));
		assertEquals(null, list.getStringArrayExtra("regions"));
	}

	/** Taps the filter's row and the rows of the region chooser it starts; the filter gets the choice. */
	private static void chooseRegion(WWFilterActivity filter, String row, String... regionRows) throws Exception {
		// The intent from tapping the row is kept, since receiveResult needs it to match the
		// request.
		Intent where = tap(filter, row);
		Activity regions = open(where);
		// The chooser is told the filter started it, so its taps end with a result instead of
		// starting a list.
		shadowOf(regions).setCallingActivity(new ComponentName(filter, WWFilterActivity.class));
		for (String regionRow : regionRows)
			tap(regions, regionRow);
		// Robolectric does not pass results between activities built on their own, so the
		// chooser's result intent is handed to the filter here.
		shadowOf(filter).receiveResult(where, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
	}
}
