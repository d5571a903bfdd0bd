/*
 * Plays mission 1 from the start command through the Device driver. The script alternates waits in
 * seconds with taps at screen coordinates, where # starts a note, and walks from the intro to the
 * battle at stage 4. The test then runs one step at a time, at most 150 steps, until the player's
 * shieldCharge differs from shieldTimer. It then checks that exactly two of the three enemies are
 * active and that a shot reached the shield.
 */
package game.jobs.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.device.Device;
import game.world.GameObject;
import game.world.HelpOverlay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 16: mission 1 played from the start command; its tanks spawn, attack and hit the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class BattleTest {
	@Test
	public void enemiesSpawnFireAndHitThePlayer() throws Exception {
		Device device = new Device(null);
		device.play(Arrays.asList("wait 8", "960 600 # skip the intro", "wait 4", "960 600 # PLAY", "wait 3",
				"95 165 # mission 1", "wait 3", "960 750 # daily bonus OK", "wait 1.5", "1570 1100 # start",
				"wait 8", "600 580 # a control type", "1600 1040 # confirm", "wait 4", "960 600 # briefing read",
				"wait 12", "1848 76 # close the help that opens on a first play"));
		assertEquals(4, HelpOverlay.stage);
		GameObject player = HelpOverlay.objects.get(0);
		for (int s = 0; s < 150 && Game.f(player, "shieldCharge") == Game.f(player, "shieldTimer"); s++)
			device.run(1);
		int alive = 0;
		for (int k = 1; k <= 3; k++)
			alive += Game.i(HelpOverlay.objects.get(k), "state") == 3 ? 1 : 0;
		assertEquals("the two tanks the same-time limit lets in", 2, alive);
		assertTrue("an enemy shot hit the player's shield", Game.f(player, "shieldCharge") < Game.f(player, "shieldTimer"));
		device.stop();
	}
}
