/*
 * Runs GameSettings.load against a file in a JUnit temporary folder. A proxy for Gdx.files answers
 * local(name) with a FileHandle in that folder and any other call with null.
 */
package game.jobs.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import game.world.GameSettings;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A settings file from an older version, or a damaged one: what it lacks or can't give stays as it was. */
public class SettingsFileRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File file;

	@Before
	public void localFiles() {
		file = new File(folder.getRoot(), "settings.properties");
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				(proxy, method, args) -> method.getName().equals("local") ? new FileHandle(new File(folder.getRoot(), (String) args[0])) : null);
		// The tanks are static, so fresh ones keep one test's levels out of another's.
		for (int i = 0; i < GameSettings.tanks.length; i++)
			GameSettings.tanks[i] = new GameSettings.Tank();
	}

	@Test
	public void whatTheFileLacksOrCannotGiveStaysAsItWas() throws Exception {
		// Scores "10,,30" laid over 0, 20, 0, 40 give 10, 20, 30, 40, because the empty second
		// entry and the missing fourth keep their values. The short tank0 entry leaves its 7
		// points untouched, while the full tank1 entry is taken.
		java.nio.file.Files.writeString(file.toPath(), "missionOpen=4\nmissionScores=10,,30\ntank0=2.5,1\ntank1=3.0,1,0,0,0,0,2\n");
		GameSettings.missionScores = new int[] { 0, 20, 0, 40 };
		GameSettings.tanks[0].upgradePoints = 7;
		GameSettings.soundOn = false;
		GameSettings.load(null);
		assertEquals(4, GameSettings.missionOpen);
		assertEquals("[10, 20, 30, 40]", java.util.Arrays.toString(GameSettings.missionScores));
		assertEquals(7f, GameSettings.tanks[0].upgradePoints, 0f);
		assertEquals(3f, GameSettings.tanks[1].upgradePoints, 0f);
		assertEquals(2, GameSettings.tanks[1].weaponCooling);
		assertFalse(GameSettings.soundOn);
	}
}
