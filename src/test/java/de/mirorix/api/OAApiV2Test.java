/*
 * Checks how OAApiV2 gets category trees. Trees are loaded from the stub server, stored under
 * cattree-<language>-<type> and read back when the server cannot be reached; the result is null
 * when no tree is stored or reachable. For top tips, updateCatTree also stores each leaf's objects
 * in an oids file that InternalFSJsonProvider can read back.
 */
package de.mirorix.api;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.application.AppProperties;
import de.mirorix.application.Setting;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.objects.TreeType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OAApiV2Test {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context context = RuntimeEnvironment.getApplication();

	private static List<String> ids(List<CategoryItem> items) {
		List<String> ids = new ArrayList<>();
		for (CategoryItem item : items)
			ids.add(item.getId());
		return ids;
	}

	@Test
	public void categoryTreeLoadsIsStoredAndComesBackWithoutNetwork() {
		CategoryItem root = OAApiV2.instance(context).getCategoryTree(context, TreeType.TOUR);
		assertTrue(root.isRoot());
		// the single top category "Touren" is merged into the root
		assertEquals("c1", root.getId());
		assertEquals("Wanderung", root.getChild(0).getName());
		// getLeaves lists only the categories without children, here c11 and c12 below the merged
		// root.
		assertEquals(List.of("c11", "c12"), ids(CategoryItem.getLeaves(root)));
		String file = "cattree-" + AppProperties.getApiSettings().getLanguage() + "-TOUR";
		assertTrue(OAApiV2.instance(context).getDataProvider().objectExists(file));

		Setting.app().setApiBaseUrl("http://127.0.0.1:9/");
		// With the server unreachable the stored tree comes back, icon names included.
		CategoryItem stored = OAApiV2.instance(context).getCategoryTree(context, TreeType.TOUR);
		assertEquals("hiking", stored.findById("c11").getIconName());
	}

	@Test
	public void noTreeWhenNeitherStoredNorCachedNorReachable() {
		Setting.app().setApiBaseUrl("http://127.0.0.1:9/");
		// No HUT tree was stored in this test, so both calls fail while offline.
		assertNull(OAApiV2.instance(context).getCategoryTree(context, TreeType.HUT));
		assertFalse(OAApiV2.instance(context).updateCatTree(context, TreeType.HUT));
		// reachable, but a tree that is not stored is only loaded when asked to
		Setting.app().setApiBaseUrl(stub.server.getBaseUrl());
		assertNull(OAApiV2.instance(context).getCategoryTree(context, TreeType.POI, false));
	}

	@Test
	public void topTipTreeStoresEachTopTipsObjectsThroughTheWebProvider() throws Exception {
		OAApiV2 api = OAApiV2.instance(context);
		assertTrue(api.updateCatTree(context, TreeType.TOPTIP));
		// With false the stored tree is read without loading, so the leaves come from the
		// updateCatTree call above.
		assertEquals(List.of("tt1", "tt21", "tt22"), ids(CategoryItem.getLeaves(api.getCategoryTree(context, TreeType.TOPTIP, false))));
		List<TourOrPoi> objects = new ArrayList<>();
		// Reads tt1's objects back with default options and compares id and title together.
		new InternalFSJsonProvider(context).loadCollection("oids-" + AppProperties.getApiSettings().getLanguage() + "-tt1",
				TourOrPoi.class, objects, DataProviderOptions.defaults());
		HashSet<String> loaded = new HashSet<>();
		for (TourOrPoi o : objects)
			loaded.add(o.getId() + ":" + o.getTitle());
		assertEquals(new HashSet<>(List.of("t1:Gipfelrunde Hochalp", "p1:Aussichtspunkt Kanzel", "h1:Hochalphütte")), loaded);
	}
}
