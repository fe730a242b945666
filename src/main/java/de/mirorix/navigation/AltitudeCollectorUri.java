/*
 * Opens the altitude collector, passing the header and an altitude sum parsed from the URI.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.tools.AltitudeCollectorActivity;

public class AltitudeCollectorUri extends NavigationUri {

	public AltitudeCollectorUri() {
		super("menu://altitudeCollector");
	}

	public Intent createIntent(Context context, String headerText, String fullUri) {
		int altitudeSum = Integer.parseInt(fullUri.substring(fullUri.lastIndexOf('/')+1));

		Intent intent = new Intent(context, AltitudeCollectorActivity.class);
		intent.putExtra("headerKey", headerText);
		intent.putExtra("altitudeSum", altitudeSum);
		return intent;
	}

}
