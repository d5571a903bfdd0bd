/*
 * Reads each of the twelve mission property files as text and loads the same mission through
 * Game.mission, then compares the built objects with the file. Objects follow the file: index 0 is
 * the player, then Enemy.1 onward, then Friend.1 onward, then static objects with no team bits.
 * The flag word holds the team in bits 16 and 17 (0x20000 enemy, 0x10000 friend) and the type in
 * its low twelve bits, so the player's 0x10200 is friend team with type 512.
 */
package game.jobs.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.world.AnimatedUnit;
import game.world.EnemyAi;
import game.world.GameObject;
import game.world.HelpOverlay;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 8: each of the lite build's twelve missions loads through the game's own loader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class MissionFilesTest {
	@Test
	public void everyMissionSpawnsWhatItsFileNames() throws Exception {
		Game.start();
		for (int n = 1; n <= 12; n++) {
			Properties file = new Properties();
			// %03d pads to three digits, so mission 7 reads mission-01-007.properties.
			try (InputStream in = new FileInputStream(String.format("src/main/assets/data/world/mission-01-%03d.properties", n))) {
				file.load(in);
			}
			EnemyAi player = Game.mission(n);
			String m = "mission " + n + ": ";
			assertSame(m, player, HelpOverlay.objects.get(0));
			assertEquals(m + "player", 0x10200, Game.i(player, "flags"));

			int enemies = Integer.parseInt(file.getProperty("Enemies.Count"));
			int friends = Integer.parseInt(file.getProperty("Friendly.Count", "0"));
			for (int k = 1; k <= enemies + friends; k++) {
				String key = k <= enemies ? "Enemy." + k : "Friend." + (k - enemies);
				GameObject o = HelpOverlay.objects.get(k);
				int type = Integer.parseInt(file.getProperty(key + ".type"));
				// Type 512 is built as EnemyAi and every other type as AnimatedUnit.
				assertEquals(m + key, type == 512 ? EnemyAi.class : AnimatedUnit.class, o.getClass());
				assertEquals(m + key + " team and type", (k <= enemies ? 0x20000 : 0x10000) | type, Game.i(o, "flags") & 0x30fff);
				assertEquals(m + key + " model", Integer.parseInt(file.getProperty(key + ".model")), Game.i(o, "level"));
				assertEquals(m + key + " waits for its birth", 1, Game.i(o, "state"));
				// STARTUP must give conditionMask 0, and any other birth rule a nonzero mask.
				assertEquals(m + key + " birth", file.getProperty(key + ".birth").equals("STARTUP"), Game.i(o, "conditionMask") == 0);
				assertEquals(m + key + " respawns", Integer.parseInt(file.getProperty(key + ".reborn.count")), Game.i(o, "activeWeapons"));
				assertTrue(m + key + " has hit points and parts", Game.f(o, "health") > 0 && ((Object[]) Game.get(o, "parts")).length > 0);
			}
			for (int k = enemies + friends + 1; k < HelpOverlay.objects.size(); k++)
				assertEquals(m + "static object " + k, 0, Game.i(HelpOverlay.objects.get(k), "flags") & 0x30000);

			Object[] objectives = (Object[]) Game.get(HelpOverlay.class, "frameCache");
			assertEquals(m + "objectives", Integer.parseInt(file.getProperty("Objective.count")), objectives.length);
			for (int j = 0; j < objectives.length; j++) {
				int bits = 0;
				// Each comma-separated rule adds a bit: TIME 0x100, FRIENDLY_COUNT 1, ENEMY_COUNT
				// 2, any other name 4. For example, TIME,ENEMY_COUNT expects 0x102.
				for (String rule : file.getProperty("Objective." + (j + 1) + ".rule").split(","))
					bits |= rule.equals("TIME") ? 0x100 : rule.equals("FRIENDLY_COUNT") ? 1 : rule.equals("ENEMY_COUNT") ? 2 : 4;
				assertEquals(m + "objective " + (j + 1), bits, Game.i(objectives[j], "count"));
			}
		}
	}
}
