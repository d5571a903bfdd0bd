package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import game.device.Device;
import game.world.GameApp;
import game.world.MainMenuScreen;
import game.world.ScreenLoader;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 8: a new graphics detail level shows "please wait" while the frame buffers are rebuilt and
 * takes it down after; Back opens and closes the exit dialog and hides the More Games page; the
 * game pauses and resumes with the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class BackPauseTest {
	@Test
	public void backPauseAndPleaseWait() {
		Device device = new Device(null);
		BooleanSupplier mainMenu = () -> device.screen() instanceof MainMenuScreen;
		device.run(1);
		device.tap(960, 600);
		assertTrue(device.until(mainMenu, 15));
		device.tap(620, 820);
		assertTrue(device.until(() -> device.screen() instanceof ScreenLoader, 5));
		device.play(List.of("780 67", "1724 189", "354 1116"));
		assertTrue(device.until(mainMenu, 5));
		assertTrue(device.log.toString().contains("Please wait for a moment..."));
		assertFalse(((Dialog) Device.field(device.activity, "progressDialog")).isShowing());

		device.run(1);
		device.back();
		assertNotEquals(0, Device.field(device.screen(), "state"));
		device.back();
		assertTrue(device.until(() -> Integer.valueOf(0).equals(Device.field(device.screen(), "state")), 2));
		device.tap(1300, 820);
		View web = (View) Device.field(device.activity, "webView");
		assertEquals(View.VISIBLE, web.getVisibility());
		device.back();
		assertEquals(View.GONE, web.getVisibility());

		device.pause();
		assertTrue(GameApp.paused);
		device.resume();
		device.stop();
		assertFalse(GameApp.paused);
	}

}
