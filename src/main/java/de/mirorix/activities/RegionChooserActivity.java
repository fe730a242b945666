package de.mirorix.activities;

import android.os.Bundle;

/**
 * Chooses the region of a category's list.
 */
public class RegionChooserActivity extends ActionBarFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("open: [LIST]");
	}

}
