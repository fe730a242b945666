/*
 * Drives the route guidance screen end to end under Robolectric. The tour either comes from the
 * details screen backed by the stub server, or is built in setUp from GEOMETRY and launched
 * through RouteGuidance.start. open() builds the guidance screen from the intent the caller
 * recorded. Location fixes then reach it through feed(), which advances the main looper's clock
 * before each fix. The tests read back the shown texts, the arrow drawables and the map's
 * polylines and markers.
 */
package de.mirorix.routeguidance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteGuidanceTest {

	/** North about 222 m, then a right turn and east about 227 m. */
	private static final String GEOMETRY = "11.0,47.0 11.0,47.002 11.003,47.002";

	@Rule
	public StubServerRule stub = new StubServerRule();

	private Activity mCaller;
	private DetailedTourOrPoi mTour;

	@Before
	public void setUp() {
		// Granted on the application before any activity is built, so every screen built later
		// sees the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// A plain activity serves as the caller; open() takes the next activity it started.
		mCaller = Robolectric.buildActivity(Activity.class).setup().get();
		// The tour exists only in memory and is not saved offline, so starting it brings up the
		// save dialog; its id matches the one the first test loads from the stub server.
		mTour = new DetailedTourOrPoi();
		mTour.setId("t1");
		mTour.setTitle("Seerunde");
		mTour.setGeometry(GEOMETRY);
	}

	@Test
	public void guidesATourFromItsDetailsToTheTarget() throws Exception {
		// Replaces the plain caller, so open() reads the intent that the details screen starts.
		mCaller = Robolectric.buildActivity(DetailsTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailsTabActivity.class).putExtra("objectId", "t1")).setup().get();
		Button start = null;
		// Details load in the background, so this polls up to 100 × 50 ms = 5 s, idling the main
		// looper each round; the first Button found in the decor view is taken as the start
		// button.
		for (int i = 0; i < 100 && start == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			start = Start.find(mCaller.getWindow().getDecorView(), Button.class);
		}
		start.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // save offline
		// Runs the work posted by the dialog click, so the guidance start is recorded on the
		// caller before open() looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		RouteGuidanceActivity guidance = open();
		// The id comes back from the "guidanceinput" bundle extra, and the title is the stub
		// server's tour title rather than mTour's.
		assertEquals("t1", new GuidanceInput(guidance.getIntent().getBundleExtra("guidanceinput")).getId());
		assertEquals("Gipfelrunde Hochalp", guidance.getTitle().toString());

		// These fixes lie on the stub server's tour, not on GEOMETRY; the third argument is the
		// bearing in degrees.
		feed(47.5, 10.2, 45);
		assertTrue(texts(guidance).contains("Auf der Route"));
		feed(47.519, 10.219, 35);
		assertEquals(R.drawable.routeguidance_full_right, (int) arrows(guidance).get(1)); // turning back there
		// At this fix the remaining distance is 0, so the first arrow becomes the target sign.
		feed(47.505, 10.21, 225);
		assertTrue(texts(guidance).contains("Ziel erreicht"));
		assertTrue(texts(guidance).contains("0 m bis zum Ziel"));
		assertEquals(R.drawable.routeguidance_target, (int) arrows(guidance).get(0));
	}

	@Test
	public void tellsTheWayToTheRouteAlongItAndBackToIt() {
		RouteGuidance.start(mCaller, mTour);
		// Declining the offer to save offline still starts guidance.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // later
		shadowOf(Looper.getMainLooper()).idle();
		RouteGuidanceActivity guidance = open();
		// route and the crossing where it turns right
		assertEquals(3, guidance.getMap().getPolylines().get(0).getPoints().size());
		// The crossing is GEOMETRY's middle pair, where the route turns right.
		assertEquals(new LatLng(47.002, 11.0), guidance.getMap().getMarkers().get(0).getPosition());
		// Before any fix arrives, the screen reports that there is no GPS signal.
		assertTrue(texts(guidance).contains("Kein GPS-Signal"));

		// A bearing of -1 leaves the fix without a bearing; the point is 0.002° west of the route
		// start, about 150 m at 47°, so a beeline is drawn to the start, whose longitude 11.0 is
		// checked below.
		feed(47.0, 10.998, -1);
		assertTrue(texts(guidance).contains("Auf dem Weg zur Route"));
		assertEquals(2, guidance.getMap().getPolylines().size()); // route and beeline to its start
		assertEquals(11.0, guidance.getMap().getPolylines().get(1).getPoints().get(1).longitude, 1e-5);

		// The point is 0.001° north of the start, on the first leg: 0.001° ≈ 111 m to the
		// crossing, expected as "110 m", and 111 + 227 ≈ 338 m to the end, expected as "340 m".
		feed(47.001, 11.0, 0);
		List<String> texts = texts(guidance);
		assertTrue(texts.contains("Auf der Route"));
		assertTrue(texts.contains("110 m")); // to the next route point
		assertTrue(texts.contains("340 m bis zum Ziel"));
		assertEquals(Arrays.asList(R.drawable.routeguidance_straight, R.drawable.routeguidance_right), arrows(guidance));
		assertEquals(2, guidance.getMap().getMarkers().size()); // crossing and position
		assertEquals(2, guidance.getMap().getPolylines().size()); // route and leg

		// This point is 0.0005° north of the second leg at latitude 47.002, which is 0.0005 × 111
		// km ≈ 56 m; heading east at 90°, going back south is a right turn.
		feed(47.0025, 11.0015, 90);
		assertTrue(texts(guidance).contains("Route verlassen: 56 m"));
		assertEquals(R.drawable.routeguidance_right, (int) arrows(guidance).get(0)); // south, back to it
	}

	@Test
	public void aTourSavedOfflineStartsAtOnceAndWarnsWhenNoFixCameForHalfAMinute() {
		mTour.setSavedOffline(true);
		// A tour saved offline opens guidance without asking first.
		RouteGuidance.start(mCaller, mTour);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		RouteGuidanceActivity guidance = open();
		// One fix is enough to clear the no-signal text.
		feed(47.001, 11.0, 0);
		assertFalse(texts(guidance).contains("Kein GPS-Signal"));
		// Advances the looper clock by 31 s with no further fix, past the half minute after which
		// the no-signal text returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(texts(guidance).contains("Kein GPS-Signal"));
	}

	private RouteGuidanceActivity open() {
		// Fails unless the caller's next started activity is the guidance screen; the full
		// lifecycle then runs on the recorded intent, so its extras reach the screen as sent.
		Intent intent = shadowOf(mCaller).getNextStartedActivity();
		assertEquals(RouteGuidanceActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RouteGuidanceActivity.class, intent).setup().get();
	}

	/** A fix two seconds after the last, as updates are asked for at most every second. */
	private static void feed(double latitude, double longitude, float bearing) {
		// Moving the clock 2 s first spaces each fix beyond the one-second update interval and
		// runs any delayed work that has come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A negative bearing leaves hasBearing false, which is how the tests feed a fix without a
		// direction.
		if (bearing >= 0) location.setBearing(bearing);
		// Both timestamps use the clocks that idleFor has just advanced.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Delivers the fix to the listeners registered with the shadow LocationManager; the idle
		// that follows runs the work they post.
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The direction arrows shown: to the next point, then at it. */
	private static List<Integer> arrows(Activity activity) {
		List<Integer> result = new ArrayList<>();
		// Starts at the content view, so window decorations are left out; the walk is depth first
		// in layout order and includes hidden views, so indexes follow layout positions.
		collect(activity.findViewById(android.R.id.content), result);
		return result;
	}

	private static void collect(View view, List<Integer> result) {
		// Each entry is the resource id the drawable was loaded from; ImageViews with no drawable
		// add nothing.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			result.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), result);
	}

	private static List<String> texts(Activity activity) {
		// Texts below the decor view in layout order; rows inside adapter views are left out by
		// Start.texts.
		return Start.texts(activity.getWindow().getDecorView());
	}
}
