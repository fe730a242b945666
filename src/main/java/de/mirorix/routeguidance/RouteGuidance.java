/*
 * Starts route guidance for a tour. A tour already saved offline opens RouteGuidanceActivity at
 * once; otherwise a dialog offers to save it offline first or to go on later. Both choices end in
 * startGuidance, and after offline saving, guidance starts whether the save finishes, fails or is
 * canceled.
 */
package de.mirorix.routeguidance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.objects.DetailedTourOrPoi;
import de.mirorix.saveoffline.IOfflineSaver;
import de.mirorix.saveoffline.ISaveOfflineListener;

public class RouteGuidance {

    public static void start(final Activity activity, final DetailedTourOrPoi tour) {
        if (tour.isSavedOffline()) {
            startGuidance(activity, tour);
        } else {
            showOfflineSavingHint(activity, tour);
        }
    }

    private static void startGuidance(final Activity activity, final DetailedTourOrPoi tour) {

        Intent intent = new Intent(activity, RouteGuidanceActivity.class);
        // These extra keys are the contract with the activity that reads them, so they must change
        // together.
        intent.putExtra("guidanceinput", GuidanceInput.createBundle(tour));
        intent.putExtra("headerText", tour.getTitle());
        activity.startActivity(intent);
    }

    private static void showOfflineSavingHint(final Activity activity, final DetailedTourOrPoi tour) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, so the user must pick one of the two buttons, and the
        // flow always continues.
        builder.setTitle(R.string.Hinweis)
                .setMessage(R.string.Save_Offline_Hint)
                .setCancelable(false)
                .setPositiveButton(R.string.Offline_speichern, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface alertDialog, int id) {
                        saveOffline(activity, tour);
                    }
                })
                .setNegativeButton(activity.getString(R.string.Spaeter), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface alertDialog, int id) {
                        alertDialog.dismiss();
                        startGuidance(activity,tour);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static void saveOffline(final Activity activity, final DetailedTourOrPoi tour) {

        // The calling activity must implement IOfflineSaver, or this cast throws
        // ClassCastException.
        IOfflineSaver savingActivity = (IOfflineSaver)activity;

        savingActivity.startOfflineSaving(new ISaveOfflineListener() {
            @Override
            public void onSavingFinished() {
                startGuidance(activity,tour);
            }

            @Override
            public void onSavingFailed(int messageResId) {
                // The failure message id is ignored; guidance starts without the offline data.
                startGuidance(activity,tour);
            }

            @Override
            public void onSavingCanceled() {
                startGuidance(activity,tour);
            }
        });

    }
}
