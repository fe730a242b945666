/*
 * Shows the statistics of one recorded GPX track as plain text lines in a scrolling vertical list
 * built in code, without a layout resource. onCreate takes the title from the intent, sets it as
 * the action bar title and uses it to find the track among those GPXUtils returns. Each statistic
 * becomes its own TextView through addLine, in the order they are added.
 */
package de.mirorix.tracking;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.objects.GPXTrack;
import de.mirorix.objects.TourOrPoi;

import java.util.Locale;

/**
 * Shows a recorded GPX track, found by its title (extra "headerText"): distance, recording and
 * movement time, average and maximum speed. Distances are in metres, times in seconds and speeds in
 * km/h as the recording stores them.
 */
public class TrackingTabActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("headerText");
		setActionBarTitle(title);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Sixteen density-independent pixels converted by hand, e.g. 32 px of padding at density
		// 2.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		// With no matching track, no lines are added and the screen shows only the empty padded
		// layout.
		GPXTrack track = findTrack(title);
		if (track != null) {
			addLine(layout, track.getTitle());
			addLine(layout, getString(R.string.Entfernung__) + " "
					+ String.format(Locale.getDefault(), "%.2f km", track.getRecordingDistance() / 1000));
			addLine(layout, getString(R.string.Aufzeichnungsdauer) + " " + formatDuration(track.getRecordingTime()));
			addLine(layout, getString(R.string.Bewegungszeit) + " " + formatDuration(track.getMovementTime()));
			addLine(layout, getString(R.string.Durchschnittsgeschwindigkeit) + " "
					+ String.format(Locale.getDefault(), "%.1f km/h", track.getAverageSpeed()));
			addLine(layout, getString(R.string.Hoechstgeschwindigkeit) + " "
					+ String.format(Locale.getDefault(), "%.1f km/h", track.getMaxSpeed()));
		}

		// The ScrollView keeps every line reachable on small screens.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private GPXTrack findTrack(String title) {
		// The first element whose title equals the given one wins; a null title never matches,
		// because equals on a non-null title returns false for null.
		for (TourOrPoi element : GPXUtils.getGPXTracks(this)) {
			if (element instanceof GPXTrack && element.getTitle() != null && element.getTitle().equals(title)) {
				return (GPXTrack) element;
			}
		}
		return null;
	}

	private void addLine(LinearLayout layout, String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		layout.addView(textView);
	}

	/**
	 * e.g. 3725 seconds give "1:02 h".
	 */
	private static String formatDuration(int seconds) {
		// Leftover seconds are dropped and hours are not capped, e.g. 90059 seconds give "25:00
		// h".
		return String.format(Locale.getDefault(), "%d:%02d h", seconds / 3600, (seconds % 3600) / 60);
	}
}
