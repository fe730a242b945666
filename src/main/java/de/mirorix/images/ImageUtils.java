package de.mirorix.images;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/**
	 * The bitmap as PNG in Base64 without line breaks, ready for a data: url; "" for null.
	 */
	public static String getBase64EncodedPngString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
	}
}
