package de.mirorix.activities;

import android.os.Bundle;

/**
 * What-where filter: a category and a region, leading to the list.
 */
public class WWFilterActivity extends ActionBarFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("open: [LIST]");
	}

}
