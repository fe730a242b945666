package de.mirorix.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.SyncInfo;
import android.os.Build;
import android.os.Bundle;

import de.mirorix.application.MyApplication;
import de.mirorix.community.UserData;

/**
 * Wraps the Android sync framework for the basket content provider authority; every call targets
 * the account from UserData.
 */
public class Synchronizer {
    public static final String SYNC_MODE = "sync_mode";

    /**
     * Adds an account to the system account manager
     */
    public static void addAccount() {
        if (UserData.userLoggedIn()) {
            // The account is marked syncable (1) for the basket authority before it is added to
            // the account manager.
            ContentResolver.setIsSyncable(UserData.getAccount(),
                    "de.mirorix.alpregio.Buga.basketcontentprovider", 1);
            AccountManager accountManager = AccountManager.get(MyApplication.getAppContext());
            accountManager.addAccountExplicitly(UserData.getAccount(), null, null);
        }
    }

    /**
     * Removes an account from the system account manager
     */
    public static void removeAccount() {
        if (UserData.userLoggedIn()) {
            // Any running basket sync is cancelled and the account made unsyncable (0) before it
            // is removed, so no sync starts against a vanished account.
            ContentResolver.cancelSync(UserData.getAccount(), "de.mirorix.alpregio.Buga.basketcontentprovider");
            ContentResolver.setIsSyncable(UserData.getAccount(),
                    "de.mirorix.alpregio.Buga.basketcontentprovider", 0);
            AccountManager accountManager = AccountManager.get(MyApplication.getAppContext());
            accountManager.removeAccount(UserData.getAccount(), null, null);
        }
    }

    /**
     * @param syncMode can be WEB_TO_LOCAL or LOCAL_TO_WEB or ALL
     */
    public static void syncBaskets(SyncMode syncMode) {
        Bundle settingsBundle = new Bundle();
        // A manual sync ignores sync settings and backoff, so the request runs even when automatic
        // sync is off.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // Force the sync to occur immediately.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // The mode travels as the enum constant's name; renaming a constant changes what the sync
        // adapter receives.
        settingsBundle.putString(SYNC_MODE, syncMode.name());
        ContentResolver.requestSync(UserData.getAccount(),
                "de.mirorix.alpregio.Buga.basketcontentprovider", settingsBundle);
    }

    public enum SyncMode {

        /**
         * Synchronizes basket contents from local to web
         */
        LOCAL_TO_WEB(),
        /**
         * Synchronizes basket contents from web to local
         */
        WEB_TO_LOCAL(),

        ALL()
    }

    /**
     * @return true if the basket provider is currently being synchronized for the logged in account
     */
    public static boolean isSynchronizing() {
        Account account = UserData.getAccount();
        if (account != null) {
            // getCurrentSyncs needs API 11; older versions only report a single current sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                for (SyncInfo info : ContentResolver.getCurrentSyncs()) {
                    if (info.account.equals(account) &&
                            info.authority.equals("de.mirorix.alpregio.Buga.basketcontentprovider")) {
                        return true;
                    }
                }
                return false;
            } else {
                //noinspection deprecation
                SyncInfo info = ContentResolver.getCurrentSync();
                return info != null
                        && info.account.equals(account)
                        && info.authority.equals("de.mirorix.alpregio.Buga.basketcontentprovider");
            }

        }
        // Without a logged in account nothing can be syncing.
        return false;
    }
}
