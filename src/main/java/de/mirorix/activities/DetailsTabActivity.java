package de.mirorix.activities;

import android.os.Bundle;

import de.mirorix.saveoffline.IOfflineSaver;
import de.mirorix.saveoffline.ISaveOfflineListener;

/**
 * The details of one tour or POI ("objectId", "objectType").
 */
public class DetailsTabActivity extends ActionBarFragmentActivity implements IOfflineSaver {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("open: [LIST]");
	}

	@Override
	public void startOfflineSaving(ISaveOfflineListener listener) {
		throw new UnsupportedOperationException("open: [LIST]");
	}

}
