/*
 * Drives the app under Robolectric as a user would: open taps menu titles one after another
 * through Start.tap, and builds each next screen from the intent the previous tap returned. click
 * finds a view by its text and clicks it. follow hands a link to a WebViewActivity's
 * WebViewClient. gps and waitFor idle the shared main looper, so location callbacks and results
 * that background work posts are delivered before assertions run.
 */
package de.mirorix.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import de.mirorix.activities.MainActivity;
import de.mirorix.activities.WebViewActivity;
import de.mirorix.start.Start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: taps menu entries from MainActivity as a user does, and waits for background work. */
public class FromMenu {

	/** The intent the last of the entries starts; the screens in between are opened. The user allows location. */
	public static Intent open(String... titles) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		for (String title : titles) {
			// Each title after the first is tapped on the screen the previous intent names, built
			// with that intent so its extras arrive.
			if (next != null)
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Assigning inside the assert keeps the intent for the next round; a null from
			// Start.tap fails the test with the title in the message.
			assertNotNull("no screen for " + title, next = Start.tap(activity, title));
		}
		return next;
	}

	/** Clicks the button or action bar item of the screen showing the text. */
	public static void click(Activity activity, String text) {
		assertTrue("no button " + text, click(activity.getWindow().getDecorView(), text));
	}

	private static boolean click(View view, String text) {
		// Depth-first search: a TextView with exactly this text counts only if performClick ran a
		// click listener; otherwise its children, if it is a ViewGroup, are tried in order.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.performClick())
			return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (click(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}

	/** Sends the raffle form page the intent opens, filled as a user does; gives the page's result. */
	public static Intent submitRaffleForm(Intent form) {
		return shadowOf(follow(form, "?firstname=Anna&lastname=Berg&email=anna%40example.com&country=AT&newsletter=true&teilnahmebedingungen=true")).getResultIntent();
	}

	/** Opens the page the intent names and follows a link of it (a query: the page's form submitted); the page ends. */
	public static WebViewActivity follow(Intent intent, String link) {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = Start.find(page.getWindow().getDecorView(), WebView.class);
		// A link beginning with ? is appended to the page's last loaded URL, as a submitted form
		// would be; other links are passed unchanged.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.startsWith("?") ? shadowOf(view).getLastLoadedUrl() + link : link);
		assertTrue(page.isFinishing());
		return page;
	}

	private static long sTime;

	/** A GPS fix through the location shadow (an altitude below 0: none), delivered on the main looper. */
	public static void gps(double latitude, double longitude, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Each fix is 60 s after the previous one, e.g. the first gives sTime 60000 ms, times
		// 1,000,000 is 60,000,000,000 ns. sTime is static, so it keeps rising across tests in one
		// run.
		location.setElapsedRealtimeNanos((sTime += 60000) * 1000000);
		if (altitude >= 0)
			location.setAltitude(altitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks post to it), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition met during the final sleep still
		// passes.
		assertTrue("timed out", condition.getAsBoolean());
	}
}
