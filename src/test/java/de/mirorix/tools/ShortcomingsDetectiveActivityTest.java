/*
 * Tests the sign report screen end to end: it is opened from the menu, a photo is attached, a
 * message is typed and the report is sent, which must start a chooser wrapping a mail intent with
 * the text, the location and the photo. A second test calls the send callback directly and checks
 * that a report without location or photos leaves both out.
 */
package de.mirorix.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcomingsDetectiveActivityTest {

	@Test
	public void aReportGoesToTheMailChooserWithMessagePhotoAndLocation() throws Exception {
		Intent intent = FromMenu.open("Schilder melden");
		Application app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.515);
		here.setLongitude(10.215);
		// Set before the activity is built, so a GPS location is already known when the report
		// screen starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ShortcomingsDetectiveActivity report = Robolectric.buildActivity(ShortcomingsDetectiveActivity.class, intent).setup().get();
		ShadowActivity shadow = shadowOf(report);
		assertTrue(Start.texts(report.getWindow().getDecorView()).contains("Schilder melden"));
		FromMenu.click(report, "Weiter");
		// Polls until an EditText exists, as the message form appears after Weiter through
		// main-looper work.
		FromMenu.waitFor(() -> Start.find(report.getWindow().getDecorView(), EditText.class) != null);

		FromMenu.click(report, "Foto anhängen");
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Answers the photo picker as a gallery would, with the photo URI as data; the screen then
		// shows 7 among its texts.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(Start.texts(report.getWindow().getDecorView()).contains("7"));
		Start.find(report.getWindow().getDecorView(), EditText.class).setText("Pfeil zeigt falsch");
		FromMenu.click(report, "Senden");

		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		// The chooser wraps the mail in EXTRA_INTENT, so the recipient, the text with the
		// 47.515,10.215 coordinates and the photo list are read from that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("schilder@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Pfeil zeigt falsch") && text.contains("47.515,10.215"));
		assertEquals(new ArrayList<>(Collections.singletonList(photo)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// Cancelling the chooser still finishes the report screen.
		shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(report.isFinishing());
	}

	@Test
	public void withoutLocationAndPhotosTheMailHasNeither() {
		// Built without the menu intent and with no location set; the send callback is then called
		// directly with an empty photo list.
		ShortcomingsDetectiveActivity report = Robolectric.buildActivity(ShortcomingsDetectiveActivity.class).setup().get();
		report.onSendReportRequest("Schild fehlt", new ArrayList<>());
		Intent mail = shadowOf(report).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Schild fehlt"));
		// An empty photo list adds no EXTRA_STREAM at all, not even an empty one.
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
	}
}
