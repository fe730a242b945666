/*
 * Loads every category tree through OAApiV2 with StubServerRule in place. It then runs
 * CategoryItemCollectorTask on a mix of ids and checks which tree each hit came from and the order
 * of the hits.
 */
package de.mirorix.utils;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.api.OAApiV2;
import de.mirorix.objects.CategoryItem;
import de.mirorix.objects.TreeType;
import de.mirorix.tools.FromMenu;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryItemCollectorTaskTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void findsTheItemsAcrossThePoiHutSkiAndTopTipTreesInTheOrderOfTheIds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each TreeType's tree is updated first, because the task searches these trees.
		for (TreeType treeType : TreeType.values())
			OAApiV2.instance(context).updateCatTree(context, treeType);
		List<String> found = new ArrayList<>();
		List<CategoryItem> all = new ArrayList<>();
		new CategoryItemCollectorTask(context, new CategoryItemCollectorTask.CategoryItemCollectorListener() {
			@Override
			public void onCategoryItemsCollected(CategoryItem[] items) {
				all.addAll(Arrays.asList(items));
			}

			@Override
			public void onCategoryItemCollected(TreeType treeType, CategoryItem item) {
				found.add(treeType + " " + item.getName());
			}
		}).runOnThreadPool("c61", "c21", "c11", "conditions", "tt2", "c31");
		// The wait ends on the final array callback, since all stays empty until that callback
		// arrives on the main looper.
		FromMenu.waitFor(() -> !all.isEmpty());
		// tour categories are not searched, and "conditions" only names the tree when the menu has conditions
		assertEquals(Arrays.asList("SKIRESORT Skigebiet", "POI Aussichtspunkt", "TOPTIP Familientipps", "HUT Berghütte"), found);
		assertEquals(4, all.size());
	}
}
