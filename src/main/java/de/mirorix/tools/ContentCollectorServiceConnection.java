/*
 * Connects a client to ContentCollectorService: on connect it sets the given listener on the
 * service and calls onConnectedToService, and on disconnect it clears the listener. goalReached()
 * returns false while no service is connected.
 */
package de.mirorix.tools;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ContentCollectorServiceConnection implements ServiceConnection {

    private IContentCollectorListener mListener;
    private ContentCollectorService mBoundService;

    public ContentCollectorServiceConnection(IContentCollectorListener listener) {
        mListener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only for the local binder returned by ContentCollectorService.onBind.
        mBoundService = ((ContentCollectorService.ServiceBinder) iBinder).getService();
        mBoundService.setListener(mListener);
        if (mListener != null) {
            mListener.onConnectedToService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mBoundService.setListener(null);
        mBoundService = null;
    }

    public boolean goalReached() {
        return mBoundService != null ? mBoundService.goalReached() : false;
    }
}
