/*
 * Tests the compass screen: orientation events sent through the shadow SensorManager rotate the
 * needle, and the screen's listener is registered only between resume and pause.
 */
package de.mirorix.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import de.mirorix.alpregio.Buga.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

	private final SensorManager mSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

	@Test
	public void theNeedleTurnsWithOrientationEventsOnlyWhileTheScreenIsInFront() throws Exception {
		// The sensor is added before the screen is built, so the screen finds it when it
		// registers.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(mSensors).addSensor(orientation);
		ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class,
				FromMenu.open("Werkzeuge", "Kompass")).setup();
		FrameLayout layer = (FrameLayout) compass.get().findViewById(R.id.compass_layer);
		// The needle is the last child of the compass layer.
		View needle = layer.getChildAt(layer.getChildCount() - 1);

		shadowOf(mSensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 0, 0 }).setTimestamp(1).build());
		// An azimuth of 90 in the first value turns the needle to -90, the negative of the
		// heading.
		assertEquals(-90f, needle.getRotation(), 0.01f);

		compass.pause();
		// Pausing removes every listener, and resuming adds exactly one again.
		assertTrue(shadowOf(mSensors).getListeners().isEmpty());
		compass.resume();
		assertEquals(1, shadowOf(mSensors).getListeners().size());
	}
}
