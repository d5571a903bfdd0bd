/*
 * Drives the battle rules directly. Each test loads a numbered mission through Game.mission and
 * reads or sets unit and HelpOverlay fields by name. It then advances the world with Game.play or
 * the until helper, and hands blocks to Game.gl, which returns their result. In these assertions a
 * unit's state is 1 while it waits for birth, 2 when it asks to enter, 3 when active, 4 while
 * exploding, 7 between death and respawn, and 8 once destroyed for good.
 */
package game.jobs.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

import game.world.EnemyAi;
import game.world.GameApp;
import game.world.GameObject;
import game.world.GameSettings;
import game.world.HelpOverlay;
import game.world.Skybox;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the battle rests on, on missions built by the game's loader: objectives, birth rules,
 * respawn, damage and shield, scoring, the world update thread's handshake, and the sky's GL state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-land-mdpi")
public class BattleRulesTest {
	/**
	 * GameSettings and GameApp fields are static, so they are reset before every test. Difficulty
	 * 2 is the level the score figures below are worked for. threadedWorld stays off except in the
	 * test that turns it on, and pendingAction is cleared because the scoring test sets it.
	 */
	@Before
	public void start() throws Exception {
		Game.start();
		GameSettings.difficulty = 2;
		GameSettings.tankLast = 0;
		GameSettings.threadedWorld = false;
		GameApp.pendingAction = 0;
	}

	/**
	 * Indices follow the load order: 0 is the player, then the enemies, then the friends.
	 */
	static GameObject unit(int index) {
		return HelpOverlay.objects.get(index);
	}

	/** A hit from object `shooter` at the unit's own position. */
	static void hit(int index, float damage, boolean shield, int shooter) throws Exception {
		// The shot lands at the target's own position. The shooter is an object index, so 0
		// credits the player and 1 credits enemy 1.
		Game.gl(() -> {
			Vector3 p = unit(index).getPosition();
			unit(index).fireShot(p.x, p.y, p.z, damage, shield, shooter, false);
			return null;
		});
	}

	static Object objective(int i) throws Exception {
		// Objectives sit in HelpOverlay's private static frameCache, one element per objective of
		// the mission file.
		return ((Object[]) Game.get(HelpOverlay.class, "frameCache"))[i];
	}

	@Test
	public void enemyCountIsMetWhenTheListedEnemiesAreDestroyed() throws Exception {
		EnemyAi player = Game.mission(3); // ENEMY_COUNT 0 of the turrets 1,2
		// After one turret falls the count is not met and no slot is active. After the second, the
		// only objective is met, stage moves to 5, and 6 is queued as the next stage.
		hit(1, 1000, false, 0);
		Game.play(player, 0.1f, 0.05f);
		assertEquals(0, HelpOverlay.activeSlots);
		hit(2, 1000, false, 0);
		Game.play(player, 0.1f, 0.05f);
		assertEquals(1, HelpOverlay.activeSlots);
		assertEquals(5, HelpOverlay.stage);
		assertEquals("won", 6, HelpOverlay.nextStage);
	}

	@Test
	public void checkPointIsMetWhenThePlayerReachesIt() throws Exception {
		EnemyAi player = Game.mission(5); // CHECK_POINT 120,140 range 30, then ENEMY_COUNT 0
		Game.play(player, 0.1f, 0.05f);
		assertEquals(0, HelpOverlay.activeSlots);
		// Moves every aim point to x 125, z 130, about 11.2 from the checkpoint at 120,140 and so
		// inside its range of 30; each point keeps its y.
		Game.gl(() -> {
			for (Vector3 p : (Vector3[]) Game.get(player, "aimPoints"))
				p.set(125, p.y, 130);
			return null;
		});
		Game.play(player, 0.2f, 0.05f);
		assertEquals("the checkpoint is met", 1, HelpOverlay.activeSlots);
		assertEquals("the second objective is still to do", 4, HelpOverlay.stage);
	}

	@Test
	public void friendlyCountFailsWhenTooFewDefendedUnitsAreLeft() throws Exception {
		EnemyAi player = Game.mission(10); // TIME 200 with FRIENDLY_COUNT 1 of the three buildings 4-6
		// Of the three buildings, losing one leaves 2 and the mission stays at stage 4. Losing a
		// second leaves 1, the count the rule names, so stage 5 follows with 7 queued.
		hit(4, 1000, false, 1);
		Game.play(player, 0.1f, 0.05f);
		assertEquals(4, HelpOverlay.stage);
		hit(5, 1000, false, 1);
		Game.play(player, 0.1f, 0.05f);
		assertEquals(5, HelpOverlay.stage);
		assertEquals("lost", 7, HelpOverlay.nextStage);
	}

	@Test
	public void timeRunningOutWinsADefenceAndLosesAnAttack() throws Exception {
		EnemyAi player = Game.mission(4); // TIME 150 with FRIENDLY_COUNT 0: hold out
		Game.set(objective(0), "baseHeight", 0.2f);
		Game.play(player, 0.3f, 0.05f);
		assertEquals(1, HelpOverlay.activeSlots);
		assertEquals("won", 6, HelpOverlay.nextStage);

		player = Game.mission(6); // TIME 240 with ENEMY_COUNT 0 of the convoy 1-3
		// Setting baseHeight to 0.2 makes the clock run out between 0.1 s and 0.3 s of play. In
		// the attack the convoy is still there when it does, so no slot is met.
		Game.set(objective(0), "baseHeight", 0.2f);
		Game.play(player, 0.1f, 0.05f);
		assertEquals(4, HelpOverlay.stage);
		Game.play(player, 0.2f, 0.05f);
		assertEquals(0, HelpOverlay.activeSlots);
		assertEquals(5, HelpOverlay.stage);
		assertEquals("lost", 7, HelpOverlay.nextStage);
	}

	@Test
	public void startupUnitsEnterUpToTheSameTimeLimit() throws Exception {
		EnemyAi player = Game.mission(1); // three STARTUP tanks, two at the same time
		Game.play(player, 0.1f, 0.05f);
		assertEquals(3, Game.i(unit(1), "state"));
		assertEquals(3, Game.i(unit(2), "state"));
		assertEquals("waits for a free place", 1, Game.i(unit(3), "state"));
		// Killing tank 1 frees one of the two places, and the next 0.1 s lets tank 3 in.
		hit(1, 1000, false, 0);
		Game.play(player, 0.1f, 0.05f);
		assertEquals(3, Game.i(unit(3), "state"));
	}

	/** What the unit's birth rule says now: the unit asks to enter (state 2) or goes on waiting (1). */
	static int birth(int index, float missionTime) throws Exception {
		// Each call puts the unit back to waiting, clears the same-time count so the limit cannot
		// block the answer, sets the mission clock, and runs one zero-length AI step. The state
		// after that step is the rule's answer.
		return Game.gl(() -> {
			GameObject o = unit(index);
			o.setState(1);
			HelpOverlay.sametimeEnemies = 0;
			HelpOverlay.cycleTime = missionTime;
			o.updateAi(0);
			return Game.i(o, "state");
		});
	}

	@Test
	public void whenIdWaitsForEveryListedUnitAndTimeStartForTheClock() throws Exception {
		Game.mission(5); // enemy 5: WHEN_ID 1,2
		assertEquals(1, birth(5, 0));
		// State 8 counts as destroyed for WHEN_ID, and both listed units must reach it.
		unit(1).setState(8);
		assertEquals("one of two destroyed", 1, birth(5, 0));
		unit(2).setState(8);
		assertEquals(2, birth(5, 0));

		Game.mission(2); // enemy 3: TIME_START 0:40
		// 0:40 is 40 s of mission clock, and the bound is inclusive: 39.9 waits, 40 enters.
		assertEquals(1, birth(3, 39.9f));
		assertEquals(2, birth(3, 40));
	}

	@Test
	public void andNeedsBothConditionsAndOrEither() throws Exception {
		Game.mission(8); // enemy 7: TIME_START 0:30 AND WHEN_ID 3; enemy 6: WHEN_ID 1,2 OR TIME_START 2:00
		// Enemy 7 waits at 30 s because unit 3 still stands. Enemy 6 enters at 120 s through the
		// time side of its OR alone.
		assertEquals(1, birth(7, 30));
		assertEquals(1, birth(6, 0));
		assertEquals(2, birth(6, 120));
		unit(3).setState(8);
		assertEquals(1, birth(7, 29));
		assertEquals(2, birth(7, 30));
		unit(1).setState(8);
		unit(2).setState(8);
		assertEquals(2, birth(6, 0));
	}

	/** Plays until the unit reaches the state, at most the given time; returns the time taken. */
	static float until(EnemyAi player, int index, int state, float most) throws Exception {
		// Steps the player and then the overlay in 0.05 s ticks. The returned time counts the
		// ticks taken, and the assertion after the block fails the test if the limit ran out
		// first.
		float taken = Game.gl(() -> {
			float t = 0;
			for (; t < most && Game.i(unit(index), "state") != state; t += 0.05f) {
				player.update(0.05f, Game.fx);
				HelpOverlay.update(0.05f, Game.fx);
			}
			return t;
		});
		assertEquals(state, Game.i(unit(index), "state"));
		return taken;
	}

	@Test
	public void destroyedUnitsRespawnWhileTheyHaveLivesLeft() throws Exception {
		EnemyAi player = Game.mission(8); // enemy 5: one respawn, at once
		Game.play(player, 0.1f, 0.05f);
		// Enemy 5 returns with full health and its one respawn spent, so its second death ends in
		// 8.
		hit(5, 1000, false, 0);
		until(player, 5, 7, 60);
		until(player, 5, 3, 60);
		assertEquals("lives left", 0, Game.i(unit(5), "activeWeapons"));
		assertEquals(Game.f(unit(5), "maxHealth"), Game.f(unit(5), "health"), 0);
		hit(5, 1000, false, 0);
		until(player, 5, 8, 60);

		player = Game.mission(4); // enemy 1: two respawns, each after 5 to 12 s
		// Enemy 3 (TIME_START 0:30) is held back, so the same-time limit of 2 leaves enemy 1 its place.
		Game.set(unit(3), "bornTime", 1000f);
		Game.play(player, 0.1f, 0.05f);
		hit(1, 1000, false, 0);
		until(player, 1, 7, 60);
		// The wait counted from state 7 must be at least 5 s, and one of the two respawns remains.
		float waited = until(player, 1, 3, 60);
		assertTrue("waited " + waited, waited >= 5);
		assertEquals(1, Game.i(unit(1), "activeWeapons"));
	}

	@Test
	public void shieldTakesHitsUntilEmptyThenTheHullAndDeathStartsTheExplosion() throws Exception {
		Game.mission(1);
		GameObject tank = unit(1); // level 1: hull 60, shield 80
		assertEquals(60, Game.f(tank, "health"), 0);
		assertEquals(80, Game.f(tank, "shieldCharge"), 0);
		hit(1, 30, true, 0);
		assertEquals(50, Game.f(tank, "shieldCharge"), 0);
		assertEquals(60, Game.f(tank, "health"), 0);
		// 70 on a shield of 50 empties it, and the 20 over reaches the hull at 3%: 60 - 0.6 =
		// 59.4.
		hit(1, 70, true, 0);
		assertEquals(0, Game.f(tank, "shieldCharge"), 0);
		assertEquals("3% of the overflow", 59.4f, Game.f(tank, "health"), 1e-4);
		// 40 unshielded leaves 19.4, about 32% of 60. The final 30 stops health at 0, not at
		// -10.6.
		hit(1, 40, false, 0);
		assertEquals(19.4f, Game.f(tank, "health"), 1e-4);
		assertNotNull("smoke below 45%", Game.get(tank, "sparks"));
		hit(1, 30, false, 0);
		assertEquals(0, Game.f(tank, "health"), 0);
		assertEquals("explodes", 4, Game.i(tank, "state"));
		assertEquals("kill mark on the shooter", 1, ((int[]) Game.get(unit(0), "debrisOwners"))[0]);
		assertEquals(1, HelpOverlay.killed);
	}

	@Test
	public void killsScoreByLevelWithCombosAndFriendlyLossesCost() throws Exception {
		Game.mission(1); // three tanks of level 1: 100 points each at difficulty 2
		HelpOverlay.cycleTime = 100;
		// Each level 1 kill scores 100, and a kill soon after the last adds a combo. The second
		// kill adds 350 on top of its 100, for 550 in total, and the third adds 750, for 1400.
		hit(1, 1000, false, 0);
		assertEquals(100, HelpOverlay.bonusScore);
		hit(2, 1000, false, 0);
		assertEquals("a kill right after another", 100 + 450, HelpOverlay.bonusScore);
		hit(3, 1000, false, 0);
		assertEquals("a third in a row", 550 + 850, HelpOverlay.bonusScore);

		GameApp.pendingAction = 120;
		Game.mission(4); // friend 3 is a level 2 tank: losing it costs 110
		hit(6, 1000, false, 1);
		assertEquals(-110, HelpOverlay.bonusScore);
		// -110 - 25 would be -135, but the score stops at -120, the negative of pendingAction.
		hit(5, 10, false, 0);
		assertEquals("hitting a friend costs 25, down to the points brought in", -120, HelpOverlay.bonusScore);
	}

	@Test
	public void aKillSecondsAfterTheLastScoresTheSmallerCombo() throws Exception {
		Game.mission(1);
		hit(1, 1000, false, 0);
		// Wall-clock time separates the kills here. 12 s after the last kill, the combo is 300
		// instead of 350.
		Thread.sleep(12000);
		hit(2, 1000, false, 0);
		assertEquals("12 s after the last kill", 100 + 100 + 300, HelpOverlay.bonusScore);
	}

	@Test
	public void theWorldUpdatesOnItsOwnThreadThroughTheHandshake() throws Exception {
		GameSettings.threadedWorld = true;
		EnemyAi player = Game.mission(1);
		Thread loop = (Thread) Game.get(HelpOverlay.class, "loadThread");
		assertTrue(loop.isAlive());
		int slot = HelpOverlay.baseIndex2;
		// Each frame flips baseIndex2 between 0 and 1. When play returns, the loop has already
		// moved tank 1 on by one state.
		Game.play(player, 0.05f, 0.05f);
		assertEquals("the frame's poses swapped", 1 - slot, HelpOverlay.baseIndex2);
		assertEquals("the loop updated the units before the frame went on", 2, Game.i(unit(1), "state"));
		Game.play(player, 0.05f, 0.05f);
		assertEquals(3, Game.i(unit(1), "state"));
		// Polls up to 100 times, 10 ms apart, for the loop to park between frames.
		for (int i = 0; i < 100 && loop.getState() != Thread.State.WAITING; i++)
			Thread.sleep(10);
		assertEquals("the loop waits for the next frame", Thread.State.WAITING, loop.getState());
		Game.gl(() -> {
			HelpOverlay.releaseHelp();
			return null;
		});
		loop.join(2000);
		assertTrue("the loop ends with the mission", !loop.isAlive());
		assertNull(Game.get(HelpOverlay.class, "loadThread"));
	}

	@Test
	public void theSkyLeavesDepthWritesOnForTheGeometryAfterIt() throws Exception {
		Game.mission(1);
		boolean[] depthMask = { false };
		// A proxy records the last glDepthMask argument and forwards every call to the real GL,
		// which finally restores. depthMask starts false, so a render that never sets the mask
		// fails.
		Game.gl(() -> {
			GL20 gl = Gdx.gl;
			Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
					(proxy, method, args) -> {
						if (method.getName().equals("glDepthMask"))
							depthMask[0] = (Boolean) args[0];
						return method.invoke(gl, args);
					});
			try {
				Camera cam = new PerspectiveCamera(67, 1920, 1200);
				cam.update();
				Method render = Skybox.class.getDeclaredMethod("render", Camera.class);
				render.setAccessible(true);
				render.invoke(HelpOverlay.currentSession, cam);
			} finally {
				Gdx.gl = gl;
			}
			return null;
		});
		assertTrue(depthMask[0]);
	}
}
