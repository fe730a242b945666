/*
 * Shows geo-game tours in a list sorted by distance. On first creation it installs a
 * DetailListFragment, registers it with the object container, and fetches the geo-game data from
 * the web in a GeoGameLoaderTask. The tour ids from that data are loaded through ContentLoader,
 * and the loaded elements replace the container's contents. A failed load finishes the activity,
 * and null geo-game data leaves the list empty. When the activity is recreated with saved state,
 * no fragment is added and nothing is loaded here.
 */
package de.mirorix.tools;

import android.content.Context;
import android.os.Bundle;

import de.mirorix.activities.DetailListActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.api.OAApiV1;
import de.mirorix.bundles.LoadBundle;
import de.mirorix.fragments.DetailListFragment;
import de.mirorix.fragments.IDetailListFragment;
import de.mirorix.framework.AsynchronousTask;
import de.mirorix.objects.GeoGames;
import de.mirorix.objects.TourOrPoi;

import java.util.Set;

public class GeoGamingActivity extends DetailListActivity {

    private ContentLoader mElementLoader;

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        setContentView(R.layout.fragment_activity);
        setActionBarTitle(getIntent().getStringExtra("headerText"));

        // Only a fresh start sets up the fragment and starts loading; otherwise the restored
        // fragment is kept.
        if (instanceState == null) {
            Bundle args = new Bundle();
            args.putString("IDetailListFragment-tabtype", IDetailListFragment.DetailListTabType.DISTANCE.name());

            DetailListFragment detailListFragment = new DetailListFragment();
            detailListFragment.setArguments(args);

            setAsFirstFragment(detailListFragment);
            // Registering the fragment with the container lets it receive the elements added in
            // showElements.
            getObjectContainer().addListener(detailListFragment);

            init();
        }

    }

    private void init() {
        // The loader must exist before the task starts, because the task's callback uses
        // mElementLoader.
        mElementLoader = new ContentLoader(this);
        mElementLoader.setListener(new ContentLoader.IContentLoaderListener() {
            @Override
            public void onLoadingFailed() {
                finish();
            }

            @Override
            public void onContentLoaded(Set<TourOrPoi> elements) {
                showElements(elements);
            }
        });

        GeoGameLoaderTask task = new GeoGameLoaderTask(this, new IGeoGamesLoadingListener() {

            @Override
            public void onGeoGamesLoaded(GeoGames geoGames) {
                if (geoGames != null) {
                    LoadBundle loadBundle = new LoadBundle();
                    loadBundle.setMode(LoadBundle.Mode.OBJECT_ID_LIST).setExternObjectList(geoGames.getTourIds());
                    mElementLoader.loadElements(loadBundle);
                }
            }
        });
        task.runOnThreadPool();
    }

    private void showElements(Set<TourOrPoi> elements) {
        // Refreshes the options menu for the newly loaded list.
        supportInvalidateOptionsMenu();

        DetailListFragment fragment = getFragment(DetailListFragment.class);
        if (fragment != null && fragment.getArguments() != null) {
            // These flags are set before onLoadingCompleted, so the list jumps back to the top.
            fragment.getArguments().putBoolean("IDetailListFragment-resetListPosition", true);
            fragment.getArguments().putBoolean("allow_refresh_elements", false);
            fragment.onLoadingCompleted();
        }

        // Clearing first makes the loaded set replace what the container held rather than extend
        // it; addPublishedOrOwn decides which of the elements are added.
        getObjectContainer().clearElements();
        getObjectContainer().addPublishedOrOwn(elements);
    }

    private interface IGeoGamesLoadingListener {
        void onGeoGamesLoaded(GeoGames geoGames);
    }

    /**
     * Fetches GeoGames in doInBackground and hands the result, which may be null, to the listener
     * in onPostExecute.
     */
    private class GeoGameLoaderTask extends AsynchronousTask<Void, Void, GeoGames> {

        private Context mContext;
        private IGeoGamesLoadingListener mListener;

        public GeoGameLoaderTask(Context context, IGeoGamesLoadingListener listener) {
            mContext = context;
            mListener = listener;
        }

        @Override
        protected GeoGames doInBackground(Void... params) {
            return OAApiV1.instance(mContext).getGeoGamesFromWeb();
        }

        @Override
        protected void onPostExecute(GeoGames geoGames) {
            super.onPostExecute(geoGames);

            if (mListener != null) {
                mListener.onGeoGamesLoaded(geoGames);
            }
        }
    }
}
