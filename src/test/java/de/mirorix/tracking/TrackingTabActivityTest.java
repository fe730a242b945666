/*
 * Writes two files into the track directory, one holding a track's JSON and one that is not JSON.
 * It then opens TrackingTabActivity with the track's title as headerText and checks the exact
 * lines shown for the matching track.
 */
package de.mirorix.tracking;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackingTabActivityTest {

	@Test
	public void showsTheRecordedTrackNamedByItsTitle() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File tracks = GPXUtils.getTrackDirectory(context);
		tracks.mkdirs();
		try (FileWriter writer = new FileWriter(new File(tracks, "gpxtrack_g1"))) {
			writer.write("{\"id\":\"g1\",\"type\":\"gpxtrack\",\"title\":\"Morgenrunde\",\"recordingDistance\":5230,"
					+ "\"recordingTime\":3725,\"movementTime\":3000,\"averageSpeed\":5.06,\"maxSpeed\":9.8}");
		}
		try (FileWriter writer = new FileWriter(new File(tracks, "gpxtrack_g2"))) {
			// The unreadable file must neither break the screen nor add lines, since the assertion
			// compares the full list.
			writer.write("kein Track");
		}
		// as a track's marker on the map opens it
		Intent intent = new Intent(context, TrackingTabActivity.class).putExtra("headerText", "Morgenrunde");
		TrackingTabActivity activity = Robolectric.buildActivity(TrackingTabActivity.class, intent).setup().get();

		List<String> lines = Start.texts(activity.findViewById(android.R.id.content));
		// Values traced: 5230 m gives 5.23 km, 3725 s is 1 h 2 min, 3000 s is 50 min, and 5.06
		// rounds to 5.1 km/h.
		assertEquals(Arrays.asList("Morgenrunde", "Entfernung: 5.23 km", "Aufzeichnungsdauer 1:02 h",
				"Bewegungszeit 0:50 h", "Durchschnittsgeschwindigkeit 5.1 km/h", "Höchstgeschwindigkeit 9.8 km/h"), lines);
	}
}
