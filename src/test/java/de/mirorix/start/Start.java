package de.mirorix.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
		for (String title : tap.isEmpty() ? new String[0] : tap.split(">")) {
			Intent next = tap(activity, title.trim());
			if (next == null) {
				System.out.println("no screen opened for " + title);
				return;
			}
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
			show(activity, step++);
		}
	}

	/** Taps the list entry titled so and waits for the screen it starts. */
	public static Intent tap(Activity activity, String title) throws InterruptedException {
		ListView list = find(activity.getWindow().getDecorView(), ListView.class);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(title)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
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
		System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		ListView list = find(activity.getWindow().getDecorView(), ListView.class);
		for (int i = 0; list != null && i < list.getCount(); i++)
			System.out.println("  - " + String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-" + step + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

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
