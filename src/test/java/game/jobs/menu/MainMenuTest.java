/*
 * Drives the main menu by taps on a simulated device and reads the screen's state field between
 * steps: 1 for the info dialog, 0 for none, and 4 and 3 for the two exit dialogs. The run ends by
 * tapping a social link in the exit dialog. After that the log shows the app closed and the saved
 * file holds sound off.
 */
package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.device.Device;
import game.world.GameApp;
import game.world.GameSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 11: the sound toggle, the info dialog with Rate It, the exit dialog with its cross-promo
 * variant, and leaving through a social link, which saves and quits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class MainMenuTest {
	@Test
	public void menuDialogsAndQuit() throws Exception {
		File settings = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties");
		// The file exists before the Device starts, so the first load reads likeResult 1.
		Files.writeString(settings.toPath(), "likeResult=1\n");
		Device device = new Device(null);
		// After the intro, 80 74 switches the sound off and 1840 1120 opens the info dialog, state
		// 1.
		device.play(List.of("wait 1", "960 600", "wait 2", "80 74", "1840 1120", "wait 0.5"));
		assertFalse(GameSettings.soundOn);
		assertEquals(1, state(device));
		// Rate It opens the lite store page and returns to state 0.
		device.play(List.of("1456 1050", "464 1050", "wait 0.5"));
		assertTrue(device.log.toString().contains("Opened: android.intent.action.VIEW market://details?id=LITE_APP_PACKAGE"));
		assertEquals(0, state(device));

		// A Random whose nextBoolean always returns true makes the exit button give the
		// cross-promo dialog, state 4; back closes it again.
		GameApp.random = new Random() {
			@Override
			public boolean nextBoolean() {
				return true;
			}
		};
		device.play(List.of("1840 74", "wait 0.5"));
		assertEquals(4, state(device));
		device.play(List.of("back", "wait 0.5"));
		assertEquals(0, state(device));

		// With unusedFlagS cleared, the same exit tap gives state 3 instead.
		GameApp.unusedFlagS = false;
		device.play(List.of("1840 74", "wait 0.5"));
		assertEquals(3, state(device));
		device.play(List.of("1074 664", "wait 0.5"));
		device.stop();
		assertTrue(device.log.toString().contains("Opened: android.intent.action.VIEW https://www.facebook.com/exampledeveloper"));
		assertTrue(device.log.toString().contains("App closed"));
		assertTrue(Files.readString(settings.toPath()).contains("soundOn=false"));
	}

	/**
	 * Follows gameEngine, currentScreen and state from the activity through Device.field and
	 * unboxes the Integer it finds.
	 */
	private static int state(Device device) {
		return (Integer) Device.field(device.activity, "gameEngine", "currentScreen", "state");
	}
}
