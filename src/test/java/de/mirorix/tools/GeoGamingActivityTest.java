/*
 * Checks that the Geocaching screen, reached through the Werkzeuge menu with StubServerRule in
 * place, lists both expected tours.
 */
package de.mirorix.tools;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.start.Start;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeoGamingActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void listsTheToursOfTheGeoGames() throws Exception {
		// Built from the intent the Geocaching tap returns, so it gets the extras the menu sets.
		GeoGamingActivity games = Robolectric.buildActivity(GeoGamingActivity.class,
				FromMenu.open("Werkzeuge", "Geocaching")).setup().get();
		ListView list = Start.find(games.getWindow().getDecorView(), ListView.class);
		// Rows arrive through work posted to the main looper, so the count is polled until it
		// reaches 2.
		FromMenu.waitFor(() -> list.getCount() == 2);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			titles.addAll(Start.texts(list.getAdapter().getView(i, null, list)));
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Gipfelrunde Hochalp", "Seeweg zum Bergsee")));
	}
}
