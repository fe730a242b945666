/*
 * Tests the altitude collector. GPS fixes carrying altitudes go through FromMenu.gps, and only
 * climbs count toward the 1000 m goal. Reaching the goal starts the raffle form for a result, and
 * the submitted values then become a mail intent.
 */
package de.mirorix.tools;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AltitudeCollectorActivityTest {

	@Test
	public void climbingToTheGoalLeadsThroughTheRaffleFormToTheMail() throws Exception {
		AltitudeCollectorActivity collector = Robolectric.buildActivity(AltitudeCollectorActivity.class,
				FromMenu.open("Höhensammler")).setup().get();
		// 1000 to 1600 gains 600, and the drop to 1400 adds nothing: 600 of 1000, so no form
		// starts yet.
		climb(1000, 1600, 1400);
		assertTrue(Start.texts(collector.getWindow().getDecorView()).contains("Bisher gesammelt: 600 m / 1000 m"));
		assertNull(shadowOf(collector).getNextStartedActivity());

		// 1400 to 2000 adds 600, and the total of 1200 passes the goal.
		climb(2000);
		Intent form = shadowOf(collector).getNextStartedActivityForResult().intent;
		// The submitted form data comes back as the form's result, and the collector turns it into
		// a mail.
		shadowOf(collector).receiveResult(form, Activity.RESULT_OK, FromMenu.submitRaffleForm(form));
		Intent mail = shadowOf(collector).getNextStartedActivity();
		assertEquals("hoehensammler@example.com", mail.getData().getSchemeSpecificPart());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Vorname: Anna\n") && text.contains("Gesammelte Höhenmeter: 1200\n")
				&& text.contains("Ich akzeptiere die Teilnahmebedingungen und möchte gerne den Newsletter erhalten."));
		// Values are taken as they are; a field the page did not send stays empty.
		text = CollectorEmailCreator.createAltitudeCollectorMailIntent(new Intent().putExtra("firstname", "Jo$1\\"), 5).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Vorname: Jo$1\\\n") && text.contains("Land: \n"));
	}

	@Test
	public void onlyClimbsSeenWhileListeningCountAndTheSumIsKept() throws Exception {
		Intent intent = FromMenu.open("Höhensammler");
		ActivityController<AltitudeCollectorActivity> collector = Robolectric.buildActivity(AltitudeCollectorActivity.class, intent).setup();
		// 900 to 1000 counts 100, and -1 adds nothing, since a climb from it would spoil the 150
		// total; 800 is a descent.
		climb(900, -1, 1000, 800);
		// After pause and resume, counting starts again at 1300: 800 to 1300 is not counted, 1300
		// to 1350 adds 50, and 100 + 50 = 150 is still shown by a new activity after destroy.
		collector.pause().resume();
		climb(1300, 1350);
		collector.pause().stop().destroy();

		AltitudeCollectorActivity again = Robolectric.buildActivity(AltitudeCollectorActivity.class, intent).setup().get();
		assertTrue(Start.texts(again.getWindow().getDecorView()).contains("Bisher gesammelt: 150 m / 1000 m"));
	}

	private static void climb(double... altitudes) {
		// Every fix uses the same position; only the altitude changes.
		for (double altitude : altitudes)
			FromMenu.gps(47.5, 10.2, altitude);
	}
}
