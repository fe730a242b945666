/*
 * Shows a list of tours and POIs that the user collects, with the list data supplied by
 * ContentCollectorService through a service connection. An optional intro web page comes first,
 * and the service is started and bound only after the intro is closed with OK. The service
 * callbacks mark elements as collected and redraw the list. When the goal is reached, a popup
 * leads to a web form whose fields are read back, and an OK result from the form becomes a
 * prefilled email. Two flags carry the flow across recreation: mIntroClosed and mFormularOpened.
 */
package de.mirorix.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.mirorix.activities.DetailListActivity;
import de.mirorix.activities.WebViewActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.fragments.DetailListFragment;
import de.mirorix.fragments.IDetailListFragment;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.tools.CollectorTexts.DonePopup;
import de.mirorix.utils.AssetUtils;
import de.mirorix.utils.Log;

import java.util.ArrayList;
import java.util.Set;

public class ContentCollectorActivity extends DetailListActivity implements IContentCollectorListener {

	/**
	 * These request codes tell the intro result apart from the raffle form result in
	 * onActivityResult.
	 */
	private static final int INTRO_REQUEST_CODE = 303;
	private static final int FINISHED_REQUEST_CODE = 304;
	private static final String INTRO_CLOSED_KEY = "introclosed";
	private static final String FORMULAR_OPENED_KEY = "formularopened";
	private static final String TITLE_KEY = "title";

	public static final String OPEN_RAFFLE_KEY = "openraffle";

	private ContentCollectorServiceConnection mContentCollector;
	private boolean mIntroClosed;
	private boolean mFormularOpened;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);

		// This flag is read here because onRestoreInstanceState runs after onCreate, too late to
		// decide whether the intro is shown.
		mIntroClosed = savedInstanceState != null && savedInstanceState.getBoolean(INTRO_CLOSED_KEY);
		mFormularOpened = false;
		mTitle = getIntent().getStringExtra("collector_name");
		setActionBarTitle(mTitle);

		String introUrl = AssetUtils.getUrl(this, "collector_intro.html");
		// The intro is skipped when no intro asset exists, it was closed before a recreation or the
		// collector service is already running. A recreation while it is open waits for its result.
		if (introUrl == null || mIntroClosed || ContentCollectorService.IsRunning) {
			mIntroClosed = true;
			initCollectorService();
		} else if (savedInstanceState == null) {
			Log.d(getClass(), "opening custom intro for content collector");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("headerText", mTitle);
			intent.putExtra("url", "file://" + introUrl);
			intent.putExtra("hideNavigationBar", true);
			startActivityForResult(intent, INTRO_REQUEST_CODE);
		}

		// The fragment is created only on first creation. After a recreation the fragment manager
		// restores the existing one.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("IDetailListFragment-tabtype", IDetailListFragment.DetailListTabType.DISTANCE.name());
			args.putBoolean("display_collector_sections", true);
			args.putBoolean("enable_long_titles", true);
			DetailListFragment fragment = new DetailListFragment();
			fragment.setArguments(args);
			setAsFirstFragment(fragment);
			getObjectContainer().addListener(fragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This does nothing until initCollectorService has created the connection. Binding happens
		// on each resume and is released on each pause.
		bindToCollectorService();
	}

	@Override
	public void onPause() {
		unbindFromCollectorService();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.enter_raffle_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem enterRaffleItem = menu.findItem(R.id.enter_raffle_menu_item);
		// The raffle item is hidden until a connection exists and reports that the goal is
		// reached.
		if (mContentCollector == null || !mContentCollector.goalReached()) {
			enterRaffleItem.setVisible(false);
		} else {
			enterRaffleItem.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		if (item.getItemId() == R.id.enter_raffle_menu_item) {
			processed = true;
			openRaffleForm();
		} else {
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	@Override
	public void onConnectedToService() {
		refreshElements();
	}

	@Override
	public void onContentLoaded(Set<TourOrPoi> elements) {
		// This hides the progress indicator switched on in initCollectorService.
		setSupportProgressBarIndeterminateVisibility(false);
		showElements(elements);
	}

	@Override
	public void onContentCollected(TourOrPoi element) {
		// The element is marked collected here, then the list is redrawn so the change shows.
		element.setCollected(true);
		refreshElements();
	}

	@Override
	public void onGoalReached() {
		// The menu is rebuilt so the raffle item becomes visible.
		supportInvalidateOptionsMenu();
		// Once the form has been opened, later goal callbacks do not show the popup again.
		if (!mFormularOpened) {
			DonePopup popupData = getGoalReachedPopupData();
			if (popupData != null) {
				showGoalReachedDialog(popupData);
			} else {
				openRaffleForm();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(INTRO_CLOSED_KEY, mIntroClosed);
		outState.putBoolean(FORMULAR_OPENED_KEY, mFormularOpened);
		outState.putString(TITLE_KEY, mTitle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			mIntroClosed = savedInstanceState.getBoolean(INTRO_CLOSED_KEY);
			mFormularOpened = savedInstanceState.getBoolean(FORMULAR_OPENED_KEY);
			mTitle = savedInstanceState.getString(TITLE_KEY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == INTRO_REQUEST_CODE) {
			// Leaving the intro with any result other than OK, such as pressing back, closes the
			// whole activity.
			if (resultCode == Activity.RESULT_OK) {
				mIntroClosed = true;
				initCollectorService();
			} else {
				finish();
			}
		}
		if (requestCode == FINISHED_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The returned intent carries the form fields as extras, such as firstname and
				// newsletter, which CollectorEmailCreator reads. The body lists the container's
				// collected elements.
				Intent emailIntent = CollectorEmailCreator.createContentCollectorMailIntent(intent, getObjectContainer().getElements());
				startActivity(emailIntent);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * startService keeps the service running apart from the binding, and it passes on the
	 * collector URI and name from the launch intent. The progress indicator stays visible until
	 * onContentLoaded.
	 */
	private void initCollectorService() {
		setSupportProgressBarIndeterminateVisibility(true);
		Intent serviceIntent = new Intent(this, ContentCollectorService.class);
		serviceIntent.putExtra("collector_uri", getIntent().getStringExtra("collector_uri"));
		serviceIntent.putExtra("collector_name", getIntent().getStringExtra("collector_name"));
		startService(serviceIntent);
		mContentCollector = new ContentCollectorServiceConnection(this);
		bindToCollectorService();
	}

	private void bindToCollectorService() {
		if (mContentCollector != null) {
			Intent serviceIntent = new Intent(this, ContentCollectorService.class);
			// BIND_ADJUST_WITH_ACTIVITY lets the service process's priority follow this activity's
			// visibility.
			bindService(serviceIntent, mContentCollector, Context.BIND_ADJUST_WITH_ACTIVITY);
		}
	}

	private void unbindFromCollectorService() {
		if (mContentCollector != null) {
			unbindService(mContentCollector);
		}
	}

	private void showElements(Set<TourOrPoi> elements) {
		supportInvalidateOptionsMenu();
		DetailListFragment tabsFragment = getFragment(DetailListFragment.class);
		// The fragment arguments are changed before onLoadingCompleted so the list jumps back to
		// the top and does not trigger its own refresh. The container is then cleared and refilled
		// with the loaded set.
		if (tabsFragment != null && tabsFragment.getArguments() != null) {
			tabsFragment.getArguments().putBoolean("IDetailListFragment-resetListPosition", true);
			tabsFragment.getArguments().putBoolean("allow_refresh_elements", false);
			tabsFragment.onLoadingCompleted();
		}
		getObjectContainer().clearElements();
		getObjectContainer().addPublishedOrOwn(elements);
		// When the launch intent asks to open the raffle, the goal flow starts as soon as content
		// loads, without checking goalReached.
		if (getIntent().getBooleanExtra(OPEN_RAFFLE_KEY, false)) {
			onGoalReached();
		}
	}

	private void refreshElements() {
		supportInvalidateOptionsMenu();
		DetailListFragment tabsFragment = getFragment(DetailListFragment.class);
		if (tabsFragment != null && tabsFragment.getArguments() != null) {
			// Two empty lists tell the fragment to redraw its current elements without adding any.
			tabsFragment.onDetailListElementsAdded(new ArrayList<TourOrPoi>(), new ArrayList<TourOrPoi>());
		}
	}

	/**
	 * Malformed JSON is only printed and then ignored. A missing asset, empty content, or JSON
	 * without a popup object all lead to a default DonePopup whose getters return resource texts.
	 */
	private DonePopup getGoalReachedPopupData() {
		DonePopup popupData = null;
		String textsUrl = AssetUtils.getUrl(this, CollectorTexts.FILE_NAME);
		if (textsUrl != null) {
			String textsJson = AssetUtils.getContent(this, textsUrl);
			if (textsJson != null) {
				try {
					Gson gson = new Gson();
					CollectorTexts data = gson.fromJson(textsJson, CollectorTexts.class);
					if (data != null) {
						popupData = data.getPopupData();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		// Fall back to the default texts from the resources
		if (popupData == null) {
			popupData = new DonePopup();
		}
		return popupData;
	}

	/**
	 * "No" does not skip the form. It asks again in showGoalReachedSecondTryDialog, while "Yes"
	 * opens the form.
	 */
	private void showGoalReachedDialog(DonePopup popupData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(popupData.getTitle()).setMessage(popupData.getMessage())
				.setNegativeButton(R.string.Nein, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showGoalReachedSecondTryDialog();
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.Ja, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openRaffleForm();
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Here the negative button opens the form and the positive one only closes the dialog. The
	 * user must decline twice to skip the form.
	 */
	private void showGoalReachedSecondTryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.Sicher_nicht_am_Wettbewerb_teilnehmen_)
				.setNegativeButton(R.string.Nein, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openRaffleForm();
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.Ja, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void openRaffleForm() {
		// The flag is set before the asset check, so the goal popup stays suppressed even when no
		// form asset exists and nothing opens.
		mFormularOpened = true;
		String infoUrl = AssetUtils.getUrl(this, "collector_sendmail.html");
		if (infoUrl != null) {
			Log.d(getClass(), "opening success screen for content collector");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("headerText", mTitle);
			intent.putExtra("url", "file://" + infoUrl);
			intent.putExtra("hideNavigationBar", true);
			// The field list travels under "extractorKeys". The OK result of this request is
			// turned into the email in onActivityResult.
			intent.putExtra("extractorKeys", CollectorEmailCreator.createWebExctractionBundle());
			startActivityForResult(intent, FINISHED_REQUEST_CODE);
		}
	}
}
