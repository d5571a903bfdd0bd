package game.jobs.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;

import game.device.Device;
import game.world.GameObject;
import game.world.GameSettings;
import game.world.HelpOverlay;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 15, a first mission on a phone with an accelerometer and a compass: loading, the chooser, the
 * briefing, steering by swipe, keys, pad, compass and tilt, fire, sound, camera, the help pages
 * (opened by the game on a first play, then by the button), the pause menu with its settings,
 * Back, the app sent away, exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class MissionPlayTest {
	Device device;

	@Test
	public void missionPlay() {
		System.setProperty("device.sensors", "true");
		device = new Device(null);
		play("wait 1", "960 600", "wait 2", "960 600", "wait 1", "95 165", "wait 1", "960 750", "wait 0.5", "1570 1100");
		device.until(() -> device.screen().getClass().getSimpleName().equals("MenuScreen") && device.screen("state").equals(3), 20);
		// The lite build holds the loading screen for 6.1 s; then the chooser with four cards.
		assertTrue((Float) device.screen("elapsedTime") >= 6.1f);
		assertEquals(1, HelpOverlay.stage);
		assertNotNull(HelpOverlay.buttonBounds);
		play("272 578", "1638 1040");
		assertEquals(0, GameSettings.controlType);
		// The briefing takes a tap only after 3.5 s.
		play("960 600");
		assertEquals(3, HelpOverlay.stage);
		// The app sent away during the briefing comes back to it, not to a pause menu it can't show.
		play("pause", "resume");
		assertEquals(3, device.screen("state"));
		play("wait 3.2", "960 600");
		assertEquals(4, HelpOverlay.stage);
		assertEquals(1, GameSettings.actionCount);

		GameObject tank = HelpOverlay.objects.get(0);
		float angle = tank.getAngle();
		play("drag 960 600 1200 600 1");
		assertNotEquals(angle, angle = tank.getAngle(), 1f);
		play("key 21 0.5");
		assertNotEquals(angle, angle = tank.getAngle(), 1f);
		play("key 19 1");
		assertTrue((Float) Device.field(tank, "currentSpeed") > 0);
		tap(device.screen("menuView", "fire1Rect"));
		assertEquals(1, HelpOverlay.playerShots);
		tap(device.screen("menuView", "soundBoxRect"));
		assertFalse(GameSettings.soundOn);
		tap(device.screen("menuView", "cameraBoxRect"));
		assertEquals(3, GameSettings.cameraMode);

		// On a first play the help opens by itself after 11 s: next, back, next to the last page.
		device.until(() -> HelpOverlay.stage == 2, 12);
		assertEquals(0, GameSettings.cameraMode);
		play("1595 1040", "1595 1040", "1595 1040", "325 1040");
		assertEquals(2, HelpOverlay.menuCursor);
		play("1595 1040", "1595 1040");
		assertEquals(4, HelpOverlay.stage);
		assertEquals(3, GameSettings.cameraMode);
		// The help button's pages end in the chooser: the pad.
		tap(device.screen("menuView", "helpBoxRect"));
		play("1595 1040", "1595 1040", "1595 1040", "1595 1040");
		assertEquals(1, HelpOverlay.stage);
		play("729 578", "1638 1040");
		assertEquals(4, HelpOverlay.stage);
		assertEquals(1, GameSettings.controlType);
		angle = tank.getAngle();
		play("drag 450 900 450 900 1");
		assertNotEquals(angle, angle = tank.getAngle(), 1f);

		// Pause, Settings: control type on to the compass, controller side; the HUD follows at once.
		tap(device.screen("menuView", "pauseBoxRect"));
		assertEquals(4, device.screen("state"));
		play("960 640", "wait 0.3", "1724 407", "1724 298", "354 1116", "wait 0.3");
		assertEquals(3, device.screen("state"));
		assertEquals(2, GameSettings.controlType);
		assertEquals(250f, ((Rectangle) device.screen("menuView", "fire1Rect")).x, 0f);
		play("accel 0 0 9.81", "magnetic 0 20 -40", "accel 0 4 9", "wait 1");
		assertNotEquals(angle, angle = tank.getAngle(), 1f);
		// Then the accelerometer.
		tap(device.screen("menuView", "pauseBoxRect"));
		play("960 640", "wait 0.3", "1724 407", "354 1116", "wait 0.3");
		assertEquals(3, GameSettings.controlType);
		play("accel 0 0 9.81", "accel 0 4 9", "wait 1");
		assertNotEquals(angle, angle = tank.getAngle(), 1f);

		// Back pauses and resumes; the app sent away comes back paused; Continue; Exit.
		play("back");
		assertEquals(4, device.screen("state"));
		play("back");
		assertEquals(3, device.screen("state"));
		play("pause", "resume");
		assertEquals(4, device.screen("state"));
		play("960 420");
		assertEquals(3, device.screen("state"));
		tap(device.screen("menuView", "pauseBoxRect"));
		play("960 860", "wait 1");
		device.stop();
		assertEquals("MainMenuScreen2", device.screen().getClass().getSimpleName());
		assertEquals(1, GameSettings.missionOpen);
	}

	private void play(String... lines) {
		device.play(List.of(lines));
	}


	private void tap(Object rect) {
		Rectangle r = (Rectangle) rect;
		device.tap(r.x + r.width / 2, Device.HEIGHT - r.y - r.height / 2);
	}

}
