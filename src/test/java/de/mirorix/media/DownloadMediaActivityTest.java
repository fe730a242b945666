/*
 * Drives DownloadMediaActivity against the stub server through the FromMenu helpers: it opens the
 * screen from the menu, clicks Pause and Fortsetzen by their labels, and polls until a text
 * appears. Progress is checked through Setting.dialog(), the same group SettingsTest covers. The
 * second test stops the server before the activity starts so that the first file fails.
 */
package de.mirorix.media;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import de.mirorix.StubServerRule;
import de.mirorix.application.Setting;
import de.mirorix.application.UserDialogSetting;
import de.mirorix.start.Start;
import de.mirorix.tools.FromMenu;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadMediaActivityTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void aPausedDownloadResumesAtItsFileAndFinishes() throws Exception {
		DownloadMediaActivity download = Robolectric.buildActivity(DownloadMediaActivity.class,
				FromMenu.open("Impressum", "Audiodateien herunterladen")).create().get();
		// Pausing right after creation stores file position 0, the first file.
		FromMenu.click(download, "Pause");
		UserDialogSetting setting = Setting.dialog();
		assertTrue(setting.downloadPaused());
		assertEquals(0, setting.getDownloadFilePosition());

		// Resuming runs until the completion text shows; the saved file must then match the stub's
		// data file byte for byte.
		FromMenu.click(download, "Fortsetzen");
		FromMenu.waitFor(() -> Start.texts(download.getWindow().getDecorView()).contains("Alle Dateien heruntergeladen"));
		assertArrayEquals(Files.readAllBytes(StubServer.DATA.resolve("media/audio1.mp3")),
				Files.readAllBytes(new File(download.getFilesDir(), "media/audio1.mp3").toPath()));
		assertFalse(setting.downloadPaused());
		assertFalse(setting.showDownloadAdditionalMediaDialog());
	}

	@Test
	public void aFailedFileStaysAsThePausedPosition() throws Exception {
		// With the server stopped, the first file's download fails; the test then expects a paused
		// state at position 0 and a Fortsetzen button.
		stub.server.stop();
		DownloadMediaActivity download = Robolectric.buildActivity(DownloadMediaActivity.class).setup().get();
		FromMenu.waitFor(() -> Setting.dialog().downloadPaused());
		assertEquals(0, Setting.dialog().getDownloadFilePosition());
		assertTrue(Start.texts(download.getWindow().getDecorView()).contains("Fortsetzen"));
	}
}
