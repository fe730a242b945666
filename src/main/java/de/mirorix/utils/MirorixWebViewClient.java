package de.mirorix.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import de.mirorix.activities.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * custom WebViewClient handling outgoing links, with listeners for the loading
 * status of a page and options for loading external or internal resources
 */
public class MirorixWebViewClient extends WebViewClient {

	private SherlockFragmentActivity activity;
	private WebViewExtractor mWebViewExtractor;
	private boolean mFullscreen;
	private ProgressBar progressLarge;
	private boolean mOnlyLoadExternEnabled;
	private boolean mLoadInNewActivityInstance;
	private String mCurrentUrl;
	private ImageButton buttonBack;
	private ImageButton buttonForward;
	private boolean mUseButtonNavigation;
	private List<PageLoadingListener> mPageLoadingListeners;

	/**
	 * @param activity
	 * @param progressLarge
	 *            can be null if not fullscreen is enabled
	 */
	public MirorixWebViewClient(SherlockFragmentActivity activity, ProgressBar progressLarge, ImageButton buttonBack,
			ImageButton buttonForward) {
		this.activity = activity;
		this.progressLarge = progressLarge;
		this.buttonBack = buttonBack;
		this.buttonForward = buttonForward;
		// Button navigation is on only when both buttons are given, so onPageFinished can use
		// either button without a null check.
		this.mUseButtonNavigation = buttonForward != null && buttonBack != null;
		this.mFullscreen = false;
		this.mOnlyLoadExternEnabled = false;
		this.mLoadInNewActivityInstance = false;
		this.mCurrentUrl = null;
		this.mPageLoadingListeners = new ArrayList<PageLoadingListener>();
	}

	public MirorixWebViewClient(SherlockFragmentActivity activity) {
		this(activity, null, null, null);
	}

	/**
	 * registers a listener called when a page has started or finished loading
	 */
	public void addPageLoadingListener(PageLoadingListener listener) {
		// Equal listeners are registered only once, so each callback reaches a listener at most
		// once per page event.
		if (!mPageLoadingListeners.contains(listener)) {
			mPageLoadingListeners.add(listener);
		}
	}

	/**
	 * unregisters a page loading listener
	 */
	public void removePageLoadingListener(PageLoadingListener listener) {
		mPageLoadingListeners.remove(listener);
	}

	/**
	 * false by default
	 * 
	 * @param onlyLoadExternEnabled
	 */
	public void setOnlyLoadExternEnabled(boolean onlyLoadExternEnabled) {
		this.mOnlyLoadExternEnabled = onlyLoadExternEnabled;
		// The two loading modes exclude each other: enabling either setter clears the other flag.
		if (onlyLoadExternEnabled) {
			this.mLoadInNewActivityInstance = false;
		}
	}

	/**
	 * starts a new activity instance for each new page site that is not loaded
	 * in the initial webview (indicated with first receiving page title)
	 * 
	 * @param loadInNewActivityInstance
	 */
	public void setLoadInNewActivityInstanceEnabled(boolean loadInNewActivityInstance) {
		this.mLoadInNewActivityInstance = loadInNewActivityInstance;
		if (loadInNewActivityInstance) {
			this.mOnlyLoadExternEnabled = false;
		}
	}

	/**
	 * shows the large progress bar instead of the action bar progress indicator
	 * 
	 * @param fullscreen
	 */
	public void setFullscreenEnabled(boolean fullscreen) {
		this.mFullscreen = fullscreen;
	}

	public void setWebViewExctractor(WebViewExtractor extractor) {
		this.mWebViewExtractor = extractor;
	}

	public WebViewExtractor getExtractor() {
		return mWebViewExtractor;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A link asks for a new activity only once the page has finished loading, that is after
		// onPageFinished cleared mCurrentUrl, not while it loads.
		boolean loadInNewActivity = mLoadInNewActivityInstance && mCurrentUrl == null;
		WebViewActivity.handleUrlLoading(activity, view, this, url, mOnlyLoadExternEnabled, mLoadInNewActivityInstance,
				loadInNewActivity);
		// Always true, so the WebView never loads the URL itself; handleUrlLoading decides where
		// it goes.
		return true;
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		if (webview != null) {
			Log.e(getClass(), "page finished: " + mCurrentUrl + " " + url + " " + webview.getTitle());
			if (getExtractor() != null) {
				// Extraction runs for every finished page, including a redirect that then finishes
				// the activity.
				getExtractor().fillData(webview);
			}
			// Without new-instance mode every finish is handled here. In that mode only a finish
			// for the started URL, or with none recorded, and with a title counts; any other URL
			// is taken as a redirect and ends the activity below.
			if (!mLoadInNewActivityInstance
					|| ((mCurrentUrl == null || mCurrentUrl.equals(url)) && webview.getTitle() != null)) {
				// Cleared so that in new-instance mode the next link asks for a new activity.
				mCurrentUrl = null;
				// Empty titles, about:blank, data: URLs and .html file names are not shown as the
				// action bar title.
				if (activity != null && webview.getTitle() != null && webview.getTitle().length() > 0
						&& !webview.getTitle().equals("about:blank") && !webview.getTitle().startsWith("data:")
						&& !webview.getTitle().endsWith(".html")) {
					activity.getSupportActionBar().setTitle(webview.getTitle());
				}
				if (activity != null) {
					activity.setSupportProgressBarIndeterminateVisibility(false);
				}

				if (mFullscreen && progressLarge != null && progressLarge.isShown()) {
					progressLarge.setVisibility(View.GONE);
				}

				if (mUseButtonNavigation) {
					if (webview.canGoForward()) {
						// Full opacity when navigation is possible, 102 of 255 (40 %) when it is
						// not.
						buttonForward.getBackground().setAlpha(255);
					} else {
						buttonForward.getBackground().setAlpha(102);
					}
					buttonForward.invalidate();
					if (webview.canGoBack()) {
						buttonBack.getBackground().setAlpha(255);
					} else {
						buttonBack.getBackground().setAlpha(102);
					}
					buttonBack.invalidate();
				}

				// notify listeners
				for (PageLoadingListener listener : mPageLoadingListeners) {
					if (listener != null) {
						listener.onPageFinished(webview, url);
					}
				}
			} else {
				Log.e(getClass(), "LoadInNewActivityInstance is true and " + mCurrentUrl + " redirected to " + url
						+ ". Activity finished.");
				activity.finish();
			}
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap favicon) {
		Log.e(getClass(), "page started: " + url);
		// Recorded so onPageFinished can tell a redirect from the page that was started.
		mCurrentUrl = url;
		// Only one indicator is shown: the large progress bar in fullscreen, otherwise the action
		// bar spinner.
		if (mFullscreen) {
			if (progressLarge != null) {
				progressLarge.setVisibility(View.VISIBLE);
			}
		} else if (activity != null) {
			activity.setSupportProgressBarIndeterminateVisibility(true);
		}
		// notify listeners
		for (PageLoadingListener listener : mPageLoadingListeners) {
			if (listener != null) {
				listener.onPageStarted(webview, url, favicon);
			}
		}
	}

	/**
	 * callback when page loading started or finished
	 */
	public interface PageLoadingListener {
		public void onPageFinished(WebView webview, String url);

		public void onPageStarted(WebView webview, String url, Bitmap favicon);
	}

}
