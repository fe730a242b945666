/*
 * Drives MapClusterEngine against a directly constructed GoogleMap: showItems places items at a
 * zoom level, tests find markers by title, and clicks go through
 * MapClusterInfoWindowClickListener. Results are read from the intents Robolectric records on the
 * activity, and from a dialog the listener shows. JUnit creates a new instance per test, so the
 * activity, map, engine and items are new each time.
 */
package de.mirorix.clustering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.maps.MapClusterInfoWindowClickListener;
import de.mirorix.maps.MapClusterInfoWindowClickListener.InfoWindowOption;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.tracking.TrackingTabActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapClusterEngineTest {

	/**
	 * The Robolectric activity is the context that records started intents and hosts the option
	 * dialog.
	 */
	private Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	private GoogleMap mMap = new GoogleMap();
	private MapClusterEngine mEngine = new MapClusterEngine(mMap);
	/**
	 * p1 and p2 lie 0.0001 degrees apart while g1 is a degree away. The type strings "poi" and
	 * "gpxtrack" decide which screen a click opens.
	 */
	private List<TourOrPoi> mItems = Arrays.asList(item("p1", "poi", "Kanzel", 47.0, 11.0),
			item("p2", "poi", "Kapelle", 47.0001, 11.0001), item("g1", "gpxtrack", "Mein Track", 48.0, 12.0));

	@Test
	public void nearItemsShareAMarkerAndASingleOneOpensItsDetails() {
		// At zoom 10 p1 and p2 merge, so there are two markers: one cluster titled "2 Einträge"
		// and one for the track.
		mEngine.showItems(mItems, 10);
		assertEquals(2, mMap.getMarkers().size());
		Marker cluster = marker("2 Einträge");
		// The cluster sits at the mean of its members' latitudes: (47.0 + 47.0001) / 2 = 47.00005.
		assertEquals(47.00005, cluster.getPosition().latitude, 1e-9);
		assertEquals(2, mEngine.tryGetQuadTreeNodeByMarker(cluster).getClusterables().size());
		// handleClick still reports the click as handled, which click() asserts, but no activity
		// starts.
		click(cluster); // a cluster opens nothing
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		// Showing the items again replaces the markers, so the old cluster marker is no longer the
		// engine's.
		mEngine.showItems(mItems, 20); // close enough to part them
		assertEquals(3, mMap.getMarkers().size());
		assertFalse(mEngine.ownsMarker(cluster));
		click(marker("Kanzel"));
		// getNextStartedActivity consumes the recorded intent, so each check sees only starts made
		// after the previous one.
		Intent details = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(DetailsTabActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("p1", details.getStringExtra("objectId"));
		assertEquals("poi", details.getStringExtra("objectType"));
		assertEquals("Kanzel", details.getStringExtra("headerText"));
	}

	@Test
	public void aGpxTrackOpensTheTrackingScreen() {
		mEngine.showItems(mItems, 10);
		click(marker("Mein Track"));
		Intent tracking = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(TrackingTabActivity.class.getName(), tracking.getComponent().getClassName());
		assertEquals("Mein Track", tracking.getStringExtra("headerText"));
		// A track opens the tracking screen with only its title; no objectId extra is set.
		assertFalse(tracking.hasExtra("objectId"));
	}

	@Test
	public void moreOptionsAreOfferedInADialogAndForeignMarkersGoBackToTheProvider() {
		mEngine.showItems(mItems, 20);
		final List<String> heard = new ArrayList<>();
		// The option's action records "route", so the test can see which callback ran.
		final InfoWindowOption route = new InfoWindowOption("Route", () -> heard.add("route"));
		MapClusterInfoWindowClickListener listener = new MapClusterInfoWindowClickListener(mActivity, mEngine,
				new MapClusterInfoWindowClickListener.ClusterInfoWindowOptionProvider() {
					public InfoWindowOption[] getAdditionalOptions(Marker marker) {
						return new InfoWindowOption[] { route };
					}

					public void onInfoWindowClickedCallback(Marker marker) {
						heard.add(marker.getTitle());
					}
				});
		listener.onInfoWindowClick(marker("Kapelle"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The built-in details entry comes first and provider options follow, which puts Route at
		// index 1.
		assertEquals("Details anzeigen", dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(1);
		assertEquals(Arrays.asList("route"), heard);
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		// A marker added straight to the map is not owned by the engine. The listener hands it to
		// the provider callback, which records its title.
		listener.onInfoWindowClick(mMap.addMarker(new MarkerOptions().title("fremd")));
		assertEquals(Arrays.asList("route", "fremd"), heard);
	}

	private void click(Marker marker) {
		// handleClick must report the marker as handled; idling the main looper runs any posted
		// work before the caller checks the started intent.
		assertTrue(MapClusterInfoWindowClickListener.handleClick(mActivity, mEngine, marker));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Linear search by title; fails with an AssertionError naming the missing title.
	 */
	private Marker marker(String title) {
		for (Marker marker : mMap.getMarkers())
			if (title.equals(marker.getTitle()))
				return marker;
		throw new AssertionError("no marker " + title);
	}

	private static TourOrPoi item(String id, String type, String title, double latitude, double longitude) {
		TourOrPoi item = new TourOrPoi();
		item.setId(id);
		item.setType(type);
		item.setTitle(title);
		item.setLatitude(latitude);
		item.setLongitude(longitude);
		return item;
	}
}
