/*
 * Builds an email send intent for feedback, with the recipient and subject from resources and
 * device information from the API's user agent.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV1;
import de.mirorix.application.MyApplication;

public final class FeedbackUri extends NavigationUri {

	public FeedbackUri() {
		super("menu://feedback");
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		String sendTo = MyApplication.getStringValue(R.string.feedback_recipient);

		String subject = null;
		// A missing subject resource is tolerated. The subject then falls back to a prefix plus
		// the app name, just as it does when the resource is empty.
		try {
			subject = MyApplication.getStringValue(R.string.feedback_subject);
		} catch (Resources.NotFoundException e) {
		}

		if (subject == null || subject.equals(""))
			subject = MyApplication.getStringValue(R.string.Feedback_fuer_).concat(MyApplication.getStringValue(R.string.app_name));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { sendTo });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, "\n\nGeräteinformationen:\n".concat(OAApiV1.instance(context).getUserAgentHeaderValue().concat("\n")));
		// The message/rfc822 type marks the content as an email message when choosing a handling
		// app.
		intent.setType("message/rfc822");
		return intent;
	}

}
