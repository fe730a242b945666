/*
 * Keeps the state of an A-to-B route across activity re-creation: two waypoints, their map
 * markers, the route between them and the background tasks that produce them. A waypoint is set
 * directly, from the last known position, or from a typed query that StringGeocodingTask resolves.
 * Setting it stores it and starts a GeocodingTask that builds its marker, reverse-geocoding the
 * address first if it needs an update. Each marker result lands in setGeocodedResult, which hands
 * both markers to the attached activity and, once both waypoints are set, starts a RoutingTask.
 * The activity gets results and progress changes through AToBRoutingListener, and each call on it
 * first checks that an activity is attached.
 */
package de.mirorix.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import de.mirorix.adapters.DnDListAdapter;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.geocoding.ForwardGeocoderTask;
import de.mirorix.geocoding.ReverseGeocoder;
import de.mirorix.images.MarkerIconFactory;
import de.mirorix.location.LocationManagement;
import de.mirorix.maps.MapGeocodingInput;
import de.mirorix.maps.MapGeocodingResult;
import de.mirorix.maps.MapRoutingResult;
import de.mirorix.objects.RoutingAddress;
import de.mirorix.routing.Routing;
import de.mirorix.routing.RoutingNetwork;
import de.mirorix.routing.RoutingResult;
import de.mirorix.utils.Convert;
import de.mirorix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AToBBackendFragment extends SherlockFragment {

    /**
     * Index 0 is waypoint A and index 1 is waypoint B in this and every per-waypoint array; a null
     * entry means that waypoint is unset.
     */
    private RoutingAddress[]      mWaypoints;
    /**
     * Marker results from GeocodingTask, always sent to the activity as a pair even when one entry
     * is null.
     */
    private MapGeocodingResult[]  mGeocodedWaypoints;
    /**
     * The last route, or null once a waypoint changes or routing fails; getRoutingResult and
     * loadWaypointsAndRoute hand it out.
     */
    private MapRoutingResult      mRoutingResult;
    /**
     * Becomes true when any waypoint is set and never goes back, which stops
     * initWithCurrentPosition from replacing waypoint A again.
     */
    private boolean               mIsModified;

    private StringGeocodingTask[] mStringGeocodingTasks;
    private GeocodingTask[]       mGeocodingTasks;
    /**
     * Only one route request is tracked; setting either waypoint detaches it.
     */
    private RoutingTask           mRoutingTask;

    private AToBRoutingListener   mListener;

    public interface AToBRoutingListener {
        public void onNewWaypointRequested(RoutingAddress newWaypoint);

        public void onWaypointChangeRequested(RoutingAddress newWaypoint, String tag);

        public void onWaypointDeletionRequested(String tag);

        public void applyGeocodedWaypoints(MapGeocodingResult[] geocodingResults);

        public void applyRoute(MapRoutingResult routingResult);

        public void showProgress(boolean show);

        public void onMapRefreshRequested();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so waypoints, results and running tasks survive activity re-creation; onAttach
        // and onDetach only swap the listener.
        setRetainInstance(true);

        mWaypoints = new RoutingAddress[2];
        mGeocodedWaypoints = new MapGeocodingResult[2];
        // One geocoding task of each kind per waypoint, so setting one waypoint leaves the other's.
        mStringGeocodingTasks = new StringGeocodingTask[2];
        mGeocodingTasks = new GeocodingTask[2];
        mIsModified = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement AToBRoutingListener; otherwise attaching fails
            // with a ClassCastException naming the activity.
            mListener = (AToBRoutingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AToBRoutingListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so results that arrive while no activity is attached are dropped rather than
        // delivered.
        mListener = null;
        super.onDetach();
    }

    public MapRoutingResult getRoutingResult() {
        return mRoutingResult;
    }

    public boolean isInProgress() {
        // True if any of the five tracked tasks is RUNNING; finished tasks stay referenced but no
        // longer count, and neither do tasks still PENDING.
        return (mStringGeocodingTasks[0] != null && mStringGeocodingTasks[0].getStatus() == AsyncTask.Status.RUNNING)
                || (mStringGeocodingTasks[1] != null && mStringGeocodingTasks[1].getStatus() == AsyncTask.Status.RUNNING)
                || (mGeocodingTasks[0] != null && mGeocodingTasks[0].getStatus() == AsyncTask.Status.RUNNING)
                || (mGeocodingTasks[1] != null && mGeocodingTasks[1].getStatus() == AsyncTask.Status.RUNNING)
                || (mRoutingTask != null && mRoutingTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    public void loadWaypointsAndRoute() {
        if (mListener != null) {
            // Waypoint A may first be seeded from the last known location; then the current
            // markers and route, any of them possibly null, are replayed to the listener.
            initWithCurrentPosition();
            mListener.applyGeocodedWaypoints(mGeocodedWaypoints);
            mListener.applyRoute(mRoutingResult);
        }
    }

    public void setNewWaypoint(RoutingAddress address) {
        // Fills A while it is empty, otherwise replaces B, even if B is already set.
        if (mWaypoints[0] == null) {
            setA(address);
        } else {
            setB(address);
        }
    }

    public void setA(RoutingAddress address) {
        setWaypoint(0, address, "A");
    }

    public void setB(RoutingAddress address) {
        setWaypoint(1, address, "B");
    }

    public void resolveAddress(final String tag, String query) {
        if (mListener != null) {
            // Progress is hidden here; it is shown again only once the resolved address is set and
            // its marker task starts.
            mListener.showProgress(false);
        }

        IStringGeocodingListener listener = new IStringGeocodingListener() {

            @Override
            public void onGeocodingResultReceived(RoutingAddress result) {
                if (tag.equals("A")) {
                    setA(result);
                } else {
                    setB(result);
                }
            }
        };

        // "A" maps to slot 0 and any other tag goes to slot 1, the same split the callback above
        // uses.
        int index = tag.equals("A") ? 0 : 1;
        mStringGeocodingTasks[index] = new StringGeocodingTask(getSherlockActivity(), listener);
        mStringGeocodingTasks[index].runOnThreadPool(query);
    }

    public void setGeocodedResult(int index, MapGeocodingResult result) {
        // A null result is stored too, so the pair sent below then carries an empty slot for this
        // waypoint.
        mGeocodedWaypoints[index] = result;

        if (mListener != null) {
            mListener.applyGeocodedWaypoints(mGeocodedWaypoints);
        }

        // Routing starts from the raw waypoint addresses, not the geocoded ones, as soon as both
        // are set, so each geocoding result for either waypoint starts a new request.
        if (mWaypoints[0] != null && mWaypoints[1] != null) {
            if (mListener != null) {
                mListener.showProgress(true);
            }

            IRoutingListener listener = new IRoutingListener() {

                @Override
                public void onRoutingResultReceived(MapRoutingResult result) {

                    // A failed route arrives here as null and replaces any earlier one.
                    mRoutingResult = result;

                    if (mListener != null) {
                        mListener.showProgress(false);
                        mListener.applyRoute(result);
                    }
                }
            };
            mRoutingTask = new RoutingTask(listener);
            mRoutingTask.runOnThreadPool(mWaypoints);
        }
    }

    // Helpers

    private void initWithCurrentPosition() {
        // Runs only until a waypoint has been set, because setA sets mIsModified; without a last
        // known location nothing happens and a later call may try again.
        if (!mIsModified && LocationManagement.instance().hasLastKnownLocation()) {
            RoutingAddress address = Convert.toRoutingAddress(LocationManagement.instance().getLastKnownLocation());
            address.setFeatureName(getString(R.string.Aktuelle_Position));
            setA(address);
        }
    }

    private void setWaypoint(final int index, RoutingAddress address, String letter) {
        mIsModified = true;

        // This waypoint's old tasks are detached first so a late result for the previous waypoint
        // cannot overwrite the new one. The old route no longer applies. The other waypoint's
        // geocoding runs on.
        detachTasks(index);
        mRoutingResult = null;
        mWaypoints[index] = address;

        if (address != null) {
            IGeocodingListener listener = new IGeocodingListener() {

                @Override
                public void onGeocodingResultReceived(MapGeocodingResult result) {
                    if (mListener != null) {
                        mListener.showProgress(false);
                    }

                    // Null comes from the cancelled path, whose onCancelled has already shown a
                    // message; then no marker is stored and no route is requested.
                    if (result != null) {
                        setGeocodedResult(index, result);

                    }
                }
            };
            mGeocodingTasks[index] = new GeocodingTask(getSherlockActivity(), listener);
            // The letter travels with the address so the marker gets the title and icon for A or
            // B.
            mGeocodingTasks[index].runOnThreadPool(new MapGeocodingInput(mWaypoints[index], letter));

            if (mListener != null) {
                // Shown after the task starts; the callback above hides it when a result or a
                // cancellation arrives.
                mListener.showProgress(true);
            }

        } else {
            // Clearing a waypoint sends an empty marker slot, requests no route since one waypoint
            // is now null, and removes the old route on the listener.
            setGeocodedResult(index, null);
            if (mListener != null) {
                mListener.applyRoute(null);
            }
        }
    }

    private void detachTasks(int index) {
        if (mStringGeocodingTasks[index] != null) {
            mStringGeocodingTasks[index].detach();
            mStringGeocodingTasks[index] = null;
        }

        if (mGeocodingTasks[index] != null) {
            mGeocodingTasks[index].detach();
            mGeocodingTasks[index] = null;
        }

        // The route depends on both waypoints, so it is detached whichever index changes.
        if (mRoutingTask != null) {
            mRoutingTask.detach();
            mRoutingTask = null;
        }

        if (mListener != null) {
            mListener.showProgress(false);
        }
    }

    // Geocoding

    private interface IStringGeocodingListener {
        public void onGeocodingResultReceived(RoutingAddress result);
    }

    private class StringGeocodingTask extends ForwardGeocoderTask {

        private Context                   mContext;
        private IStringGeocodingListener  mListener;

        public StringGeocodingTask(Activity activity, IStringGeocodingListener listener) {
            super(activity);
            mContext = activity;
            mListener = listener;
        }

        public void detach() {
            mListener = null;
        }

        @Override
        protected boolean useRegionGeocoder() {
            return false;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);

            if (addresses == null) {
                // A null list is reported as a connectivity problem when the network is down,
                // otherwise as the geocoding service being unavailable.
                int errorMessage = !NetworkUtils.isNetworkAvailable() ? R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_
                        : R.string.Der_Google_Geocoding_Service_ist_gerade_nicht_verfuegbar;
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();

            } else if (addresses.size() > 1) {
                // The fragment is retained: the choice goes to the activity it is attached to now,
                // none once the user has left the screen.
                if (getSherlockActivity() == null) {
                    return;
                }

                // Addresses without a feature name are removed from the list itself, so dialog
                // rows and finalAddresses keep matching indices; [unnamed, X, Y] becomes [X, Y]
                // and row 1 picks Y.
                ArrayList<CharSequence> listResults = new ArrayList<CharSequence>();

                for (int i = 0; i < addresses.size(); i++) {

                    Address address = addresses.get(i);

                    if (address.getFeatureName() == null || address.getFeatureName().equals("")) {
                        addresses.remove(address);
                        // Stay on this index, the next address has moved into it
                        i--;
                    } else {
                        listResults.add(DnDListAdapter.convertAddressToString(address));
                    }
                }

                CharSequence[] results = new CharSequence[listResults.size()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = listResults.get(i);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
                builder.setTitle(R.string.Wegpunkt_auswaehlen);

                final List<Address> finalAddresses = addresses;

                builder.setItems(results, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Goes through applyAddress, so a choice made after this task was detached
                        // reaches no waypoint.
                        applyAddress(finalAddresses.get(item));
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else if (addresses.size() == 1) {
                // A single hit is applied at once, without a dialog and without the feature-name
                // filter.
                applyAddress(addresses.remove(0));
            } else {
                // An empty list means the search found nothing.
                Toast.makeText(mContext, R.string.Die_Suche_war_leider_erfolglos, Toast.LENGTH_LONG).show();
            }
        }

        private void applyAddress(Address address) {
            // The fragment's callback then sets waypoint A or B, which starts the marker task for
            // it.
            RoutingAddress result = RoutingAddress.convertAddress(address);

            if (mListener != null) {
                mListener.onGeocodingResultReceived(result);
            }
        }
    }

    // Geocoding

    private interface IGeocodingListener {
        public void onGeocodingResultReceived(MapGeocodingResult result);
    }

    /**
     * Builds the map marker for one waypoint; detach only silences the callback, and the
     * background work still runs to the end.
     */
    private class GeocodingTask extends AsynchronousTask<MapGeocodingInput, Void, MapGeocodingResult> {

        private ReverseGeocoder      mGeocoder;
        private IGeocodingListener   mListener;
        private MapGeocodingResult   mResult;

        public GeocodingTask(Context context, IGeocodingListener listener) {
            // The context is used only to build the reverse geocoder.
            mGeocoder = new ReverseGeocoder(context);
            mListener = listener;
        }

        public void detach() {
            mListener = null;
        }

        @Override
        protected MapGeocodingResult doInBackground(MapGeocodingInput... params) {
            MapGeocodingResult result = null;

            MapGeocodingInput input = params[0];
            RoutingAddress address = null;

            if (input != null) {
                address = input.getAddress();
            }

            if (address != null) {

                MarkerOptions options = new MarkerOptions();
                options.title(input.getLetter());
                options.draggable(true);
                // Title, draggability and icon depend only on the letter, so they are set before
                // knowing whether geocoding succeeds.
                options.icon(BitmapDescriptorFactory.fromBitmap(MarkerIconFactory.newRoutingMarkerIcon(input.getLetter())));

                // An address that needs no update is placed as given; otherwise its location is
                // reverse-geocoded and the resolved address supplies snippet, position and result.
                if (!address.needsUpdate()) {
                    options.snippet(DnDListAdapter.convertAddressToString(address));
                    options.position(Convert.toLatLng(address));
                    result = new MapGeocodingResult(address, options);

                } else {
                    RoutingAddress geocodedAddress = performGeocodeUpdate(address);
                    if (geocodedAddress != null) {
                        options.snippet(DnDListAdapter.convertAddressToString(geocodedAddress));
                        options.position(Convert.toLatLng(geocodedAddress));
                        result = new MapGeocodingResult(geocodedAddress, options);
                    }
                }
            }

            return result;
        }

        private RoutingAddress performGeocodeUpdate(RoutingAddress address) {

            // On an empty answer or any exception the task is cancelled without interrupting it
            // and the unchanged address is returned, so a result is still built but onPostExecute
            // takes the cancelled branch.
            Location location = Convert.toLocation(address);
            try {
                Address geocodedAddress = mGeocoder.resolve(location);

                if (geocodedAddress == null) {
                    throw new Exception("Empty result from geocoder");
                } else {
                    address = RoutingAddress.convertAddress(geocodedAddress);
                }

            } catch (Exception e) {
                e.printStackTrace();
                cancel(false);
            }

            return address;
        }

        @Override
        protected void onPostExecute(MapGeocodingResult result) {

            // A cancellation flagged in doInBackground goes to onCancelled here, so the listener
            // gets null instead of the built result.
            if (isCancelled()) {
                onCancelled();

            } else {
                mResult = result;

                if (mListener != null) {
                    mListener.onGeocodingResultReceived(mResult);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // The message is chosen in order: no network, then the lifts-and-pists routing
            // network, then a general no-result message.
            int errorMessage = !NetworkUtils.isNetworkAvailable() ? R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_ : Routing
                    .getSelectedRoutingNetwork() == RoutingNetwork.LiftsAndPists ? R.string.Das_Routing_ist_nur_innerhalb_des_Skigebiets_moeglich_
                    : R.string.Die_Routinganfrage_lieferte_kein_Ergebnis_;
            // Told only while the screen is shown; after the user has left there is no activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }

            if (mListener != null) {
                // Null makes the waypoint callback hide progress and skip the marker update.
                mListener.onGeocodingResultReceived(null);
            }
        }
    }

    // Routing

    private interface IRoutingListener {
        public void onRoutingResultReceived(MapRoutingResult result);
    }

    private class RoutingTask extends AsynchronousTask<RoutingAddress, Void, MapRoutingResult> {

        private IRoutingListener  mListener;

        public RoutingTask(IRoutingListener listener) {
            mListener = listener;
        }

        public void detach() {
            mListener = null;
        }

        @Override
        protected MapRoutingResult doInBackground(RoutingAddress... params) {

            // Stays null if a waypoint is missing; onPostExecute then passes null without
            // cancelling, so no message is shown.
            MapRoutingResult result = null;

            RoutingAddress start = params[0];
            RoutingAddress end = params[1];

            if (start != null && end != null) {
                // A null geometry cancels the task, which onPostExecute turns into the error path.
                RoutingResult res = Routing.getRoutingGeometryWithCrossings(start, end);

                if (res == null) {
                    cancel(false);
                } else {
                    // The waypoints go into a new array, so the result keeps the pair it was
                    // computed for.
                    result = new MapRoutingResult(new RoutingAddress[] { start, end }, res);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(MapRoutingResult result) {

            if (isCancelled()) {
                onCancelled();

            } else if (mListener != null) {
                mListener.onRoutingResultReceived(result);
            }
        }

        @Override
        protected void onCancelled() {
            // The fragment is told first, so it drops the stored route and hides progress before
            // the message appears.
            if (mListener != null) {
                mListener.onRoutingResultReceived(null);
            }
            int errorMessage = !NetworkUtils.isNetworkAvailable() ? R.string.Fehler__Bitte_ueberpruefen_Sie_Ihre_Internetverbindung_ : Routing
                    .getSelectedRoutingNetwork() == RoutingNetwork.LiftsAndPists ? R.string.Das_Routing_ist_nur_innerhalb_des_Skigebiets_moeglich_
                    : R.string.Die_Routinganfrage_lieferte_kein_Ergebnis_;
            // Told only while the screen is shown; after the user has left there is no activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
    
}
