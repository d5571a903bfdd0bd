package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.device.Device;
import game.world.GameApp;
import game.world.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 3: the sign-in at the end of the intro fails (pauseState 3, no game services); once the
 * service answers again, the main menu's sign-in button signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class SignInTest {
	@Test
	public void failedSignInIsRetriedFromTheButton() {
		System.setProperty("playgames.signin", "fail");
		Device device = new Device(null);
		device.run(1);
		device.tap(960, 600);
		assertTrue(device.until(() -> Device.field(device.activity, "gameEngine", "currentScreen") instanceof MainMenuScreen
				&& GameApp.pauseState == 3, 15));
		assertFalse(GameApp.isAchievementsReady());

		System.clearProperty("playgames.signin");
		device.tap(960, 1004);
		device.stop();
		assertEquals(2, GameApp.pauseState);
		assertTrue(GameApp.isAchievementsReady());
	}
}
