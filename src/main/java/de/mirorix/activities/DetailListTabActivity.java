package de.mirorix.activities;

import android.os.Bundle;

/**
 * The list of tours and POIs for the extras of ShortcutUri, CategoryTreeUri, ObjectListUri and
 * FavoritesUri.
 */
public class DetailListTabActivity extends DetailListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("open: [LIST]");
	}

}
