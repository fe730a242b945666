/*
 * Runs basket synchronisation for the Android sync framework, and only while a user is logged in.
 * The "sync_mode" extra selects pushing local changes to the web, pulling web baskets into the
 * local store, or both. ALL is the default and pushes first, so local edits reach the web before
 * web content replaces the local content ids. Local rows are read and written through
 * LocalBasketClient, while web baskets and own content go through clients that share one
 * CommunityApi.
 */
package de.mirorix.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import de.mirorix.community.CommunityApi;
import de.mirorix.community.UserData;
import de.mirorix.objects.BasketType;
import de.mirorix.objects.WebBasket;
import de.mirorix.utils.Log;

import java.util.List;

public class BasketSyncAdapter extends AbstractThreadedSyncAdapter {

    private final WebBasketClient  mWebBaskets;
    private final WebContentClient mWebContent;
    private final LocalBasketClient mLocalBaskets;

    /**
     * Set up the sync adapter
     */
    public BasketSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mLocalBaskets = new LocalBasketClient(context);
        CommunityApi api = new CommunityApi(context);
        mWebBaskets = new WebBasketClient(api);
        mWebContent = new WebContentClient(api);
    }

    /**
     * Set up the sync adapter, optionally allowing parallel syncs
     */
    public BasketSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mLocalBaskets = new LocalBasketClient(context);
        CommunityApi api = new CommunityApi(context);
        mWebBaskets = new WebBasketClient(api);
        mWebContent = new WebContentClient(api);
    }

    @Override
    public void onPerformSync(Account account, final Bundle extras, String authority, ContentProviderClient provider,
            final SyncResult syncResult) {
        if (UserData.userLoggedIn()) {
            Log.i(getClass(), "start synchronizing baskets");

            Synchronizer.SyncMode syncMode;

            if (extras != null) {
                // Enum.valueOf throws IllegalArgumentException for a mode string that matches no
                // constant.
                syncMode = Synchronizer.SyncMode.valueOf(extras.getString("sync_mode", Synchronizer.SyncMode.ALL.name()));
            } else {
                syncMode = Synchronizer.SyncMode.ALL;
            }

            switch (syncMode) {
                case LOCAL_TO_WEB:
                    syncLocalToWeb();
                    break;
                case WEB_TO_LOCAL:
                    syncWebToLocal();
                    break;
                default:
                    syncLocalToWeb();
                    syncWebToLocal();
            }
        }
    }

    /**
     * The sync state picks the action: new baskets are created on the web, modified ones are
     * updated, and deleted ones are removed on both sides. Synchronized and immutable baskets are
     * skipped. If the web call returns null, the local row is left unchanged.
     */
    private void syncLocalToWeb() {
        List<LocalBasket> baskets = mLocalBaskets.getSyncableBaskets();

        for (LocalBasket basket : baskets) {
            if (basket.isNew()) {
                WebBasket newBasket = mWebBaskets.addBasket(basket.getTitle(), basket.getContentIds());
                if (newBasket != null) {
                    basket.setWebId(newBasket.getId());
                    // LocalBasketClient.updateBasket stores the row as synchronized, so the basket
                    // is not pushed again.
                    mLocalBaskets.updateBasket(basket);
                }
            } else if (basket.isModified()) {
                WebBasket updatedBasket = mWebBaskets.updateBasket(basket);
                if (updatedBasket != null) {
                    basket.setWebId(updatedBasket.getId());
                    mLocalBaskets.updateBasket(basket);
                }
            } else if (basket.isMarkedAsDeleted()) {
                // The result of the web delete is not checked, and the local row is deleted in any
                // case.
                mWebBaskets.deleteBasket(basket.getWebId());
                mLocalBaskets.deleteBasket(basket.getLocalId());
            }
        }
    }

    private void syncWebToLocal() {
        if (UserData.userLoggedIn()) {
            mWebContent.loadOwnContent();
        }

        List<LocalBasket> localBaskets = mLocalBaskets.getSyncableBaskets();
        // A null web list skips both steps below, so a failed fetch neither changes nor deletes
        // any local basket.
        List<WebBasket> webBaskets = mWebBaskets.getAllBaskets();

        if (UserData.userLoggedIn() && webBaskets != null) {
            updateFromWebBaskets(localBaskets, webBaskets);
            deleteOldWebBaskets(localBaskets, webBaskets);
        }
    }

    /**
     * Local and web baskets are matched by web id. For a match, a custom basket's title is taken
     * from the web, and every matched basket's content ids are replaced by the web's. A web basket
     * with no local match is inserted as a new synchronized row.
     */
    private void updateFromWebBaskets(List<LocalBasket> localBaskets, List<WebBasket> webBaskets) {
        for (WebBasket webBasket : webBaskets) {
            boolean webBasketIsNew = true;
            for (LocalBasket localBasket : localBaskets) {
                boolean synced = localBasket.hasWebId() && localBasket.getWebId().equals(webBasket.getId());
                if (synced) {
                    // updating local name from web
                    if (BasketType.isCustom(localBasket.getLocalId())) {
                        localBasket.setTitle(webBasket.getTitle());
                    }
                    // replacing local content with content from web
                    localBasket.clearContentIds();
                    // The web ids are added with addContentIds, so they are not recorded as newly
                    // added content.
                    localBasket.addContentIds(webBasket.getContentIdsString());
                    mLocalBaskets.updateBasket(localBasket);
                    webBasketIsNew = false;
                    break;
                }
            }

            if (webBasketIsNew) {
                Log.i(getClass(), "adding basket " + webBasket.getTitle());
                mLocalBaskets.addBasket(webBasket);
            }
        }
    }

    /**
     * Custom baskets whose web id is absent from the web list are deleted locally. A custom basket
     * without a web id is not on the web yet and is kept. Non-custom baskets are never deleted here.
     */
    private void deleteOldWebBaskets(List<LocalBasket> localBaskets, List<WebBasket> webBaskets) {
        for (LocalBasket localBasket : localBaskets) {
            if (BasketType.isCustom(localBasket.getLocalId()) && localBasket.hasWebId()) {
                boolean oldWebBasket = true;
                for (WebBasket webBasket : webBaskets) {
                    if (localBasket.hasWebId() && localBasket.getWebId().equals(webBasket.getId())) {
                            oldWebBasket = false;
                            break;
                    }
                }

                if (oldWebBasket) {
                    Log.i(getClass(), "removing basket " + localBasket.getTitle());
                    mLocalBaskets.deleteBasket(localBasket.getLocalId());
                }
            }
        }
    }
}
