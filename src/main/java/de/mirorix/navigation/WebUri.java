/*
 * Turns a matched URL into an Intent for WebViewActivity, passing header text, whether to open a
 * new activity instance, whether to hide the navigation bar, and the URL-decoded address. The
 * constructor hands the scheme to the superclass with "://" appended, so createIntent compares
 * mScheme against full prefixes.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class WebUri extends NavigationUri {

    public WebUri(final String scheme) {
        super(scheme + "://");
    }

    @Override
    public Intent createIntent(final Context context, final String headerText, final String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("headerText", headerText);
        intent.putExtra("loadInNewActivityInstance", mScheme.equals("file-newcontroller://"));

        final boolean nonavigation = mScheme.equals("http-nonavigation://");

        intent.putExtra("hideNavigationBar", nonavigation);

        final String validUrl;

        if (nonavigation) {
            validUrl = url.replaceFirst("-nonavigation", "");
        } else {
            validUrl = url;
        }

        try {
            intent.putExtra("url", URLDecoder.decode(validUrl, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return intent;
    }
}
