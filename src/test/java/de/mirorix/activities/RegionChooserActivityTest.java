/*
 * Robolectric tests of the region chooser, run against the stub server. A search for a place
 * reorders the regions so that the smallest region holding the place comes first, and the region
 * picked is then offered right after "Alle auswählen" the next time the chooser opens. For ski
 * resorts the chooser offers countries, each with a flag drawn at the left of its row, and passes
 * the chosen country's id as the region.
 */
package de.mirorix.activities;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import de.mirorix.StubServerRule;
import de.mirorix.start.Start;
import de.mirorix.tools.FromMenu;

import static de.mirorix.activities.DetailListTabActivityTest.open;
import static de.mirorix.activities.DetailListTabActivityTest.rows;
import static de.mirorix.activities.DetailListTabActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RegionChooserActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void searchSortsTheRegionsHoldingTheFoundPlaceAndTheChoiceIsOfferedFirstNextTime() throws Exception {
		RegionChooserActivity regions = open(FromMenu.open("Wanderungen"));
		assertEquals(Arrays.asList("Alle auswählen", "Alpenland"), rows(regions));
		EditText search = Start.find(regions.getWindow().getDecorView(), EditText.class);
		// The search text is a latitude,longitude pair, sent as an IME search action the way the
		// keyboard would send it.
		search.setText("47.51,10.21");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = Start.find(regions.getWindow().getDecorView(), ListView.class);
		// The chooser starts with 2 rows, so any other count means the search result has replaced
		// them.
		FromMenu.waitFor(() -> list.getCount() != 2);
		// all hold the place: the smallest region first
		assertEquals(Arrays.asList("Hochalp", "Oberland", "Alpenland"), rows(regions));

		Intent next = tap(regions, "Hochalp");
		assertArrayEquals(new String[] { "r2" }, next.getStringArrayExtra("regions"));
		// The bounding box is passed as four comma-separated numbers.
		assertEquals("10.15,47.45,10.30,47.60", next.getStringExtra("boundingBox"));
		// Opening anew shows that the choice was stored: Hochalp now sits between "Alle auswählen"
		// and Alpenland.
		assertEquals(Arrays.asList("Alle auswählen", "Hochalp", "Alpenland"), rows(open(FromMenu.open("Wanderungen"))));
	}

	@Test
	public void skiResortsOfferTheSkiCountriesWithTheirFlags() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionChooserActivity.class).putExtra("treeType", "SKIRESORT");
		RegionChooserActivity regions = open(intent);
		assertEquals(Arrays.asList("Alle auswählen", "Deutschland", "Frankreich", "Österreich", "Italien", "Schweiz", "Liechtenstein"), rows(regions));
		ListView list = Start.find(regions.getWindow().getDecorView(), ListView.class);
		// Starting at 1 skips "Alle auswählen"; each country row must be a TextView with a
		// drawable on its left.
		for (int i = 1; i < list.getCount(); i++)
			assertNotNull(((TextView) list.getAdapter().getView(i, null, list)).getCompoundDrawables()[0]);
		// The tapped country goes on as a one-element regions array holding its id.
		assertArrayEquals(new String[] { "1022094" }, tap(regions, "Österreich").getStringArrayExtra("regions"));
	}
}
