package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.world.GameSettings;

import org.junit.Test;

/** The lite build's three tanks open within its twelve missions, each after the mission it names. */
public class LiteMissionLimitsTest {
	@Test
	public void liteTanksOpenWithinTwelveMissions() {
		GameSettings.missionUnlockedMax = 3;
		for (int tank = 1; tank < 3; tank++) {
			int level = GameSettings.getMissionThreshold(tank);
			assertTrue(level <= 12);
			GameSettings.missionOpen = level;
			GameSettings.clampMissionState();
			assertEquals(tank, GameSettings.missionUnlocked);
			// "Complete level n": winning mission n opens mission n + 1.
			GameSettings.missionOpen = level + 1;
			GameSettings.clampMissionState();
			assertEquals(tank + 1, GameSettings.missionUnlocked);
		}
		GameSettings.missionOpen = 96;
		GameSettings.clampMissionState();
		assertEquals(3, GameSettings.missionUnlocked);
	}
}
