/*
 * Checks what the launcher does with the game's static GameApp calls. Each test runs against an
 * activity built fresh in setUp. The handler test swaps GameBridge.handler for one that records
 * message codes. The link test reads started intents from the activity's shadow, and the voice
 * test reads the text-to-speech shadow's last spoken text.
 */
package game.jobs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellelia.game5.lite.AndroidLauncher5;
import com.vellelia.game5.lite.GameBridge;

import game.world.GameApp;
import game.world.GameSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What the game's calls become in the launcher: handler message codes, started intents, spoken text. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeRoutingTest {
	/**
	 * Built anew before every test; linksOpenAsViewIntents reads the intents this activity
	 * started, so the links have to be started through it.
	 */
	AndroidLauncher5 activity;
	final List<Integer> codes = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AndroidLauncher5.class).setup().get();
	}

	@Test
	public void messagesCarryTheLaunchersCodes() {
		// Overriding dispatchMessage records msg.what and calls neither a callback nor
		// handleMessage, so none of the launcher's own handling runs for these calls.
		GameBridge.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		GameApp.setPlatformFlag(true);
		GameApp.setPlatformFlag(false);
		GameApp.openMoreGames();
		GameApp.setMusicEnabled(true);
		GameApp.setMusicEnabled(false);
		GameApp.setSignedIn(true);
		GameApp.setSignedIn(false);
		// Runs whatever the calls queued on the main looper, so every posted code is recorded
		// before the list is compared.
		ShadowLooper.idleMainLooper();
		// Seven calls yield eight codes here, and the list pins both the values and their order,
		// so adding or reordering calls changes this list.
		assertEquals(List.of(8, 9, 101, 11, 7, 6, 0, 2), codes);
	}

	@Test
	public void linksOpenAsViewIntents() {
		GameApp.openTwitter();
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity takes the oldest intent not yet read, so each link is read right
		// after its own call and idle.
		Intent twitter = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://twitter.com/exampledeveloper", twitter.getDataString());
		GameApp.openFacebook();
		ShadowLooper.idleMainLooper();
		assertEquals("https://www.facebook.com/exampledeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void voiceModeDecidesWhatIsSpoken() {
		// soundOn stays true until the last step so that only voiceMode decides; in mode 0 even a
		// message whose second argument is true is not spoken.
		GameSettings.soundOn = true;
		GameSettings.voiceMode = 0;
		GameApp.logIfEnabled("off", true);
		assertNull(shadowOf(GameBridge.textToSpeech).getLastSpokenText());
		// Mode 2 speaks a message only when its second argument is true; mode 1 below speaks it
		// either way.
		GameSettings.voiceMode = 2;
		GameApp.logIfEnabled("minor", false);
		assertNull(shadowOf(GameBridge.textToSpeech).getLastSpokenText());
		GameApp.logIfEnabled("critical", true);
		assertEquals("critical", shadowOf(GameBridge.textToSpeech).getLastSpokenText());
		GameSettings.voiceMode = 1;
		GameApp.logIfEnabled("every", false);
		assertEquals("every", shadowOf(GameBridge.textToSpeech).getLastSpokenText());
		// With soundOn false nothing is spoken even in mode 1 with the flag set, so the last
		// spoken text stays "every".
		GameSettings.soundOn = false;
		GameApp.logIfEnabled("muted", true);
		assertEquals("every", shadowOf(GameBridge.textToSpeech).getLastSpokenText());
	}
}
