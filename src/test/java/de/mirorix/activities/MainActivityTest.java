package de.mirorix.activities;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.start.Start;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensAndListsTheTopLevelEntriesOfTheNavigationArray() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);

		List<String> expected = new ArrayList<>();
		String[] items = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.navigationItems);
		for (int i = 0; i < items.length; i++) {
			String[] parts = items[i].split("\\|");
			expected.add(parts[0]);
			if (parts[1].startsWith("submenu://"))
				i += Integer.parseInt(parts[1].substring("submenu://".length()));
		}
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			shown.add(Start.texts(list.getAdapter().getView(i, null, list)).get(0));
		assertEquals(expected, shown);
	}
}
