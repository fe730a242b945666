/*
 * Locates, reads and decodes files from the app's assets. A url is only handed out by getUrl when
 * exists could open the file. The readers turn such a url, or a bare file name, back into an asset
 * path through open, and they always close the stream in finally. A failed read is logged and
 * gives null rather than an exception.
 */
package de.mirorix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.sourceforge.jtpl.Template;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files shipped in the app's assets. Their urls are paths like "/android_asset/impressum.html",
 * so "file://" + url opens them in a WebView.
 */
public class AssetUtils {

	/**
	 * open strips this prefix again, so urls from getUrl can be passed back to the readers.
	 */
	private static final String ASSET_PATH = "/android_asset/";

	/**
	 * The url of the asset, or null when the app ships no such file.
	 */
	public static String getUrl(Context context, String fileName) {
		// The file is opened once just to test it, which costs one stream per call.
		return exists(context, fileName) ? ASSET_PATH + fileName : null;
	}

	public static String getImageUrl(Context context, String fileName) {
		// Images and other files share one url scheme.
		return getUrl(context, fileName);
	}

	/**
	 * The asset's text read as UTF-8, or null when it can't be read.
	 */
	public static String getContent(Context context, String url) {
		InputStream input = null;
		try {
			input = open(context, url);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The whole asset is buffered in memory before it is decoded, so large files cost
			// their full size.
			StreamUtils.copy(input, output);
			return output.toString("UTF-8");
		} catch (IOException e) {
			// A null url also ends here, because open throws an IOException for it.
			Log.e(AssetUtils.class, "asset not readable: " + url);
			return null;
		} finally {
			// Runs when open failed too; closeStream ignores the null input.
			StreamUtils.closeStream(input);
		}
	}

	/**
	 * The asset decoded as a bitmap drawable, or null when it can't be read or decoded.
	 */
	public static Drawable createDrawable(Context context, String url) {
		InputStream input = null;
		try {
			input = open(context, url);
			// decodeStream gives null for data that is not an image, which becomes a null
			// drawable.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
		} catch (IOException e) {
			Log.e(AssetUtils.class, "asset not readable: " + url);
			return null;
		} finally {
			StreamUtils.closeStream(input);
		}
	}

	/**
	 * A template over the asset's text; an unreadable asset gives an empty template.
	 */
	public static Template loadTemplate(Context context, String url) {
		return new Template(getContent(context, url));
	}

	private static boolean exists(Context context, String fileName) {
		if (fileName == null) {
			return false;
		}
		InputStream input = null;
		try {
			// Opening is the only check; the stream is closed in finally without being read.
			input = context.getAssets().open(fileName);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			StreamUtils.closeStream(input);
		}
	}

	/**
	 * Takes an asset url with or without "file://", or a plain asset file name.
	 */
	private static InputStream open(Context context, String url) throws IOException {
		if (url == null) {
			throw new IOException("no url");
		}
		String path = url;
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		if (path.startsWith(ASSET_PATH)) {
			path = path.substring(ASSET_PATH.length());
		}
		return context.getAssets().open(path);
	}
}
