/*
 * Runs a ForwardGeocoder search off the main thread while the base class shows a progress dialog.
 * Subclasses decide per run whether region matches are included. Once switched on, the shared
 * geocoder keeps the region step for later runs of the same task.
 */
package de.mirorix.geocoding;

import android.app.Activity;
import android.location.Address;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.framework.LoadWithProgressTask;
import de.mirorix.utils.Log;

import java.util.List;

public abstract class ForwardGeocoderTask extends LoadWithProgressTask<String, Void, List<Address>> {
	private ForwardGeocoder mGeocoder;

	protected ForwardGeocoderTask(Activity owner, int customDialogMessageId) {
		super(owner, customDialogMessageId);
		mGeocoder = new ForwardGeocoder(owner);
	}

	protected ForwardGeocoderTask(Activity owner) {
		this(owner, R.string._Wird_geladen_____);
	}
	
	@Override
	protected void onDialogCancelled() {
		// Closing the dialog cancels the task without interrupting a lookup already in progress.
		cancel(false);
	}

	@Override
	protected List<Address> doInBackground(String... params) {
		// Only the first parameter is searched, and a null string makes find throw.
		String inputString = params[0];
		
		Log.d(getClass(), "inputstring: " + inputString);
		
		if (useRegionGeocoder()) {
			mGeocoder.activateRegionGeocoder();
		}

		List<Address> addresses = mGeocoder.find(inputString);
		
		Log.d(getClass(), "got addresses: size = " + addresses.size());
		
		return addresses;
	}
	
	protected abstract boolean useRegionGeocoder();
}
