/*
 * Runs as a started service that tracks which places of one set the user has reached. It stores
 * the reached ids through Setting.collector() and keeps a foreground notification showing the
 * count. A start without a notification action reads the set definition, the stored ids and the
 * target count, posts the notification, then loads the set through ContentLoader. Once the set is
 * loaded, it binds LocalService with the places not yet reached and gets each visit in visited().
 * A client bound through ContentCollectorServiceConnection becomes the listener, and the
 * notification is dropped while it is bound; unbinding clears the listener and brings the
 * notification back.
 */
package de.mirorix.tools;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.Setting;
import de.mirorix.bundles.LoadBundle;
import de.mirorix.bundles.SetDefinition;
import de.mirorix.framework.NotificationFactory;
import de.mirorix.location.LocalService;
import de.mirorix.location.LocalServiceConnector;
import de.mirorix.location.LocalServiceOptions;
import de.mirorix.navigation.ContentCollectorUri;
import de.mirorix.objects.TourOrPoi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentCollectorService extends Service implements LocalServiceOptions.PoiVisitedListener {

    /**
     * Actions carried by the notification PendingIntents; each has its own request code, so the
     * three PendingIntents, whose intents differ only in extras, stay separate instead of one
     * replacing another.
     */
    private enum NotificationAction {
        OPEN_COLLECTOR(1), OPEN_RAFFLE(2), STOP(3);

        private int mRequestCode;

        private NotificationAction(int requestCode) {
            mRequestCode = requestCode;
        }

        public int getRequestCode() {
            return mRequestCode;
        }
    }

    /**
     * Set true by every start command and false again in onDestroy, so other code can check
     * whether the collector is active.
     */
    public static boolean IsRunning = false;

    public static final String OBJECTS_COUNT_KEY = "objects_count";
    public static final String NAME_KEY = "collector_name";
    public static final String URI_KEY = "collector_uri";

    /**
     * Fixed id, so each startForeground call replaces the same notification rather than adding a
     * new one.
     */
    private static final int FOREGROUND_ID = 34125;
    private static final String NOTIFICATION_ACTION = "notification_action";

    /**
     * Handed to every binding client; its getService gives the client direct access to this
     * instance.
     */
    private final ServiceBinder mLocalBinder = new ServiceBinder();

    private ContentLoader mElementLoader;
    private LocalServiceConnector mLocalServiceConnector;
    private List<TourOrPoi> mAllElements;
    /**
     * Ids of reached places for the current set; filled in onStartCommand and written back to
     * settings after each visit.
     */
    private Set<String> mCollectedObjectsIdList;
    private SetDefinition mSetDefinition;
    private IContentCollectorListener mListener;
    /**
     * Number of reached places needed for the goal; it is 1 when the collector intent carries no
     * count.
     */
    private int mCountToCollect;
    private String mUri;
    private String mCollectorName;

    @Override
    public IBinder onBind(Intent intent) {
        // Drops the foreground state and its notification while a client is bound; onUnbind
        // restores them.
        stopForeground(true);
        return mLocalBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Because onUnbind returns true, later binds arrive here instead of onBind, so the
        // notification is removed here as well.
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the listener first makes updateNotification post the foreground notification
        // again.
        mListener = null;
        updateNotification();
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        IsRunning = true;

        // With a null intent nothing is read, loaded or changed apart from IsRunning.
        if (intent != null) {
            // Name and uri are read on every start, including starts from notification intents,
            // which carry both so openCollector can rebuild the collector intent.
            mCollectorName = intent.getStringExtra(NAME_KEY);
            mUri = intent.getStringExtra(URI_KEY);
            if (intent.hasExtra(NOTIFICATION_ACTION)) {
                // The extra holds the enum constant's name as written by createNotificationIntent;
                // valueOf turns it back into the action.
                NotificationAction action = NotificationAction.valueOf(intent.getStringExtra(NOTIFICATION_ACTION));
                switch (action) {
                    case OPEN_COLLECTOR:
                        openCollector(false);
                        // Closing system dialogs collapses the notification shade, so the opened
                        // collector activity is visible.
                        sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                        break;
                    case OPEN_RAFFLE:
                        openCollector(true);
                        sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                        break;
                    case STOP:
                        // STOP ends the service; onDestroy then cancels loading and unbinds
                        // LocalService.
                        stopSelf();
                        break;
                }
            } else {
                // The collector intent built from name and uri carries the set definition and
                // target count; this service only reads those extras from it.
                ContentCollectorUri collectorUri = new ContentCollectorUri();
                Intent collectorIntent = collectorUri.createIntent(this, mCollectorName, mUri);
                mSetDefinition = collectorIntent.getParcelableExtra("objectSetDefinition");     // Read set definition
                // The set definition and the stored ids must be in place before updateNotification
                // and init run, because both use them.
                mCollectedObjectsIdList = Setting.collector().loadCollectedIdList(mSetDefinition);              // Read collected objects id list
                mCountToCollect = collectorIntent.getIntExtra(OBJECTS_COUNT_KEY, 1);
                updateNotification();
                init();
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        IsRunning = false;
        // Cancels a load still in progress and drops the LocalService binding made by
        // initLocalServiceConnector.
        if (mElementLoader != null) {
            mElementLoader.cancel();
        }
        if (mLocalServiceConnector != null) {
            unbindService(mLocalServiceConnector);
        }
        super.onDestroy();
    }

    @Override
    public void visited(TourOrPoi poi) {
        // Records the id, saves the whole set after each visit, and refreshes the count in the
        // notification.
        if (!mCollectedObjectsIdList.contains(poi.getId())) {
            mCollectedObjectsIdList.add(poi.getId());
        }
        Setting.collector().saveCollectedIdList(mSetDefinition, mCollectedObjectsIdList);
        updateNotification();
        // Rebinding rebuilds the options from mAllElements minus the updated id set, so the place
        // just visited is no longer watched.
        initLocalServiceConnector();
        if (mListener != null) {
            mListener.onContentCollected(poi);
        }

        // When the goal is reached, a bound listener is told; with no listener the collector opens
        // in raffle mode, but only if a task of the main activity is running.
        if (goalReached()) {
            if (mListener != null) {
                mListener.onGoalReached();
            } else if (appIsRunning()) {
                openCollector(true);
            }
        }
    }

    public void setListener(IContentCollectorListener listener) {
        mListener = listener;
    }

    /**
     * True once the number of stored ids reaches the target, e.g. a target of 5 with 5 or more ids
     * stored; with the default target of 1, one visit is enough.
     */
    public boolean goalReached() {
        return mCountToCollect <= mCollectedObjectsIdList.size();
    }

    /**
     * mAllElements starts empty on each init. An explicit object list in the set definition wins
     * over categories; with neither, the bundle keeps its default mode.
     */
    private void init() {
        mAllElements = new ArrayList<>();

        LoadBundle loadBundle = new LoadBundle();
        if (mSetDefinition.hasObjectList()) {
            loadBundle.setMode(LoadBundle.Mode.OBJECT_ID_LIST).setExternObjectList(mSetDefinition.getObjectList());
        } else if (mSetDefinition.hasCategory()) {
            loadBundle.setMode(LoadBundle.Mode.CATEGORY).setTreeType(mSetDefinition.getTreeType())
                    .setCategoryIds(mSetDefinition.getCategoryIds());
        }

        mElementLoader = new ContentLoader(this);
        mElementLoader.setListener(new ContentLoader.IContentLoaderListener() {
            @Override
            public void onLoadingFailed() {
                // A failed load ends the service.
                stopSelf();
            }

            @Override
            public void onContentLoaded(Set<TourOrPoi> elements) {
                // Loaded objects get their collected flag from the stored ids before they are kept
                // and handed on; then LocalService is bound with the rest.
                markCollectedElements(elements);
                mAllElements.addAll(elements);
                initLocalServiceConnector();

                if (mListener != null) {
                    mListener.onContentLoaded(elements);
                }
            }
        });
        mElementLoader.loadElements(loadBundle);
    }

    /**
     * Builds the same collector intent as at start, adds the raffle flag and the uri as data, and
     * needs FLAG_ACTIVITY_NEW_TASK because a service has no activity task of its own.
     */
    private void openCollector(boolean openRaffle) {
        ContentCollectorUri collectorUri = new ContentCollectorUri();
        Intent collectorIntent = collectorUri.createIntent(this, mCollectorName, mUri);
        collectorIntent.putExtra("openraffle", openRaffle);
        collectorIntent.setData(Uri.parse(mUri));
        collectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(collectorIntent);
    }

    private boolean appIsRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // MAX_VALUE asks for all running tasks; the method returns true as soon as one task's base
        // activity is the main activity class.
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if ("de.mirorix.activities.MainActivity".equals(task.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a listener, the service goes to the foreground with a notification whose count is
     * read from the stored settings, using a set definition rebuilt from name and uri. With a
     * listener, the notification is removed.
     */
    private void updateNotification() {
        if (mListener == null) {
            ContentCollectorUri collectorUri = new ContentCollectorUri();
            Intent collectorIntent = collectorUri.createIntent(this, mCollectorName, mUri);
            SetDefinition setDefinition = collectorIntent.getParcelableExtra("objectSetDefinition");     // Read set definition
            Set<String> collectedObjectsIdList = Setting.collector().loadCollectedIdList(setDefinition);
            startForeground(FOREGROUND_ID, createNotification(mCollectorName, collectedObjectsIdList.size()));
        } else {
            stopForeground(true);
        }
    }

    /**
     * The count comes from the parameter, but goalReached uses the in-memory target and ids.
     * Tapping the notification opens the raffle once the goal is reached and the collector
     * otherwise; a stop action is added in both cases.
     */
    private Notification createNotification(String title, int collectedItemsCount) {
        Context context = getApplicationContext();

        NotificationCompat.Builder builder = NotificationFactory.createBuilder(context)
                .setContentTitle(title)
                .setContentText(getString(R.string.Bisher_gesammelt) + ": " + collectedItemsCount);

        if (goalReached()) {
            builder.setContentIntent(createNotificationIntent(NotificationAction.OPEN_RAFFLE));
            builder.setContentInfo(getString(R.string.zur_Verlosung));
        } else {
            builder.setContentIntent(createNotificationIntent(NotificationAction.OPEN_COLLECTOR));
            builder.setContentInfo(getString(R.string.Zum_Oeffnen_beruehren));
        }

        builder.addAction(R.drawable.ic_action_close, getString(R.string.Beenden), createNotificationIntent(NotificationAction.STOP));

        return builder.build();
    }

    private PendingIntent createNotificationIntent(NotificationAction action) {
        // Targets this service, so a tap comes back through onStartCommand with the action, uri
        // and name extras.
        Intent intent = new Intent(this, ContentCollectorService.class);
        intent.putExtra(NOTIFICATION_ACTION, action.name());
        intent.putExtra(URI_KEY, mUri);
        intent.putExtra(NAME_KEY, mCollectorName);

        // FLAG_UPDATE_CURRENT writes the latest uri and name into an existing PendingIntent with
        // the same request code.
        return PendingIntent.getService(this, action.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void initLocalServiceConnector() {
        // Unbinding the previous connector first keeps at most one LocalService binding from this
        // service.
        if (mLocalServiceConnector != null) {
            unbindService(mLocalServiceConnector);
        }

        // The options hold a snapshot of the uncollected places, a maximum distance of 100 and
        // this service as visit listener; the watched set only shrinks through a rebind.
        LocalServiceOptions options = new LocalServiceOptions(getCollectableElements(mAllElements));
        options.setMaxDistance(100);
        options.setNotificationDescription(getString(R.string.gesammelt));
        options.setPoiVisitedListener(this);
        mLocalServiceConnector = new LocalServiceConnector(this, options);
        final Intent intent = new Intent(this, LocalService.class);
        bindService(intent, mLocalServiceConnector, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the loaded places that are non-null and whose id is not stored yet; for example, 10
     * loaded places with 3 stored ids give 7.
     */
    private Set<TourOrPoi> getCollectableElements(List<TourOrPoi> pois) {
        Set<TourOrPoi> collectableSet = new HashSet<>();

        for (int i = 0; i < pois.size(); i++) {
            TourOrPoi object = pois.get(i);
            if (object != null && !mCollectedObjectsIdList.contains(object.getId())) {
                collectableSet.add(object);
            }
        }

        return collectableSet;
    }

    /**
     * Only sets the collected flag; objects whose id is not stored are left unchanged.
     */
    private void markCollectedElements(Set<TourOrPoi> elements) {
        for (TourOrPoi object : elements) {
            if (mCollectedObjectsIdList.contains(object.getId())) {
                object.setCollected(true);
            }
        }
    }

    /**
     * Local binder that returns the outer service instance to ContentCollectorServiceConnection.
     */
    public class ServiceBinder extends Binder {
        public ContentCollectorService getService() {
            return ContentCollectorService.this;
        }
    }
}
