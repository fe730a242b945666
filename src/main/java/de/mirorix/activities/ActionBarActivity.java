package de.mirorix.activities;

/**
 * Base of the plain screens: the action bar with a title and an up button that closes the screen,
 * as ActionBarFragmentActivity gives it.
 */
public class ActionBarActivity extends ActionBarFragmentActivity {
}
