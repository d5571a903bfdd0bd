package game.jobs.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import game.device.Device;
import game.world.GameSettings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5: a first run finds no cloud copy and keeps its settings, marked for upload; meanwhile
 * another device saves, so the upload meets a conflict: it is resolved, this device's settings
 * are written over it, and the player is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class CloudSaveTest {
	static final String NAME = "armored-forces-wow-snapshot-0";

	@Test
	public void settingsGoToTheCloudThroughAConflict() throws Exception {
		Device device = new Device(null);
		device.run(1);
		device.tap(960, 600);
		assertTrue(device.until(() -> GameSettings.loadCounter == 3, 15));
		assertTrue(GameSettings.reloadPending);

		Games.Snapshots.putConflict(NAME, "missionOpen=5\n".getBytes());
		device.tap(960, 600);
		assertTrue(device.until(() -> device.log.toString().contains("in conflict with another copy"), 5));
		device.stop();
		assertFalse(GameSettings.reloadPending);
		assertFalse(GameSettings.settingsLoaded);
		assertEquals(1, GameSettings.missionOpen);

		GoogleApiClient client = new GoogleApiClient();
		client.connect();
		byte[] cloud = Games.Snapshots.open(client, NAME, false).await().getSnapshot().getSnapshotContents().readFully();
		assertArrayEquals(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.properties").toPath()), cloud);
	}
}
