/*
 * Robolectric tests that follow the QR code flow. It runs from the help page opened from the tools
 * menu to the QR activity, which starts an external scanner for a result, and on to the details
 * screen that a scanned menu URI leads to. They also check that a cancelled scan or a missing
 * scanner app ends the QR activity without opening an object.
 */
package de.mirorix.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.tools.FromMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeHelpActivityTest {

	@Test
	public void theHelpPageLeadsThroughTheScannerToTheScannedObject() throws Exception {
		QRCodeHelpActivity help = Robolectric.buildActivity(QRCodeHelpActivity.class,
				FromMenu.open("Werkzeuge", "QR-Code-Hilfe")).setup().get();
		WebView page = (WebView) help.findViewById(R.id.qrcodeHelpWebView);
		// The shadow keeps the data last passed to loadDataWithBaseURL, so the test reads the
		// exact HTML the page shows.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<li>Licht sollte ausreichend sein</li>"));
		assertFalse(html.contains("{"));

		// A click on the page starts QRCodeActivity, which on setup launches the scanner with
		// startActivityForResult.
		page.performClick();
		QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
		Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(QRCodeActivity.SCAN_ACTION, scanner.getAction());
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(QRCodeActivity.SCAN_RESULT_KEY, "menu://poi/p1"));

		Intent object = shadowOf(scan).getNextStartedActivity();
		assertEquals(DetailsTabActivity.class.getName(), object.getComponent().getClassName());
		assertEquals("p1", object.getStringExtra("objectId"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void aCancelledScanOrAMissingScannerAppOpensNothing() {
		QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		// After a cancelled scan, an intent with SCAN_ACTION is started without awaiting a result,
		// and the activity finishes.
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(QRCodeActivity.SCAN_ACTION, shadowOf(scan).getNextStartedActivity().getAction());
		assertTrue(scan.isFinishing());

		// With intent resolution checked, no scanner app resolves, and the activity is already
		// finishing after setup.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		scan = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		assertTrue(scan.isFinishing());
	}
}
