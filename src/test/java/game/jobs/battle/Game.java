package game.jobs.battle;

import com.badlogic.gdx.Gdx;

import game.device.Device;
import game.world.DecalRenderer;
import game.world.EnemyAi;
import game.world.GameAssets;
import game.world.HelpOverlay;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The game on the device stand-in, started once per test class and left at the main menu; tests
 * reach into the world from the GL thread, as the game's own frames do. The world's members are
 * package-private to game.world, so they are read and set by name.
 */
final class Game {
	static Device device;
	static DecalRenderer fx;

	/** Starts the app and skips the intro, which loads settings, assets, strings and unit tables. */
	static void start() throws Exception {
		if (device != null)
			return;
		device = new Device(null);
		device.play(Arrays.asList("wait 8", "960 600", "wait 2"));
		fx = gl(() -> {
			Constructor<DecalRenderer> c = DecalRenderer.class.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		});
	}

	/** Runs the code on the GL thread and waits for it. */
	static <T> T gl(Callable<T> code) throws Exception {
		FutureTask<T> task = new FutureTask<>(code);
		Gdx.app.postRunnable(task);
		return task.get(120, TimeUnit.SECONDS);
	}

	/**
	 * Builds mission n (1-12) for the first tank as MenuScreen does (buildMission, the asset load it
	 * waits for, initWorld) and starts play as the briefing tap does (stage 4). The mission left
	 * before is released first, as leaving MenuScreen does.
	 */
	static EnemyAi mission(int n) throws Exception {
		return gl(() -> {
			HelpOverlay.releaseHelp();
			EnemyAi player = HelpOverlay.buildMission(0, 0, n - 1, 1);
			GameAssets.assetManager.finishLoading();
			HelpOverlay.initWorld();
			HelpOverlay.stage = 4;
			return player;
		});
	}

	/** Lets the world run for the given time in frames of dt, as MenuScreen's play frames do. */
	static void play(EnemyAi player, float seconds, float dt) throws Exception {
		gl(() -> {
			for (float t = 0; t < seconds; t += dt) {
				player.update(dt, fx);
				HelpOverlay.update(dt, fx);
			}
			return null;
		});
	}

	static Object get(Object o, String name) throws Exception {
		return field(o instanceof Class ? (Class<?>) o : o.getClass(), name).get(o instanceof Class ? null : o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o instanceof Class ? (Class<?>) o : o.getClass(), name).set(o instanceof Class ? null : o, value);
	}

	static int i(Object o, String name) throws Exception {
		return (Integer) get(o, name);
	}

	static float f(Object o, String name) throws Exception {
		return (Float) get(o, name);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
