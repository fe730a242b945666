/*
 * Robolectric tests of the A-to-B route planner. Each test reaches it from the main menu or builds
 * it directly, with the API pointed at StubServer and outside servers blocked. The tests type into
 * the A and B fields and fire the search action, then poll with waitFor until markers, polylines,
 * dialogs or toasts appear, because the results arrive asynchronously. Static routing state is set
 * and reset inside the tests, so their order does not matter.
 */
package de.mirorix.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import de.mirorix.StubServerRule;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.fragments.AToBBackendFragment;
import de.mirorix.geocoding.ForwardGeocoderTest;
import de.mirorix.location.LocationFormat;
import de.mirorix.maps.MapRoutingResult;
import de.mirorix.objects.RoutingAddress;
import de.mirorix.routing.Routing;
import de.mirorix.routing.RoutingResult;
import de.mirorix.routing.RoutingNetwork;
import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AToBActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Before
	public void blockOutsideServers() throws Exception {
		// Paired with unblockOutsideServers in @After, so every test starts and ends the same way.
		ForwardGeocoderTest.blockOutsideServers();
	}

	@After
	public void unblockOutsideServers() {
		ForwardGeocoderTest.unblockOutsideServers();
	}

	@Test
	public void plansARouteFromTheCurrentPositionToAPlaceFoundByName() throws Exception {
		// The network preference must be written before the activity is opened.
		selectNetworks("hiking");
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(47.5);
		position.setLongitude(10.2);
		position.setTime(System.currentTimeMillis());
		// With the permission granted and a GPS fix simulated, field A is filled from position
		// 47.5, 10.2.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);

		// The main menu entry's title leads to the planner.
		final AToBActivity activity = open("A B Route Guide");
		waitFor(() -> !activity.getMap().getMarkers().isEmpty());
		assertEquals("Aktuelle Position", field(activity, 0).getText().toString());

		search(activity, 1, "Hochalphütte");
		waitFor(() -> !activity.getMap().getPolylines().isEmpty());

		// on the planner's map: each marker and the line once
		List<Marker> markers = activity.getMap().getMarkers();
		assertEquals(2, markers.size());
		assertEquals("A", markers.get(0).getTitle());
		assertEquals("B", markers.get(1).getTitle());
		// B sits at the place the search found.
		assertEquals(new LatLng(47.518, 10.218), markers.get(1).getPosition());
		assertEquals("Hochalphütte", field(activity, 1).getText().toString());
		assertEquals(1, activity.getMap().getPolylines().size());
		// The line has exactly the two end points, so the route here is the straight segment.
		assertEquals(Arrays.asList(new LatLng(47.5, 10.2), new LatLng(47.518, 10.218)), activity.getMap().getPolylines().get(0).getPoints());
		float[] metres = new float[1];
		// The length must lie within 10 m of the straight-line distance, about 2.4 km, which is
		// the figure the screen shows.
		Location.distanceBetween(47.5, 10.2, 47.518, 10.218, metres);
		assertEquals(metres[0], activity.getBackendFragment().getRoutingResult().getLength(), 10);
		assertTrue(Start.texts(activity.getWindow().getDecorView()).contains("Entfernung: 2.4 km"));
	}

	@Test
	public void aSearchTakesOneHitOffersSeveralAndTellsNone() throws Exception {
		selectNetworks("hiking");
		final AToBActivity activity = open("A B Route Guide");

		// Coordinates typed in are taken without a search and shown in the app's coordinate
		// format.
		search(activity, 0, "47.5 10.2");
		waitFor(() -> !activity.getMap().getMarkers().isEmpty());
		assertEquals(LocationFormat.getCoordinateDegreesString(47.5, 10.2), field(activity, 0).getText().toString());

		// The dialog shown before is remembered, so the wait below reacts only to a new one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		search(activity, 1, "Hochalp");
		// the progress dialog is an AlertDialog too
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Two hits are offered as a list, in this order.
		assertEquals(Arrays.asList("Gipfelrunde Hochalp", "Hochalphütte"), Arrays.asList(shadowOf(choice).getItems()));
		// Item 1 picks Hochalphütte, which then fills field B and starts routing.
		shadowOf(choice).clickOnItem(1);
		waitFor(() -> !activity.getMap().getPolylines().isEmpty());
		assertEquals("Hochalphütte", field(activity, 1).getText().toString());

		search(activity, 1, "Gletscherbahn");
		// No hit is reported by a toast, not a dialog.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.Die_Suche_war_leider_erfolglos), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRouteIsTold() throws Exception {
		// all networks saved: the planner's entry offers them
		final AToBActivity activity = open("A B Route Guide", "Wintersport");

		search(activity, 0, "48.2 11.5");
		waitFor(() -> !activity.getMap().getMarkers().isEmpty());
		// A route between these points fails in the ski-area network, with a message of its own.
		search(activity, 1, "48.3 11.6");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.Das_Routing_ist_nur_innerhalb_des_Skigebiets_moeglich_), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getMap().getPolylines().isEmpty());

		// The reset makes the next wait see only a new toast.
		ShadowToast.reset();
		// With another network, the failure gives a different message.
		Routing.setSelectedRoutingNetwork(RoutingNetwork.Hiking);
		search(activity, 1, "48.31 11.6");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.Die_Routinganfrage_lieferte_kein_Ergebnis_), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRouteWithAMalformedGeometryShowsItsLengthWithoutALine() {
		AToBActivity activity = Robolectric.buildActivity(AToBActivity.class).setup().get();
		// The geometry is not in comma-separated form, so no line is drawn, but the length of 2400
		// m still shows as 2.4 km.
		activity.applyRoute(new MapRoutingResult(null, new Gson().fromJson("{\"geometry\":\"10.2;47.5\",\"length\":2400}", RoutingResult.class)));
		assertTrue(activity.getMap().getPolylines().isEmpty());
		assertTrue(Start.texts(activity.getWindow().getDecorView()).contains("Entfernung: 2.4 km"));
	}

	@Test
	public void hitsFoundAfterARotationAreOfferedOnTheNewScreen() throws Exception {
		ActivityController<AToBActivity> controller = Robolectric.buildActivity(AToBActivity.class).setup();
		search(controller.get(), 1, "Hochalp");
		// Recreating while the search runs checks that the hits reach the new activity.
		controller.recreate();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The dialog's context wraps the recreated activity, not the destroyed one.
		assertSame(controller.get(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}

	@Test
	public void settingBKeepsTheMarkerOfAAndFailuresAfterLeavingAreQuiet() throws Exception {
		ActivityController<AToBActivity> controller = Robolectric.buildActivity(AToBActivity.class).setup();
		AToBBackendFragment backend = controller.get().getBackendFragment();
		// Both addresses are set directly on the backend fragment, with needsUpdate false, so the
		// markers come without a search.
		backend.setA(address(47.5, 10.2, false));
		backend.setB(address(47.518, 10.218, false));
		waitFor(() -> controller.get().getMap().getMarkers().size() == 2);

		// the reverse geocoding of A and the route in the ski area fail after the user has left
		Routing.setSelectedRoutingNetwork(RoutingNetwork.LiftsAndPists);
		// needsUpdate true on the new A asks for the reverse geocoding that is to fail.
		backend.setA(address(48.2, 11.5, true));
		backend.setB(address(48.3, 11.6, false));
		// The activity is gone before either request answers.
		controller.pause().stop().destroy();
		// Waiting until the backend is idle lets the late failures arrive before the check.
		waitFor(() -> !backend.isInProgress());
		assertNull(ShadowToast.getTextOfLatestToast());
		// The selected network is static, so it is cleared for later tests.
		Routing.setSelectedRoutingNetwork(null);
	}

	private static RoutingAddress address(double latitude, double longitude, boolean needsUpdate) {
		RoutingAddress address = new RoutingAddress(Locale.getDefault());
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setNeedsUpdate(needsUpdate);
		return address;
	}

	public static void selectNetworks(String... configNames) {
		// commit writes synchronously, so the set is in place before any activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE).edit()
				.putStringSet("routing_selected_networks", new HashSet<>(Arrays.asList(configNames))).commit();
	}

	/** Taps the entries from the main menu on and returns the planner they open. */
	private static AToBActivity open(String... titles) throws Exception {
		// Each tap returns the intent, and the next activity is built from the class the intent
		// names.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String title : titles) {
			Intent next = Start.tap(activity, title);
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		return (AToBActivity) activity;
	}

	private static EditText field(Activity activity, int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The planner's first content view holds the fields in order: index 0 is A, index 1 is B.
		return (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	private static void search(Activity activity, int index, String text) {
		field(activity, index).setText(text);
		// The IME search action starts the search just as the keyboard key would.
		field(activity, index).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times with 25 ms pauses, about five seconds. Idling the main looper runs
		// the results that were posted to it, and the final assert fails if the condition never
		// became true.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}
}
