/*
 * Drives WebViewActivity under Robolectric and checks how its WebViewClient routes links. Web
 * pages load in place, and mailto links go out as a view intent. Asset pages open each link in a
 * new WebViewActivity unless a load is in progress. A link carrying the extractor fields finishes
 * the screen with those fields as its result, and a close link finishes it with RESULT_OK. Each
 * test first calls open, which stores the WebView in mWebView, and only then follow, which reads
 * that field.
 */
package de.mirorix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import de.mirorix.start.Start;
import de.mirorix.tools.CollectorEmailCreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Set on every start by open; follow and the shadow lookups read it, so open must run before
	 * either of them.
	 */
	private WebView mWebView;

	/**
	 * setup() runs the whole create, start and resume cycle, so the first page load has been
	 * issued before the decor view is searched for the WebView.
	 */
	private Activity open(Intent intent) {
		Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		mWebView = Start.find(activity.getWindow().getDecorView(), WebView.class);
		return activity;
	}

	/**
	 * Starts MainActivity, taps the menu entry with this title and opens the WebViewActivity from
	 * the intent that tap produced, so the test also covers the extras the menu puts on it.
	 */
	private Activity openMenuEntry(String title) throws Exception {
		return open(Start.tap(Robolectric.buildActivity(MainActivity.class).setup().get(), title));
	}

	/**
	 * Calls the client directly instead of navigating. The assertion requires the client to claim
	 * every link it is given, whether it then loads the link itself, starts another activity or
	 * finishes.
	 */
	private void follow(String url) {
		WebViewClient client = shadowOf(mWebView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(mWebView, url));
	}

	@Test
	public void webPageShowsItsUrlFollowsWebLinksInPlaceAndSendsOtherLinksOut() throws Exception {
		Activity activity = openMenuEntry("Webseite");
		assertEquals("Webseite", activity.getTitle().toString());
		// The menu entry's URL is loaded as given, and an ImageButton is in the layout, unlike the
		// intro page test where hideNavigationBar leaves none.
		assertEquals("https://www.example.com/", shadowOf(mWebView).getLastLoadedUrl());
		assertNotNull(Start.find(activity.getWindow().getDecorView(), ImageButton.class));

		follow("https://www.example.com/anreise");
		assertEquals("https://www.example.com/anreise", shadowOf(mWebView).getLastLoadedUrl());
		// A mailto link is never loaded in the WebView; the activity starts an ACTION_VIEW intent
		// carrying the same URI.
		follow("mailto:feedback@example.com");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:feedback@example.com", mail.getDataString());
	}

	@Test
	public void filePageShowsTheAssetAndOpensLinksInNewScreens() throws Exception {
		Activity activity = openMenuEntry("Hilfe");
		assertEquals("file:///android_asset/hilfe.html", shadowOf(mWebView).getLastLoadedUrl());

		// From an asset page a link is not loaded in place. A new WebViewActivity gets it in the
		// url extra with loadInNewActivityInstance set, and the current page stays as it was.
		follow("file:///android_asset/Privacy.html");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("file:///android_asset/Privacy.html", next.getStringExtra("url"));
		assertTrue(next.getBooleanExtra("loadInNewActivityInstance", false));
		assertEquals("file:///android_asset/hilfe.html", shadowOf(mWebView).getLastLoadedUrl());

		// While a page loads, a link (a redirect) loads in place.
		shadowOf(mWebView).getWebViewClient().onPageStarted(mWebView, "file:///android_asset/hilfe.html", null);
		follow("file:///android_asset/impressum.html");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("file:///android_asset/impressum.html", shadowOf(mWebView).getLastLoadedUrl());
	}

	@Test
	public void submittedFormReturnsTheExtractorFields() {
		// The bundle from CollectorEmailCreator names the query parameters to collect; a link
		// counts as a submitted form only when it carries them, as the ordinary page link below
		// shows.
		Intent intent = new Intent().putExtra("url", "file://Privacy.html").putExtra("hideNavigationBar", true)
				.putExtra("extractorKeys", CollectorEmailCreator.createWebExctractionBundle());
		Activity activity = open(intent);

		// A link without the fields is an ordinary page.
		follow("file:///android_asset/impressum.html?page=2");
		assertFalse(activity.isFinishing());

		// The fields arrive URL-encoded and come back decoded, so %40 returns as @. The checkbox
		// value on becomes the boolean true.
		follow("file:///android_asset/collector_sendmail.html?firstname=Anna&lastname=Berg&email=anna%40example.com&country=AT&newsletter=on");
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bundle fields = shadow.getResultIntent().getExtras();
		assertEquals("Anna", fields.getString("firstname"));
		assertEquals("anna@example.com", fields.getString("email"));
		assertTrue(fields.getBoolean("newsletter"));
		// An unticked box is not sent.
		assertFalse(fields.getBoolean("teilnahmebedingungen", true));
	}

	@Test
	public void introPageOkLinkReturnsOk() {
		Activity activity = open(new Intent().putExtra("url", "file://impressum.html").putExtra("hideNavigationBar", true));
		assertEquals("file:///android_asset/impressum.html", shadowOf(mWebView).getLastLoadedUrl());
		assertNull(Start.find(activity.getWindow().getDecorView(), ImageButton.class));
		// The close scheme ends the activity with RESULT_OK and starts nothing.
		follow("close://ok");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
