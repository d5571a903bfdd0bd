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
 * Job 14: the daily bonus, spending and refunding a point, help, the upgrade dialog, the carousel
 * over an open, a closed and a lite-locked tank, the promo bonus offer on the next visit, launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class TankSelectTest {
	@Test
	public void tankSelectAndUpgrade() throws Exception {
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"missionOpen=6\nmissionUnlocked=2\ntank0=2.0,0,0,0,0,0,0\npromoBonusInterval=1\n");
		Device device = new Device(null);
		device.play(List.of("wait 1", "960 600", "wait 2", "960 600", "wait 1", "95 165", "wait 1"));
		GameSettings.Tank tank = GameSettings.tanks[0];
		assertEquals(5, state(device));
		assertEquals(3f, tank.upgradePoints, 0f);
		device.play(List.of("960 750", "wait 0.5"));
		tap(device, "speedUp");
		assertEquals(1, tank.moveSpeed);
		tap(device, "speedDown");
		assertEquals(0, tank.moveSpeed);
		assertEquals(3f, tank.upgradePoints, 0f);
		// Help from the panel, then the upgrade dialog and its large arrows.
		device.play(List.of("1805 115", "wait 0.3"));
		assertEquals(2, state(device));
		device.play(List.of("664 1110", "wait 0.5", "962 1100", "wait 0.3"));
		tap(device, "armorUpLarge");
		assertEquals(1, tank.shieldRechargeSpeed);
		device.play(List.of("664 1110", "wait 0.5", "drag 1400 828 700 828", "wait 1"));
		assertEquals(1, GameSettings.tankLast);
		device.play(List.of("drag 1400 828 700 828", "wait 1"));
		assertEquals(3, state(device));
		device.play(List.of("drag 1400 828 700 828", "wait 1"));
		assertEquals(4, state(device));
		device.play(List.of("1570 1100", "drag 500 828 1400 828", "wait 1", "drag 500 828 1400 828", "wait 1"));
		assertTrue(device.log.toString().contains("Opened: android.intent.action.VIEW market://details?id=FULL_APP_PACKAGE"));
		assertEquals(0, state(device));

		// Back to the mission select and in again: the promo bonus offer; Accept.
		device.play(List.of("354 1100", "wait 1", "252 165", "wait 1"));
		assertEquals(6, state(device));
		// The Accept button lies over the carousel's right neighbour, which takes the tap too:
		// drag back before Launch.
		device.play(List.of("1390 750", "wait 0.5", "drag 500 828 1400 828", "wait 1", "1570 1100", "wait 1"));
		device.stop();
		assertTrue(device.log.toString().contains("Opened: android.intent.action.VIEW market://details?id=CROSS_PROMO_APP_PACKAGE"));
		assertEquals(2, GameSettings.promoBonusState);
		assertEquals("MenuScreen", Device.field(device.activity, "gameEngine", "currentScreen").getClass().getSimpleName());
	}

	private static int state(Device device) {
		return (Integer) Device.field(device.activity, "gameEngine", "currentScreen", "state");
	}

	private static void tap(Device device, String name) {
		Rectangle r = (Rectangle) Device.field(device.activity, "gameEngine", "currentScreen", name);
		device.tap(r.x + r.width / 2, Device.HEIGHT - r.y - r.height / 2);
	}
}
