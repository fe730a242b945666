/*
 * Listens to GPS fixes while the screen is in the foreground and adds each rise in altitude to a
 * total kept in Setting.collector(). The goal comes from the intent, and the view shows the total
 * against it, with the raffle button hidden until the total reaches it. A fix that crosses the
 * goal opens a web form, and the form's result is turned into a mail intent by
 * CollectorEmailCreator.
 */
package de.mirorix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.activities.WebViewActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.Setting;
import de.mirorix.utils.AssetUtils;
import de.mirorix.utils.Log;

/**
 * Collects the meters of ascent walked while the screen is open and shows them against the
 * "altitudeSum" goal. The sum is kept across visits. Once the goal is reached, the raffle form and
 * then the mail follow.
 */
public class AltitudeCollectorActivity extends ActionBarActivity implements LocationListener {

	/**
	 * Lets onActivityResult recognise the result of the raffle form.
	 */
	private static final int FINISHED_REQUEST_CODE = 305;
	/**
	 * Minimum time in milliseconds between GPS updates. The minimum distance passed with it is 0,
	 * so even a fix at the same spot is delivered.
	 */
	private static final long MIN_UPDATE_TIME = 1000;

	private int mAltitudeSum;
	private TextView mProgressText;
	private Button mRaffleButton;
	/**
	 * Altitude of the previous usable fix. It is null until a fix arrives and again after every
	 * pause, so the first fix only sets the baseline.
	 */
	private Double mLastAltitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("headerKey");
		setActionBarTitle(title);
		// A missing extra gives a goal of 0, which a total of zero already meets, so the raffle
		// button shows at once.
		mAltitudeSum = getIntent().getIntExtra("altitudeSum", 0);

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		mProgressText = new TextView(this);
		rootView.addView(mProgressText);
		mRaffleButton = new Button(this);
		mRaffleButton.setText(R.string.zur_Verlosung);
		mRaffleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openRaffleForm();
			}
		});
		rootView.addView(mRaffleButton);
		setContentView(rootView);

		showProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startLocationUpdates();
	}

	@Override
	protected void onPause() {
		stopLocationUpdates();
		super.onPause();
	}

	/**
	 * Only gains count: each rise against the previous fix is added, a descent adds nothing. Fixes
	 * without altitude are skipped.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (!location.hasAltitude()) {
			return;
		}
		double altitude = location.getAltitude();
		if (mLastAltitude != null && altitude > mLastAltitude) {
			// Read before the new total is saved, so the form opens only on the fix that crosses
			// the goal and not on every later one.
			boolean reachedBefore = goalReached();
			// Example: with a stored total of 120, fixes at 500.4 m and then 503.0 m add
			// round(2.6) = 3, giving 123. A rise of 0.4 adds 0 but still moves the baseline.
			int collected = getCollectedAltitude() + (int) Math.round(altitude - mLastAltitude);
			Setting.collector().setRecentCollectedAltitude(collected);
			showProgress();
			if (!reachedBefore && goalReached()) {
				openRaffleForm();
			}
		}
		// Updated after descents too, so a later climb counts only from the new, lower point.
		mLastAltitude = altitude;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The returned intent carries the form fields extracted from the raffle page.
		if (requestCode == FINISHED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The total is read again here, so the mail carries the value stored when the form
			// returns.
			startActivity(CollectorEmailCreator.createAltitudeCollectorMailIntent(intent, getCollectedAltitude()));
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private int getCollectedAltitude() {
		return Setting.collector().getRecentCollectedAltitude();
	}

	private boolean goalReached() {
		return getCollectedAltitude() >= mAltitudeSum;
	}

	private void showProgress() {
		mProgressText.setText(getString(R.string.Bisher_gesammelt) + ": " + getCollectedAltitude() + " m / "
				+ mAltitudeSum + " m");
		// GONE rather than INVISIBLE, so the button takes no space until the goal is met.
		mRaffleButton.setVisibility(goalReached() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Nothing opens when the form page is not among the assets.
	 */
	private void openRaffleForm() {
		String infoUrl = AssetUtils.getUrl(this, "collector_sendmail.html");
		if (infoUrl != null) {
			Log.d(getClass(), "opening success screen for altitude collector");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("headerText", getIntent().getStringExtra("headerKey"));
			intent.putExtra("url", "file://" + infoUrl);
			intent.putExtra("hideNavigationBar", true);
			intent.putExtra("extractorKeys", CollectorEmailCreator.createWebExctractionBundle());
			startActivityForResult(intent, FINISHED_REQUEST_CODE);
		}
	}

	private void startLocationUpdates() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Altitude comes from GPS only.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME, 0, this,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			// Both failures are only logged; the screen then shows the stored total but counts
			// nothing new.
			Log.e(getClass(), "no location permission");
		} catch (IllegalArgumentException e) {
			Log.e(getClass(), "no GPS provider");
		}
	}

	private void stopLocationUpdates() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		// A gap in listening must not count as a climb.
		mLastAltitude = null;
	}
}
