package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.mirorix.application.MyApplication;

public final class MarketUri extends NavigationUri {

	public MarketUri() {
        super("market://");
    }

    @Override
    public Intent createIntent(Context context, String headerText, String fullUri) {
		String uri = fullUri;
		// Two aliases are expanded: "mirorix" to a publisher search and "myapp" to this app's own
		// store page. Any other market URI is opened unchanged.
		if (fullUri.equals("market://mirorix"))
			uri = "market://search?q=pub%3A%22MIRORIX%20Tourismus%20GmbH%20%26%20Co.%20KG%22";
        else if (fullUri.equals("market://myapp"))
            uri = "market://details?id=" + MyApplication.getAppContext().getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return intent;
    }

}
