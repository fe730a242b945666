/*
 * Turns a click on a marker's info window into either an immediate action or a chooser dialog.
 * onInfoWindowClick asks the optional provider for extra options and passes them to the static
 * handleClick, which acts only on markers the cluster engine owns. If handleClick does not act,
 * the provider's callback gets the click instead. The option built by getDefaultWindowOption
 * always comes first, and it opens a detail screen when the marker's node holds a single item.
 * InfoWindowOption pairs a label with a Runnable, and the provider interface lets callers add
 * options and receive clicks the engine does not claim.
 */
package de.mirorix.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.mirorix.activities.DetailsTabActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.clustering.MapClusterEngine;
import de.mirorix.clustering.QuadTreeNode;
import de.mirorix.objects.DetailedTourOrPoiType;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.tracking.TrackingTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapClusterInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    /**
     * May be null; every use in onInfoWindowClick checks for that first.
     */
    private ClusterInfoWindowOptionProvider  mOptionProvider;
    private Context mContext;
    private MapClusterEngine mEngine;

    public MapClusterInfoWindowClickListener(Context context, MapClusterEngine engine, ClusterInfoWindowOptionProvider optionProvider) {
        mEngine = engine;
        mContext = context;
        mOptionProvider = optionProvider;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Extra options are fetched before handleClick so the provider can add entries for
        // engine-owned markers; with no provider, null is passed and only the default option
        // remains.
        InfoWindowOption[] additionalOptions = mOptionProvider != null ? mOptionProvider.getAdditionalOptions(marker) : null;
        // The callback fires only when handleClick returned false, meaning the engine does not own
        // the marker, so each click is handled by exactly one side.
        if (!handleClick(mContext, mEngine, marker, additionalOptions) && mOptionProvider != null) {
            mOptionProvider.onInfoWindowClickedCallback(marker);
        }
    }

    /**
     * Returns true whenever the engine owns the marker, whether the action ran at once or a dialog
     * was shown; false means nothing was done.
     */
    public static boolean handleClick(final Context context, final MapClusterEngine engine, final Marker marker, InfoWindowOption... additionalOptions) {
        boolean result = false;
        if (engine.ownsMarker(marker)) {
            result = true;
            final List<InfoWindowOption> dialogOptions = new ArrayList<InfoWindowOption>();
            // The default option is placed at index 0, so it is listed first in the dialog, and
            // with no extras it is the only option.
            dialogOptions.add(getDefaultWindowOption(context, engine, marker));
            if (additionalOptions != null && additionalOptions.length > 0) dialogOptions.addAll(Arrays.asList(additionalOptions));
            // Example: with no extra options the size is 1 and the details action runs directly
            // with no dialog; with two extras, three labels are shown.
            if (dialogOptions.size() == 1) {
                dialogOptions.get(0).mOptionAction.run();
            } else {
                // Labels are copied in list order, so the dialog's item index maps straight back
                // to the entry in dialogOptions.
                String[] labels = new String[dialogOptions.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = dialogOptions.get(i).mOptionTitle;
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the action runs, so it is closed even if
                        // the action starts another activity.
                        dialog.dismiss();
                        dialogOptions.get(which).mOptionAction.run();
                    }
                });
                alertDialog.show();
            }
        }
        return result;
    }

    /**
     * The marker's node is looked up only when the action runs, not when the option is built, so
     * the lookup reflects the clustering at click time.
     */
    public static InfoWindowOption getDefaultWindowOption(final Context context, final MapClusterEngine engine, final Marker marker) {
        String title = context.getString(R.string.Details_anzeigen);
        Runnable action = new Runnable() {
            @Override
            public void run() {
                QuadTreeNode node = engine.tryGetQuadTreeNodeByMarker(marker);
                // Markers with no node, or nodes holding several items, do nothing here; only a
                // node with a single clusterable opens a screen.
                if (node != null && node.hasSingleClusterable()) {
                    TourOrPoi clicked = node.getFirstClusterable();
                    if (clicked != null) {
                        Intent intent;
                        // GPX tracks open the tracking screen with only the title as an extra;
                        // every other item opens the details screen with its id, type and title.
                        if (clicked.isOfType(DetailedTourOrPoiType.gpxtrack)) {
                            intent = new Intent(context, TrackingTabActivity.class);
                            intent.putExtra("headerText", clicked.getTitle());
                            context.startActivity(intent);
                        } else {
                            String objectId = clicked.getId();
                            String type = clicked.getType();
                            String headerText = clicked.getTitle();
                            intent = new Intent(context, DetailsTabActivity.class);
                            intent.putExtra("headerText", headerText);
                            intent.putExtra("objectId", objectId);
                            intent.putExtra("objectType", type);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        };
        return new InfoWindowOption(title, action);
    }

    /**
     * getAdditionalOptions may return null or an empty array, and either case leaves only the
     * default option; onInfoWindowClickedCallback receives clicks on markers the engine does not
     * own.
     */
    public interface ClusterInfoWindowOptionProvider {
        InfoWindowOption[] getAdditionalOptions(final Marker marker);
        void onInfoWindowClickedCallback(final Marker marker);
    }

    /**
     * Both fields are final, so an option's label and action are fixed once it is built; the label
     * is the dialog item text and the action runs when that item is chosen.
     */
    public static class InfoWindowOption {
        public final String mOptionTitle;
        public final Runnable mOptionAction;

        public InfoWindowOption(String optionTitle, Runnable optionAction) {
            mOptionTitle = optionTitle;
            mOptionAction = optionAction;
        }
    }
}
