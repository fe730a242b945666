/*
 * Gives every subclass screen an action bar whose home button finishes the activity, and a title
 * that is set on both the window and the action bar. setAsFirstFragment and getFragment both work
 * on R.id.fragment_container, so the subclass must set a layout that contains it before it calls
 * them.
 */
package de.mirorix.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import de.mirorix.alpregio.Buga.R;

/**
 * Base of the screens made of fragments. The subclass sets the layout fragment_activity, whose
 * R.id.fragment_container holds the shown fragment.
 */
public class ActionBarFragmentActivity extends SherlockFragmentActivity {

	/**
	 * After the subclass's onCreate, so it may still request window features there.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void setActionBarTitle(String title) {
		// A null title leaves the current one, so callers may pass a missing extra straight
		// through.
		if (title != null) {
			setTitle(title);
			getSupportActionBar().setTitle(title);
		}
	}

	public void setActionBarTitle(int titleResId) {
		setActionBarTitle(getString(titleResId));
	}

	/**
	 * Shows the fragment in the container in place of any earlier one, with an empty back stack.
	 */
	public void setAsFirstFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so Back leaves the
			// screen instead of going back to an older fragment.
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	/**
	 * The fragment in the container if it is of this class, else null.
	 */
	public <T extends Fragment> T getFragment(Class<T> fragmentClass) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// isInstance is false for null, so an empty container also gives null.
		return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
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
