package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Games;
import com.vellelia.game5.lite.R;

import game.device.Device;
import game.world.GameSettings;
import game.world.MainMenuScreen2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 4: a signed-in player with 13 missions opened plays mission 1 and leaves it; back on the
 * mission select the first achievement is unlocked and the new total score submitted, and both
 * Play Games screens open from their icons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class AchievementsTest {
	@Test
	public void missionsOpenedUnlockAndScoreIsSubmitted() throws Exception {
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"missionOpen=13\n");
		Device device = new Device(null);
		VoiceTest.startMission1(device);
		device.back();
		assertTrue(device.until(() -> Integer.valueOf(4).equals(device.screen("state")), 5));
		// the score this mission earned, as its result screen keeps it
		GameSettings.missionScores[0] = 150;
		device.tap(960, 860);
		assertTrue(device.until(() -> device.screen() instanceof MainMenuScreen2, 5));
		assertEquals(Long.valueOf(150), Games.Leaderboards.scores.get(device.activity.getString(R.string.leaderboard_5a_leaderboard)));
		assertTrue(Games.Achievements.unlocked.contains(device.activity.getString(R.string.achievement1)));

		device.tap(1407, 1112);
		device.tap(1574, 1112);
		device.stop();
		assertTrue(device.log.toString().contains("Opened: com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
		assertTrue(device.log.toString().contains("Opened: com.google.android.gms.games.SHOW_LEADERBOARD"));
	}
}
