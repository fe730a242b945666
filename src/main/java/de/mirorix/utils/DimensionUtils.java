/*
 * Density-independent pixels to screen pixels, e.g. 10 dp at density 1.5 gives 15 px.
 */
package de.mirorix.utils;

import android.content.Context;

public class DimensionUtils {

	/**
	 * Density-independent pixels to pixels of the context's display, rounded.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
