/*
 * onCreate loads the object on a thread pool: first its cached copy in internal storage, then the
 * web, and there it also sets the saved-offline flag and records the object in recent and in the
 * favorites. onPostExecute passes the result to show, which either ends the screen with an error
 * toast or builds a scrolling view and enables the menu. mObject stays null until show succeeds,
 * and the menu and startOfflineSaving both read it.
 */
package de.mirorix.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.FavoritesAccess;
import de.mirorix.api.OAApiV1;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.objects.DetailedTourOrPoiType;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.routeguidance.RouteGuidance;
import de.mirorix.saveoffline.IOfflineSaver;
import de.mirorix.saveoffline.ISaveOfflineListener;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

/**
 * The details of one tour or POI ("objectId", "objectType"): its title and texts. The object is read
 * from internal storage (saved offline, planned routes), else from the web; viewing it adds it to
 * the recent list and updates it in the favorites. A tour offers route guidance; "Merken" puts the
 * object on a list.
 */
public class DetailsTabActivity extends ActionBarFragmentActivity implements IOfflineSaver {

	private DetailedTourOrPoi mObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getIntent().getStringExtra("headerText"));
		final String objectId = getIntent().getStringExtra("objectId");
		new AsynchronousTask<Void, Void, DetailedTourOrPoi>() {
			@Override
			protected DetailedTourOrPoi doInBackground(Void... params) {
				OAApiV1 api = OAApiV1.instance(DetailsTabActivity.this);
				DetailedTourOrPoi object = null;
				try {
					object = api.receiveDetailedGsonFromInternalStorage(objectId);
				} catch (IOException e) {
					// An IOException is only logged and treated like a missing cached copy, so
					// loading falls back to the web.
					e.printStackTrace();
				}
				if (object == null) {
					Set<DetailedTourOrPoi> objects = api.receiveDetailedTourOrPoisFromWeb(objectId);
					// If the web returns several objects, the first in iteration order is used; an
					// empty set gives null, which show turns into the error toast.
					object = objects.isEmpty() ? null : objects.iterator().next();
				}
				if (object != null) {
					// The saved-offline flag comes from the saved-offline set, whichever source
					// the object was read from.
					object.setSavedOffline(api.getSaveOfflineSet().contains(objectId));
					FavoritesAccess.getManager(DetailsTabActivity.this).addToRecent(object);
					FavoritesAccess.updateInFavorites(DetailsTabActivity.this, object);
				}
				return object;
			}

			@Override
			protected void onPostExecute(DetailedTourOrPoi object) {
				show(object);
			}
		}.runOnThreadPool();
	}

	private void show(final DetailedTourOrPoi object) {
		if (object == null) {
			Toast.makeText(this, R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mObject = object;
		setActionBarTitle(object.getTitle());
		// Re-running onCreateOptionsMenu now that mObject is set makes the menu appear.
		supportInvalidateOptionsMenu();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels: at a density of 2.0 the padding is 32 px, and each text gets
		// half of that, 16 px, above it.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setTextAppearance(this, android.R.style.TextAppearance_Large);
		title.setText(object.getTitle());
		layout.addView(title);
		if (object.isOfType(DetailedTourOrPoiType.tour)) {
			Button guidance = new Button(this);
			guidance.setText(R.string.Routenfuehrung);
			guidance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RouteGuidance.start(DetailsTabActivity.this, object);
				}
			});
			layout.addView(guidance);
		}
		// The texts appear in this fixed order; null or empty ones are skipped, and each one is
		// parsed as HTML.
		for (String text : new String[] { object.getShortText(), object.getLongText(), object.getDirections(),
				object.getGettingThere(), object.getParking(), object.getPublicTransit(), object.getTip(),
				object.getEquipment(), object.getSafetyGuidelines(), object.getAdditionalInformation(),
				object.getRiskDescription(), object.getWeatherDescription(), object.getPriceText(),
				object.getBusinessHours() }) {
			if (text != null && text.length() > 0) {
				TextView textView = new TextView(this);
				textView.setPadding(0, padding / 2, 0, 0);
				textView.setText(Html.fromHtml(text));
				layout.addView(textView);
			}
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.details_menu, menu);
		// offered once the object is shown
		return mObject != null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.remember_menu_item) {
			// Passing null excludes no list, and the object is copied, so it can sit on several
			// lists.
			FavoritesBasketsActivity.pickBasket(this, null, basketId -> FavoritesAccess.copyElements(this,
					Collections.<TourOrPoi>singletonList(mObject), basketId));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the shown object for offline use: its details cached in internal storage and its id in
	 * the saved-offline set.
	 */
	@Override
	public void startOfflineSaving(ISaveOfflineListener listener) {
		OAApiV1 api = OAApiV1.instance(this);
		// Needs mObject, so it works only after show has succeeded.
		api.cacheDetailedGsonToInternalStorage(mObject.getId(), mObject);
		api.addToSaveOfflineSet(mObject.getId());
		mObject.setSavedOffline(true);
		listener.onSavingFinished();
	}

}
