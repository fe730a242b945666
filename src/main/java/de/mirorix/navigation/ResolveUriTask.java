/*
 * Resolves a navigation item's URI to an intent on a background thread and starts it on the UI
 * thread. A toast is shown when starting fails. Only the first item passed to execute is used.
 */
package de.mirorix.navigation;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.framework.LoadWithProgressTask;
import de.mirorix.utils.Log;

public class ResolveUriTask extends LoadWithProgressTask<NavigationItem, Void, Intent> {

	public ResolveUriTask(Activity activity) {
		super(activity);
	}

	@Override
	protected void onDialogCancelled() {
		// Dismissing the progress dialog cancels the task, allowing interruption of the background
		// work.
		cancel(true);
	}

	@Override
	protected Intent doInBackground(NavigationItem... params) {
		NavigationItem navItem = params[0];

		String uri = navItem.getUri();
		Intent intent = NavigationItemsHelper.getIntentFromUri(getActivity(), uri, navItem.getTitle());

		if (intent != null) {
			Log.e(getClass(), "trying to start activity " + intent.toUri(0) + " for uri " + uri);
		} else {
			Log.e(getClass(), "no intent found for uri " + uri);
		}

		// A null intent is passed on as well, and onPostExecute then starts nothing.
		return intent;
	}

	@Override
	protected void onPostExecute(Intent result) {
		super.onPostExecute(result);

		if (result != null) {
			try {
				// Intents carrying ACTIVITY_RESULT_KEY are started for a result with that value as
				// the request code, e.g. 433 from FavoritesUri.
				if (result.hasExtra("ACTIVITY_RESULT_KEY")) {
					getActivity().startActivityForResult(result, result.getIntExtra("ACTIVITY_RESULT_KEY", 0));
				} else {
					getActivity().startActivity(result);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.no_activity_found_msg, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
}
