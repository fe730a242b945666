/*
 * Opens the additional media download screen, ignoring the header and the rest of the URI.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.media.DownloadMediaActivity;

public class DownloadMediaUri extends NavigationUri {

    public DownloadMediaUri() {
        super("menu://downloadAdditionalMedia");
    }

    @Override
    public Intent createIntent(Context context, String headerText, String fullUri) {
        return new Intent(context, DownloadMediaActivity.class);
    }

}
