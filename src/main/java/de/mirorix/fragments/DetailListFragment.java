/*
 * Shows the activity's elements in a plain text list and redraws them whenever the activity
 * reports new or finished loading. The sort order is settled once in onCreateView and kept in the
 * fragment arguments. Each redraw reads that order back, copies the container's elements and sorts
 * them in up to three stable passes. Tapping a row opens either the tracking screen or the detail
 * screen. Long presses are passed to the activity when it handles them.
 */
package de.mirorix.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import de.mirorix.activities.DetailListActivity;
import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.comparators.StringAlphabetComparator;
import de.mirorix.location.LocationManagement;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.DetailedTourOrPoiType;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.routeguidance.Distance;
import de.mirorix.tracking.TrackingTabActivity;
import de.mirorix.utils.DetailListTabSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The elements of the activity's DetailListObjectContainer as a list, ordered by the tab of its
 * arguments; without a tab the DetailListTabSelector picks one from "startTabKey" and
 * "boundingBox". With "display_collector_sections" the collected elements come last, marked.
 */
public class DetailListFragment extends SherlockFragment implements IDetailListFragment {

	/**
	 * Arguments key for the DetailListTabType name; it is written once in onCreateView and read on
	 * every redraw.
	 */
	private static final String KEY_TAB = "IDetailListFragment-tabtype";
	private static final String KEY_RESET_POSITION = "IDetailListFragment-resetListPosition";

	private ListView mListView;
	private ArrayAdapter<TourOrPoi> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// A tab is picked only when the arguments name none, so later view creations reuse the
		// stored choice.
		if (args.getString(KEY_TAB) == null) {
			DetailListTabSelector selector = new DetailListTabSelector(args.getString("startTabKey"));
			selector.setBoundingBox(args.getString("boundingBox"));
			// Stored as the enum name so that showElements can turn it back with valueOf.
			args.putString(KEY_TAB, selector.getSelectedTab().name());
		}
		mAdapter = new ArrayAdapter<TourOrPoi>(getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				TourOrPoi element = getItem(position);
				// The flags are read from the arguments each time a row is drawn.
				boolean marked = args.getBoolean("display_collector_sections") && element.isCollected();
				// Example: a collected element titled "Burg" shows as "Burg – " followed by the
				// gesammelt string.
				row.setText(element.getTitle() + (marked ? " – " + getString(R.string.gesammelt) : ""));
				// Titles are cut to one line unless enable_long_titles is set.
				row.setSingleLine(!args.getBoolean("enable_long_titles"));
				return row;
			}
		};
		mListView = new ListView(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TourOrPoi element = mAdapter.getItem(position);
				// as on the map: recorded tracks open the tracking screen
				Intent intent = new Intent(getActivity(), element.isOfType(DetailedTourOrPoiType.gpxtrack)
						? TrackingTabActivity.class : DetailsTabActivity.class);
				// The opened screen gets the element's id, type and title as extras.
				intent.putExtra("objectId", element.getId());
				intent.putExtra("objectType", element.getType());
				intent.putExtra("headerText", element.getTitle());
				startActivity(intent);
			}
		});
		// the screen's long press, where it offers one
		if (getActivity() instanceof AdapterView.OnItemLongClickListener) {
			mListView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) getActivity());
		}
		// Fills the list at once with whatever the container already holds; later loads redraw the
		// list through the two callbacks.
		showElements();
		return mListView;
	}

	@Override
	public void onLoadingCompleted() {
		showElements();
		// mListView is null until onCreateView has run. The reset flag is cleared before
		// scrolling, so only the first completed load after it was set jumps to the top.
		if (mListView != null && getArguments().getBoolean(KEY_RESET_POSITION)) {
			getArguments().putBoolean(KEY_RESET_POSITION, false);
			mListView.setSelection(0);
		}
	}

	@Override
	public void onDetailListElementsAdded(List<TourOrPoi> publishedElements, List<TourOrPoi> ownElements) {
		// Both lists are ignored; the whole container is read and sorted again.
		showElements();
	}

	private void showElements() {
		// Does nothing before the view exists or when the activity is not a DetailListActivity,
		// which is the only source of elements.
		if (mAdapter == null || !(getActivity() instanceof DetailListActivity)) {
			return;
		}
		// Clears the adapter and fills it again, so each redraw shows the container's current
		// content.
		mAdapter.clear();
		mAdapter.addAll(sort(((DetailListActivity) getActivity()).getObjectContainer().getElements(),
				DetailListTabType.valueOf(getArguments().getString(KEY_TAB)),
				getArguments().getBoolean("display_collector_sections")));
	}

	/**
	 * Alphabetical first, so elements equal in the tab's order stay alphabetical. Distance is from
	 * the last known location; without one the order stays alphabetical.
	 */
	private static List<TourOrPoi> sort(Iterable<TourOrPoi> elements, final DetailListTabType tab, boolean collectedLast) {
		List<TourOrPoi> result = new ArrayList<TourOrPoi>();
		for (TourOrPoi element : elements) {
			result.add(element);
		}
		final StringAlphabetComparator alphabet = new StringAlphabetComparator();
		// Collections.sort is stable, so elements that tie in a later pass keep this alphabetical
		// order. Together the passes order by collected flag, then by tab order, then by title.
		Collections.sort(result, (a, b) -> alphabet.compare(a.getTitle(), b.getTitle()));
		final Location here = LocationManagement.instance().getLastKnownLocation();
		Collections.sort(result, new Comparator<TourOrPoi>() {
			@Override
			public int compare(TourOrPoi a, TourOrPoi b) {
				DetailedTourOrPoi da = a instanceof DetailedTourOrPoi ? (DetailedTourOrPoi) a : new DetailedTourOrPoi();
				DetailedTourOrPoi db = b instanceof DetailedTourOrPoi ? (DetailedTourOrPoi) b : new DetailedTourOrPoi();
				switch (tab) {
				case DISTANCE:
					// With no known location every pair compares equal, which leaves the
					// alphabetical order.
					return here == null ? 0 : Double.compare(Distance.pointToPoint(here, location(a)), Distance.pointToPoint(here, location(b)));
				case LENGTH:
					return Double.compare(da.getLength(), db.getLength());
				case RANKING:
					// top objects first, then by community rating, best first
					return da.isTop() != db.isTop() ? (da.isTop() ? -1 : 1) : Double.compare(db.getCommunityRating(), da.getCommunityRating());
				case DATE:
					// newest first
					return lastModified(db).compareTo(lastModified(da));
				default:
					// ALPHABET lands here; every pair is equal, so the alphabetical pass decides.
					return 0;
				}
			}
		});
		if (collectedLast) {
			// false sorts before true, so collected elements move to the end and each group keeps
			// its tab order.
			Collections.sort(result, (a, b) -> Boolean.compare(a.isCollected(), b.isCollected()));
		}
		return result;
	}

	private static Location location(TourOrPoi element) {
		// The provider name is only a label; this Location carries nothing but the element's
		// coordinates for the distance call.
		Location location = new Location("element");
		location.setLatitude(element.getLatitude());
		location.setLongitude(element.getLongitude());
		return location;
	}

	private static String lastModified(DetailedTourOrPoi element) {
		// Follows the meta chain one link at a time; any missing link gives "".
		return element.getMeta() != null && element.getMeta().getDate() != null && element.getMeta().getDate().getLastModified() != null
				? element.getMeta().getDate().getLastModified() : "";
	}
}
