package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import game.device.Device;
import game.world.GameAssets;
import game.world.GameSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12: every row of both option tabs, a preset and back to custom; leaving saves and, with the
 * shadows switched off, rebuilds the frame buffers without them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class OptionsTest {
	@Test
	public void optionsAreChangedSavedAndApplied() throws Exception {
		Device device = new Device(null);
		// Settings on the main menu; the right arrows of rows 0 to 7 sit at x 1724, the left
		// ones at x 1024, rows 109 apart from y 189.
		device.play(List.of("wait 1", "960 600", "wait 2", "620 820", "wait 1.5",
				"1724 189", "1724 298", "1724 407", "1724 516", "1724 625", "1024 734", "1724 843", "1024 952"));
		assertEquals(1, GameSettings.interfaceModeCheck);
		assertEquals(1, GameSettings.controlSide);
		assertEquals(1, GameSettings.controlType);
		assertEquals(1.1f, GameSettings.controlSensitivity, 0.001f);
		assertTrue(GameSettings.invertX);
		assertTrue(GameSettings.invertY);
		assertFalse(GameSettings.soundOn);
		assertEquals(0, GameSettings.voiceMode);

		assertEquals(3, GameSettings.detailLevel);
		assertNotNull(GameAssets.shadowFrameBuffer);
		// Graphics tab: High preset, where the custom rows don't answer, then Custom again.
		device.play(List.of("780 67", "1024 189", "1724 298", "1724 189",
				"1724 298", "1724 407", "1724 516", "1724 625", "1724 734", "1724 843", "1024 952"));
		assertEquals(3, GameSettings.detailLevel);
		assertEquals(2, GameSettings.textureQuality);
		assertEquals(0, GameSettings.shadowMethod);
		assertEquals(1, GameSettings.shadowMapQuality);
		assertEquals(2, GameSettings.terrainQualityLevel);
		assertEquals(1.1f, GameSettings.particleQuality, 0.001f);
		assertEquals(1.1f, GameSettings.grassDensity, 0.001f);
		assertEquals(95f, GameSettings.grassDistance, 0f);

		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		device.play(List.of("354 1116", "wait 1"));
		device.stop();
		assertEquals("MainMenuScreen", Device.field(device.activity, "gameEngine", "currentScreen").getClass().getSimpleName());
		assertNull(GameAssets.shadowFrameBuffer);
		// The "please wait" dialog went up and down around the rebuild.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String saved = Files.readString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath());
		assertTrue(saved.contains("interfaceModeCheck=1"));
		assertTrue(saved.contains("shadowMethod=0"));
		assertTrue(saved.contains("grassDistance=95.0"));
	}
}
