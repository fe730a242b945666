/*
 * Holds the texts for a collector, filled by Gson from the collector_texts.json asset. Facebook
 * only exposes its text and URL. Each DonePopup getter falls back to a string resource when its
 * value is null or only whitespace, so a DonePopup created with new still produces a full title
 * and message.
 */
package de.mirorix.tools;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;

public class CollectorTexts {

	public static final String FILE_NAME = "collector_texts.json";
	private Facebook facebook;
	private DonePopup donePopup;

	public class Facebook {
		private String text;
		private String url;

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class DonePopup {
		private String title;
		private String line1;
		private String line2;

		public String getTitle() {
			return valueOrDefault(title, R.string.Geschafft_);
		}

		public String getMessage() {
			// The two lines are joined by a blank line. An unset line1 becomes the default
			// resource text.
			return getFirstLine() + "\n\n" + getSecondLine();
		}

		private String getFirstLine() {
			return valueOrDefault(line1, R.string.Alle_notwendigen_Punkte_wurden_erreicht_);
		}

		private String getSecondLine() {
			return valueOrDefault(line2, R.string.Das_Teilnahmeformular_jetzt_abschicken_);
		}

		private static String valueOrDefault(String value, int defaultValueRes) {
			return (value == null || value.trim().length() <= 0) ? MyApplication.getStringValue(defaultValueRes) : value;
		}
	}

	public boolean hasFacebookData() {
		return facebook != null;
	}

	public Facebook getFacebookData() {
		return facebook;
	}

	public DonePopup getPopupData() {
		return donePopup;
	}
}
