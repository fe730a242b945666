/*
 * Reads the stored tracks back from the app's private files folder, one JSON file per track, into
 * a set. getTrackDirectory does not create the folder. When the folder is missing, listFiles()
 * returns null and the result is an empty set.
 */
package de.mirorix.tracking;

import android.content.Context;

import de.mirorix.api.JsonSerializer;
import de.mirorix.objects.GPXTrack;
import de.mirorix.objects.TourOrPoi;
import de.mirorix.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The user's recorded tracks: one JSON GPXTrack per file in the "mytracks" folder of the internal
 * files, named by the track's generateFilename().
 */
public class GPXUtils {

	private static final String TRACK_DIRECTORY = "mytracks";

	public static File getTrackDirectory(Context context) {
		return new File(context.getFilesDir(), TRACK_DIRECTORY);
	}

	/**
	 * All readable tracks; files that do not parse are skipped.
	 */
	public static Set<TourOrPoi> getGPXTracks(Context context) {
		Set<TourOrPoi> tracks = new HashSet<TourOrPoi>();
		File[] files = getTrackDirectory(context).listFiles();
		if (files != null) {
			for (File file : files) {
				try {
					// An exception while reading or parsing skips only that file; a null result is
					// skipped as well.
					GPXTrack track = JsonSerializer.instance().deserializeObjectFromStream(new FileInputStream(file),
							GPXTrack.class, false);
					if (track != null) {
						// Tracks are collected in a HashSet, so tracks that are equal by equals()
						// collapse into one and no order is kept.
						tracks.add(track);
					}
				} catch (Exception e) {
					Log.e(GPXUtils.class, "track not readable: " + file.getName());
				}
			}
		}
		return tracks;
	}
}
