package de.mirorix.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import de.mirorix.alpregio.Buga.R;

import java.util.TimerTask;

/**
 * Erweitert die bestehende {@link AsynchronousTask}-Klasse, so daß Lade-Dialoge angezeigt werden. <br/>
 * Vor der Hintergrundarbeit wird ein Timer gestartet, der nach einem Timeout den Progress Dialog
 * anzeigt. Wird schon vorher die Arbeit beendet, wird der Progress Dialog nicht mehr angezeigt. Wird dieser Task beendet, wird der ggf. schon
 * eingeblendete ProgressDialog auch entfernt.
 * 
 */
public abstract class LoadWithProgressTask<TParams, TProgress, TResult> extends
		AsynchronousTask<TParams, TProgress, TResult> {

	/**
	 * Delay in milliseconds before the dialog appears. Tasks that finish sooner never show it.
	 */
	private static final int PROGRESS_TIMER = 400;

	private int mMessageResId;

	private Activity mActivity;

	private ProgressTimer mProgressTimer;

	private ProgressDialog mProgressDialog;

	private ProgressBarHolder mProgressBarHolder;

	protected abstract void onDialogCancelled();

	protected LoadWithProgressTask(Activity activity, int messageResId) {
		mActivity = activity;
		mMessageResId = messageResId;
	}

	protected LoadWithProgressTask(Activity activity) {
		this(activity, R.string._Wird_geladen_____);
	}

	protected LoadWithProgressTask(Activity activity,
			ProgressBarHolder progressBarHolder) {
		this(activity);
		mProgressBarHolder = progressBarHolder;
	}

	/**
	 * Setzt den Kontext der Task-Instanz neu.
	 * 
	 * @param activity
	 *            aktuelle Activity
	 */
	protected void setActivity(Activity activity) {
		// The timer callback reads mActivity only when it fires, so it uses the activity set here.
		this.mActivity = activity;
	}

	protected Activity getActivity() {
		return mActivity;
	}

	/**
	 * Without an activity, neither the dialog nor the progress bar is shown. Subclasses may
	 * override this.
	 */
	protected boolean showProgress() {
		return mActivity != null;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress()) {

			// ProgressTimer erzeugen, wird nach 400 ms ausgeführt (falls er
			// nicht vorher gecancelt wird)
			mProgressTimer = new ProgressTimer();
			mProgressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer runs off the UI thread, so showing the dialog is posted to the UI
					// thread.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// hideProgress cancels under the same lock, so the dialog is either
							// shown before the cancel and then dismissed by it, or not shown at
							// all.
							synchronized (mProgressTimer) {
								if (!mProgressTimer.isCancelled()) {
									// Progress Dialog anzeigen
									mProgressDialog = ProgressDialog
											.show(mActivity, "",
													mActivity.getString(mMessageResId),
													true, true,
													new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(
																DialogInterface dialog) {
															// A user cancel only hides the progress UI and
															// reports it through onDialogCancelled. Stopping the
															// work is left to the subclass.
															dialog.dismiss();
															if (mProgressBarHolder != null) {
																mProgressBarHolder
																		.showIndeterminateProgressBar(false);
															}
															onDialogCancelled();
														}
													});
								}
							}
						}
					});
				}
			}, PROGRESS_TIMER);

			// Unlike the dialog, the progress bar appears at once.
			if (mProgressBarHolder != null) {
				mProgressBarHolder.showIndeterminateProgressBar(true);
			}
		}
	}

	@Override
	protected void onPostExecute(TResult result) {
		hideProgress();
	}

	protected void hideProgress() {
		// Stoppe den Progress Timer
		if (mProgressTimer != null) {
			// Does nothing when onPreExecute scheduled no timer.
			synchronized (mProgressTimer) {
				mProgressTimer.cancel();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			if (mProgressBarHolder != null) {
				mProgressBarHolder.showIndeterminateProgressBar(false);
			}
		}
	}
}
