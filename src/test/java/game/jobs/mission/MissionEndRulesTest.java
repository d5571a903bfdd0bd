/*
 * Calls HelpOverlay.handleTouch(delta, touched) straight on the JVM, without an activity. The
 * @Before method fills the Gdx and GameApp statics and resets the progress and the bonus, since
 * all of it is static and would carry over between tests. Each test sets the stage and elapsed2,
 * feeds deltas, and checks the returned code, the stage, the progress and what reached the bridge.
 */
package game.jobs.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.vellelia.game5.lite.GameBridge;

import game.world.GameApp;
import game.world.GameSettings;
import game.world.HelpOverlay;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The taps of the briefing and the results screens (HelpOverlay.handleTouch): their delays, and what
 * a won or lost mission leaves in the progress.
 */
public class MissionEndRulesTest {
	final List<String> bridge = new ArrayList<>();

	@Before
	public void untouchedScreen() throws Exception {
		GdxNativesLoader.load();
		Gdx.input = stub(Input.class);
		Gdx.graphics = stub(Graphics.class);
		GameApp.orthoCamera = new OrthographicCamera(1920, 1200);
		GameApp.tempVector = new Vector3();
		for (String name : new String[] { "facebookBounds", "rectSecond", "rectThird" })
			set(HelpOverlay.class, name, new Rectangle());
		set(GameApp.class, "platform", new GameBridge() {
			@Override
			public void trackEvent(int code) {
				bridge.add("event " + code);
			}

			@Override
			public void openUrl(String url) {
				bridge.add(url);
			}
		});
		GameApp.platformIndex = 0;
		GameApp.isLite = true;
		GameSettings.missionLimit = 12;
		GameSettings.missionUnlockedMax = 3;
		GameSettings.difficulty = 3;
		GameSettings.tankLast = 0;
		GameSettings.missionScores = new int[GameSettings.missionCount];
		for (int i = 0; i < GameSettings.tanks.length; i++)
			GameSettings.tanks[i] = new GameSettings.Tank();
		// A finished mission keeps 900 + 100 + 0 = 1000, the score the win and loss tests look for
		// in missionScores.
		HelpOverlay.bonusScore = 900;
		HelpOverlay.bonusPoints = 100;
		HelpOverlay.extraBonus = 0;
	}

	@Test
	public void theBriefingStartsPlayOnATapAfterThreeAndAHalfSeconds() {
		// The deltas add up: 3.4 s stays below the briefing's 3.5 s, while 3.4 + 0.2 = 3.6 s
		// passes it, returns 2, starts play and counts one action.
		HelpOverlay.stage = 3;
		HelpOverlay.elapsed2 = 0;
		GameSettings.actionCount = 0;
		assertEquals(0, HelpOverlay.handleTouch(3.4f, true));
		assertEquals(3, HelpOverlay.stage);
		assertEquals(2, HelpOverlay.handleTouch(0.2f, true));
		assertEquals(4, HelpOverlay.stage);
		assertEquals(1, GameSettings.actionCount);
	}

	@Test
	public void aWinKeepsTheScoreOpensTheNextMissionAndATankAndPaysByDifficulty() {
		// Mission index 4 with 5 open: the win opens one more, and a fresh tank at difficulty 3
		// gains 1.5 points.
		win(4, 5);
		assertEquals(1000, GameSettings.missionScores[4]);
		assertEquals(6, GameSettings.missionOpen);
		assertEquals(2, GameSettings.missionUnlocked);
		assertEquals(1.5f, GameSettings.tanks[0].upgradePoints, 0f);
		assertTrue(GameApp.lastMissionWon);
		// A replayed mission opens nothing; a tank holding 18 points gets none.
		GameSettings.tanks[0].upgradePoints = 18;
		win(1, 6);
		assertEquals(6, GameSettings.missionOpen);
		assertEquals(18f, GameSettings.tanks[0].upgradePoints, 0f);
	}

	@Test
	public void aLossKeepsTheScoreOnly() {
		GameSettings.missionOpen = 5;
		GameSettings.missionLast = 4;
		HelpOverlay.stage = 7;
		HelpOverlay.elapsed2 = 0;
		// At 2.9 s the tap is refused and nothing is written yet; at 3.1 s it returns 1 and stores
		// 1000, while missionOpen and the points stay as they were.
		assertEquals(0, HelpOverlay.handleTouch(2.9f, true));
		assertEquals(0, GameSettings.missionScores[4]);
		assertEquals(1, HelpOverlay.handleTouch(0.2f, true));
		assertEquals(1000, GameSettings.missionScores[4]);
		assertEquals(5, GameSettings.missionOpen);
		assertEquals(0f, GameSettings.tanks[0].upgradePoints, 0f);
		assertFalse(GameApp.lastMissionWon);
	}

	@Test
	public void theLiteBuildsLastWinOffersTheFullVersion() {
		GameSettings.missionOpen = 12;
		GameSettings.missionLast = 11;
		HelpOverlay.stage = 6;
		HelpOverlay.elapsed2 = 3.1f;
		// With 3.1 s already passed and mission 12 of a 12-mission lite build won, the tap moves
		// to stage 8 and opens mission 13. The 2.9 s tap refused after it shows that stage 8
		// counts its own time.
		assertEquals(0, HelpOverlay.handleTouch(0, true));
		assertEquals(8, HelpOverlay.stage);
		assertEquals(13, GameSettings.missionOpen);
		assertEquals(0, HelpOverlay.handleTouch(2.9f, true));
		assertEquals(1, HelpOverlay.handleTouch(0.2f, true));
		assertEquals(List.of("event 108", "event 102", GameApp.fullVersionUrls[0]), bridge);
	}

	/**
	 * Plays the results stage: a tap at 2.9 s is refused, and one at 3.1 s is taken and returns 1.
	 */
	private static void win(int mission, int open) {
		GameSettings.missionOpen = open;
		GameSettings.missionLast = mission;
		HelpOverlay.stage = 6;
		HelpOverlay.elapsed2 = 0;
		assertEquals(0, HelpOverlay.handleTouch(2.9f, true));
		assertEquals(1, HelpOverlay.handleTouch(0.2f, true));
	}

	/**
	 * Answers every interface call by its return type: false, 0 or 0f for boolean, int or float,
	 * and null for anything else.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Class<?> r = method.getReturnType();
			return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
		});
	}

	private static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
