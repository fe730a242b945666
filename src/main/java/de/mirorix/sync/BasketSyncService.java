/*
 * Hosts the sync adapter for the Android sync framework. A single static adapter is created on the
 * first onCreate and reused by later service instances. onBind hands out that adapter's binder.
 */
package de.mirorix.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BasketSyncService extends Service {

    private static BasketSyncAdapter adapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (adapter == null) {
            adapter = new BasketSyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
