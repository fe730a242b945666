/*
 * Maps the display's rotation to the ActivityInfo orientation constant that the screen is showing
 * now.
 */
package de.mirorix.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

public class OrientationUtils {

	/**
	 * The ActivityInfo.SCREEN_ORIENTATION_* value of the screen's current orientation, so an
	 * activity can lock itself to it. Works for devices whose natural orientation is portrait as
	 * well as landscape.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The natural orientation follows from rotation plus aspect ratio. A phone turned by 90°
		// reports a width of 1920 and a height of 1080, so it counts as natural portrait. A square
		// screen counts as natural landscape.
		boolean naturalPortrait = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height);

		int orientation;
		if (naturalPortrait) {
			// For natural portrait, 90° is landscape and 270° is reverse landscape; the default
			// covers ROTATION_0.
			switch (rotation) {
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		} else {
			// For natural landscape, the axes shift by one step: 90° is portrait, 270° reverse
			// portrait, and 0° landscape.
			switch (rotation) {
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}
		return orientation;
	}
}
