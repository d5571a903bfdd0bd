package game.jobs.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;

import game.device.Device;
import game.world.GameObject;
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
 * Jobs 15-17 played: in mission 1 an enemy tank is destroyed by the player's own fire. The test
 * looks where the enemies are and at the HUD's aim and lock marks, as a user looks at the screen,
 * and acts only through the device's keys and taps: the arrow keys turn the hull toward the
 * nearest enemy (the weapon aims only within a few degrees of the hull), Shift launches missiles
 * while the lock holds, Space fires the cannon when the aim is on. (A whole win takes 40 to over
 * 100 s of play against three tanks, and the player may lose it; on the Fun difficulty the
 * player's shots do double damage, so the first kill comes sooner.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class MissionWonByPlayTest {
	@Test
	public void enemyDestroyedByPlay() throws Exception {
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"difficulty=0\n");
		Device device = new Device(null);
		device.play(List.of("wait 1", "960 600", "wait 2", "960 600", "wait 1", "95 165", "wait 1", "960 750",
				"wait 0.5", "1570 1100"));
		device.until(() -> HelpOverlay.stage == 1
				&& Integer.valueOf(3).equals(Device.field(device.activity, "gameEngine", "currentScreen", "state")), 20);
		device.play(List.of("729 578", "1638 1040", "960 600", "wait 3.2", "960 600"));
		assertEquals(4, HelpOverlay.stage);
		GameObject player = HelpOverlay.objects.get(0);
		Object weapon = Device.field(player, "weapon");
		long end = System.nanoTime() + 100_000_000_000L;
		while (HelpOverlay.killed == 0 && HelpOverlay.stage != 7 && System.nanoTime() < end) {
			if (HelpOverlay.stage == 2)
				device.tap(1848, 76); // closes the help that opens on a first play
			float turn = Float.NaN, nearest = Float.MAX_VALUE;
			Vector3 p = player.getPosition(), f = player.getFacing();
			for (GameObject enemy : HelpOverlay.objects)
				if (((Integer) Device.field(enemy, "flags") & 0x20000) != 0 && Device.field(enemy, "state").equals(3)) {
					float dx = enemy.getPosition().x - p.x, dz = enemy.getPosition().z - p.z;
					if (dx * dx + dz * dz < nearest) {
						nearest = dx * dx + dz * dz;
						turn = (float) Math.toDegrees(Math.atan2(f.x * dz - f.z * dx, f.x * dx + f.z * dz));
					}
				}
			if (Float.isNaN(turn))
				device.run(0.3);
			else if (Math.abs(turn) > 3)
				device.key(turn > 0 ? 22 : 21, Math.min(0.4, Math.abs(turn) / 70));
			else if (Device.field(weapon, "lockState").equals(3) && (Integer) Device.field(weapon, "burstLeft") > 0)
				device.key(59, 0.1);
			else if (Device.field(weapon, "aimState").equals(3))
				device.key(62, 0.1);
			else
				device.run(0.1);
		}
		assertEquals(1, HelpOverlay.killed);
		// The kill is marked on the player (the shooter), with the destroyed tank's id.
		GameObject destroyed = HelpOverlay.objects.get(((int[]) Device.field(player, "debrisOwners"))[0]);
		assertTrue((Integer) Device.field(destroyed, "state") >= 4);
		assertTrue(HelpOverlay.playerHits > 1);
		assertTrue("missiles launched", (Integer) Device.field(weapon, "burstLeft") < 15);
		device.stop();
	}
}
