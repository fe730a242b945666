/*
 * Builds the email intents sent when a content collector or an altitude collector is finished, and
 * the field list used to read the entry form. Each intent targets a fixed address from the string
 * resources and takes its body from a template asset. The template is rendered with jtpl, and its
 * placeholders are then replaced by plain string substitution with the user's form data and the
 * collector results. The user data comes as extras on the intent returned by the form; their names
 * match the keys listed in createWebExctractionBundle.
 */
package de.mirorix.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.AppProperties;
import de.mirorix.application.MyApplication;
import de.mirorix.bundles.HtmlElement;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.AssetUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

import net.sourceforge.jtpl.Template;

public class CollectorEmailCreator {

	private static final String FIRSTNAME_KEY = "firstname";
	private static final String LASTNAME_KEY = "lastname";
	private static final String COUNTRY_KEY = "country";
	private static final String EMAIL_KEY = "email";
	private static final String NEWSLETTER_KEY = "newsletter";
	private static final String CONDITIONS_KEY = "teilnahmebedingungen";

	/**
	 * Lists the form fields to read from the web page, four as text and two as booleans, packed
	 * into a Bundle under the key "htmlElementsList".
	 */
	public static Bundle createWebExctractionBundle() {
		ArrayList<HtmlElement> elements = new ArrayList<HtmlElement>();
		elements.add(new HtmlElement(FIRSTNAME_KEY, HtmlElement.ElementType.STRING));
		elements.add(new HtmlElement(LASTNAME_KEY, HtmlElement.ElementType.STRING));
		elements.add(new HtmlElement(EMAIL_KEY, HtmlElement.ElementType.STRING));
		elements.add(new HtmlElement(COUNTRY_KEY, HtmlElement.ElementType.STRING));
		elements.add(new HtmlElement(NEWSLETTER_KEY, HtmlElement.ElementType.BOOL));
		elements.add(new HtmlElement(CONDITIONS_KEY, HtmlElement.ElementType.BOOL));

		Bundle htmlKeys = new Bundle();
		htmlKeys.putParcelableArrayList("htmlElementsList", elements);
		return htmlKeys;
	}

	public static Intent createContentCollectorMailIntent(Intent intent, Set<TourOrPoi> tourOrPois) {
		// ACTION_SENDTO with a mailto URI offers only apps that handle mailto links, and
		// Uri.fromParts encodes the address as the scheme-specific part.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.content_collector_email_address), null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppProperties.getContentCollectorSubject());
		emailIntent.putExtra(Intent.EXTRA_TEXT, createContentCollectorEmail(intent, tourOrPois));
		return emailIntent;
	}

	public static Intent createAltitudeCollectorMailIntent(Intent intent, int totalAltitude) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.altitude_collector_email_address), null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppProperties.getAltitudeCollectorSubject());
		emailIntent.putExtra(Intent.EXTRA_TEXT, createAltitudeCollectorEmail(intent, totalAltitude));
		return emailIntent;
	}

	/**
	 * Only collected entries are listed, in the set's iteration order. For collected titles A and
	 * B and an uncollected C, the result is "A\nB" and "A, B".
	 */
	private static String createContentCollectorEmail(Intent intent, Set<TourOrPoi> tourOrPois) {
		String email = loadTemplate("collector_email_template.txt");
		email = assignUserData(email, intent);
		boolean isFirst = true;
		String collectedNewlineSeparated = "";
		String collectedCommaSeparated = "";
		for (TourOrPoi tourOrPoi : tourOrPois) {
			if (tourOrPoi.isCollected()) {
				// The isFirst flag keeps a separator from being placed before the first title. If
				// nothing is collected, both lists stay empty strings.
				collectedNewlineSeparated += isFirst ? "" : "\n";
				collectedCommaSeparated += isFirst ? "" : ", ";
				collectedNewlineSeparated += tourOrPoi.getTitle();
				collectedCommaSeparated += tourOrPoi.getTitle();
				isFirst = false;
			}
		}
		email = assign(email, "collector_list_newline_separated", collectedNewlineSeparated);
		email = assign(email, "collector_list_comma_separated", collectedCommaSeparated);
		return email;
	}

	private static String createAltitudeCollectorEmail(Intent intent, int totalAltitude) {
		String email = loadTemplate("altitude_collector_email_template.txt");
		email = assignUserData(email, intent);
		email = assign(email, "total_altitude", Integer.toString(totalAltitude));
		return email;
	}

	/**
	 * Missing text extras become empty strings in assign, and a missing newsletter extra counts as
	 * false.
	 */
	private static String assignUserData(String email, Intent intent) {
		email = assign(email, FIRSTNAME_KEY, intent.getStringExtra("firstname"));
		email = assign(email, LASTNAME_KEY, intent.getStringExtra("lastname"));
		email = assign(email, COUNTRY_KEY, intent.getStringExtra("country"));
		email = assign(email, EMAIL_KEY, intent.getStringExtra("email"));
		// The newsletter choice is written as the resource text for yes or no, not as true or
		// false.
		email = assign(email, NEWSLETTER_KEY, getString(intent.getBooleanExtra(NEWSLETTER_KEY, false) ? R.string.Ja : R.string.Nein));
		// The device's default locale supplies the language code, not any value from the form.
		email = assign(email, "language", Locale.getDefault().getLanguage());
		String tos = getString(R.string.Ich_akzeptiere_die_Teilnahmebedingungen);
		if (intent.getBooleanExtra(NEWSLETTER_KEY, false)) {
			tos = tos.concat(" ").concat(getString(R.string.und_moechte_gerne_den_Newsletter_erhalten));
		}
		// The sentence is the acceptance text, plus a space and the newsletter text when the
		// newsletter flag is set, ending with a period.
		tos = tos.concat(".");
		// This placeholder is written without "=", so assign cannot match it and it is replaced
		// here directly.
		email = email.replaceAll("\\{\\% accept_tos \\%\\}", tos);
		return email;
	}

	private static String loadTemplate(String templateFile) {
		String templateUrl = AssetUtils.getUrl(MyApplication.getAppContext(), templateFile);
		Template tmpl = AssetUtils.loadTemplate(MyApplication.getAppContext(), templateUrl);
		// The rendered text from out() is the string that the assign calls then fill in.
		return tmpl.out();
	}

	/**
	 * Replaces every occurrence of {%= key %} with the value taken literally (a missing value: empty).
	 * The key goes into a regular expression unescaped, so it must not contain regex metacharacters.
	 */
	private static String assign(String tmpl, String key, String value) {
		return tmpl.replaceAll("\\{\\%= " + key + " \\%\\}", value == null ? "" : Matcher.quoteReplacement(value));
	}

	private static String getString(int resProperty) {
		return MyApplication.getStringValue(resProperty);
	}
}
