/*
 * Runs CategoryUpdateService synchronously against the stub server and checks two things: what it
 * reports to a ResultReceiver and what it writes to the per-category object files. run builds the
 * intent with generateIntent, checks that the manifest resolves the service and calls handleIntent
 * directly. The receiver adds every report to results as one string, so the order of the reports
 * can be asserted as a list. stored reads a category file back with the same Gson adapter the app
 * registers and keys the objects by id.
 */
package de.mirorix.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import de.mirorix.StubServerRule;
import de.mirorix.adapters.TourOrPoiGsonAdapter;
import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryUpdateServiceTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared by the receiver and the tests; a test that runs the service twice clears it between
	 * the runs.
	 */
	private final List<String> results = new ArrayList<>();
	private final ResultReceiver receiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int code, Bundle data) {
			String id = data.getString("categoryId");
			// Example: a report with code 100 for c11 becomes "100:c11", and a batch report under
			// categoryIds for three leaves becomes "99:c21,c22,c23".
			results.add(code + (id != null ? ":" + id : ":" + String.join(",", data.getStringArray("categoryIds"))));
		}
	};

	private void run(TreeType type, String... ids) {
		Intent intent = CategoryUpdateService.generateIntent(context, ids, type, "", receiver);
		// Fails early if the service is not declared, which calling handleIntent directly would
		// not show.
		assertNotNull(context.getPackageManager().resolveService(intent, 0));
		Robolectric.buildIntentService(CategoryUpdateService.class, intent).create().handleIntent();
	}

	private File file(String catId) {
		// Named oids-, then the API language, a dash and the category id; the tests write seed
		// data and read results through this one path.
		return new File(context.getFilesDir(), "oids-" + AppProperties.getApiSettings().getLanguage() + "-" + catId);
	}

	private Map<String, TourOrPoi> stored(String catId) throws Exception {
		try (FileReader reader = new FileReader(file(catId))) {
			List<TourOrPoi> list = new GsonBuilder().registerTypeAdapter(TourOrPoi.class, new TourOrPoiGsonAdapter()).create()
					.fromJson(reader, new TypeToken<List<TourOrPoi>>() {}.getType());
			// The TreeMap keeps the ids sorted, so keySet().toString() gives a stable form such as
			// [t1, t2].
			Map<String, TourOrPoi> byId = new TreeMap<>();
			for (TourOrPoi o : list)
				byId.put(o.getId(), o);
			return byId;
		}
	}

	private void write(String catId, String json) throws Exception {
		try (FileWriter writer = new FileWriter(file(catId))) {
			writer.write(json);
		}
	}

	@Test
	public void firstUpdateStoresTheCategorysObjectsAndReports() throws Exception {
		run(TreeType.TOUR, "c11");
		assertEquals(Arrays.asList("99:c11", "100:c11", "102:c11"), results);
		Map<String, TourOrPoi> stored = stored("c11");
		assertEquals("[t1, t2]", stored.keySet().toString());
		// Objects come back as DetailedTourOrPoi, a last-modified value is recorded for the
		// category, and no deletion check is left pending afterwards.
		assertTrue(stored.get("t1") instanceof DetailedTourOrPoi);
		assertEquals("Gipfelrunde Hochalp", stored.get("t1").getTitle());
		assertNotNull(OAApiV1.instance(context).getLastModified("c11"));
		assertFalse(Setting.app().checkForDeletedObjects("c11", TreeType.TOUR));
	}

	@Test
	public void changedObjectsReplaceOldOnesDeletedAreDroppedMissingAreFetched() throws Exception {
		// Seeds the file with a stale t2 and with t9, which the stub no longer lists, and sets the
		// last_modified_c1 preference the test relies on getLastModified reading, so the run takes
		// the incremental path.
		write("c1", "[{\"id\":\"t2\",\"title\":\"Old title\"},{\"id\":\"t9\",\"title\":\"Gone\"}]");
		OAApiV1 api = OAApiV1.instance(context);
		context.getSharedPreferences("OAApiV1", Context.MODE_PRIVATE).edit().putString("last_modified_c1", "2024-05-01T00:00:00Z").commit();

		run(TreeType.TOUR, "c1");
		Map<String, TourOrPoi> stored = stored("c1");
		// t2, t3 changed since then; t9 is no longer listed; t1 was missing from the file
		assertEquals("[t1, t2, t3]", stored.keySet().toString());
		assertEquals("Seeweg zum Bergsee", stored.get("t2").getTitle());
		String advanced = api.getLastModified("c1");
		// ISO timestamps in this form sort as strings, so compareTo > 0 means a later date.
		assertTrue(advanced.compareTo("2024-05-01T00:00:00Z") > 0);

		// nothing changed since and no deletion check due: 100, the file and date stay
		write("c1", "[{\"id\":\"t9\",\"title\":\"Kept\"}]");
		results.clear();
		run(TreeType.TOUR, "c1");
		assertEquals(Arrays.asList("99:c1", "100:c1", "102:c1"), results);
		// The hand-written file is left untouched, which shows that nothing was downloaded.
		assertEquals("[t9]", stored("c1").keySet().toString());
		assertEquals(advanced, api.getLastModified("c1"));
	}

	@Test
	public void zeroExpandsToAllLeavesAndAnIoFailureReports101() throws Exception {
		// A directory at the oids-temp path is what makes every leaf report 101 here, while the
		// batch reports before and after still arrive.
		assertTrue(new File(context.getFilesDir(), "oids-temp").mkdirs());
		// The id 0 stands for the whole tree: the reports name the leaves c21, c22 and c23
		// instead.
		run(TreeType.POI, "0");
		assertEquals(Arrays.asList("99:c21,c22,c23", "101:c21", "101:c22", "101:c23", "102:c21,c22,c23"), results);

		results.clear();
		// With no ids at all the service sends no report.
		run(TreeType.POI);
		assertEquals(new ArrayList<String>(), results);
	}

	@Test
	public void topTipsGoThroughTheTreeRestrictedToTheGivenIds() throws Exception {
		// For top tips only the two batch codes 99 and 102 arrive, and only the requested tt2 gets
		// a file.
		run(TreeType.TOPTIP, "tt2");
		assertEquals(Arrays.asList("99:tt2", "102:tt2"), results);
		assertEquals("[p3, p4, t2]", stored("tt2").keySet().toString());
		assertFalse(file("tt1").exists());
		// the restriction ends with the run
		assertTrue(OAApiV2.instance(context).updateCatTree(context, TreeType.TOPTIP));
		assertTrue(file("tt1").exists());
	}
}
