/*
 * Robolectric tests of the screen that shows the favorites lists. The screen lists the fixed lists
 * together with those the user made, in alphabetical order, and opens the list screen for the one
 * tapped. Lists the user made can be renamed and deleted with a long press, unless the
 * canEditFavoriteBaskets switch is off. Each test first clears the static favorites manager, so
 * the basket it adds is the first the user made and gets the id custom-1.
 */
package de.mirorix.activities;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import de.mirorix.api.FavoritesAccess;
import de.mirorix.application.AppProperties;
import de.mirorix.start.Start;
import de.mirorix.tools.FromMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FavoritesBasketsActivityTest {

	@Test
	public void listsTheVisibleListsAndOpensOne() throws Exception {
		// There is no @After in this class, so every test clears the manager before it adds its
		// own basket.
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
		FavoritesAccess.getManager(RuntimeEnvironment.getApplication()).addCustomBasket("Seen");

		Intent overview = FromMenu.open("Merkzettel");
		FavoritesBasketsActivity activity = Robolectric.buildActivity(FavoritesBasketsActivity.class, overview).setup().get();
		assertEquals(Arrays.asList("Habe ich schon gemacht", "Merkzettel", "Möchte ich noch machen", "Seen"),
				DetailListTabActivityTest.rows(activity));

		Intent list = Start.tap(activity, "Seen");
		assertEquals(DetailListTabActivity.class.getName(), list.getComponent().getClassName());
		// Mode 12, together with the basket id and the name as header, is what this screen passes
		// to the list screen for a chosen list.
		assertEquals(12, list.getIntExtra("ACTIVITY_MODE", 0));
		assertEquals("custom-1", list.getStringExtra("basket_id"));
		assertEquals("Seen", list.getStringExtra("headerText"));
	}

	@Test
	public void aListTheUserMadeIsRenamedAndDeleted() throws Exception {
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
		FavoritesAccess.getManager(RuntimeEnvironment.getApplication()).addCustomBasket("Seen");
		FavoritesBasketsActivity activity = Robolectric.buildActivity(FavoritesBasketsActivity.class, FromMenu.open("Merkzettel")).setup().get();
		ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);
		// the other lists offer nothing
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, DetailListTabActivityTest.rows(activity).indexOf("Merkzettel"), 0));

		DetailListTabActivityTest.longPress(activity, "Seen");
		// "Umbenennen" asks for the new name through the same dialog used when a list is made.
		DetailListTabActivityTest.choose("Umbenennen");
		DetailListTabActivityTest.enterName("Bergseen");
		// "Bergseen" now sorts ahead of "Habe ich schon gemacht", while "Seen" sorted last; the
		// rows are re-sorted at once after a rename.
		assertEquals(Arrays.asList("Bergseen", "Habe ich schon gemacht", "Merkzettel", "Möchte ich noch machen"),
				DetailListTabActivityTest.rows(activity));

		DetailListTabActivityTest.longPress(activity, "Bergseen");
		DetailListTabActivityTest.choose("Löschen");
		assertEquals(Arrays.asList("Habe ich schon gemacht", "Merkzettel", "Möchte ich noch machen"), DetailListTabActivityTest.rows(activity));
	}

	@Test
	public void withTheSwitchOffAMadeListOffersNothing() throws Exception {
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
		FavoritesAccess.getManager(RuntimeEnvironment.getApplication()).addCustomBasket("Seen");
		// The switch is set to null again in finally, so a failed assertion cannot leave it off
		// for later tests.
		ReflectionHelpers.setStaticField(AppProperties.class, "canEditFavoriteBaskets", false);
		try {
			FavoritesBasketsActivity activity = Robolectric.buildActivity(FavoritesBasketsActivity.class, FromMenu.open("Merkzettel")).setup().get();
			ListView list = Start.find(activity.getWindow().getDecorView(), ListView.class);
			assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, DetailListTabActivityTest.rows(activity).indexOf("Seen"), 0));
		} finally {
			ReflectionHelpers.setStaticField(AppProperties.class, "canEditFavoriteBaskets", null);
		}
	}
}
