package game.jobs.launcher;

import static org.junit.Assert.assertTrue;

import game.device.Device;
import game.world.GameSettings;
import game.world.HelpOverlay;
import game.world.MainMenuScreen2;
import game.world.MenuScreen2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: with the voice on (voiceMode 1, the default), the HUD's first warning when mission 1
 * starts is spoken through text-to-speech.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class VoiceTest {
	@Test
	public void missionStartIsSpoken() {
		Device device = new Device(null);
		startMission1(device);
		device.back();
		assertTrue(device.until(() -> device.log.toString().contains("Voice: Activating"), 5));
		device.stop();
	}

	/** From the intro to mission 1's briefing: the daily bonus taken, a control type chosen. */
	static void startMission1(Device device) {
		device.run(1);
		device.tap(960, 600);
		assertTrue(device.until(() -> GameSettings.loadCounter == 3, 15));
		device.tap(960, 600);
		assertTrue(device.until(() -> device.screen() instanceof MainMenuScreen2, 5));
		device.tap(95, 165);
		assertTrue(device.until(() -> device.screen() instanceof MenuScreen2, 5));
		device.run(1);
		device.back();
		device.tap(1570, 1100);
		assertTrue(device.until(() -> HelpOverlay.stage == 1, 30));
		device.tap(700, 600);
		device.tap(1640, 1040);
	}
}
