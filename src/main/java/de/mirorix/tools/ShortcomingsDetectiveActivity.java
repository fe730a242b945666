/*
 * Guides the user through a sign-error report and sends it by email. onCreate shows a web intro
 * when the sign_error_intro.html asset exists, and the standard intro fragment otherwise. The
 * intro calls onStartDetectiveRequest to switch to the main fragment, which then calls
 * onSendReportRequest with the text and images. The report opens in an app chooser, and any result
 * for that request finishes the activity.
 */
package de.mirorix.tools;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.mirorix.activities.ActionBarFragmentActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;
import de.mirorix.bundles.ImageWithTitle;
import de.mirorix.location.LocationManagement;
import de.mirorix.utils.AssetUtils;
import de.mirorix.utils.Log;

import java.util.ArrayList;

public class ShortcomingsDetectiveActivity extends ActionBarFragmentActivity implements
		IShortcomingsDetectiveActionListener {

	public static final String RELATED_OBJECT_TITLE_KEY = "relatedObjectTitle";

	/**
	 * Request code for the chooser; onActivityResult finishes the activity only for this code.
	 */
	private static final int REPORT_STATE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_activity);

		String headerText = getIntent().getStringExtra("headerText");
		setActionBarTitle(headerText);

		// Only a fresh start adds the intro; after recreation the restored fragment stays.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			Fragment fragment;

			String signErrorIntroPath = AssetUtils.getUrl(this, "sign_error_intro.html");
			if (signErrorIntroPath != null) {
				Log.d(getClass(), "opening custom intro for sign error report");
			
				fragment = new ShortcomingsDetectiveWebFragment();
				args.putString("shortcomings_url", signErrorIntroPath);
			} else {
				Log.d(getClass(), "opening standard intro for sign error report");

				fragment = new ShortcomingsDetectiveIntroFragment();
				args.putString("headerText", headerText);
			}

			fragment.setArguments(args);
			setAsFirstFragment(fragment);
		}
	}

	@Override
	public void onStartDetectiveRequest() {
		Bundle args = new Bundle();
		// The related object title is passed on only when the starting intent carries it.
		if (getIntent().hasExtra(RELATED_OBJECT_TITLE_KEY)) {
			args.putString(RELATED_OBJECT_TITLE_KEY,
					getIntent().getStringExtra(RELATED_OBJECT_TITLE_KEY));
		}

		Fragment mainFragment = new ShortcomingsDetectiveMainFragment();
		mainFragment.setArguments(args);
		setAsFirstFragment(mainFragment);
	}

	@Override
	public void onSendReportRequest(String message, ArrayList<ImageWithTitle> attachments) {
		// ACTION_SEND_MULTIPLE allows a list of attachments in EXTRA_STREAM, and the read grant
		// lets the chosen app open the attached URIs.
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		String[] ADRESSES = { getString(R.string.sign_error_email_address) }; //$NON-NLS-1$
		emailIntent.putExtra(Intent.EXTRA_EMAIL, ADRESSES);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.sign_error_email_subject));
		// The body is the fixed text, a blank line, the user's message and then the location
		// block, which is empty when no location is known.
		emailIntent.putExtra(Intent.EXTRA_TEXT, MyApplication.getStringValue(R.string.sign_error_email_text)  + "\n\n" + message
				+ getLocationString());
		// message/rfc822 limits the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822"); //$NON-NLS-1$

		// With no attachments EXTRA_STREAM is left out; each image path is parsed as a Uri exactly
		// as stored.
		if (attachments.size() >= 1) {
			ArrayList<Uri> uriArray = new ArrayList<>();
			for (ImageWithTitle image : attachments) {
				String imageString = image.getPath();

				Uri uri = Uri.parse(imageString);
				uriArray.add(uri);

				Log.d(getClass(), imageString);
			}

			emailIntent.putExtra(Intent.EXTRA_STREAM, uriArray);
		}

		startActivityForResult(
				Intent.createChooser(emailIntent,
						getString(R.string.Nachricht_senden_via)), REPORT_STATE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity finishes whatever the resultCode is, so cancelling the chooser also closes
		// it.
		if (requestCode == REPORT_STATE) {
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns an empty string when there is no last known location. Otherwise it returns a
	 * heading, the coordinates as "lat,lon" and a map link built from them; for example, latitude
	 * 47.5 and longitude 11.25 give the line "47.5,11.25" after the heading.
	 */
	private String getLocationString() {
		String systemCoordinates = ""; //$NON-NLS-1$

		Location location = LocationManagement.instance().getLastKnownLocation();
		if (location != null) {
			systemCoordinates += "\n\n\n" + getResources().getString(R.string.Koordinaten); //$NON-NLS-1$
			systemCoordinates += "\n\n" + location.getLatitude(); //$NON-NLS-1$
			systemCoordinates += ","; //$NON-NLS-1$
			systemCoordinates += location.getLongitude();
			systemCoordinates += "\n\nhttp://maps.google.com/maps?q="; //$NON-NLS-1$
			systemCoordinates += location.getLatitude();
			systemCoordinates += ","; //$NON-NLS-1$
			systemCoordinates += location.getLongitude();
			systemCoordinates += "+(Wegpunkt_1)&z=16&ll="; //$NON-NLS-1$
			systemCoordinates += location.getLatitude();
			systemCoordinates += ","; //$NON-NLS-1$
			systemCoordinates += location.getLongitude();
			systemCoordinates += "&t=h"; //$NON-NLS-1$
		}

		return systemCoordinates;
	}
}
