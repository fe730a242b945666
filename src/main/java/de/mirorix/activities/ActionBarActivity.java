package de.mirorix.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the plain screens: an action bar with a title and an up button that closes the screen.
 */
public class ActionBarActivity extends SherlockActivity {

	/**
	 * After the subclass's onCreate, so it may still request window features there.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void setActionBarTitle(String title) {
		if (title != null) {
			setTitle(title);
			getSupportActionBar().setTitle(title);
		}
	}

	public void setActionBarTitle(int titleResId) {
		setTitle(titleResId);
		getSupportActionBar().setTitle(titleResId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
