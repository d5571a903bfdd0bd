/*
 * Runs GameApp's cloud save flow against a CommandSink stub. The stub logs clear calls, keeps the
 * last bytes handed to write, and answers isReady from the ready field, which the last test
 * switches on. setUp starts the launcher activity and puts a new Tank in each GameSettings slot
 * before building the GameApp.
 */
package game.jobs.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.vellelia.game5.lite.AndroidLauncher5;

import game.world.CommandSink;
import game.world.GameApp;
import game.world.GameSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud protocol between GameApp and the launcher: loadCounter 0 -> 1 (load asked) -> 2
 * (loaded) or 3 (nothing there, upload pending); a pending upload goes out with the next save
 * only while signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudProtocolTest {
	final List<String> calls = new ArrayList<String>();
	boolean ready;
	byte[] written;

	@Before
	public void setUp() {
		Robolectric.buildActivity(AndroidLauncher5.class).setup();
		for (int i = 0; i < GameSettings.tanks.length; i++)
			GameSettings.tanks[i] = new GameSettings.Tank();
		new GameApp(null, new CommandSink() {
			public boolean isReady() {
				return ready;
			}

			public void start() {
			}

			public void stop() {
			}

			public void clear() {
				calls.add("clear");
			}

			public void write(byte[] data) {
				written = data;
			}

			public void select(int slot) {
			}

			public void move(int x, int y) {
			}

			public void seek(int pos) {
			}
		}, true, 0);
	}

	@Test
	public void loadGoesFromAskedToLoaded() {
		GameApp.requestNewGame();
		assertEquals(1, GameSettings.loadCounter);
		assertEquals(List.of("clear"), calls);
		GameApp.loadSettingsFromCloud("missionOpen=7\n".getBytes());
		assertEquals(2, GameSettings.loadCounter);
		assertEquals(7, GameSettings.missionOpen);
	}

	@Test
	public void unreadableCloudCopyLeavesTheLoadAsked() {
		GameApp.requestNewGame();
		// A value that does not parse as a number leaves the counter at 1, so the load stays
		// asked.
		GameApp.loadSettingsFromCloud("missionOpen=seven\n".getBytes());
		assertEquals(1, GameSettings.loadCounter);
	}

	@Test
	public void emptyCloudIsUploadedOnceSignedIn() {
		GameApp.loadSettingsFromCloud(new byte[0]);
		assertEquals(3, GameSettings.loadCounter);
		assertTrue(GameSettings.reloadPending);

		// While the sink is not ready the save writes nothing to it and keeps the upload pending.
		GameSettings.save();
		assertNull(written);
		assertTrue(GameSettings.reloadPending);

		// Once ready, with pauseState 2, the save sends the exact bytes of the local
		// settings.properties and clears the pending flag.
		ready = true;
		GameApp.pauseState = 2;
		GameSettings.save();
		assertArrayEquals(Gdx.files.local("settings.properties").readBytes(), written);
		assertFalse(GameSettings.reloadPending);
		assertTrue(GameSettings.settingsLoaded);
	}
}
