/*
 * Runs the app under Robolectric against the stub server, and also serves other tests through
 * texts, find and tap. texts and find walk view trees depth first; tap clicks a list row by its
 * text and returns the activity intent that the click starts. The run opens MainActivity, then
 * follows each tap title to the next screen through open, which does the service starts and
 * bindings the platform would do. show waits for each screen, prints it and writes a screenshot
 * numbered by step.
 */
package de.mirorix.start;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.mirorix.activities.MainActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on the Robolectric host with the stand-in server of stubs/server: opens MainActivity, prints its title and the menu entries
 * it shows and writes target/start-0.png. -Dtap="Entry>Entry" taps through the menus, one screen and
 * screenshot per tap. Run: mvn test -Dtest=Start [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Uses the fixed default port; the finally block stops the server even when the run fails,
		// which frees the port for the next run.
		StubServer server = new StubServer().start(StubServer.DEFAULT_PORT);
		try {
			run();
		} finally {
			server.stop();
		}
	}

	private void run() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		show(activity, 0);
		String tap = System.getProperty("tap", "");
		int step = 1;
		// An empty property gives no steps; otherwise the titles split at ">" are trimmed and
		// tapped in order.
		for (String title : tap.isEmpty() ? new String[0] : tap.split(">")) {
			Intent next = tap(activity, title.trim());
			// Null means either no row with that title or no activity start within 5 s of the
			// click; the walk ends there.
			if (next == null) {
				System.out.println("no screen opened for " + title);
				return;
			}
			// An intent without a component is implicit, is handled outside the app, and cannot be
			// built here as an activity.
			if (next.getComponent() == null) {
				System.out.println("leaves the app: " + next.toUri(0));
				return;
			}
			// The new screen replaces the old one, so the next title is looked up on it.
			activity = open(next);
			show(activity, step++);
		}
	}

	/**
	 * Filled by the first open and kept for later ones, keyed by class name; it holds only
	 * services whose onBind returned a binder.
	 */
	private static final Map<String, Service> SERVICES = new HashMap<>();

	/**
	 * Opens the screen. Robolectric records services but runs none, so this does the platform's
	 * part: the manifest's bindable services are made once and bound through their binders, and
	 * the screen's start commands (recorded with extras, bindings without) reach them before its
	 * bindings connect; an intent service it starts handles its intent then.
	 */
	private static Activity open(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Scanning and creation happen only while the map is empty; if no service is bindable, the
		// scan repeats on every open.
		if (SERVICES.isEmpty())
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
				// A null binder leaves the service out, so its start commands are dropped below
				// unless it is an intent service.
				IBinder binder = service.onBind(new Intent());
				if (binder != null) {
					SERVICES.put(info.name, service);
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setClassName(app, info.name), new ComponentName(app, info.name), binder);
				}
			}
		// Only create runs here, so the screen's onCreate records its starts and bindings before
		// any service handles them.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
		// Drains the recorded starts in order; bindings show up in this queue as well.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			Class<?> service = Class.forName(started.getComponent().getClassName());
			// Every start is handed over with flags 0 and start id 1.
			if (SERVICES.containsKey(service.getName()) && started.getExtras() != null)
				SERVICES.get(service.getName()).onStartCommand(started, 0, 1);
			else if (IntentService.class.isAssignableFrom(service))
				Robolectric.buildIntentService(service.asSubclass(IntentService.class), started).create().handleIntent();
		}
		// The rest of the lifecycle runs only after the services have handled their starts.
		return screen.start().postCreate(null).resume().visible().get();
	}

	/** Taps the list entry titled so and waits for the screen it starts. */
	public static Intent tap(Activity activity, String title) throws InterruptedException {
		// Takes the first ListView in depth-first order; with no list, both loops are skipped and
		// the tap reports no entry.
		ListView list = find(activity.getWindow().getDecorView(), ListView.class);
		// a list filled in the background gets up to 5 s
		for (int t = 0; t < 100 && list != null && list.getCount() == 0; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (int i = 0; list != null && i < list.getCount(); i++) {
			// Each row is built fresh by the adapter rather than taken from the screen, so rows
			// scrolled out of view match too; the title must equal one row text exactly.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(title)) {
				// Runs the item click listener with the row's position and id, as a real click
				// would.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				// Polls up to 100 × 50 ms = 5 s, idling so that starts posted by the click are
				// recorded.
				for (int t = 0; t < 100; t++) {
					shadowOf(Looper.getMainLooper()).idle();
					Intent next = shadowOf(activity).getNextStartedActivity();
					if (next != null)
						return next;
					Thread.sleep(50);
				}
				return null;
			}
		}
		System.out.println("no entry " + title);
		return null;
	}

	private static void show(Activity activity, int step) throws Exception {
		// Lets the screen's background loads finish, as a user waits to see them.
		for (int t = 0; t < 20; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The wait above is 20 × 50 ms, about one second.
		System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		ListView list = find(activity.getWindow().getDecorView(), ListView.class);
		for (int i = 0; list != null && i < list.getCount(); i++)
			System.out.println("  - " + String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		View root = activity.getWindow().getDecorView();
		// A view that has not been laid out has width and height 0, and createBitmap rejects a
		// zero size, so the bitmap is at least 1 × 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; step 0 is the start screen, and a later
		// run overwrites files with the same step number.
		try (FileOutputStream out = new FileOutputStream("target/start-" + step + ".png")) {
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Pre-order: a view's own text comes before its children's texts. Adapter views are skipped,
	 * because their rows are read through the adapter instead. Buttons and other TextView
	 * subclasses count as well.
	 */
	public static List<String> texts(View view) {
		List<String> result = new ArrayList<>();
		if (view instanceof TextView)
			result.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				result.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Class<T> type) {
		// The view itself is checked first, so the root is returned if it matches; null comes back
		// when nothing in the tree matches.
		if (type.isInstance(view))
			return (T) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
