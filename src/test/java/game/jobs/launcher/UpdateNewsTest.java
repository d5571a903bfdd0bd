package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import game.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: the example servers (stubs/device/server) publish a newer version and unseen news; both
 * dialogs show, Yes opens each link, and the accepted news id is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class UpdateNewsTest {
	@Test
	public void updateAndNewsDialogsOpenTheirLinks() {
		Device device = new Device("stubs/device/server");
		assertTrue(device.until(() -> ShadowDialog.getShownDialogs().size() == 2, 5));
		device.play(java.util.List.of("yes", "yes"));
		device.stop();
		String log = device.log.toString();
		assertTrue(log.contains("Dialog: Update Available"));
		assertTrue(log.contains("Dialog: New Game Released"));
		assertTrue(log.contains("Opened: android.intent.action.VIEW market://details?id=com.vellelia.game5.lite"));
		assertTrue(log.contains("Opened: android.intent.action.VIEW https://www.gamemaker.example/news/1"));
		assertEquals(1L, device.activity.getPreferences(Context.MODE_PRIVATE).getLong("lastNewsID", 0));
	}
}
