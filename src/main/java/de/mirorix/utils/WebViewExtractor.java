/*
 * Ties a list of HtmlElement form fields to a WebView form. extractData reads a submitted form's
 * query, returns the values in a Bundle and stores them in UserCollectorSetting. fillData later
 * writes those stored values back into the page with one JavaScript call. The stored text is
 * escaped for script use in extractData, and fillData depends on that.
 */
package de.mirorix.utils;

import android.os.Bundle;
import android.webkit.WebView;

import de.mirorix.application.Setting;
import de.mirorix.application.UserCollectorSetting;
import de.mirorix.bundles.HtmlElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works with the form fields of a web page, named by HtmlElements: fills them with the values the
 * user sent last time, and reads the sent values back from the url the form is submitted to.
 * The recent values are kept in UserCollectorSetting.
 */
public class WebViewExtractor {

	/**
	 * The key of the HtmlElement list in the bundle the constructor takes.
	 */
	public static final String HTML_ELEMENTS_KEY = "htmlElementsList";

	private ArrayList<HtmlElement> mElements;

	public WebViewExtractor(Bundle extractorKeys) {
		// A missing bundle or key leaves an empty list, so no other method sees null.
		ArrayList<HtmlElement> elements = extractorKeys != null ? extractorKeys.<HtmlElement>getParcelableArrayList(HTML_ELEMENTS_KEY) : null;
		mElements = elements != null ? elements : new ArrayList<HtmlElement>();
	}

	public List<HtmlElement> getElements() {
		// The live list is returned, not a copy.
		return mElements;
	}

	/**
	 * Sets each field the page has to its recent value: text fields get the text, check boxes are
	 * checked or not. Fields the page lacks are skipped.
	 */
	public void fillData(WebView webView) {
		// With no fields, no script is run.
		if (mElements.isEmpty()) {
			return;
		}
		UserCollectorSetting setting = Setting.collector();
		// The wrapping function keeps the variable e out of the page's global scope.
		StringBuilder script = new StringBuilder("(function(){var e;");
		for (HtmlElement element : mElements) {
			String property = element.getType() == HtmlElement.ElementType.BOOL ? "checked" : "value";
			script.append("e=document.getElementsByName('").append(element.getKey()).append("')[0];")
					.append("if(e){e.").append(property).append("=").append(setting.getRecentFormularValue(element)).append(";}");
		}
		script.append("})();");
		// A null callback means the script's result is ignored.
		webView.evaluateJavascript(script.toString(), null);
	}

	/**
	 * The values of a form sent to url, or null when its query holds none of the fields. Text
	 * fields come as strings, check boxes as booleans (a box that was not ticked is not sent, so
	 * it is false). The values are also kept as the recent ones.
	 */
	public Bundle extractData(String url) {
		Map<String, String> query = parseQuery(url);
		boolean found = false;
		for (HtmlElement element : mElements) {
			// One field present in the query is enough; the fields that are absent then get
			// defaults below.
			found |= query.containsKey(element.getKey());
		}
		if (!found) {
			return null;
		}

		UserCollectorSetting setting = Setting.collector();
		Bundle data = new Bundle();
		for (HtmlElement element : mElements) {
			String value = query.get(element.getKey());
			if (element.getType() == HtmlElement.ElementType.BOOL) {
				// e.g. "on" gives true, and so does "" from a name without '='; "false", "off" and
				// "0" give false.
				boolean checked = value != null && !value.equals("false") && !value.equals("off") && !value.equals("0");
				data.putBoolean(element.getKey(), checked);
				setting.setRecentFormularValue(element.getKey(), Boolean.toString(checked));
			} else {
				String text = value != null ? value : "";
				data.putString(element.getKey(), text);
				// Kept escaped, since it is put into a quoted script string when the form is filled.
				setting.setRecentFormularValue(element.getKey(), escapeForScript(text));
			}
		}
		return data;
	}

	/**
	 * Name and value pairs of the url's query, decoded as form data.
	 */
	private static Map<String, String> parseQuery(String url) {
		Map<String, String> result = new HashMap<String, String>();
		// Without '?' the map is empty, so extractData returns null.
		if (url == null || url.indexOf('?') < 0) {
			return result;
		}
		String query = url.substring(url.indexOf('?') + 1);
		// The fragment is not part of the query.
		if (query.indexOf('#') >= 0) {
			query = query.substring(0, query.indexOf('#'));
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int separator = pair.indexOf('=');
			String name = separator >= 0 ? pair.substring(0, separator) : pair;
			// A name with no '=' maps to "".
			String value = separator >= 0 ? pair.substring(separator + 1) : "";
			try {
				name = URLDecoder.decode(name, "UTF-8");
				// '+' becomes a space. If decoding fails, the part not yet decoded stays as it was
				// written in the url.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				Log.e(WebViewExtractor.class, "undecodable query part: " + pair);
			}
			// For a repeated name the first value wins, e.g. "a=1&a=2" gives "1".
			if (!result.containsKey(name)) {
				result.put(name, value);
			}
		}
		return result;
	}

	private static String escapeForScript(String text) {
		// Backslashes go first, so the backslashes added by the later replacements are not
		// doubled; e.g. it's becomes it\'s.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
