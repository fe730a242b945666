/*
 * Lets the user pick a region for a category list by browsing the region tree level by level or by
 * searching a place name. onCreate builds a search field above a list and loads the region tree in
 * the background. When it arrives, the tree is flattened into mAllRegions and the top level is
 * shown. A tap goes through choose, which either opens a deeper level with showLevel or ends in
 * chosen. chosen records the region as last used and then either returns it to the caller or opens
 * DetailListTabActivity. A search replaces the list with GeocoderRegions that the geocoder results
 * match.
 */
package de.mirorix.activities;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV1;
import de.mirorix.application.Setting;
import de.mirorix.comparators.RegionComparator;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.geocoding.ForwardGeocoderTask;
import de.mirorix.objects.GeocoderRegion;
import de.mirorix.objects.ParentRegion;
import de.mirorix.objects.Region;
import de.mirorix.objects.RegionType;
import de.mirorix.objects.TreeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses the region of a category's list ("treeType", "categoryIds"): "Alle auswählen" (no region)
 * and the last used regions first, then the top regions of the region tree (the ski countries with
 * their flags for ski resorts); a region with subregions opens its level, led by its "Alles in"
 * entry. A search finds regions by name and by the places the geocoders find in them. The choice
 * opens the list, or is returned as "regionId" and "regionName" when the chooser was started for a
 * result.
 */
public class RegionChooserActivity extends ActionBarFragmentActivity {

	/**
	 * Read once from the "treeType" extra. It selects the per-type filter setting and decides
	 * whether the top level shows the ski countries instead of the tree.
	 */
	private TreeType mTreeType;
	/**
	 * Holds the top-level regions exactly as the API returned them. It stays an empty list when
	 * loading fails.
	 */
	private List<Region> mRegionTree = new ArrayList<Region>();
	/**
	 * Holds every region at every depth in depth-first order, filled once by addAll. Last-used
	 * lookup, findRegion and search all scan it, so they find nothing until the tree has arrived.
	 */
	private final List<Region> mAllRegions = new ArrayList<Region>();
	/**
	 * The item type is Object because one list mixes RegionType entries with Region, ParentRegion
	 * and GeocoderRegion items.
	 */
	private ArrayAdapter<Object> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getIntent().getStringExtra("headerText"));
		mTreeType = TreeType.getByName(getIntent().getStringExtra("treeType"));

		EditText search = new EditText(this);
		search.setHint(R.string.Region_suchen);
		search.setSingleLine(true);
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Any editor action starts a search, not only IME_ACTION_SEARCH; returning true consumes
		// the event.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(v.getText().toString());
				return true;
			}
		});
		// RegionType rows get their name and flag set here; every other item keeps the text
		// ArrayAdapter gives it through toString.
		mAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				Object item = getItem(position);
				if (item instanceof RegionType) {
					row.setText(((RegionType) item).getName());
				}
				// Rows are recycled, so a non-RegionType row passes 0 to clear a flag that an
				// earlier country row may have left.
				row.setCompoundDrawablesWithIntrinsicBounds(item instanceof RegionType ? ((RegionType) item).getFlagIconResId() : 0, 0, 0, 0);
				return row;
			}
		};
		ListView list = new ListView(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(mAdapter.getItem(position));
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(search);
		layout.addView(list);
		setContentView(layout);

		// The tree request runs on the thread pool; onPostExecute touches the adapter and fields
		// on the UI thread.
		new AsynchronousTask<Void, Void, ArrayList<Region>>() {
			@Override
			protected ArrayList<Region> doInBackground(Void... params) {
				return OAApiV1.instance(RegionChooserActivity.this).getRegionTree();
			}

			@Override
			protected void onPostExecute(ArrayList<Region> tree) {
				if (tree != null) {
					mRegionTree = tree;
					addAll(tree);
				}
				// This runs even when the tree is null, so the list still shows at least the
				// RegionAll entry.
				showLevel(null);
			}
		}.runOnThreadPool();
	}

	/**
	 * Parents are added before their children. For example, A with children B and C, where C has
	 * child D, gives A, B, C, D.
	 */
	private void addAll(List<Region> regions) {
		for (Region region : regions) {
			mAllRegions.add(region);
			if (region.getRegion() != null) {
				addAll(region.getRegion());
			}
		}
	}

	/**
	 * The top level (parent null) or the level below a region.
	 */
	private void showLevel(Region parent) {
		mAdapter.clear();
		if (parent == null) {
			mAdapter.add(RegionType.RegionAll);
			// Stored last-used regions are resolved against the flattened list, so they can come
			// from any depth.
			mAdapter.addAll(Setting.wwFilter(mTreeType).getLastUsedRegions(mAllRegions));
			mAdapter.addAll(mTreeType == TreeType.SKIRESORT ? RegionType.getSkiRegions() : mRegionTree);
		} else {
			// The ParentRegion goes first as the "Alles in" entry. choose never descends into it,
			// so tapping it picks the parent itself.
			mAdapter.add(new ParentRegion(parent));
			mAdapter.addAll(parent.getRegion());
		}
	}

	/**
	 * A RegionType is mapped to the tree region with the same id and then handled like a tap on
	 * that region, which may open a level. Without such a region, the type's own id and name are
	 * chosen without a bounding box.
	 */
	private void choose(Object item) {
		if (item instanceof RegionType) {
			RegionType country = (RegionType) item;
			Region region = findRegion(country.getId());
			if (region == null) {
				chosen(country.getId(), country.getName(), null, null);
			} else {
				choose(region);
			}
			return;
		}
		Region region = (Region) item;
		if (region instanceof GeocoderRegion) {
			chosen(region.getId(), region.getName(), region.getBbox(), ((GeocoderRegion) region).getGeocoderResult());
		} else if (!(region instanceof ParentRegion) && region.getRegion() != null && !region.getRegion().isEmpty()) {
			showLevel(region);
		} else {
			chosen(region.getId(), region.getName(), region.getBbox(), null);
		}
	}

	/**
	 * Linear scan of the flattened list; the first region with that id wins.
	 */
	private Region findRegion(String id) {
		for (Region region : mAllRegions) {
			if (region.getId().equals(id)) {
				return region;
			}
		}
		return null;
	}

	private void chosen(String regionId, String regionName, String boundingBox, String geocoderResult) {
		// A null id stands for no region and is never stored as last used.
		if (regionId != null) {
			Setting.wwFilter(mTreeType).setAsLastUsedRegion(regionId, geocoderResult);
		}
		// When started for a result, only the id and name go back; the bounding box and geocoder
		// result are dropped.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("regionId", regionId).putExtra("regionName", regionName));
			finish();
			return;
		}
		// The caller's intent is copied, so extras such as treeType and categoryIds reach the list
		// unchanged.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, DetailListTabActivity.class);
		// all regions: the list of the chooser's categories, named by them
		if (regionId != null) {
			intent.putExtra("regions", new String[] { regionId });
		}
		// This extra is null for tree regions that have no bounding box and for countries not
		// found in the tree.
		intent.putExtra("boundingBox", boundingBox);
		intent.putExtra("headerText", regionId != null ? regionName : getIntent().getStringExtra("categoryName"));
		intent.putExtra("ACTIVITY_MODE", 10);
		startActivity(intent);
	}

	/**
	 * Regions named like the text or holding a place the geocoders find for it, best match first.
	 */
	private void search(final String text) {
		new ForwardGeocoderTask(this) {
			@Override
			protected boolean useRegionGeocoder() {
				return true;
			}

			@Override
			protected void onPostExecute(List<Address> addresses) {
				super.onPostExecute(addresses);
				Set<GeocoderRegion> found = new LinkedHashSet<GeocoderRegion>();
				// A region id in the address extras matches that one region exactly. Otherwise the
				// coordinates are tested against every bounding box, so one address can match
				// several nested regions.
				for (Address address : addresses) {
					String regionId = address.getExtras() != null ? address.getExtras().getString("regionId") : null;
					for (Region region : mAllRegions) {
						if (regionId != null ? region.getId().equals(regionId)
								: address.hasLatitude() && region.isInBbox(address.getLatitude(), address.getLongitude())) {
							found.add(new GeocoderRegion(region, address.getFeatureName()));
						}
					}
				}
				// The LinkedHashSet keeps the order in which regions were found; duplicates drop
				// out only as far as GeocoderRegion's equality treats them alike.
				List<GeocoderRegion> regions = new ArrayList<GeocoderRegion>(found);
				// The found regions are ranked by RegionComparator against the typed text.
				Collections.sort(regions, new RegionComparator(text));
				mAdapter.clear();
				mAdapter.addAll(regions);
				// The list is left empty and a toast explains the failed search.
				if (regions.isEmpty()) {
					Toast.makeText(RegionChooserActivity.this, R.string.Die_Suche_war_leider_erfolglos, Toast.LENGTH_LONG).show();
				}
			}
		}.runOnThreadPool(text);
	}

}
