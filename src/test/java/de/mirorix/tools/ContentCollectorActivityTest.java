/*
 * Tests the content collector. Its screen works with ContentCollectorService, which counts the
 * POIs the user comes near, and with LocalService; both are bound through binders registered on
 * the application shadow. open() passes the intro page's OK, hands the service its start intent
 * before the screen binds, and waits for the two POIs. Fixes then arrive through FromMenu.gps.
 * Each open makes mService anew, and it is destroyed after every test.
 */
package de.mirorix.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.mirorix.StubServerRule;
import de.mirorix.activities.WebViewActivity;
import de.mirorix.location.LocalService;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.start.Start;
import de.mirorix.utils.AssetUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentCollectorActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * The service made by the last open(); the tests query and drive it directly.
	 */
	private ContentCollectorService mService;

	@After
	public void stopService() {
		// Null when a test never went through open().
		if (mService != null)
			mService.onDestroy();
	}

	@Test
	public void visitingBothPoisReachesTheGoalAndLeadsThroughTheRaffleFormToTheMail() throws Exception {
		ContentCollectorActivity collector = open(FromMenu.open("Sammler")).get();
		// One of the two POIs, so the goal is not reached yet.
		FromMenu.gps(47.5150, 10.2150, -1);
		assertFalse(mService.goalReached());

		// The second POI completes the set and raises the success popup.
		FromMenu.gps(47.5000, 10.2450, -1);
		assertTrue(mService.goalReached());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Geschafft!", shadowOf(popup).getTitle().toString());
		// The positive button leads, once the looper idles, to the raffle form started for a
		// result.
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent form = shadowOf(collector).getNextStartedActivityForResult().intent;
		shadowOf(collector).receiveResult(form, Activity.RESULT_OK, FromMenu.submitRaffleForm(form));

		Intent mail = shadowOf(collector).getNextStartedActivity();
		assertEquals("sammler@example.com", mail.getData().getSchemeSpecificPart());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail lists the names of both collected POIs.
		assertTrue(text, text.contains("Vorname: Anna\n") && text.contains("\nAussichtspunkt Kanzel\n") && text.contains("\nWasserfall Rauschbach\n"));
	}

	@Test
	public void onlyAPoiWithinHundredMetresCountsAndCollectedOnesAreKept() throws Exception {
		Intent intent = FromMenu.open("Sammler");
		ActivityController<ContentCollectorActivity> collector = open(intent);
		// 0.001° north of the first fix in the test above is about 111 m, beyond 100 m, so that
		// POI is not collected; the next fix collects p2.
		FromMenu.gps(47.5160, 10.2150, -1);
		FromMenu.gps(47.5000, 10.2450, -1);
		assertEquals("p2", collected(collector.get()));

		// Unbound, the service shows its progress with a stop action.
		collector.pause();
		// Unbound after the pause, the service stays in the foreground with a notification that
		// counts one POI.
		mService.onUnbind(null);
		Notification notification = shadowOf(mService).getLastForegroundNotification();
		assertEquals("Bisher gesammelt: 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's first action, fed back as start id 2, makes the service stop itself.
		mService.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 2);
		assertTrue(shadowOf(mService).isStoppedBySelf());
		// Destroyed and reopened with a fresh service, p2 is still collected, and the goal stays
		// unreached with one of two POIs.
		mService.onDestroy();

		assertEquals("p2", collected(open(intent).get()));
		assertFalse(mService.goalReached());
	}

	@Test
	public void leavingTheIntroWithoutItsOkClosesTheCollector() throws Exception {
		ActivityController<ContentCollectorActivity> controller = Robolectric.buildActivity(ContentCollectorActivity.class, FromMenu.open("Sammler")).setup();
		// Setup without an intro result leaves the intro started for a result.
		Intent intro = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// Turned while the intro is open, it waits for that intro.
		shadowOf(mApp).clearNextStartedActivities();
		// With the recorded starts cleared, the recreated screen must start no second intro, and a
		// cancelled result finishes it.
		ContentCollectorActivity collector = controller.recreate().get();
		assertNull(shadowOf(collector).getNextStartedActivityForResult());
		shadowOf(collector).receiveResult(intro, Activity.RESULT_CANCELED, null);
		assertTrue(collector.isFinishing());
	}

	/** Opens the collector through its intro's OK, with its service made and bound as the system does, and waits for the set. */
	private ActivityController<ContentCollectorActivity> open(Intent intent) throws InterruptedException {
		// Each call makes a fresh service and replaces mService.
		mService = Robolectric.buildService(ContentCollectorService.class).create().get();
		// Registered so that bindService calls for either class connect to these binders.
		bindable(ContentCollectorService.class, mService.onBind(null));
		bindable(LocalService.class, Robolectric.buildService(LocalService.class).create().get().onBind(null));
		ActivityController<ContentCollectorActivity> controller = Robolectric.buildActivity(ContentCollectorActivity.class, intent).create();
		Intent intro = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		WebViewActivity page = FromMenu.follow(intro, "close://ok");
		assertTrue(AssetUtils.getContent(page, intro.getStringExtra("url")).contains("href=\"close://ok\""));
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// The OK is delivered by hand to the collector, which then starts its service.
		shadowOf(controller.get()).receiveResult(intro, Activity.RESULT_OK, null);
		// The system runs the start before the binding (bindings are listed as started too).
		Intent start;
		// Skips the recorded bindings until it reaches the start that carries URI_KEY.
		while (!(start = shadowOf(mApp).getNextStartedService()).hasExtra(ContentCollectorService.URI_KEY))
			;
		mService.onStartCommand(start, 0, 1);
		ContentCollectorActivity collector = controller.start().postCreate(null).resume().visible().get();
		ListView list = Start.find(collector.getWindow().getDecorView(), ListView.class);
		// Waits until the list shows the two POIs.
		FromMenu.waitFor(() -> list.getCount() == 2);
		return controller;
	}

	private void bindable(Class<?> service, IBinder binder) {
		// Uses an explicit intent naming the service class.
		shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(mApp, service), new ComponentName(mApp, service), binder);
	}

	private static String collected(ContentCollectorActivity collector) {
		// Ids are joined in container order, so "p2" means p2 alone was collected.
		String ids = "";
		for (TourOrPoi element : collector.getObjectContainer().getElements())
			if (element.isCollected())
				ids += element.getId();
		return ids;
	}
}
