/*
 * Captures standard output while the game runs with an install time four days back. It checks that
 * the interstitial request line is absent after two visits to the mission select and printed on
 * the third.
 */
package game.jobs.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.device.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 9: installed four days ago, the third visit to the mission select asks for an interstitial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class LiteAdSessionTest {
	@Test
	public void thirdVisitAfterThreeDaysRequestsAnInterstitial() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Copies each byte both to the real console and to out, so the run still shows its output
		// while the test can search it.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true));
		// Four days is 345,600,000 ms; the L keeps the product in long arithmetic.
		long installed = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"installTimeMillis=" + installed + "\n");
		Device device = new Device(null);
		// Skips the intro, then twice enters with 960 600 and leaves with 354 1100, waiting
		// between taps; the third entry comes only after the check.
		device.play(List.of("wait 1", "960 600", "wait 2", "960 600", "wait 1", "354 1100", "wait 1", "960 600", "wait 1",
				"354 1100", "wait 1"));
		assertFalse(out.toString().contains("interstitial request"));
		device.play(List.of("960 600", "wait 1"));
		device.stop();
		// Restored before the asserts so that later prints no longer go into out.
		System.setOut(console);
		assertEquals("MainMenuScreen2", Device.field(device.activity, "gameEngine", "currentScreen").getClass().getSimpleName());
		assertTrue(out.toString().contains("GameSession: interstitial request 14 (1)"));
	}
}
