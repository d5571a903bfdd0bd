/*
 * Exercises GameSettings' Properties file in local storage through its static fields. load(null)
 * reads the local file and writes the current values when there is none, save writes the fields,
 * and load with bytes applies a cloud copy. The fields are static and shared by every test, so
 * setUp resets the tanks and deletes the file first.
 */
package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import game.world.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings kept as Properties text: defaults on a first launch, a save and load round trip, the cloud copy. */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsRulesTest {
	@Before
	public void setUp() {
		// Points Gdx.files at the Robolectric application's assets and files directory, so local
		// paths resolve inside the test application's storage.
		Gdx.files = new DefaultAndroidFiles(RuntimeEnvironment.getApplication().getAssets(), RuntimeEnvironment.getApplication(), false);
		for (int i = 0; i < GameSettings.tanks.length; i++)
			GameSettings.tanks[i] = new GameSettings.Tank();
		// With the file gone, each test starts as a first launch, whatever an earlier test saved.
		Gdx.files.local("settings.properties").delete();
	}

	@Test
	public void firstLaunchKeepsDefaultsAndWritesThem() {
		GameSettings.soundOn = true;
		GameSettings.voiceMode = 1;
		// No file exists, so load keeps the 1 set above and writes it out, which the check reads
		// back as voiceMode=1.
		GameSettings.load(null);
		assertTrue(GameSettings.soundOn);
		assertEquals(1, GameSettings.voiceMode);
		assertTrue(Gdx.files.local("settings.properties").readString().contains("voiceMode=1"));
	}

	@Test
	public void savedValuesComeBack() {
		GameSettings.soundOn = false;
		GameSettings.voiceMode = 2;
		GameSettings.detailLevel = 3;
		GameSettings.controlSensitivity = 1.5f;
		GameSettings.missionScores[3] = 77;
		GameSettings.tanks[1].upgradePoints = 2.5f;
		GameSettings.tanks[1].weaponCooling = 4;
		GameSettings.save();

		GameSettings.soundOn = true;
		GameSettings.voiceMode = 1;
		GameSettings.detailLevel = 0;
		GameSettings.controlSensitivity = 1;
		GameSettings.missionScores[3] = 0;
		// A fresh Tank replaces the saved one, so upgradePoints 2.5 and weaponCooling 4 can only
		// come back from the file.
		GameSettings.tanks[1] = new GameSettings.Tank();
		GameSettings.load(null);
		assertFalse(GameSettings.soundOn);
		assertEquals(2, GameSettings.voiceMode);
		assertEquals(3, GameSettings.detailLevel);
		assertEquals(1.5f, GameSettings.controlSensitivity, 0);
		assertEquals(77, GameSettings.missionScores[3]);
		assertEquals(2.5f, GameSettings.tanks[1].upgradePoints, 0);
		assertEquals(4, GameSettings.tanks[1].weaponCooling);
	}

	@Test
	public void cloudCopyLeavesTheDevicesGraphics() {
		GameSettings.detailLevel = 1;
		// The bytes carry detailLevel 3 and missionOpen 7; missionOpen becomes 7 while detailLevel
		// keeps the device's 1.
		GameSettings.load("detailLevel=3\nmissionOpen=7\n".getBytes());
		assertEquals(1, GameSettings.detailLevel);
		assertEquals(7, GameSettings.missionOpen);
	}
}
