/*
 * Opens files bundled in the APK expansion archives so that API data is there without a download.
 * getCacheStream tries the patch archive, then the main one, each found in the obb directory by
 * its configured version code. The returned stream owns its archive and closes it.
 */
package de.mirorix.apkexpansion;

import android.content.Context;

import de.mirorix.application.AppProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads API files cached in the APK expansion files (zip archives in the obb dir, named
 * "<main|patch>.<versionCode>.<package>.obb"). The patch file is searched before the main file.
 */
public class ApiCacheAccess {

	/**
	 * Opens the cached file with the given name. Throws if the app does not use the cache or the file
	 * is not in it, so the caller falls back.
	 */
	public static InputStream getCacheStream(Context context, String filename) throws IOException {
		if (!AppProperties.useAPKXApiCache()) {
			throw new FileNotFoundException("APK expansion api cache not used");
		}
		InputStream stream = openFromExpansionFile(context, "patch", AppProperties.getAPKXPatchFileVersionCode(), filename);
		if (stream == null) {
			stream = openFromExpansionFile(context, "main", AppProperties.getAPKXMainFileVersionCode(), filename);
		}
		if (stream == null) {
			throw new FileNotFoundException(filename + " not in APK expansion api cache");
		}
		return stream;
	}

	private static InputStream openFromExpansionFile(Context context, String kind, int versionCode, String filename)
			throws IOException {
		// A negative version code means this archive is not configured.
		if (versionCode < 0) {
			return null;
		}
		// E.g. version code 3 gives "patch.3.<package>.obb" in the app's obb directory.
		File file = new File(context.getObbDir(), kind + "." + versionCode + "." + context.getPackageName() + ".obb");
		if (!file.exists()) {
			return null;
		}
		final ZipFile zipFile = new ZipFile(file);
		ZipEntry entry = zipFile.getEntry(filename);
		if (entry == null) {
			// Closed right away because no stream will own the archive.
			zipFile.close();
			return null;
		}
		// closing the stream closes the archive
		return new FilterInputStream(zipFile.getInputStream(entry)) {
			@Override
			public void close() throws IOException {
				super.close();
				zipFile.close();
			}
		};
	}
}
