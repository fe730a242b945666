package de.mirorix.activities;

import android.os.Bundle;

/**
 * Chooses among the children of the category "categoryRootId".
 */
public class CategoryChooserActivity extends ActionBarFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("open: [LIST]");
	}

}
