// Stand-in for the jtpl template library (net.sourceforge.jtpl), which is not served here. Written
// from this app's callers only: a template built from its text, assign(key, value) and out().
package net.sourceforge.jtpl;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Template {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}\\s]+)\\}");

	private final String mText;
	private final Map<String, String> mValues = new HashMap<String, String>();

	public Template(String text) {
		mText = text != null ? text : "";
	}

	/**
	 * The value replaces every {key} placeholder in out(). A null value becomes "".
	 */
	public void assign(String key, String value) {
		mValues.put(key, value != null ? value : "");
	}

	/**
	 * The text with each assigned {key} replaced. Other text, including placeholders that were
	 * not assigned, is kept as it is.
	 */
	public String out() {
		// One pass over the text, so an assigned value is never scanned for placeholders itself.
		StringBuffer result = new StringBuffer();
		Matcher matcher = PLACEHOLDER.matcher(mText);
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(mValues.getOrDefault(matcher.group(1), matcher.group())));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
