package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;

/** The additional media files (the app's R.array.additionalMedia) from data/media, sent as they are. */
class MediaRoutes {

	static void register(StubServer s) {
		// media/<name> -> the file data/media/<name>
		s.route("GET", "media", r -> {
			Path file = StubServer.DATA.resolve("media").resolve(String.join("/", r.path));
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		});
	}
}
