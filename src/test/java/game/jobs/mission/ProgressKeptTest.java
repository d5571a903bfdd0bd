package game.jobs.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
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
 * Job 18, without the cloud (sign-in fails): sound off, Hard, a point spent on speed, the pad
 * chosen and mission 1 won; the user quits; started again, the game has all of it from its file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class ProgressKeptTest {
	Device device;

	@Test
	public void settingsAndProgressKept() {
		System.setProperty("playgames.signin", "fail");
		device = new Device(null);
		// Sound off; PLAY; Hard; mission 1; the daily point on speed; Launch; the pad.
		play("wait 1", "960 600", "wait 2", "80 74", "960 600", "wait 1", "1812 52", "95 165", "wait 1", "960 750", "wait 0.5");
		Rectangle up = (Rectangle) device.screen("speedUp");
		device.tap(up.x + up.width / 2, Device.HEIGHT - up.y - up.height / 2);
		play("1570 1100");
		device.until(() -> device.screen().getClass().getSimpleName().equals("MenuScreen") && device.screen("state").equals(3), 20);
		play("1186 578", "1638 1040", "wait 3.6", "960 600");
		assertEquals(4, HelpOverlay.stage);
		for (int i = 0; i < 300 && HelpOverlay.stage == 4; i++) {
			Gdx.app.postRunnable(() -> {
				for (GameObject o : HelpOverlay.objects)
					if (((Integer) Device.field(o, "flags") & 0x20000) != 0 && Device.field(o, "state").equals(3))
						o.fireShot(0, 0, 0, (Float) Device.field(o, "health"), false, 0, false);
			});
			device.run(0.1);
		}
		device.until(() -> HelpOverlay.stage == 6, 6);
		int score = HelpOverlay.bonusScore + HelpOverlay.bonusPoints + HelpOverlay.extraBonus;
		// Back closes the sign-in dialog of the mission select, Back again, and the exit dialog's Exit.
		play("wait 3", "960 600", "wait 1", "back", "wait 0.5", "back", "wait 1", "back", "wait 0.5", "1456 1050", "wait 1");
		assertTrue(device.log.toString().contains("App closed"));
		assertEquals(2, GameSettings.missionOpen);
		float points = GameSettings.tanks[0].upgradePoints;

		// A fresh start reads it all back from the file.
		GameSettings.soundOn = true;
		device = new Device(null);
		play("wait 1", "960 600", "wait 2");
		assertEquals("MainMenuScreen", device.screen().getClass().getSimpleName());
		assertFalse(GameSettings.soundOn);
		assertEquals(3, GameSettings.difficulty);
		assertEquals(1, GameSettings.controlType);
		assertEquals(1, GameSettings.actionCount);
		assertEquals(2, GameSettings.missionOpen);
		assertEquals(score, GameSettings.missionScores[0]);
		assertEquals(1, GameSettings.tanks[0].moveSpeed);
		assertEquals(points, GameSettings.tanks[0].upgradePoints, 0f);
		// Mission 2 is open.
		play("960 600", "wait 1", "252 165", "wait 1");
		device.stop();
		assertEquals("MenuScreen2", device.screen().getClass().getSimpleName());
		assertEquals(1, GameSettings.missionLast);
	}

	private void play(String... lines) {
		device.play(List.of(lines));
	}


}
