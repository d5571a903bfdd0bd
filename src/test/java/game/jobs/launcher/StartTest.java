package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.device.Device;
import game.world.GameApp;
import game.world.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 1: the launcher starts the game for a player in the EEA: the consent form's answer reaches
 * the session, the libGDX view runs GameApp, and a tap on the intro leads to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class StartTest {
	@Test
	public void startsThroughConsentToMainMenu() {
		System.setProperty("consent.eea", "true");
		System.setProperty("consent.choice", "non_personalized");
		Device device = new Device(null);
		assertTrue(device.until(() -> Device.field(device.activity, "gameListener") != null, 5));
		assertEquals(0, Device.field(device.activity, "consentChoice"));
		device.tap(960, 600);
		assertTrue(device.until(() -> Device.field(device.activity, "gameEngine", "currentScreen") instanceof MainMenuScreen, 15));
		device.stop();
		assertEquals(1920, GameApp.screenWidth);
		assertNotNull(GameApp.spriteBatch);
	}
}
