/*
 * Checks utilities and framework helpers: date parsing and formatting, distance, wind and
 * direction formats, coordinates, logging, network and asset access, id sets, marker icons,
 * database version checks and LoadWithProgressTask's delayed progress dialog. Tests that change
 * the default time zone or locale set them back at their end.
 */
package de.mirorix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import de.mirorix.framework.DatabaseConnection;
import de.mirorix.framework.IdSet;
import de.mirorix.framework.LoadWithProgressTask;
import de.mirorix.framework.ProgressBarHolder;
import de.mirorix.images.MarkerIconFactory;
import de.mirorix.location.Coordinate;
import de.mirorix.location.LocationFormat;
import de.mirorix.location.LocationManagement;
import de.mirorix.routeguidance.Distance;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesAndUnits() throws ParseException {
		long millis = DateParser.getDateFromString("2024-03-04T09:30:00");
		// Traced: 2024-03-05T10:00:00 prints as 05.03.2024, while 5.3.2024, null and x are not
		// read as dates and give null or 0 instead of an exception; 09:30 prints as 9 Uhr.
		assertEquals(asList("05.03.2024", null, null, 0L, "04.03.2024", "9 Uhr", "Monday"),
				asList(DateParser.getReadableDateString("2024-03-05T10:00:00"), DateParser.getReadableDateString("5.3.2024"),
						DateParser.getReadableDateString((String) null), DateParser.getDateFromString("x"), DateParser.getReadableDateString(millis),
						DateParser.getReadableHourOfDayString(millis), DateParser.getReadableDayOfWeekString(millis)));
		// A round trip through fromCalendar keeps the instant: 2024-03-04 09:30 UTC is
		// 1709544600000 ms.
		assertEquals(1709544600000L, DateParser.toCalendar(DateParser.fromCalendar(DateParser.toCalendar("2024-03-04T09:30:00Z"))).getTimeInMillis());
		try {
			DateParser.toCalendar("2024-03-04T09:30:00+01:00");
			fail();
		} catch (ParseException expected) {
		}
		// ISO times with Z are UTC whatever the device's zone
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		assertEquals(asList("1970-01-01T00:00:00Z", 0L), asList(DateParser.fromMillis(0), DateParser.toCalendar("1970-01-01T00:00:00Z").getTimeInMillis()));
		TimeZone.setDefault(zone);

		// metres below 100, tens below 1 km, one decimal below 10 km, whole km beyond
		double[] meters = { 42.4, 854, 995, 9949, 12600 };
		String[] texts = { "42 m", "850 m", "1.0 km", "9.9 km", "13 km" };
		for (int i = 0; i < meters.length; i++) {
			// Traced: 854 rounds to the nearest ten, 850; 995 rounds up to 1000 and prints as 1.0
			// km; 9949 keeps one decimal, 9.9 km; 12600 becomes 13 km.
			assertEquals(texts[i], UnitUtils.getRoundedDistance(meters[i]).toString());
		}
		// the lowest and highest Beaufort limits
		int[] kmh = { 0, 1, 117, 118 };
		for (int i = 0; i < kmh.length; i++) {
			// Values on both sides of the limits: 0 gives 0 and 1 gives 1 Bft, 117 is still 11 and
			// 118 is already 12.
			assertEquals(new int[] { 0, 1, 11, 12 }[i] + " Bft", WeatherFormat.getWindspeedBeaufort(kmh[i]));
		}
		Locale locale = Locale.getDefault();
		String[][] directions = { { "de", "ne", "NO" }, { "fr", "NW", "NO" }, { "it", "SE", "SE" }, { "en", " sw ", "SW" } };
		for (String[] d : directions) {
			// Case and blanks of the input don't matter (" sw " gives SW), while the letters
			// follow the default locale: ne gives NO in German and NW gives NO in French, while
			// Italian and English keep SE and SW.
			Locale.setDefault(new Locale(d[0]));
			assertEquals(d[2], LanguageUtils.getGeographicDirection(d[1]));
		}
		Locale.setDefault(Locale.GERMANY);
		assertEquals(asList("2,5 mm", ""), asList(WeatherFormat.getPrecipitation(2.5f), LanguageUtils.getGeographicDirection(null)));
		Locale.setDefault(locale);
	}

	@Test
	public void locations() {
		// "lon,lat[,alt]" points; a bbox "w,s,e,n" gives its corners; bad points are skipped
		List<String> points = new ArrayList<String>();
		// Traced: 8.5,47.3 gives latitude 47.3, longitude 8.5 and altitude 0; x,1 and the lone 1
		// are dropped; 10,46,11,47 is read as a box and yields the corners 46,10 and 47,11.
		for (Location l : GeometryCalculator.getLocations(" 8.5,47.3  8.6,47.4,1200 x,1 1 10,46,11,47 ")) {
			points.add(l.getLatitude() + "," + l.getLongitude() + "," + l.getAltitude());
		}
		assertEquals(asList("47.3,8.5,0.0", "47.4,8.6,1200.0", "46.0,10.0,0.0", "47.0,11.0,0.0"), points);
		assertTrue(GeometryCalculator.getLocations(null).isEmpty());

		Location a = new Location("gps"), b = new Location("network");
		a.setLatitude(47);
		a.setTime(1000);
		b.setLatitude(47.01);
		b.setTime(2000);
		assertEquals(1112, Distance.pointToPoint(a, b), 2);
		// A null end gives Double.MAX_VALUE from pointToPoint and an empty string from
		// getRoundedDistanceString; about 1112 m prints as 1.1 km.
		assertEquals(asList(Double.MAX_VALUE, "1.1 km", "", 47.01, 0.0), asList(Distance.pointToPoint(a, null), UnitUtils.getRoundedDistanceString(a, b),
				UnitUtils.getRoundedDistanceString(null, b), Convert.toLatLng(b).latitude, Convert.toRoutingAddress(a).getLongitude()));

		// the newest fix of all providers
		assertFalse(LocationManagement.instance().hasLastKnownLocation());
		ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		manager.setLastKnownLocation("network", b);
		manager.setLastKnownLocation("gps", a);
		// b wins because its time, 2000, is later than a's 1000, although a comes from gps and was
		// set last.
		assertSame(b, LocationManagement.instance().getLastKnownLocation());

		for (double v : new double[] { -90, 90, -90.0001, 90.0001, Double.NaN }) {
			// Each value must count as a latitude, and doubled as a longitude, exactly when it
			// lies within ±90. So ±180 passes as a longitude, ±180.0002 does not, and NaN fails
			// both.
			assertEquals(Math.abs(v) <= 90, Coordinate.isValidLatitude(v) && Coordinate.isValidLongitude(v * 2));
		}
		// 59.96" rounds up into the next minute
		assertEquals(asList("47°30'00.0\"N, 11°12'00.0\"E", "33°52'08.0\"S, 0°01'00.0\"W"), asList(LocationFormat.getCoordinateDegreesString(47.5, 11.2),
				LocationFormat.getCoordinateDegreesString(-33.868889, -59.96 / 3600)));
	}

	@Test
	public void logNetworkAssetsIdsAndMarkers() {
		Log.e(UtilsTest.class, "e");
		// A null tag and a null message are logged under the tag mirorix with the text null
		// instead of throwing; a class given as tag becomes its simple name.
		Log.d(null, null);
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logs.add(item.tag + ":" + item.msg);
		}
		assertTrue(logs.containsAll(asList("UtilsTest:e", "mirorix:null")));

		Context context = RuntimeEnvironment.getApplication();
		assertTrue(NetworkUtils.isNetworkAvailable());
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetworkUtils.isNetworkAvailable());

		String url = AssetUtils.getUrl(context, "scannerIntroTemplate.html");
		net.sourceforge.jtpl.Template template = AssetUtils.loadTemplate(context, url);
		template.assign("Hinweise", "Tipps");
		assertTrue(template.out().contains("<h2>Tipps</h2>"));
		assertEquals(asList("/android_asset/scannerIntroTemplate.html", null, null, null, AssetUtils.getContent(context, url)), asList(url,
				AssetUtils.getUrl(context, "no.html"), AssetUtils.getContent(context, "no.html"), AssetUtils.createDrawable(context, "no.png"),
				AssetUtils.getContent(context, "file://" + url)));

		// trimmed, blanks skipped, no duplicates; removal is trimmed too
		IdSet ids = new IdSet();
		// Traced: "a, b,,a" adds a and b (true); "b, " and null add nothing (false); the joined
		// string has length 3, as "a,b" does; removing " b" succeeds, then "b,x" finds neither
		// (false); removing a through getAll() empties the set.
		assertEquals(asList(true, false, false, 3, true, false, true), asList(ids.addIds("a, b,,a"), ids.addIds("b, "), ids.addIds(null),
				ids.getAllAsString().length(), ids.removeIds(" b"), ids.removeIds("b,x"), ids.getAll().remove("a") && ids.isEmpty()));

		int size = DimensionUtils.dpToPx(context, 32);
		// Every icon comes out 32 dp square in pixels, including the category icon for a null
		// name.
		assertEquals(asList(size, size, size), asList(MarkerIconFactory.newCategoryMarkerIcon("s_c").getBitmap().getWidth(),
				MarkerIconFactory.newCategoryMarkerIcon(null).getBitmap().getHeight(), MarkerIconFactory.newRoutingMarkerIcon("A").getWidth()));
	}

	@Test
	public void databaseOfAnOlderVersionIsObsolete() {
		final File dir = RuntimeEnvironment.getApplication().getFilesDir();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "old.db"), null);
		old.setVersion(1);
		old.close();
		DatabaseConnection connection = new DatabaseConnection() {
			protected File getWorkingDirectory() { return dir; }
			protected int getNewestDatabaseVersion() { return 2; }
			protected String getDatabaseFileName() { return "old.db"; }
			protected String getDatabaseJournalFileName() { return "old.db-journal"; }
			protected boolean enableWriteAheadLogging() { return false; }
			protected void createTables(SQLiteDatabase database) { }
		};
		// The connection points at that file and reports version 2 as newest, so the stored
		// version 1 counts as obsolete.
		assertTrue(connection.hasObsoleteDatabaseVersion());
	}

	/**
	 * A LoadWithProgressTask whose background work blocks until mRelease is counted down, so the
	 * test decides how long the task runs; mCancelled counts the calls to onDialogCancelled.
	 */
	static class Task extends LoadWithProgressTask<Void, Void, String> {
		final CountDownLatch mRelease = new CountDownLatch(1);
		int mCancelled;

		Task(Activity activity, ProgressBar bar) {
			super(activity, new ProgressBarHolder(bar));
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				mRelease.await();
			} catch (InterruptedException e) {
			}
			return "done";
		}

		@Override
		protected void onDialogCancelled() {
			mCancelled++;
		}
	}

	/**
	 * Sleeps first so background threads can post, then runs the main looper's pending work.
	 */
	static void idle(long sleep) throws InterruptedException {
		Thread.sleep(sleep);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void progressDialogOnlyAfter400MsAndCancelHidesIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressBar bar = new ProgressBar(activity);
		// a quick task shows the bar at once, never the dialog
		Task quick = new Task(activity, bar);
		quick.runOnThreadPool();
		assertEquals(View.VISIBLE, bar.getVisibility());
		quick.mRelease.countDown();
		assertEquals("done", quick.get());
		idle(0);
		// A further 600 ms goes past the 400 ms mark, yet a task that has already finished must
		// show no dialog.
		idle(600);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, bar.getVisibility());

		// a slow one shows it after 400 ms; the user's cancel hides dialog and bar
		Task slow = new Task(activity, bar);
		slow.runOnThreadPool();
		idle(0);
		assertNull(ShadowDialog.getLatestDialog());
		// One second later the 400 ms delay has passed and the loading dialog is up.
		idle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Wird geladen …", ((ShadowProgressDialog) shadowOf(dialog)).getMessage().toString());
		assertTrue(dialog.isShowing());
		dialog.cancel();
		idle(0);
		// The user's cancel hides both the dialog and the bar and calls onDialogCancelled once,
		// while the task keeps running until it is released.
		assertEquals(asList(false, View.GONE, 1), asList(dialog.isShowing(), bar.getVisibility(), slow.mCancelled));
		slow.mRelease.countDown();
		slow.get();
		idle(0);
	}
}
