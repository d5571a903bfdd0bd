package game.jobs.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import game.device.Device;
import game.world.MainMenuScreen;
import game.world.MainMenuScreen2;
import game.world.MenuScreen2;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 6: More Games shows the web page with a connection and a notice without one; the full
 * version, site banner and share buttons open their links, and the tank select's cross-promo
 * offer opens the promoted game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class LinksTest {
	@Test
	public void moreGamesAndLinksOpen() throws Exception {
		// the daily bonus was taken today, and the cross-promo offer is due on the next tank select
		Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath(),
				"promoBonusInterval=1\nlastBonusDay=" + System.currentTimeMillis() / 86400000L + "\n");
		Device device = new Device(null);
		device.run(1);
		device.tap(960, 600);
		assertTrue(device.until(() -> device.screen() instanceof MainMenuScreen, 15));
		device.play(List.of("1300 820", "back"));
		shadowOf((ConnectivityManager) device.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		device.play(List.of("1300 820", "no", "960 460", "960 1160", "280 1120", "960 600"));
		assertTrue(device.until(() -> device.screen() instanceof MainMenuScreen2, 5));
		device.tap(95, 165);
		assertTrue(device.until(() -> device.screen() instanceof MenuScreen2 && Integer.valueOf(6).equals(Device.field(device.screen(), "state")), 5));
		device.tap(1390, 750);
		device.stop();
		String log = device.log.toString();
		assertTrue(log.contains("WebView: https://www.gamemaker.example/android/moregames.php?scr_width=1920&scr_height=1200"));
		assertTrue(log.contains("Dialog: Internet connection required"));
		assertTrue(log.contains("Opened: android.intent.action.VIEW market://details?id=FULL_APP_PACKAGE"));
		assertTrue(log.contains("Opened: android.intent.action.VIEW https://www.developer.example/?utm_source=inapp-android&utm_medium=main-screen"));
		assertTrue(log.contains("Opened: android.intent.action.CHOOSER"));
		assertTrue(log.contains("Opened: android.intent.action.VIEW market://details?id=CROSS_PROMO_APP_PACKAGE"));
	}

}
