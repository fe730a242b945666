/*
 * Keeps one DetailListObjectContainer for the activity's whole life; subclasses and their list
 * fragments share it through getObjectContainer.
 */
package de.mirorix.activities;

import de.mirorix.objects.DetailListObjectContainer;

/**
 * Base of the screens that show a list of tours and POIs: holds the elements the list fragments
 * show.
 */
public class DetailListActivity extends ActionBarFragmentActivity {

	private final DetailListObjectContainer mObjectContainer = new DetailListObjectContainer();

	public DetailListObjectContainer getObjectContainer() {
		return mObjectContainer;
	}

}
