/*
 * Starts the game on a simulated device with a prepared settings file and checks that the intro is
 * still up with the unit tables not yet loaded. It then taps and checks that the main menu follows
 * with the saved settings, unit tables, strings and main font in place.
 */
package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import game.device.Device;
import game.world.GameAssets;
import game.world.GameSettings;
import game.world.LocalizedStrings;
import game.world.UnitCatalog;
import game.world.UnitStatsTable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 10: the intro plays; a tap skips it after loading settings, assets, strings and unit tables. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class IntroTest {
	@Test
	public void tapSkipsTheIntroOnceTheDataIsLoaded() throws Exception {
		// Written before the Device starts, so the first settings load reads difficulty 0 and
		// sound off from here.
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"difficulty=0\nsoundOn=false\n");
		Device device = new Device(null);
		device.run(2);
		assertEquals("ScreenIntro", device.screen().getClass().getSimpleName());
		// Null while the intro plays; the tables are only filled once the tap has gone through.
		assertNull(UnitStatsTable.playerStats);
		device.tap(960, 600);
		device.run(1);
		device.stop();
		assertEquals("MainMenuScreen", device.screen().getClass().getSimpleName());
		assertEquals(0, GameSettings.difficulty);
		assertFalse(GameSettings.soundOn);
		// The mission limit, the name at index 13 and string 115 pin the loaded table and string
		// contents.
		assertEquals(12, GameSettings.missionLimit);
		assertEquals("EC/3L", Device.field(UnitStatsTable.playerStats[13], "unitName"));
		assertNotNull(UnitCatalog.getUnit(1));
		assertEquals("PLAY", LocalizedStrings.getString(115));
		assertNotNull(GameAssets.fontMain);
	}

}
