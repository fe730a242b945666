package stubserver;

import java.nio.file.Files;

/**
 * The additional media files (the app's R.array.additionalMedia) from data/media. The answer is
 * the file's text, so the files hold only bytes below 0x80 (an ID3 tag as the mp3).
 */
class MediaRoutes {

	static void register(StubServer s) {
		// media/<name> -> the file data/media/<name>
		s.route("GET", "media", r -> r.path.size() != 1 || !Files.isRegularFile(StubServer.DATA.resolve("media").resolve(r.path.get(0)))
				? null : StubServer.readData("media/" + r.path.get(0)));
	}
}
