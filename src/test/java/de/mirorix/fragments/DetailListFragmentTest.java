/*
 * Checks the order of list rows shown by the detail list. Tours come from StubServerRule and are
 * opened through the open and rows helpers of DetailListTabActivityTest. One test fakes a device
 * location and a bounding box to switch between distance and alphabetical sorting. The other
 * builds a DetailListFragment by hand with collector sections and feeds it elements directly.
 */
package de.mirorix.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import de.mirorix.StubServerRule;
import de.mirorix.activities.DetailListActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.objects.TourOrPoi;

import static de.mirorix.activities.DetailListTabActivityTest.open;
import static de.mirorix.activities.DetailListTabActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailListFragmentTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private static final String GIPFEL = "Gipfelrunde Hochalp", RAD = "Radrunde Talboden", SEE = "Seeweg zum Bergsee";

	/**
	 * Grants fine-location permission and installs a GPS last known location stamped with the
	 * current time, for code that reads the last known fix.
	 */
	private static void locate(double latitude, double longitude) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static Activity list(String boundingBox) throws Exception {
		// The menu URI lists tours t1 to t3 with sort=distanceoralphabet. A null boundingBox puts
		// a null extra on the intent.
		Intent intent = NavigationItemsHelper.getIntentFromUri(RuntimeEnvironment.getApplication(), "menu://tours/t1,t2,t3?sort=distanceoralphabet", null);
		return open(intent.putExtra("boundingBox", boundingBox));
	}

	@Test
	public void distanceOrAlphabetSortsByDistanceOnlyForAUserInTheRegion() throws Exception {
		// With no location at all, rows are alphabetical.
		assertEquals(Arrays.asList(GIPFEL, RAD, SEE), rows(list(null)));
		locate(52.5, 13.4); // far from the map's start position
		assertEquals(Arrays.asList(GIPFEL, RAD, SEE), rows(list(null)));
		locate(47.45, 10.30); // at the start of the two nearest tours
		assertEquals(Arrays.asList(RAD, SEE, GIPFEL), rows(list(null)));
		// The box's longitudes 10.15 to 10.30 include the user's 10.30, so sorting stays by
		// distance.
		assertEquals(Arrays.asList(RAD, SEE, GIPFEL), rows(list("10.15,47.45,10.30,47.60")));
		// This box spans longitudes 10.22 to 10.27, leaving out the user's 10.30, and the order
		// falls back to alphabetical.
		assertEquals(Arrays.asList(GIPFEL, RAD, SEE), rows(list("10.22,47.48,10.27,47.53")));
	}

	@Test
	public void collectedElementsComeLastAndMarkedInCollectorSections() throws Exception {
		DetailListActivity activity = Robolectric.buildActivity(DetailListActivity.class).setup().get();
		activity.setContentView(R.layout.fragment_activity);
		Bundle args = new Bundle();
		// Alphabetical tab with collector sections switched on; the keys are the strings the
		// fragment reads its arguments from.
		args.putString("IDetailListFragment-tabtype", "ALPHABET");
		args.putBoolean("display_collector_sections", true);
		DetailListFragment fragment = new DetailListFragment();
		fragment.setArguments(args);
		activity.setAsFirstFragment(fragment);
		// Registers the fragment so addPublishedOrOwn below reaches it. Idling first lets the
		// fragment be attached.
		activity.getObjectContainer().addListener(fragment);
		shadowOf(Looper.getMainLooper()).idle();

		TourOrPoi a = element("a", "Alm"), b = element("b", "Bach"), c = element("c", "Cafe");
		a.setCollected(true);
		activity.getObjectContainer().addPublishedOrOwn(Arrays.asList(c, b, a));
		// Added as c, b, a: uncollected rows sort alphabetically, and the collected Alm goes last
		// with the "gesammelt" suffix.
		assertEquals(Arrays.asList("Bach", "Cafe", "Alm – gesammelt"), rows(activity));
	}

	private static TourOrPoi element(String id, String title) {
		TourOrPoi element = new TourOrPoi();
		element.setId(id);
		element.setTitle(title);
		return element;
	}
}
