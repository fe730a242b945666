/*
 * Hosts a WebView with a centered progress spinner, an optional back/forward bar, and a
 * MirorixWebViewClient set up from the intent extras. MirorixWebViewClient calls the static
 * handleUrlLoading for each followed link. That method decides whether the link ends the screen,
 * loads in place, opens a new instance of this activity, or goes to another app. resolveUrl turns
 * relative file urls into asset urls, both for the first page and for pages loaded in place.
 */
package de.mirorix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.utils.AssetUtils;
import de.mirorix.utils.MirorixWebViewClient;
import de.mirorix.utils.WebViewExtractor;

/**
 * Shows the page of the "url" extra, titled by "headerText". "file://name" names a page among the
 * app's assets. Extras: "hideNavigationBar" hides the back and forward buttons,
 * "loadInNewActivityInstance" opens followed pages in new instances, "extractorKeys" (see
 * WebViewExtractor) names form fields that a submitted form returns in the result intent. A link to
 * "close://ok" (the OK of an intro page) ends the screen with RESULT_OK.
 */
public class WebViewActivity extends ActionBarFragmentActivity {

	/**
	 * Only a url that starts with this prefix and has no slash after it counts as an asset name.
	 */
	private static final String FILE_SCHEME = "file://";
	private static final String OK_URL = "close://ok";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean hideNavigationBar = getIntent().getBooleanExtra("hideNavigationBar", false);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		FrameLayout pageFrame = new FrameLayout(this);
		mWebView = new WebView(this);
		pageFrame.addView(mWebView);
		ProgressBar progressLarge = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressLarge.setVisibility(View.GONE);
		pageFrame.addView(progressLarge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// A height of 0 with weight 1 lets the page take all the space above the navigation bar.
		layout.addView(pageFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// These stay null when the bar is hidden, and are passed to the client that way.
		ImageButton buttonBack = null;
		ImageButton buttonForward = null;
		if (!hideNavigationBar) {
			LinearLayout navigationBar = new LinearLayout(this);
			buttonBack = new ImageButton(this);
			buttonBack.setImageResource(android.R.drawable.ic_media_previous);
			buttonBack.setOnClickListener(view -> mWebView.goBack());
			buttonForward = new ImageButton(this);
			buttonForward.setImageResource(android.R.drawable.ic_media_next);
			buttonForward.setOnClickListener(view -> mWebView.goForward());
			navigationBar.addView(buttonBack);
			navigationBar.addView(buttonForward);
			layout.addView(navigationBar);
		}
		setContentView(layout);
		setActionBarTitle(getIntent().getStringExtra("headerText"));

		MirorixWebViewClient client = new MirorixWebViewClient(this, progressLarge, buttonBack, buttonForward);
		client.setLoadInNewActivityInstanceEnabled(getIntent().getBooleanExtra("loadInNewActivityInstance", false));
		if (getIntent().hasExtra("extractorKeys")) {
			// The extractor is created only when "extractorKeys" is present, so handleUrlLoading
			// checks for form results only then.
			client.setWebViewExctractor(new WebViewExtractor(getIntent().getBundleExtra("extractorKeys")));
		}
		mWebView.setWebViewClient(client);
		// JavaScript is switched on for every page shown here.
		mWebView.getSettings().setJavaScriptEnabled(true);

		String url = resolveUrl(this, getIntent().getStringExtra("url"));
		// Without a "url" extra nothing is loaded.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key walks the page history first and leaves the screen only when no history is
		// left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Decides where a followed link goes (called by MirorixWebViewClient): web and local pages load
	 * in the view, or in a new instance of this screen when that mode is on and the first page has
	 * finished (loadInNewActivity); other schemes (mail, phone, market...) and, with
	 * onlyLoadExternEnabled, web pages leave the app. With an extractor, a url whose query holds its
	 * form fields ends the screen and returns them.
	 */
	public static void handleUrlLoading(SherlockFragmentActivity activity, WebView view, MirorixWebViewClient client,
			String url, boolean onlyLoadExternEnabled, boolean loadInNewActivityInstance, boolean loadInNewActivity) {
		// The OK url is checked before the extractor and scheme rules, so it always ends the
		// screen.
		if (url.equals(OK_URL)) {
			activity.setResult(RESULT_OK);
			activity.finish();
			return;
		}
		if (client.getExtractor() != null) {
			// A submitted form: its fields come back to the caller with RESULT_OK.
			Bundle data = client.getExtractor().extractData(url);
			// A null result means the url is not a form submission, and loading goes on as usual.
			if (data != null) {
				Intent result = new Intent();
				result.putExtras(data);
				activity.setResult(RESULT_OK, result);
				activity.finish();
				return;
			}
		}
		boolean webUrl = url.startsWith("http://") || url.startsWith("https://");
		// Any url that is neither web nor local, for example "mailto:…", takes the external
		// branch.
		boolean localUrl = url.startsWith(FILE_SCHEME) || url.startsWith("about:") || url.startsWith("data:");

		// onlyLoadExternEnabled sends only web urls out; local urls always stay in the app.
		if ((webUrl && !onlyLoadExternEnabled) || localUrl) {
			if (loadInNewActivity) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("loadInNewActivityInstance", loadInNewActivityInstance);
				// The new instance inherits only the url, the new-instance mode and the bar
				// setting; "headerText" and "extractorKeys" are not passed on.
				intent.putExtra("hideNavigationBar", activity.getIntent().getBooleanExtra("hideNavigationBar", false));
				activity.startActivity(intent);
			} else {
				// A page that opens in a new instance is resolved later in that instance's
				// onCreate.
				view.loadUrl(resolveUrl(activity, url));
			}
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, R.string.no_activity_found_msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * "file://name" (no absolute path) becomes the asset's file url, also when it comes as
	 * "file-newcontroller://name" from WebUri; other urls stay.
	 */
	private static String resolveUrl(SherlockFragmentActivity activity, String url) {
		if (url != null && url.startsWith("file-newcontroller://")) {
			url = FILE_SCHEME + url.substring("file-newcontroller://".length());
		}
		if (url != null && url.startsWith(FILE_SCHEME) && !url.startsWith(FILE_SCHEME + "/")) {
			String path = AssetUtils.getUrl(activity, url.substring(FILE_SCHEME.length()));
			if (path != null) {
				return FILE_SCHEME + path;
			}
		}
		return url;
	}

}
