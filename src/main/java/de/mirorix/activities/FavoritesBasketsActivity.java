package de.mirorix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.FavoriteBasket;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.navigation.FavoritesUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the visible favorite baskets; tapping one opens its list through FavoritesUri.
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
			setActionBarTitle(R.string.Merkzettel);
		}

		mListView = new ListView(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBasket(mBaskets.get(position));
			}
		});
		setContentView(mListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// baskets may have changed while another screen was shown
		mBaskets = FavoritesAccess.getManager(this).getVisibleFavoriteBaskets();
		mListView.setAdapter(new ArrayAdapter<FavoriteBasket>(this, android.R.layout.simple_list_item_1, mBaskets));
	}

	private void openBasket(FavoriteBasket basket) {
		Intent intent = new FavoritesUri("favourites").createIntent(this, basket.getTitle(),
				"menu://favourites/" + basket.getId());
		startActivityForResult(intent, intent.getIntExtra("ACTIVITY_RESULT_KEY", 0));
	}
}
