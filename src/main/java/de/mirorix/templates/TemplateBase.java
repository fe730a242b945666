/*
 * Renders data into a jtpl HTML template and loads the result into a WebView. populateWebView
 * looks up the asset by the subclass's file name, loads a template from it, lets the subclass fill
 * the placeholders, and then writes the output into the view.
 */
package de.mirorix.templates;

import android.content.Context;
import android.webkit.WebView;

import de.mirorix.utils.AssetUtils;

import net.sourceforge.jtpl.Template;

/**
 * Fills an HTML template from the assets with data and shows the result in a WebView. Subclasses
 * name the template file and assign its placeholders.
 */
public abstract class TemplateBase<T> {

	private Context mContext;

	protected TemplateBase(Context context) {
		mContext = context;
	}

	protected abstract String getTemplateFilename();

	protected abstract void assignData(Template tpl, T data);

	/**
	 * Leaves the WebView untouched when the template asset is missing.
	 */
	public void populateWebView(T data, WebView webView) {
		String templateUrl = AssetUtils.getUrl(mContext, getTemplateFilename());
		if (templateUrl == null) {
			return;
		}
		// assignData runs after loading and before out(), so every placeholder the subclass sets
		// is already in the rendered page.
		Template tpl = AssetUtils.loadTemplate(mContext, templateUrl);
		assignData(tpl, data);
		// The template's folder is the base, so relative links and images in it resolve.
		webView.loadDataWithBaseURL("file://" + templateUrl, tpl.out(), "text/html", "UTF-8", null);
	}
}
