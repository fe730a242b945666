/*
 * Subclasses each claim the URIs whose text starts with their scheme and build the Intent that
 * opens such a URI.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the URI handlers that NavigationItemsHelper asks in turn for a menu entry's URI.
 */
public abstract class NavigationUri {

	protected String mScheme;

	public NavigationUri(String scheme) {
		mScheme = scheme;
	}

	public boolean canHandleUri(String uri) {
		return uri != null && uri.startsWith(mScheme);
	}

	public abstract Intent createIntent(Context context, String headerText, String fullUri);

}
