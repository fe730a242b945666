/*
 * Shows a north-pointing needle as a plain View whose rotation follows the azimuth readings of the
 * orientation sensor. activate registers this object as the sensor listener and deactivate removes
 * it. mActive records whether registration succeeded, so repeated calls do nothing and a failed
 * registration can be tried again. The drawing itself never changes; only setRotation turns the
 * view.
 */
package de.mirorix.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * A compass needle that points north. It follows the orientation sensor only between activate()
 * and deactivate().
 */
public class CompassLayer implements SensorEventListener {

	private SensorManager mSensorManager;
	private NeedleView mView;
	private boolean mActive;

	public CompassLayer(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mView = new NeedleView(context);
	}

	public View getView() {
		return mView;
	}

	@SuppressWarnings("deprecation")
	public void activate() {
		if (!mActive) {
			Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			// Without an orientation sensor the needle simply keeps pointing up.
			if (sensor != null) {
				mActive = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public void deactivate() {
		if (mActive) {
			mSensorManager.unregisterListener(this);
			mActive = false;
		}
	}

	/**
	 * values[0] is the azimuth in degrees, so the needle turns the other way to keep pointing
	 * north.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// E.g. an azimuth of 90 turns the view by -90 degrees, so the red tip, drawn at the top,
		// ends up on the left.
		mView.setRotation(-event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Draws the needle upright in the middle of the view; the view's rotation turns it.
	 */
	private static class NeedleView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();

		NeedleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// The needle reaches 70% of half the shorter side each way: a 200x300 view gives a
			// centre of 100,150, a length of 70 and a base 17.5 wide.
			float length = Math.min(cx, cy) * 0.7f;
			// The red half points up (north), the white one down.
			for (int side = -1; side <= 1; side += 2) {
				mPath.reset();
				// side -1 puts the tip above the centre, because screen y grows downwards.
				mPath.moveTo(cx, cy + side * length);
				mPath.lineTo(cx + length / 8f, cy);
				mPath.lineTo(cx - length / 8f, cy);
				mPath.close();
				mPaint.setColor(side < 0 ? Color.RED : Color.WHITE);
				canvas.drawPath(mPath, mPaint);
			}
		}
	}
}
