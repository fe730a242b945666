/*
 * A ServiceConnection for bindService. Once the bind completes, it gets the LocalService instance
 * through the local binder and hands over the options it was built with, which starts the location
 * updates.
 */
package de.mirorix.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands its options to LocalService as soon as the binding is made. Unbinding the connector ends
 * the watching.
 */
public class LocalServiceConnector implements ServiceConnection {

	private LocalServiceOptions mOptions;

	public LocalServiceConnector(Context context, LocalServiceOptions options) {
		mOptions = options;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		((LocalService.LocalBinder) iBinder).getService().setOptions(mOptions);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}
}
