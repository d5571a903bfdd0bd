/*
 * Checks the upgrade point rules on the first mission's tank select under Robolectric. A settings
 * file is written before the Device starts the game, and the test taps through to that screen. It
 * then taps each stat's up and down rectangles, found by field name on the current screen, and
 * reads the results back from GameSettings.tanks[0].
 */
package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;

import game.device.Device;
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
 * Upgrade points: a tank holding its 18 gets no daily bonus; each stat takes points up to the
 * length of its multiplier table and gives them back down to 0, the total staying 18.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class UpgradeRulesTest {
	@Test
	public void pointsAreSpentUpToTheCapsAndRefunded() throws Exception {
		// The entry holds 17 points and six levels, one of them already at 1, which together make
		// the 18 that pointsTotal reports at the end.
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"tank0=17.0,1,0,0,0,0,0\n");
		Device device = new Device(null);
		device.play(List.of("wait 1", "960 600", "wait 2", "960 600", "wait 1", "95 165", "wait 1"));
		GameSettings.Tank tank = GameSettings.tanks[0];
		assertEquals(0, Device.field(device.activity, "gameEngine", "currentScreen", "state"));
		assertTrue(GameSettings.promoPending);
		assertEquals(17f, tank.upgradePoints, 0f);

		// Four taps per stat run past the cap of 3. The level at 1 takes 2 points and each of the
		// five at 0 takes 3, so 2 + 5 x 3 = 17 spends every point and the extra taps change
		// nothing.
		for (String up : new String[] {"speedUp", "armorUp", "powerUp", "reloadUp", "rangeUp", "hullUp"})
			for (int i = 0; i < 4; i++)
				tap(device, up);
		assertEquals(0f, tank.upgradePoints, 0f);
		for (int level : new int[] {tank.moveSpeed, tank.shieldRechargeSpeed, tank.weaponTurretSpeed, tank.weaponFireRate,
				tank.weaponCooling, tank.weaponRechargeSpeed})
			assertEquals(3, level);

		// Three taps bring the level from 3 to 0 and return 3 points; the fourth finds 0 and gives
		// nothing.
		for (int i = 0; i < 4; i++)
			tap(device, "hullDown");
		device.stop();
		assertEquals(0, tank.weaponRechargeSpeed);
		assertEquals(3f, tank.upgradePoints, 0f);
		assertEquals(18f, tank.pointsTotal(), 0f);
	}

	/**
	 * The rectangle's y counts up from the bottom while taps count down from the top: y 100 with
	 * height 50 is tapped at 1200 - 100 - 25 = 1075.
	 */
	private static void tap(Device device, String name) {
		Rectangle r = (Rectangle) Device.field(device.activity, "gameEngine", "currentScreen", name);
		device.tap(r.x + r.width / 2, Device.HEIGHT - r.y - r.height / 2);
	}
}
