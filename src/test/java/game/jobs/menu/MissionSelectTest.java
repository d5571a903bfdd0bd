package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Games;

import game.device.Device;
import game.world.GameApp;
import game.world.GameSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 13: back from a mission the total is submitted and the like dialog comes up; difficulty,
 * a closed cell, a cell beyond the lite build's twelve, and an open one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class MissionSelectTest {
	@Test
	public void missionSelect() throws Exception {
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"missionOpen=5\nmissionScores=100,200,300,400\nlikeInterval=0\n");
		Device device = new Device(null);
		device.play(List.of("wait 1", "960 600", "wait 2"));
		// As when a mission that began with a total of 0 has ended.
		GameApp.lastAction = 0;
		device.play(List.of("960 600", "wait 1"));
		assertEquals(1000, GameApp.pendingAction);
		assertEquals(Long.valueOf(1000), Games.Leaderboards.scores.values().iterator().next());
		assertEquals(4, state(device));
		// Like; then difficulty: right arrow, label, left arrow.
		device.play(List.of("1406 750", "wait 0.5", "1812 52", "1595 52", "1377 52"));
		assertEquals(1, GameSettings.likeResult);
		assertEquals(3, GameSettings.difficulty);
		// Cell 6 is closed.
		device.play(List.of("880 165", "wait 0.3"));
		assertEquals(1, state(device));
		// Cell 13 is beyond the lite build's limit, even when open: Get Full Version.
		GameSettings.missionOpen = 14;
		device.play(List.of("514 750", "wait 0.5", "95 277", "wait 0.3"));
		assertEquals(2, state(device));
		device.play(List.of("1406 750", "wait 0.5", "252 165", "wait 1"));
		device.stop();
		assertTrue(device.log.toString().contains("Opened: android.intent.action.VIEW market://details?id=FULL_APP_PACKAGE"));
		assertEquals(1, GameSettings.missionLast);
		assertEquals("MenuScreen2", Device.field(device.activity, "gameEngine", "currentScreen").getClass().getSimpleName());
	}

	private static int state(Device device) {
		return (Integer) Device.field(device.activity, "gameEngine", "currentScreen", "state");
	}
}
