/*
 * Callbacks that a host activity gives its report fragments: one starts the report after the
 * intro, the other sends the message with its images.
 */
package de.mirorix.tools;

import de.mirorix.bundles.ImageWithTitle;

import java.util.ArrayList;

/**
 * Steps of the sign error report, implemented by the activity that hosts its fragments.
 */
public interface IShortcomingsDetectiveActionListener {
	void onStartDetectiveRequest();

	void onSendReportRequest(String message, ArrayList<ImageWithTitle> attachments);
}
