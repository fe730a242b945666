/*
 * mBaskets is the list behind the ListView's rows; showBaskets reloads it from the manager on
 * every resume and after each rename or delete, so click positions index the same list the rows
 * came from. pickBasket and askName are static helpers also used by DetailListTabActivity and
 * DetailsTabActivity. They report a result only through the given Consumer, and only when the user
 * confirms.
 */
package de.mirorix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.FavoriteBasket;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.application.AppProperties;
import de.mirorix.bundles.NamedItem;
import de.mirorix.navigation.FavoritesUri;
import de.mirorix.objects.BasketType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Lists the visible favorite baskets; tapping one opens its list through FavoritesUri, a long press
 * on one the user made offers to rename or delete it.
 */
public class FavoritesBasketsActivity extends ActionBarActivity {

	private ListView mListView;
	private List<FavoriteBasket> mBaskets = new ArrayList<FavoriteBasket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String headerText = getIntent().getStringExtra("headerText");
		if (headerText != null) {
			setActionBarTitle(headerText);
		} else {
			// Without a "headerText" extra the title falls back to the Merkzettel string.
			setActionBarTitle(R.string.Merkzettel);
		}

		mListView = new ListView(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBasket(mBaskets.get(position));
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final FavoriteBasket basket = mBaskets.get(position);
				// Only CUSTOM baskets, and only when AppProperties allows editing, get the menu;
				// returning false leaves the long press unhandled.
				if (!basket.isOfType(BasketType.CUSTOM) || !AppProperties.canEditFavoriteBaskets()) {
					return false;
				}
				final Activity activity = FavoritesBasketsActivity.this;
				new AlertDialog.Builder(activity).setTitle(basket.getTitle())
						.setItems(new String[] { getString(R.string.Umbenennen), getString(R.string.Loeschen) }, (dialog, which) -> {
							if (which == 0) {
								askName(activity, R.string.Umbenennen, basket.getTitle(), name -> {
									FavoritesAccess.getManager(activity).renameCustomBasket(basket.getId(), name);
									showBaskets();
								});
							} else {
								FavoritesAccess.getManager(activity).deleteCustomBasket(basket.getId());
								showBaskets();
							}
						}).show();
				return true;
			}
		});
		setContentView(mListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// baskets may have changed while another screen was shown
		showBaskets();
	}

	private void showBaskets() {
		mBaskets = FavoritesAccess.getManager(this).getVisibleFavoriteBaskets();
		mListView.setAdapter(new ArrayAdapter<FavoriteBasket>(this, android.R.layout.simple_list_item_1, mBaskets));
	}

	private void openBasket(FavoriteBasket basket) {
		Intent intent = new FavoritesUri("favourites").createIntent(this, basket.getTitle(),
				"menu://favourites/" + basket.getId());
		// The request code comes from the intent's ACTIVITY_RESULT_KEY extra, or 0 when the extra
		// is absent.
		startActivityForResult(intent, intent.getIntExtra("ACTIVITY_RESULT_KEY", 0));
	}

	/**
	 * The picker of FavoritesAccess.getBasketsToSelect: gives the id of the list the user picks, or
	 * of the new list made under the name the user enters.
	 */
	static void pickBasket(final Activity activity, String excludeBasketId, final Consumer<String> onPicked) {
		// excludeBasketId goes to getBasketsToSelect: DetailListTabActivity passes the current
		// basket and DetailsTabActivity passes null.
		final List<NamedItem> items = FavoritesAccess.getBasketsToSelect(activity, excludeBasketId).getChildren();
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getName();
		}
		new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
			// An entry with id -1 carries a basket id in its value and is handed back at once; any
			// other entry opens the new-list dialog.
			if (items.get(which).getId() == -1) {
				onPicked.accept(items.get(which).getValue());
			} else {
				askName(activity, R.string.Neue_Liste, "", name -> {
					// a blank name makes no list
					FavoriteBasket basket = FavoritesAccess.getManager(activity).addCustomBasket(name);
					// When no basket is made, onPicked is never called.
					if (basket != null) {
						onPicked.accept(basket.getId());
					}
				});
			}
		}).show();
	}

	/**
	 * A dialog with one text field, filled with the name; gives the name entered.
	 */
	static void askName(Activity activity, int titleResId, String name, final Consumer<String> onNamed) {
		final EditText field = new EditText(activity);
		field.setText(name);
		// Cancel calls nothing; OK passes the text untrimmed.
		new AlertDialog.Builder(activity).setTitle(titleResId).setView(field)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> onNamed.accept(field.getText().toString()))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
