package game.jobs.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import game.device.Device;
import game.world.GameApp;
import game.world.GameObject;
import game.world.GameSettings;
import game.world.HelpOverlay;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 17 for a player who has reached the lite build's last mission: mission 12 won (its results,
 * the score kept, an upgrade point, the trial end offer), then mission 1 lost (its score kept,
 * nothing else). The battle is job 16's: here shots that hit are dealt through the game's own
 * GameObject.fireShot, on the GL thread, as a projectile deals them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class MissionEndTest {
	Device device;

	@Test
	public void missionEnd() throws Exception {
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"missionOpen=12\nmissionUnlocked=3\nactionCount=1\n");
		device = new Device(null);
		play("wait 1", "960 600", "wait 2", "960 600", "wait 1");
		startMission("1822 165");
		assertEquals(11, GameSettings.missionLast);
		float points = GameSettings.tanks[0].upgradePoints;
		for (int i = 0; i < 1500 && HelpOverlay.stage == 4; i++)
			hitEnemies(false);
		device.until(() -> HelpOverlay.stage == 6, 6);
		assertEquals(6, HelpOverlay.stage);
		assertEquals(7, HelpOverlay.killed);
		int score = HelpOverlay.bonusScore + HelpOverlay.bonusPoints + HelpOverlay.extraBonus;
		assertTrue(score > 0);
		// Taps count after 3 s; then the trial end offer, whose tap opens the full version.
		play("960 600");
		assertEquals(6, HelpOverlay.stage);
		play("wait 3", "960 600");
		assertEquals(8, HelpOverlay.stage);
		assertTrue(GameApp.lastMissionWon);
		assertEquals(score, GameSettings.missionScores[11]);
		assertEquals(13, GameSettings.missionOpen);
		assertEquals(points + 1, GameSettings.tanks[0].upgradePoints, 0f);
		play("wait 3", "960 600", "wait 1");
		assertTrue(device.log.toString().contains("Opened: android.intent.action.VIEW market://details?id=FULL_APP_PACKAGE"));
		assertEquals("MainMenuScreen2", device.screen().getClass().getSimpleName());

		// Mission 1: one enemy destroyed, then the player.
		startMission("95 165");
		points = GameSettings.tanks[0].upgradePoints;
		hitEnemies(false);
		play("wait 1");
		hitEnemies(true);
		device.until(() -> HelpOverlay.stage == 7, 7);
		score = HelpOverlay.bonusScore + HelpOverlay.bonusPoints + HelpOverlay.extraBonus;
		assertTrue(score > 0);
		play("wait 3", "960 600", "wait 1");
		device.stop();
		assertFalse(GameApp.lastMissionWon);
		assertEquals(score, GameSettings.missionScores[0]);
		assertEquals(13, GameSettings.missionOpen);
		assertEquals(points, GameSettings.tanks[0].upgradePoints, 0f);
		assertEquals("MainMenuScreen2", device.screen().getClass().getSimpleName());
	}

	/** From the mission select: the cell, the tank select's Launch, the chooser (swipe), the briefing. */
	private void startMission(String cell) {
		play(cell, "wait 1", "960 750", "wait 0.5", "1570 1100");
		device.until(() -> device.screen().getClass().getSimpleName().equals("MenuScreen") && device.screen("state").equals(3), 20);
		play("729 578", "1638 1040", "wait 3.6", "960 600");
		assertEquals(4, HelpOverlay.stage);
	}

	/** A shot that destroys every enemy in play, or the player. */
	private void hitEnemies(boolean player) {
		Gdx.app.postRunnable(() -> {
			for (int i = player ? 0 : 1; i < (player ? 1 : HelpOverlay.objects.size()); i++) {
				GameObject o = HelpOverlay.objects.get(i);
				float health = (Float) Device.field(o, "health");
				if (player || ((Integer) Device.field(o, "flags") & 0x20000) != 0 && Device.field(o, "state").equals(3)
						&& health > 0)
					o.fireShot(0, 0, 0, health, false, player ? 1 : 0, false);
			}
		});
		device.run(0.1);
	}

	private void play(String... lines) {
		device.play(List.of(lines));
	}


}
