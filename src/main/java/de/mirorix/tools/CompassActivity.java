/*
 * Shows a compass as a transparent CompassLayer view laid over a fullscreen background image. The
 * layer is activated in onResume and deactivated in onPause, so it runs only while the activity is
 * in the foreground.
 */
package de.mirorix.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.images.ImageLoader;
import de.mirorix.maps.CompassLayer;
import de.mirorix.utils.OrientationUtils;

public class CompassActivity extends ActionBarActivity {

	private CompassLayer mCompassLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_activity);

		setActionBarTitle(R.string.Kompass);
		ImageView compassBackground = (ImageView) findViewById(R.id.compass_background);
		ImageLoader.setFullscreenImage(this, compassBackground, R.drawable.tools_kompass);
		mCompassLayer = new CompassLayer(this);
		// Requests whatever orientation OrientationUtils reports for this activity.
		setRequestedOrientation(OrientationUtils.getScreenOrientation(this));

		View compassLayerView = mCompassLayer.getView();
		// The layer view is made transparent so the background image shows through it.
		compassLayerView.setBackgroundColor(Color.TRANSPARENT);

		FrameLayout compassLayout = (FrameLayout) findViewById(R.id.compass_layer);
		compassLayout.addView(compassLayerView);
	}

	@Override
	public void onResume() {
		super.onResume();
		mCompassLayer.activate();
	}

	@Override
	public void onPause() {
		super.onPause();
		mCompassLayer.deactivate();
	}
}
