// Stand-in for the device that runs the game: it starts AndroidLauncher5 under Robolectric, plays
// the GL thread (onSurfaceCreated, onSurfaceChanged, then onDrawFrame about 30 times a second on a
// thread of its own, stopping while the app is paused, as a device does), keeps the main looper
// going, plays the touch screen and the Back key, and prints what the user would see: screen
// changes, dialogs, toasts, opened links, the WebView, spoken text, and the game's log.
package game.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.vellelia.game5.lite.AndroidLauncher5;
import com.vellelia.game5.lite.GameBridge;

import game.world.HelpOverlay;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Device {
	public static final int WIDTH = 1920, HEIGHT = 1200;

	public final ActivityController<AndroidLauncher5> controller;
	public final AndroidLauncher5 activity;
	public final StringBuilder log = new StringBuilder();
	private final AndroidGraphics graphics;
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString")
					? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "")
					: null);
	private volatile boolean surfacePaused, stopped;
	private Thread glThread;
	private Object lastScreen;
	private int lastStage;
	private int dialogs, toasts;
	private String lastSpoken, lastUrl;

	/**
	 * Starts the app as the launcher icon does, with the update and news servers answering from updateDir.
	 * With -Ddevice.sensors=true the device has an accelerometer and a magnetic field sensor.
	 */
	public Device(String updateDir) {
		ShadowLog.stream = gameLog;
		if (Boolean.getBoolean("device.sensors"))
			for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD })
				shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
		UpdateServer.serve(updateDir);
		controller = Robolectric.buildActivity(AndroidLauncher5.class).setup();
		activity = controller.get();
		// A phone's activity holds its one display; here its context would look it up again on every call.
		ReflectionHelpers.setField(activity.getBaseContext(), "mDisplay", activity.getWindowManager().getDefaultDisplay());
		graphics = (AndroidGraphics) activity.getGraphics();
		glThread = new Thread(() -> {
			graphics.onSurfaceCreated(gl, null);
			graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
			while (!stopped) {
				long start = System.nanoTime();
				if (!surfacePaused)
					graphics.onDrawFrame(gl);
				long left = 33 - (System.nanoTime() - start) / 1000000;
				try {
					Thread.sleep(Math.max(1, left));
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "GLThread");
		glThread.setDaemon(true);
		glThread.start();
	}

	/** Lets the given time pass on the device, keeping the main looper and its clock in step. */
	public void run(double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		long last = System.nanoTime();
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			report();
		} while (System.nanoTime() < end && !stopped);
	}

	/** The game's log; a line that repeats one of the last eight (the world's per-frame handshake) is left out. */
	private static final PrintStream gameLog = new PrintStream(System.out, true) {
		private final ArrayDeque<String> recent = new ArrayDeque<>();

		@Override
		public synchronized void println(String line) {
			if (recent.contains(line))
				return;
			recent.addLast(line);
			if (recent.size() > 8)
				recent.removeFirst();
			super.println(line);
		}
	};

	/** The screen on show, or the value at the given field path under it. */
	public Object screen(String... path) {
		String[] names = new String[path.length + 2];
		names[0] = "gameEngine";
		names[1] = "currentScreen";
		System.arraycopy(path, 0, names, 2, path.length);
		return field(activity, names);
	}

	/** Lets time pass until the condition holds, for at most the given seconds; tells whether it held. */
	public boolean until(BooleanSupplier condition, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean() && System.nanoTime() < end && !stopped)
			run(0.1);
		return condition.getAsBoolean();
	}

	/** A tap at a point of the 1920x1200 layout. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.15);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.15);
	}

	/** A finger held down for the given time, moving from (x1, y1) to (x2, y2). */
	public void drag(float x1, float y1, float x2, float y2, double seconds) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		int steps = Math.max(1, (int) (seconds / 0.05));
		for (int i = 1; i <= steps; i++) {
			run(seconds / steps);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.15);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A key held down for the given time (android.view.KeyEvent codes). */
	public void key(int code, double seconds) {
		say("Key " + KeyEvent.keyCodeToString(code));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(seconds);
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(0.15);
	}

	/** A sensor reading (Sensor.TYPE_ACCELEROMETER or TYPE_MAGNETIC_FIELD); it holds until the next one. */
	public void sensor(int type, float x, float y, float z) {
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(type)).setValues(new float[] { x, y, z }).build());
		run(0.15);
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public void back() {
		say("Back key");
		activity.onBackPressed();
		run(0.3);
	}

	/** The app goes to the background, as when the user presses Home. */
	public void pause() {
		say("App paused");
		controller.pause();
		surfacePaused = true;
		controller.stop();
		run(0.3);
	}

	public void resume() {
		say("App resumed");
		controller.restart();
		surfacePaused = false;
		controller.resume();
		run(0.3);
	}

	/** Presses a button of the top dialog on screen: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	public void press(int which) {
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing())
				dialog = shown;
		if (dialog instanceof AlertDialog) {
			say("Dialog button " + ((AlertDialog) dialog).getButton(which).getText());
			((AlertDialog) dialog).getButton(which).performClick();
		}
		run(0.3);
	}

	public void stop() {
		stopped = true;
		try {
			glThread.join(2000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Plays a taps file: "x y" taps a point of the 1920x1200 layout, "drag x1 y1 x2 y2 [seconds]"
	 * moves a finger, "back" presses Back, "wait s" lets s seconds pass, "pause" and "resume" send
	 * the app to the background and back, "yes" and "no" answer the dialog on screen, "key code [s]"
	 * holds a key, "accel x y z" and "magnetic x y z" give sensor readings; '#' starts a comment.
	 */
	public void play(List<String> lines) {
		for (String line : lines) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			if (w[0].isEmpty())
				continue;
			say("> " + line.trim());
			switch (w[0]) {
			case "back":
				back();
				break;
			case "wait":
				run(Double.parseDouble(w[1]));
				break;
			case "pause":
				pause();
				break;
			case "resume":
				resume();
				break;
			case "yes":
				press(AlertDialog.BUTTON_POSITIVE);
				break;
			case "no":
				press(AlertDialog.BUTTON_NEGATIVE);
				break;
			case "key":
				key(Integer.parseInt(w[1]), w.length > 2 ? Double.parseDouble(w[2]) : 0.3);
				break;
			case "accel":
				sensor(Sensor.TYPE_ACCELEROMETER, f(w[1]), f(w[2]), f(w[3]));
				break;
			case "magnetic":
				sensor(Sensor.TYPE_MAGNETIC_FIELD, f(w[1]), f(w[2]), f(w[3]));
				break;
			case "drag":
				drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]), w.length > 5 ? Double.parseDouble(w[5]) : 0.5);
				break;
			default:
				tap(f(w[0]), f(w[1]));
			}
		}
	}

	public void play(String tapsFile) throws java.io.IOException {
		play(Files.readAllLines(Paths.get(tapsFile)));
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private void say(String text) {
		System.out.println(text);
		log.append(text).append('\n');
	}

	/** Prints what changed on screen since the last look. */
	private void report() {
		if (activity.isFinishing() && !stopped) {
			say("App closed");
			controller.pause().stop().destroy();
			stop();
			return;
		}
		Object screen = field(activity, "gameEngine", "currentScreen");
		if (screen != null && screen != lastScreen)
			say("Screen: " + screen.getClass().getSimpleName());
		lastScreen = screen;
		// The mission's stage (HelpOverlay): 1 chooser, 2 help, 3 briefing, 4 play, 5 ending, 6 complete, 7 failed, 8 trial end.
		if (screen != null && screen.getClass().getSimpleName().equals("MenuScreen") && HelpOverlay.stage != lastStage)
			say("Mission stage: " + HelpOverlay.stage);
		lastStage = HelpOverlay.stage;

		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			Dialog dialog = shown.get(dialogs);
			if (dialog instanceof AlertDialog) {
				ShadowAlertDialog shadow = Shadow.extract(dialog);
				say("Dialog: " + shadow.getTitle() + " | " + shadow.getMessage());
			} else
				say("Dialog: " + dialog.getClass().getSimpleName());
		}
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			say("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
			say("Opened: " + intent.getAction() + " " + (intent.getData() != null ? intent.getData() : "")
					+ (intent.getExtras() != null ? " " + intent.getExtras() : ""));
		if (GameBridge.textToSpeech != null) {
			String spoken = shadowOf(GameBridge.textToSpeech).getLastSpokenText();
			if (spoken != null && !spoken.equals(lastSpoken))
				say("Voice: " + spoken);
			lastSpoken = spoken;
		}
		WebView web = (WebView) field(activity, "webView");
		if (web != null) {
			String url = shadowOf(web).getLastLoadedUrl();
			if (url != null && !url.equals(lastUrl) && web.getVisibility() == View.VISIBLE)
				say("WebView: " + url);
			lastUrl = url;
		}
	}

	/** Follows a chain of fields by name, or null where a link is missing. */
	public static Object field(Object o, String... names) {
		try {
			for (String name : names) {
				if (o == null)
					return null;
				Class<?> c = o.getClass();
				Field f = null;
				while (f == null && c != null) {
					try {
						f = c.getDeclaredField(name);
					} catch (NoSuchFieldException e) {
						c = c.getSuperclass();
					}
				}
				f.setAccessible(true);
				o = f.get(o);
			}
			return o;
		} catch (ReflectiveOperationException | NullPointerException e) {
			return null;
		}
	}
}
