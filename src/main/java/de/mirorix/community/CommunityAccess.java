/*
 * Deletes the signed-in user's conditions or tours. Each public method builds the delete path with
 * CommunityApi and hands it to delete. delete checks login and network first, sends the request on
 * a background thread through Action.executeOnThread, and maps the answer's status with
 * CommunityMessage. Every outcome reaches the listener through deliver on the activity's UI
 * thread: 0 stands for success, and anything else is a string resource id for the error text.
 */
package de.mirorix.community;

import android.app.Activity;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.ApiRequest;
import de.mirorix.framework.Action;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Deletes the signed-in user's own content on the community server. Requests run on a background
 * thread; the listener is called on the activity's UI thread.
 */
public class CommunityAccess {

	public interface IContentDeletionListener {
		void onContentDeleted();

		void onDeletionFailed(int errormessageId);
	}

	public static void deleteCondition(String conditionId, Activity activity, IContentDeletionListener listener) {
		CommunityApi api = new CommunityApi(activity);
		delete(api, api.createDeleteConditionRequest(conditionId), activity, listener);
	}

	public static void deleteTour(TourOrPoi tour, Activity activity, IContentDeletionListener listener) {
		CommunityApi api = new CommunityApi(activity);
		delete(api, api.createDeleteTourRequest(tour.getId()), activity, listener);
	}

	private static void delete(final CommunityApi api, final String request, final Activity activity,
			final IContentDeletionListener listener) {
		// These checks run on the caller's thread before any request is sent, and their failures
		// go through deliver just like server failures.
		if (!UserData.userLoggedIn()) {
			deliver(activity, listener, R.string.Der_Vorgang_konnte_nicht_durchgefuehrt_werden_);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable()) {
			deliver(activity, listener, R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_);
			return;
		}
		Action.executeOnThread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = api.loadJson(ApiRequest.createDelete(request));
				// 15 marks a deletion; an empty or "ok" status maps to DELETION_SUCCEEDED, and a
				// known status text maps to its own constant.
				CommunityMessage message = CommunityMessage.getByStatus(15,
						result != null ? result.optString("status") : null, CommunityMessage.DELETION_SUCCEEDED);
				// the server answers a deletion with an empty body
				if (message == CommunityMessage.DELETION_SUCCEEDED || message == CommunityMessage.EMPTY_RESULT) {
					deliver(activity, listener, 0);
				} else if (message == CommunityMessage.NO_NETWORK) {
					deliver(activity, listener, R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_);
				} else {
					deliver(activity, listener, R.string.Der_Vorgang_konnte_nicht_durchgefuehrt_werden_);
				}
			}
		});
	}

	/**
	 * errorMessageId 0 means deleted.
	 */
	private static void deliver(Activity activity, final IContentDeletionListener listener, final int errorMessageId) {
		// Without a listener, the outcome is dropped.
		if (listener == null) {
			return;
		}
		// Posted to the activity's UI thread so listeners may update views; when the caller is
		// already on that thread, runOnUiThread runs the callback at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (errorMessageId == 0) {
					listener.onContentDeleted();
				} else {
					listener.onDeletionFailed(errorMessageId);
				}
			}
		});
	}
}
