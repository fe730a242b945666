/*
 * Lets the user type two waypoints and shows the route between them, while the retained
 * AToBBackendFragment does the geocoding and routing and this activity only draws the results.
 * onCreate selects the network, builds the map and the fields, then finds or adds the backend and
 * asks it to load. The backend answers through the AToBRoutingListener methods:
 * applyGeocodedWaypoints, applyRoute and showProgress. The field and marker arrays run in step
 * with LETTERS, so index 0 is A and index 1 is B.
 */
package de.mirorix.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import de.mirorix.adapters.DnDListAdapter;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.fragments.AToBBackendFragment;
import de.mirorix.maps.MapGeocodingResult;
import de.mirorix.maps.MapLayerContainer;
import de.mirorix.maps.MapRoutingResult;
import de.mirorix.objects.RoutingAddress;
import de.mirorix.routing.Routing;
import de.mirorix.routing.RoutingNetwork;

import java.util.Locale;

/**
 * Route planner from A to B in the network named by the intent extra "a_to_b_routingnetwork".
 * Each waypoint has a field: a search there resolves the text (one hit is taken, several are
 * offered, none is told). The retained AToBBackendFragment keeps waypoints and route; this
 * activity shows them: the fields, the route's length, and the letter markers and the route line
 * on an in-memory map.
 */
public class AToBActivity extends ActionBarFragmentActivity implements AToBBackendFragment.AToBRoutingListener {

	public static final String EXTRA_ROUTING_NETWORK = "a_to_b_routingnetwork";

	private static final String BACKEND_FRAGMENT_TAG = "a_to_b_backend";
	/**
	 * LETTERS sets the size of both arrays, gives each field its hint and gives the tag passed to
	 * the backend; the tag "A" selects setA and every other tag selects setB.
	 */
	private static final String[] LETTERS = { "A", "B" };

	private AToBBackendFragment mBackend;

	private EditText[] mWaypointFields = new EditText[LETTERS.length];
	private ProgressBar mProgressBar;
	private TextView mRouteLengthView;

	private GoogleMap mMap;
	private Marker[] mWaypointMarkers = new Marker[LETTERS.length];
	/**
	 * Holds the single route line, which each applyRoute call removes and replaces.
	 */
	private Polyline mRouteLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An unknown or missing network name keeps the current selection.
		RoutingNetwork network = RoutingNetwork.getByConfigName(getIntent().getStringExtra(EXTRA_ROUTING_NETWORK));
		if (network != null) {
			Routing.setSelectedRoutingNetwork(network);
		}

		// The "headerText" extra wins over the network's hint; if both are null, setActionBarTitle
		// ignores the null and the title stays as it was.
		String headerText = getIntent().getStringExtra("headerText");
		if (headerText == null && network != null) {
			headerText = network.getHint();
		}
		setActionBarTitle(headerText);
		mMap = new GoogleMap();
		MapLayerContainer.instance().getSelectedLayer().showOn(mMap);

		// The fields, progress bar and length view must exist before loadWaypointsAndRoute below,
		// because the listener methods write into them.
		setContentView(createContentView());

		// The backend is retained, so after recreation the existing one is found again.
		FragmentManager fragmentManager = getSupportFragmentManager();
		mBackend = (AToBBackendFragment) fragmentManager.findFragmentByTag(BACKEND_FRAGMENT_TAG);

		if (mBackend == null) {
			mBackend = new AToBBackendFragment();
			fragmentManager.beginTransaction().add(mBackend, BACKEND_FRAGMENT_TAG).commit();
			// Executing the add at once attaches the new fragment before loadWaypointsAndRoute is
			// called on it.
			fragmentManager.executePendingTransactions();
		}

		// This runs for a new backend and for a found one, so after recreation the fresh map and
		// fields get their markers, texts and route drawn again.
		mBackend.loadWaypointsAndRoute();
	}

	public AToBBackendFragment getBackendFragment() {
		return mBackend;
	}

	public GoogleMap getMap() {
		return mMap;
	}

	// AToBRoutingListener

	@Override
	public void onNewWaypointRequested(RoutingAddress newWaypoint) {
		mBackend.setNewWaypoint(newWaypoint);
	}

	@Override
	public void onWaypointChangeRequested(RoutingAddress newWaypoint, String tag) {
		// Any tag other than "A", including an unknown one, changes B.
		if (LETTERS[0].equals(tag)) {
			mBackend.setA(newWaypoint);
		} else {
			mBackend.setB(newWaypoint);
		}
	}

	@Override
	public void onWaypointDeletionRequested(String tag) {
		// Deleting a waypoint is the same as changing it to null.
		onWaypointChangeRequested(null, tag);
	}

	@Override
	public void applyGeocodedWaypoints(MapGeocodingResult[] geocodingResults) {
		// geocodingResults needs at least LETTERS.length entries; a null entry clears that
		// waypoint's marker and empties its field.
		for (int i = 0; i < LETTERS.length; i++) {
			MapGeocodingResult result = geocodingResults[i];
			// The old marker is removed first so that a waypoint never shows two markers.
			if (mWaypointMarkers[i] != null) mWaypointMarkers[i].remove();
			mWaypointMarkers[i] = (result != null) ? mMap.addMarker(result.getMarkerOptions()) : null;

			String text = (result != null) ? DnDListAdapter.convertAddressToString(result.getAddress()) : "";
			// Only changed texts are set, so a field being edited keeps its cursor.
			if (!text.equals(mWaypointFields[i].getText().toString())) {
				mWaypointFields[i].setText(text);
			}
		}
	}

	@Override
	public void applyRoute(MapRoutingResult routingResult) {
		if (mRouteLine != null) mRouteLine.remove();
		if (routingResult != null) {
			// A result without polyline options draws no line but still shows its length.
			mRouteLine = routingResult.getPolylineOptions() == null ? null : mMap.addPolyline(routingResult.getPolylineOptions());
			mRouteLengthView.setText(getString(R.string.Entfernung__) + " " + formatLength(routingResult.getLength()));
			mRouteLengthView.setVisibility(View.VISIBLE);
		} else {
			mRouteLine = null;
			mRouteLengthView.setText("");
			mRouteLengthView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgress(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onMapRefreshRequested() {
		mBackend.loadWaypointsAndRoute();
	}

	// Helpers

	/**
	 * An empty field removes its waypoint; any other text is searched.
	 */
	private void searchWaypoint(int index) {
		// After trimming, a field holding only spaces counts as empty and deletes its waypoint.
		String query = mWaypointFields[index].getText().toString().trim();

		if (query.length() == 0) {
			onWaypointDeletionRequested(LETTERS[index]);
		} else {
			mBackend.resolveAddress(LETTERS[index], query);
		}
	}

	private View createContentView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < LETTERS.length; i++) {
			// The listener below needs a final copy of the loop index.
			final int index = i;
			EditText field = new EditText(this);

			field.setHint(LETTERS[i]);
			field.setSingleLine(true);
			field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					// Reacts to the keyboard's search action or to the key-down of a hardware
					// Enter; the key-up is ignored so one press searches once, and returning true
					// consumes the event.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
						searchWaypoint(index);
						return true;
					}
					return false;
				}
			});

			mWaypointFields[i] = field;
			layout.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		mProgressBar = new ProgressBar(this);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
		layout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mRouteLengthView = new TextView(this);
		mRouteLengthView.setVisibility(View.GONE);
		layout.addView(mRouteLengthView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return layout;
	}

	/**
	 * Metres below one kilometre, else kilometres with one decimal.
	 */
	private static String formatLength(double metres) {
		// For example, 850.4 gives "850 m" and 12345 gives "12.3 km"; the default locale may write
		// the decimal point as a comma.
		if (metres < 1000) {
			return String.format(Locale.getDefault(), "%d m", Math.round(metres));
		}
		return String.format(Locale.getDefault(), "%.1f km", metres / 1000);
	}
}
