/*
 * Decodes drawable resources into bitmaps. getImage decodes a resource without sampling.
 * setFullscreenImage first reads only the image size, then picks a power-of-two sample size from
 * the screen size, then decodes the reduced bitmap. If that decode fails, the view is given the
 * resource id instead.
 */
package de.mirorix.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import de.mirorix.application.MyApplication;

/**
 * Loads drawable resources as bitmaps.
 */
public class ImageLoader {

	/**
	 * The drawable decoded as a bitmap, or null when it can't be decoded.
	 */
	public static Bitmap getImage(int resId) {
		// Uses the application context, so it works without an activity; the image is decoded
		// without sampling.
		return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resId);
	}

	/**
	 * Shows a large drawable in the view, decoded no larger than needed for the screen, so big
	 * backgrounds don't cost more memory than the display can show.
	 */
	@SuppressWarnings("deprecation")
	public static void setFullscreenImage(Activity activity, ImageView view, int resId) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(activity.getResources(), resId, options);
		// Example: a 2000x3000 image on a 720x1280 screen: 1000x1500 still covers the screen but
		// 500x750 does not, so the sample size is 2.
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, metrics.widthPixels, metrics.heightPixels);
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// If the sampled decode fails, the view loads the resource itself.
			view.setImageResource(resId);
		}
	}

	/**
	 * The largest power of two that keeps both sides at least as large as the target.
	 */
	private static int getSampleSize(int width, int height, int targetWidth, int targetHeight) {
		int sampleSize = 1;
		// A zero or negative screen size keeps the sample size at 1, because with a zero target
		// the loop would keep doubling.
		if (targetWidth > 0 && targetHeight > 0) {
			while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}
}
