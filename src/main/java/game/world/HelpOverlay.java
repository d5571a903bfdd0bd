package game.world;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import java.util.ArrayList;
import java.util.Formatter;

public class HelpOverlay {

	// Auto-resetting wait/notify latch: await() blocks until notifySignal() has been called.
	static class Signal {
		private final Object lock = new Object();
		private boolean signaled = false;

		public void notifySignal() {
			synchronized (lock) {
				signaled = true;
				// This wakes only one waiter. Because that waiter clears the flag, any other
				// waiter goes back to waiting.
				lock.notify();
			}
		}

		public void await() {
			synchronized (lock) {
				// The loop rechecks the flag after every wakeup, so a spurious wakeup cannot
				// return early.
				while (!signaled) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						// An interrupt does not end the wait. The exception is printed and the
						// loop keeps waiting for the flag.
						e.printStackTrace();
					}
				}
				// Clearing the flag here is what makes the latch reset itself for the next cycle.
				signaled = false;
			}
		}
	}

	static class HeightmapData {
		float split;
		int first;
		int last;
		float x;
		float z;
		float u;
		float v;
		int fromIndex = 0;
		int count = 0;
		int[] enemyIds = null;
		int[] backPages = null;
	}

	public static float baseScaleX;
	public static float baseScaleY;
	public static float minDistance;
	public static float maxDistance;
	public static float frameTime;
	public static int mapX;
	public static int hoverIndex;
	public static boolean complete;
	public static int friendlyIndexSum;
	public static int enemyIndexSum;
	public static int stage;
	public static Skybox currentSession;
	public static HeightmapTerrain camera;
	public static int frameIndex;
	public static int nextStage = 1;

	/**
	 * After normalizing, (1, 1, 0) becomes about (0.707, 0.707, 0).
	 */
	public static Vector3 lightDirection = new Vector3(1f, 1f, 0f).nor();
	public static Vector3 ambientColor = new Vector3(0.3f, 0.3f, 0.3f);
	public static Vector3 diffuseColor = new Vector3(1f, 1f, 1f);
	public static Vector3 lightColor = new Vector3(1f, 1f, 1f);
	public static float elapsed = 0f;
	public static Vector3 blackColor = new Vector3(0f, 0f, 0f);
	public static float fadeStart = 1000f;
	public static float fadeEnd = 1000f;
	public static int objectCount = 0;

	public static Vector3[] pathPoints = null;
	public static int attackerCount = 0;

	public static int killCount = 0;
	public static int shotsFired = 0;
	public static int ammo = 0;
	public static int lives = 0;
	public static int abilityCount = 0;
	public static int enemyAbilityMin = 0;
	public static int bonusTotal = 0;
	public static int cycleCount = 0;
	public static int bonusCount = 0;
	public static int baseIndex = 0;
	public static int deathCount = 0;
	public static int heightmapIndex = 0;
	public static int grassCount = 0;
	public static int areaRule = 0;
	public static Vector3 areaCenter = new Vector3(0f, 0f, 0f);
	public static float areaRangeSq = 0f;
	public static int lodLevels = 2;
	public static int activeSlots = 0;
	public static HeightmapData[] frameCache = null;
	public static int loadedCount = 0;
	public static int drawCount = 0;
	public static final ArrayList<GameObject> objects = new ArrayList<>();
	public static final ArrayList<Projectile> bullets = new ArrayList<>();
	/**
	 * The pool calls newObject() only when obtain() finds no freed Projectile to reuse. Each tier
	 * keeps its own set of freed bullets.
	 */
	public static final Pool<Projectile> bulletPool = new Pool<Projectile>() {
		@Override
		protected Projectile newObject() {
			return new Projectile();
		}
	};
	public static final Pool<Projectile> bulletPoolTier2 = new Pool<Projectile>() {
		@Override
		protected Projectile newObject() {
			return new Projectile();
		}
	};
	public static final Pool<Projectile> bulletPoolTier3 = new Pool<Projectile>() {
		@Override
		protected Projectile newObject() {
			return new Projectile();
		}
	};
	public static final Pool<Projectile> bulletPoolTier4 = new Pool<Projectile>() {
		@Override
		protected Projectile newObject() {
			return new Projectile();
		}
	};
	public static final Pool<Projectile> bulletPoolTier5 = new Pool<Projectile>() {
		@Override
		protected Projectile newObject() {
			return new Projectile();
		}
	};

	public static int friendlyIndexSumUnused = 0;
	public static int enemyIndexSumUnused = 0;
	public static int colIndex = 0;
	public static int frameIndexUnused = 0;
	public static int rowIndex = 0;
	public static float percent = 0f;
	public static int bonusPoints = 0;
	public static int extraBonus = 0;
	public static int baseScore = 0;
	public static int killed = 0;
	public static int modeFlags = 0;
	public static int frame = 0;
	public static int comboCount = 0;
	public static float offsetX = 0f;
	public static float offsetY = 0f;
	public static float cycleTime = 0f;
	public static float accelA = 0f;
	public static float elapsed2 = 0f;
	public static MessageQueue hintIndicator = null;
	public static MessageQueue arrowIndicator = null;

	private static Vector3 tmpVector = new Vector3();
	private static StringBuilder textBuffer = new StringBuilder();
	private static StringBuilder formatBuffer = new StringBuilder();
	/**
	 * Output from this Formatter is appended to formatBuffer.
	 */
	private static Formatter formatter = new Formatter(formatBuffer);

	private static final GlyphLayout layout = new GlyphLayout();

	private static String message = null;
	private static Thread loadThread = null;
	/**
	 * These fields are volatile so the loading thread and the reading thread see each other's
	 * writes without locking.
	 */
	static volatile boolean isLoading = false;
	static Signal loadSignal = null;
	static Signal readySignal = null;
	static volatile float loadProgress = 0f;
	static volatile DecalRenderer loadCallback = null;

	public static NinePatch panelPatch = null;
	public static NinePatch buttonPatch = null;

	public static Rectangle hudBounds = null;
	public static Rectangle menuBounds = null;
	public static Rectangle panelBounds = null;
	public static Rectangle buttonBounds = null;
	public static Rectangle confirmButtonBounds = null;
	public static int selectedButton = -1;

	public static Texture handTexture = null;
	public static Texture convoyTexture = null;
	public static Texture arrowTexture = null;
	public static Texture cardTexture = null;
	public static Texture cardHighlightTexture = null;
	public static Texture animTexture3 = null;
	public static Texture animTexture5 = null;
	public static Texture animTexture7 = null;
	public static Texture animTexture9 = null;

	public static TextureRegion arrowRegion = null;
	public static int menuCursor = 0;

	public static Rectangle backButton = null;
	public static Rectangle clipBounds = null;
	public static Rectangle exitIconBounds = null;

	private static TextureAtlas.AtlasRegion cachedRegion = null;
	private static Rectangle facebookBounds = null;
	private static Rectangle rectSecond = null;
	private static Rectangle rectThird = null;
	static float[] zoomLevels = { 0.15f, 0.45f, 1.0f, 1.45f };
	static float[] distanceSteps = {
			100f, 110f, 120f, 130f,
			200f, 240f, 260f, 280f, 300f,
			450f, 480f, 500f, 550f
	};
	static float[] mapSize = { 300f, 300f };
	static float[] altitudeSteps = { 100f, 200f, 250f, 300f };
	static float[] speedSteps = { 250f, 300f, 350f, 400f, 450f };
	static float[] scaleLevels = { 1.5f, 1.2f, 1.0f, 0.85f };
	static float[] lodDistances = {
			100f, 110f, 120f, 130f,
			200f, 240f, 260f, 280f, 300f,
			450f, 480f, 500f, 550f
	};
	static float[] gridSize = { 300f, 300f };
	static float[] heightSteps = { 100f, 200f, 250f, 300f };
	static float[] angleSteps = { 250f, 300f, 350f, 400f, 450f };

	/**
	 * level is set even when modelType has no case. Then no config is loaded and the object keeps
	 * whatever it had. Cases 1–4, 5–9 and 10–13 map to tank families 01, 02 and 03, and 100–101
	 * map to convoy files.
	 */
	private static void applyModelType(int modelType, GameObject object) {
		object.level = modelType;
		switch (modelType) {
			case 1:
				object.loadConfig("data/objects/tank-01-01.object");
				break;
			case 2:
				object.loadConfig("data/objects/tank-01-02.object");
				break;
			case 3:
				object.loadConfig("data/objects/tank-01-03.object");
				break;
			case 4:
				object.loadConfig("data/objects/tank-01-04.object");
				break;
			case 5:
				object.loadConfig("data/objects/tank-02-01.object");
				break;
			case 6:
				object.loadConfig("data/objects/tank-02-02.object");
				break;
			case 7:
				object.loadConfig("data/objects/tank-02-03.object");
				break;
			case 8:
				object.loadConfig("data/objects/tank-02-04.object");
				break;
			case 9:
				object.loadConfig("data/objects/tank-02-05.object");
				break;
			case 10:
				object.loadConfig("data/objects/tank-03-01.object");
				break;
			case 11:
				object.loadConfig("data/objects/tank-03-02.object");
				break;
			case 12:
				object.loadConfig("data/objects/tank-03-03.object");
				break;
			case 13:
				object.loadConfig("data/objects/tank-03-04.object");
				break;
			case 100:
				object.loadConfig("data/objects/convoy-01-01.object");
				break;
			case 101:
				object.loadConfig("data/objects/convoy-01-02.object");
				break;
			default:
				break;
		}
	}

	/**
	 * The points are scaled in place with Vector3.scl, so each call multiplies on top of earlier
	 * calls. Two calls with factor 2 leave the points at 4 times their starting values.
	 */
	public static void scaleSlots(float scale) {
		// Example: a grassDistance of 200 and a scale of 4 give a factor of 50. A scale of 0 does
		// not throw; float division gives Infinity, or NaN when grassDistance is also 0.
		float factor = GameSettings.grassDistance / scale;

		// the object at index 0 is skipped
		for (int i = 1; i < objects.size(); i++) {
			GameObject obj = objects.get(i);
			// The flags must equal this value exactly, so an object with any other bit also set is
			// left unscaled.
			if (obj.flags == 1048576) {
				// Only the first two aimPoints are scaled, so each matching object needs at least
				// two entries.
				obj.aimPoints[0].scl(factor);
				obj.aimPoints[1].scl(factor);
			}
		}
	}

}
