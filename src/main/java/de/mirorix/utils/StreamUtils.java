/*
 * Stream helpers for copying and closing. The callers own the streams and close them with
 * closeStream in finally.
 */
package de.mirorix.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Copies until the end of the input. Neither stream is closed.
	 */
	public static long copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int read;
		// read returns -1 only at the end, so a zero-length read keeps looping.
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
			count += read;
		}
		// Flushing makes buffered outputs hold everything before the count is returned.
		output.flush();
		return count;
	}

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// The failure is only logged, so a finally block that calls this never throws.
				Log.e(StreamUtils.class, "closing stream failed: " + e.getMessage());
			}
		}
	}
}
