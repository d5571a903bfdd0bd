/*
 * Holds one mission's world in static fields and moves it through numbered stages. buildMission
 * reads a mission properties file, fills objects with enemies, friends, scenery and finally the
 * player at index 0, and sets up lighting, terrain and the objective records in frameCache.
 * initWorld then computes bounds, bakes shadows or a lightmap and picks the opening stage. Each
 * frame, update steps objects and projectiles, either inline or by handing the frame to a worker
 * thread through two Signal latches, then tests the objectives and queues a win or loss behind a
 * stage-5 pause. The render methods draw the panel screen, the four help pages, and the briefing
 * and result screens into GameApp.spriteBatch in a 1920x1200 layout, while handleInput and
 * handleTouch hit-test taps in that space. elapsed2 is the timer all of these share; releaseHelp
 * hands projectiles back to their pools and disposes the mission's objects and textures.
 */
package game.world;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ScreenUtils;
import game.shared.util.math.FloatOps;
import game.util.FontScaler;
import game.util.RenderHelper;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Properties;

/**
 * Mission state kept in static fields. Stage 3 waits for a tap to start, 4 is play, 5 is a
 * 5-second pause before switching to nextStage, 6 follows a win and 7 a loss. Stage 8 leads to the
 * full-version link and stage 9 follows the last mission.
 * This class keeps the world's state in static fields. All spawned and loaded objects are appended
 * to the shared objects list.
 */
public class HelpOverlay {

	// Auto-resetting wait/notify latch: await() blocks until notifySignal() has been called.
	static class Signal {
		/**
		 * A single monitor guards both the flag and wait/notify. notify() wakes only one waiting
		 * thread, so if two threads await the same Signal, each notifySignal releases just one of
		 * them.
		 */
		private final Object lock = new Object();
		/**
		 * Set by notifySignal and consumed by await. A notify that comes before await is therefore
		 * not lost, but several notifies before one await collapse into a single release.
		 */
		private boolean signaled = false;

		/**
		 * The flag is set under the lock before notify. A waiter that tests the flag afterwards
		 * cannot miss the signal, even when it had not started waiting yet.
		 */
		public void notifySignal() {
			synchronized (lock) {
				signaled = true;
				lock.notify();
			}
		}

		public void await() {
			synchronized (lock) {
				// The flag is checked again after every wake-up, so a spurious wake-up does not
				// release the caller early.
				while (!signaled) {
					try {
						// If the thread is interrupted, the stack trace is printed and the loop
						// waits again. await returns only once the flag is set.
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Clearing the flag on the way out makes the latch release once per notify. The
				// next await blocks until notifySignal is called again.
				signaled = false;
			}
		}
	}

	/**
	 * Holds one objective from the mission file. buildMission fills it from the Objective.N keys,
	 * initWorld fills in its checkpoint height, and update evaluates it each stage-4 frame and
	 * writes the outcome. renderOverlay2 reads only the first record to build the briefing.
	 */
	static class HeightmapData {
		/**
		 * Seconds left for a TIME rule. update subtracts delta each frame and the rule fires once
		 * the value goes below zero. The briefing prints it cast to int, so 120.7 shows as 120.
		 */
		float baseHeight;
		/**
		 * Threshold for ENEMY_COUNT. The rule fires once the counted objects flagged 0x20000 drop
		 * to this value or below.
		 */
		int enemyCountTarget;
		/**
		 * Threshold for FRIENDLY_COUNT, compared the same way against objects flagged 0x10000.
		 * Reaching it counts toward failure.
		 */
		int backOffset;
		/**
		 * Checkpoint x from the mission file; update measures the player's distance to (alpha,
		 * offsetY, checkZ).
		 */
		float alpha;
		/**
		 * Checkpoint y. The mission file does not set it; initWorld writes the terrain height at
		 * (alpha, checkZ) here.
		 */
		float offsetY;
		float checkZ;
		/**
		 * Checkpoint range, stored squared so update can compare against Vector3.dst2 without a
		 * square root. A range of 20 is stored as 400.
		 */
		float alpha2;
		/**
		 * Outcome: 0 while pending, 1 when met, 2 when failed. update stops testing the objective
		 * once the value is non-zero, and any 2 queues a loss.
		 */
		int fromIndex = 0;
		/**
		 * Bitmask of the rule names listed in the objective's .rule key: TIME sets 0x100,
		 * CHECK_POINT 4, ENEMY_COUNT 2 and FRIENDLY_COUNT 1.
		 */
		int count = 0;
		/**
		 * Optional list from the enemy idlist key. When present, only objects whose shipType is in
		 * the list are counted. It stays null when the key is missing or fails to parse, and then
		 * every 0x20000 object counts.
		 */
		int[] enemyIds = null;
		/**
		 * Optional list from the friendly idlist key. buildMission adds the enemy count to each
		 * entry so it indexes objects once the player has been inserted.
		 */
		int[] backPages = null;
	}

	// Preview animation: offset, movement direction and arrow rotation
	public static float baseScaleX;
	public static float baseScaleY;
	/**
	 * minDistance and maxDistance are the preview's x and y speeds in units per second. One is ±45
	 * and the other 0, so the sprites slide along one axis. Over the 1.2-second move phase they
	 * travel about 45 × 1.2 = 54 units.
	 */
	public static float minDistance;
	public static float maxDistance;
	/**
	 * Rotation of the preview arrow in degrees: 0 for +x, 180 for -x, 90 for +y and 270 for -y,
	 * matching the speeds picked with it.
	 */
	public static float frameTime;
	/**
	 * Zero-based chapter passed to buildMission; the mission id prints it plus one.
	 */
	public static int mapX;
	/**
	 * Zero-based mission index. It builds the file id, seeds the briefing's string choices so the
	 * same mission always gets the same text, and is drawn as "#" followed by hoverIndex + 1.
	 */
	public static int hoverIndex;
	/**
	 * Set by enterMenu. On the last help page, when complete is false the confirm button shows
	 * string 137 and starts play. When it is true the button shows 203, and confirming returns to
	 * stage 1 with the panel screen rebuilt.
	 */
	public static boolean complete;
	/**
	 * Sum over objects flagged 0x20000 (the Enemy.N entries) of 1 + activeWeapons. It becomes -1
	 * as soon as one has a negative activeWeapons. The briefing and result screens use it as a
	 * total.
	 */
	public static int friendlyIndexSum;
	/**
	 * The same sum over objects flagged 0x10000 (the Friend.N entries), including the -1 rule. The
	 * result screen shows enemyIndexSum - modeFlags out of it.
	 */
	public static int enemyIndexSum;
	/**
	 * Besides the values in the class comment: 0 while buildMission runs, 1 after a fresh
	 * initWorld, and 2 for the help pages opened by enterMenu. update sets delta to zero for every
	 * stage below 4.
	 */
	public static int stage;
	/**
	 * enterMenu moves here and keeps the stage it left in nextStage.
	 */
	private final static int STAGE_MENU = 2;
	private final static int MENU_OPTION_CONTINUE = 0;
	/**
	 * Created once by buildTerrain and then reused, reloading its textures for each theme.
	 * releaseHelp disposes it and sets it to null.
	 */
	public static Skybox currentSession;
	/**
	 * A new terrain is built by buildTerrain for every mission. It supplies heights, chunk meshes,
	 * the shader reload and the baked lightmap texture; releaseHelp disposes it.
	 */
	public static HeightmapTerrain camera;
	/**
	 * The stage that update switches to when the five-second stage-5 pause ends: 6 after all
	 * objectives are met, 7 after a failure or the player's death.
	 */
	public static int nextStage;
	/**
	 * Index of the angle slot treated as current. buildMission sets angles[angleIndex] from
	 * angles[baseIndex2], and unthreaded frames swap the two indexes.
	 */
	public static int baseIndex2;
	public static int angleIndex = 1;

	/**
	 * applyLighting replaces and normalizes this per world. generateLightmap places its top-down
	 * camera at the light's x and z times 10.
	 */
	public static Vector3 lightDirection = new Vector3(1f, 1f, 0f).nor();
	/**
	 * ambientColor, diffuseColor and lightColor are set per world theme by applyLighting. Theme
	 * ids outside 1-8 leave the previous mission's values.
	 */
	public static Vector3 ambientColor = new Vector3(0.3f, 0.3f, 0.3f);
	public static Vector3 diffuseColor = new Vector3(1f, 1f, 1f);
	public static Vector3 lightColor = new Vector3(1f, 1f, 1f);
	public static float elapsed = 0f;
	/**
	 * Theme color set alongside fadeStart and fadeEnd. Themes 2, 6 and 7 share the same value.
	 */
	public static Vector3 blackColor = new Vector3(0f, 0f, 0f);
	/**
	 * applyLighting sets fadeEnd as a square for every theme, for example 200 * 200 = 40000 for
	 * theme 1. fadeStart is squared only for some themes and is a plain 100, 1 or 4 for others.
	 */
	public static float fadeStart = 1000f;
	public static float fadeEnd = 1000f;
	/**
	 * Number of Path.N points read by buildMission; 0 when the file has no Path.Count.
	 */
	public static int objectCount = 0;

	/**
	 * Path points parsed from integer keys; null when the mission defines no path.
	 */
	public static Vector3[] pathPoints = null;
	/**
	 * Same-time count from the mission file, default 1. On difficulty 3 it is raised by one:
	 * always when it is 1, otherwise with an 85% chance.
	 */
	public static int attackerCount = 0;

	/**
	 * Enemies.Sametime.Limit. On difficulty 3 it is raised by one: always when it is 1, otherwise
	 * with a 75% chance. sametimeEnemies starts at 0 for each mission.
	 */
	public static int sametimeEnemiesLimit = 0;
	public static int sametimeEnemies = 0;
	public static int ammo = 0;
	public static int lives = 0;
	/**
	 * Counts Enemy.N entries whose type has bit 0x800. For objective type 0 the briefing picks
	 * strings 78-81 when this is positive, otherwise 80-81.
	 */
	public static int abilityCount = 0;
	/**
	 * Enemies.ability.min, default 0. bonusTotal holds Enemies.ability.max, default 2.
	 */
	public static int enemyAbilityMin = 0;
	public static int bonusTotal = 0;
	/**
	 * Friendly.ability.min, default 0. bonusCount holds Friendly.ability.max, default 1.
	 */
	public static int cycleCount = 0;
	public static int bonusCount = 0;
	/**
	 * World.ID. It selects the lighting theme, the terrain theme and the stone and grass variants
	 * in spawnObject.
	 */
	public static int baseIndex = 0;
	/**
	 * Terrain.ID. buildTerrain uses it as the random seed for the heightmap and its multipliers.
	 */
	public static int deathCount = 0;
	/**
	 * Index into buildTerrain's heightmap list: 0-3 when the terrain seed is below 25000, 0-7
	 * otherwise.
	 */
	public static int heightmapIndex = 0;
	/**
	 * Static.Grass.count before density scaling. adjustObjects uses it again to work out how many
	 * grass objects a density allows.
	 */
	public static int grassCount = 0;
	/**
	 * Area.Rule. With value 2, spawnObject pushes scenery out of a strip beside areaCenter.x.
	 */
	public static int areaRule = 0;
	/**
	 * Point that scenery is scattered around. initWorld replaces its y with the terrain height
	 * there.
	 */
	public static Vector3 areaCenter = new Vector3(0f, 0f, 0f);
	/**
	 * Area.Range, squared when read, so a range of 100 is stored as 10000.
	 */
	public static float areaRangeSq = 0f;
	// 2: objectives are checked one after another, otherwise all at once
	public static int lodLevels = 2;
	/**
	 * Number of objectives met so far. In sequential mode it is also the index of the only
	 * objective tested, and the mission is won once it reaches frameCache.length.
	 */
	public static int activeSlots = 0;
	/**
	 * One record per objective, in file order; null after releaseHelp.
	 */
	public static HeightmapData[] frameCache = null;
	/**
	 * Objective.type. It selects the briefing's string ranges. Types 1 and 3 also get 2-4 banner
	 * clusters spread ±5 on x and ±250 on z; other types get 1-3 clusters spread ±85 on both axes.
	 */
	public static int loadedCount = 0;
	/**
	 * Objective.limit. It selects the briefing body: 0 and 1 include a sIdx3 line, 1 to 3 include
	 * a formatted rule sentence, and any other value includes neither.
	 */
	public static int drawCount = 0;
	/**
	 * After buildMission the player sits at index 0, followed by enemies, friends, banners, stones
	 * and grass in spawn order. Most loops start at 1 so the player is skipped.
	 */
	public static final ArrayList<GameObject> objects = new ArrayList<>();
	/**
	 * Live projectiles. update removes one when its own update returns false and frees it to the
	 * pool selected by its tier bit.
	 */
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
	/**
	 * Pools are chosen by testing the bits 0x10000, 0x20000, 0x40000, 0x80000 and 0x100000 in that
	 * order. A projectile with several of these bits goes to the pool of the first one that
	 * matches.
	 */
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

	/**
	 * Mission score. The result total is bonusScore + bonusPoints + extraBonus, and handleTouch
	 * stores that sum in missionScores.
	 */
	public static int bonusScore = 0;
	/**
	 * playerShots and playerHits feed the accuracy percentage. update clamps hits to shots before
	 * dividing, so the percentage never exceeds 100.
	 */
	public static int playerShots = 0;
	public static int playerHits = 0;
	public static int rowIndex = 0;
	public static int activeScreen = 0;
	public static int stateIndex = 0;
	public static int tickCount = 0;
	public static int baseEnemyTick = 0;
	public static int helpEndTime = 0;
	public static int helpFrameTimer = 0;
	public static int helpX = 0;
	public static int helpTimer = 0;
	public static int helpFrameCount = 0;
	public static int helpTimerB = 0;
	/**
	 * Hit percentage set when the stage-5 pause ends; 0 when no shot was fired. drawHud shows it
	 * truncated, so 89.9 is drawn as 89.
	 */
	public static float percent = 0f;
	/**
	 * Accuracy bonus, set only when the pause ends in a win; 0 otherwise.
	 */
	public static int bonusPoints = 0;
	public static int extraBonus = 0;
	/**
	 * Taken from GameApp.pendingAction at mission start and added to the total to form the second
	 * figure on the score line.
	 */
	public static int baseScore = 0;
	public static int killed = 0;
	/**
	 * drawHud subtracts it from enemyIndexSum in the second result row.
	 */
	public static int modeFlags = 0;
	public static int frame = 0;
	public static int comboCount = 0;
	public static double lastKillTime = 0;
	public static double previousKillTime = 0;
	/**
	 * cycleTime and accelA both grow by delta each update. accelA is also reset to 0 when an
	 * objective is met and the mission has more than one objective.
	 */
	public static float cycleTime = 0f;
	public static float accelA = 0f;
	// Animation timer
	public static float elapsed2 = 0f;
	/**
	 * buildMission keeps both queues across missions and only resets them. Unthreaded frames
	 * update them; releaseHelp drops them.
	 */
	public static MessageQueue hintIndicator = null;
	public static MessageQueue arrowIndicator = null;

	/**
	 * Scratch vector shared by update and buildMission. Each use overwrites it completely, so
	 * nothing carries over between calls.
	 */
	private static Vector3 tmpVector = new Vector3();
	/**
	 * Scratch builder for property keys and the help page counter. Each user empties it right
	 * after reading it.
	 */
	private static StringBuilder textBuffer = new StringBuilder();
	/**
	 * formatter appends into this builder rather than replacing its contents. Each format result
	 * must therefore be taken and the builder emptied before the next format, or the texts run
	 * together.
	 */
	private static StringBuilder formatBuffer = new StringBuilder();
	private static Formatter formatter = new Formatter(formatBuffer);

	private static final GlyphLayout layout = new GlyphLayout(); // For String width

	/**
	 * Briefing text, built once per mission. buildMission sets it to null, and renderOverlay2
	 * rebuilds it on the next stage-3 frame.
	 */
	private static String message = null;
	/**
	 * Worker thread started by buildMission while GameSettings.threadedWorld is on. releaseHelp
	 * drops the reference after signalling.
	 */
	private static Thread loadThread = null;
	/**
	 * Set to true before the worker reference is dropped, in releaseHelp and when threading is
	 * turned off. volatile makes the write visible to the worker thread.
	 */
	static volatile boolean isLoading = false;
	/**
	 * update notifies loadSignal to hand a frame to the worker, then waits on readySignal.
	 * buildMission also waits on readySignal once right after starting the thread.
	 */
	static Signal loadSignal = null;
	static Signal readySignal = null;
	/**
	 * The frame's delta, published for the worker before loadSignal is raised.
	 */
	static volatile float loadProgress = 0f;
	/**
	 * The DecalRenderer passed to update, published for the worker with each frame.
	 */
	static volatile DecalRenderer loadCallback = null;

	// Textures
	public static NinePatch panelPatch = null;
	/**
	 * Nine-patch frame drawn around every button and panel. initWorld or enterMenu creates it from
	 * the hud atlas, and releaseHelp leaves it in place.
	 */
	public static NinePatch buttonPatch = null;

	/**
	 * Panel rectangles set by loadHelpTextures. Which of them are non-null depends on the device's
	 * compass and accelerometer, and each render branch checks its own rectangle.
	 */
	public static Rectangle hudBounds = null;
	public static Rectangle menuBounds = null;
	public static Rectangle panelBounds = null;
	public static Rectangle buttonBounds = null;
	/**
	 * Set by loadHelpTextures for the panel screen and replaced by enterMenu for the help pages,
	 * so it holds whichever layout was built last.
	 */
	public static Rectangle confirmButtonBounds = null;
	/**
	 * Selected panel 0-3, or -1 for none. In this class only loadHelpTextures assigns it,
	 * resetting it to -1, and the confirm button is drawn only when it is not -1.
	 */
	public static int selectedButton = -1;

	// textures
	public static Texture handTexture = null;
	/**
	 * Image loaded from touch.png. The previews draw it at 75% size next to the hand.
	 */
	public static Texture convoyTexture = null;
	public static Texture arrowTexture = null;
	public static Texture cardTexture = null;
	public static Texture cardHighlightTexture = null;
	/**
	 * animTexture3, 5, 7 and 9 are the frames the third and fourth panel previews alternate with
	 * the plain card. On platform 2 only 7 and 9 are loaded, from mouse.png and keyboard.png, and
	 * renderOverlay draws those two.
	 */
	public static Texture animTexture3 = null;
	public static Texture animTexture5 = null;
	public static Texture animTexture7 = null;
	public static Texture animTexture9 = null;

	/**
	 * Covers the whole arrow texture so it can be drawn with the rotating SpriteBatch.draw
	 * overload.
	 */
	public static TextureRegion arrowRegion = null;
	/**
	 * Help page shown by render2, 0 to 3. enterMenu resets it, and handleInput moves it forward
	 * and back.
	 */
	public static int menuCursor = 0;

	/**
	 * Back button of the help pages, built by enterMenu. render2 draws it and handleInput tests it
	 * only from page 1 on.
	 */
	public static Rectangle backButton = null;
	/**
	 * Exit button of the help pages. exitIconBounds is the box its icon is drawn into, centered on
	 * the button.
	 */
	public static Rectangle clipBounds = null;
	public static Rectangle exitIconBounds = null;

	/**
	 * The menu-main-exit atlas region, looked up by enterMenu and drawn into exitIconBounds.
	 */
	private static TextureAtlas.AtlasRegion cachedRegion = null;
	/**
	 * Result-screen buttons. update places all three along the bottom when the stage-5 pause ends;
	 * handleTouch moves the first two upward for the final screen.
	 */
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
	static float[] distanceLevels = {100.0f, 200.0f, 250.0f, 300.0f};

	/**
	 * Stores modelType in level and loads the matching config. Types 1-4, 5-9 and 10-13 select the
	 * tank-01, tank-02 and tank-03 files, and 100 and 101 the convoy files. Any other value loads
	 * nothing and only sets level.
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

	public static void scaleSlots(float scale) {
		// Factor that both aim points of each grass object are multiplied by. With grassDistance
		// 60 and scale 30 every grass position doubles; with scale 120 it halves.
		float factor = GameSettings.grassDistance / scale;

		// the object at index 0 is skipped
		for (int i = 1; i < objects.size(); i++) {
			GameObject obj = objects.get(i);
			// The flags must equal 0x100000 exactly, so an object with any further flag set is not
			// rescaled.
			if (obj.flags == 1048576) {
				obj.aimPoints[0].scl(factor);
				obj.aimPoints[1].scl(factor);
			}
		}
	}

	/**
	 * Overlay with four selectable panels and an animated preview of the selected one
	 * Render the overlay dialog
	 * @param delta (gdx timer delta)
	 */
	public static void render3(float delta) {

		// Set color for whole overlay region
		GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.8f);
		// Every panel and the confirm button are drawn only once panelPatch exists. buttonPatch is
		// then used without its own check.
		if (panelPatch != null) {

			// Background panel
			panelPatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);

			// Return color
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

			// Panel 1
			if (hudBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, hudBounds.x, hudBounds.y, hudBounds.width, hudBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 0) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				// layout measures the title so it can be centered. With hudBounds at x 274.56,
				// width 452.96 and a 200-wide title, x = 274.56 + 226.48 - 100 = 401.04. The title
				// sits 25 below the panel top.
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(154));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(154), hudBounds.x+hudBounds.width*.5f-(layout.width/2), hudBounds.y+hudBounds.height-25);

				// After the title, the font color is switched for the body text: full white for
				// the selected panel, 30% alpha otherwise.
				if (selectedButton == 0) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				// With target width 0 and Align.center, the body text is centered on the panel's
				// vertical midline, 150 above the panel bottom.
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(200),  hudBounds.x+hudBounds.width*.5f, hudBounds.y+150, 0, Align.center, false);

			} // Panel 1

			// Panel 2
			if (menuBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 1) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(155));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(155), menuBounds.x+menuBounds.width*.5f-(layout.width/2), menuBounds.y+menuBounds.height-25);

				if (selectedButton == 1) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				// Same layout as the first panel, using menuBounds and body string 201.
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(201),  menuBounds.x+menuBounds.width*.5f, menuBounds.y+150, 0, Align.center, false);

			} // Panel 2

			// Panel 3
			if (panelBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 2) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(156));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(156), panelBounds.x+panelBounds.width*.5f-(layout.width/2), panelBounds.y+panelBounds.height-25);

				if (selectedButton == 2) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				// Third panel, using title 156 and body string 202.
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(202),  panelBounds.x+panelBounds.width*.5f, panelBounds.y+150, 0, Align.center, false);

			} // Panel 3

			// Panel 4
			if (buttonBounds != null) {

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, buttonBounds.x, buttonBounds.y, buttonBounds.width, buttonBounds.height);

				// Resize font
				if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 0.85f);
				else RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// 1. Title (selected/hover highlight)
				if (selectedButton == 3) GameAssets.fontMain.setColor(1f,1f,0f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.85f);
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(157));
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(157), buttonBounds.x+buttonBounds.width*.5f-(layout.width/2), buttonBounds.y+buttonBounds.height-25);

				if (selectedButton == 3) GameAssets.fontMain.setColor(1f,1f,1f,1f);
				else GameAssets.fontMain.setColor(1f,1f,1f,0.3f);

				// 2. Text
				RenderHelper.applyScale(1f, GameAssets.fontConsolas.getData(), 0.84f);
				// Fourth panel, using title 157; its body also uses string 202, the same as the
				// third panel.
				GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(202),  buttonBounds.x+buttonBounds.width*.5f, buttonBounds.y+150, 0, Align.center, false);

			} // Panel 4

			// Confirm button (only once an option is selected)
			if (selectedButton != -1) {
				// The confirm button is drawn only when a panel is selected and the rectangle
				// exists.
				if (confirmButtonBounds != null) {

				// Dimmed background behind the button
				GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.5f);
				// The translucent fill is inset one unit on every side, so it stays inside the
				// frame drawn over it next.
				panelPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x+1, confirmButtonBounds.y+1, confirmButtonBounds.width-2, confirmButtonBounds.height-2);
				GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

				// Draw 9patch button background frame(s)
				buttonPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x, confirmButtonBounds.y, confirmButtonBounds.width, confirmButtonBounds.height);

				// Resize font
				GameAssets.fontMain.setColor(1f,1f,1f,1f);
				RenderHelper.applyScale(1.25f, GameAssets.fontMain.getData(), 1.0f);

				// Text
				layout.setText(GameAssets.fontMain, LocalizedStrings.getString(198));
				// BitmapFont.draw places text by its top edge, so adding 0.58 of the text height
				// to the button's middle lowers the glyphs to sit roughly centered.
				GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(198), confirmButtonBounds.x+confirmButtonBounds.width*.5f-(layout.width/2), confirmButtonBounds.y+confirmButtonBounds.height*.5f+(layout.height*.58f));

				} // Valid object
			} // Option is selected

		} // Valid object


		// Reset colors
		GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

		// Title panel
		GameAssets.fontMain.setColor(1f,1f,1f,1f);
		// Title scale is set after the panels, because each panel branch leaves the shared font at
		// its own scale.
		RenderHelper.applyScale(1.7f, GameAssets.fontMain.getData(), 1.7f);
		layout.setText(GameAssets.fontMain, LocalizedStrings.getString(144));
		// 960 is the center of the 1920-wide layout, so the title is centered horizontally at y
		// 1050.
		GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(144), 960-(layout.width/2), 1050);

		// Bottom text info
		if (GameSettings.interfaceModeCheck == 1) RenderHelper.applyScale(0.95f, GameAssets.fontMain.getData(), 0.85f);
		else RenderHelper.applyScale(0.95f, GameAssets.fontMain.getData(), 0.95f);
		layout.setText(GameAssets.fontMain, LocalizedStrings.getString(199));
		// Drawn 20 units below the first panel, so hudBounds must be set even when panelPatch is
		// still null.
		GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(199), 960-(layout.width/2), hudBounds.y-20);





		// # SECONDARY GRAPHICS #


		// Animated preview of the selected panel
		if (selectedButton == 0) {

			// Resize card button sprite
			float sWidth = (float) cardTexture.getWidth();
			float sHeight = (float) cardTexture.getHeight();
			// The selected panel's card is drawn at 1.5 times its texture size; sOriginX and
			// sOriginY hold that width and height.
			float sOriginX = sWidth * 1.5f;
			float sOriginY = sHeight * 1.5f;

			// Get x/y for card icon
			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, hudBounds.width*0.5f, hudBounds.x);

			// Draw card icon
			GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+250, sOriginX, sOriginY);

			// Hand sprite size
			float sWidth2 = (float) handTexture.getWidth();
			float sHeight2 = (float) handTexture.getHeight();

			// The hand starts 30 units left of the card's left edge and 85 below the enlarged
			// card's bottom, which sits 250 above the panel bottom.
			float finalX = (cardX-30);
			float finalY = (hudBounds.y+250-85);

			// The preview loops every 2.8 seconds of elapsed2. It shows nothing until 0.4, the
			// tapping hand until 0.8, hand and touch mark at rest until 1.2, then moves until 2.4
			// and holds until 2.8. For elapsed2 = 6.0 the phase is 6.0 - 5.6 = 0.4, which is the
			// tap phase.
			float triggerTime = elapsed2 % 2.8f;

			if (triggerTime < 0.4f) {
				// animation pause
			}

			else if (triggerTime < 0.8f) {
				// Hand tapping on the card
				GameApp.spriteBatch.draw(handTexture, finalX, finalY, sWidth2*1.1f, sHeight2*1.1f);

				// Reset
				baseScaleX = 0;
				// The offsets are reset on every frame of the tap phase, so each movement starts
				// from the rest position.
				baseScaleY = 0;

				// Pick a random direction and the matching arrow rotation
				int rand = GameApp.random.nextInt(4);
				// A direction is drawn on every frame of the tap phase, so the one used is
				// whatever the last tap-phase frame picked.
				if (rand == 0) {
					minDistance = 45;
					maxDistance = 0;
					frameTime = 0;
				} else if (rand == 1) {
					minDistance = -45;
					maxDistance = 0;
					frameTime = 180;
				} else if (rand == 2) {
					minDistance = 0;
					maxDistance = 45;
					frameTime = 90;
				} else if (rand == 3) {
					minDistance = 0;
					maxDistance = -45;
					frameTime = 270;
				}

			}

			else if (triggerTime < 1.2f) {

				// Drawn rotated about its own center by frameTime degrees at scale 1, 180 to the
				// right of the card.
				GameApp.spriteBatch.draw(arrowRegion, cardX + 180, hudBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				// The touch mark is aligned to the right and top edges of the hand's full-size
				// box, offset by 20, and then drawn at 75% of its texture size.
				GameApp.spriteBatch.draw(convoyTexture, finalX + 20 + sWidth2 - convoyWidth, finalY + 20 + sHeight2 - convoyHeight, convoyWidth * 0.75f, convoyHeight * 0.75f);

				// During rest and movement the hand is drawn at 90% size, smaller than the 110%
				// used while tapping.
				GameApp.spriteBatch.draw(handTexture, finalX + 20, finalY + 20, sWidth2 * 0.9f, sHeight2 * 0.9f);
			}

			else if (triggerTime < 2.4f) {

				GameApp.spriteBatch.draw(arrowRegion, cardX + 180, hudBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Move along the chosen direction
				baseScaleX += minDistance*delta;
				// Offsets grow by speed × delta every frame. At 45 units per second and 60 frames
				// per second, each frame adds 0.75.
				baseScaleY += maxDistance*delta;

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			else if (triggerTime < 2.8f) {
				// Hold at the moved position

				GameApp.spriteBatch.draw(arrowRegion, cardX + 180, hudBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				// The offsets are not changed in this phase, so the sprites stay where the move
				// phase left them.
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			// sWidth2 and sHeight2 are reused as the plain card size for the dimmed icons of the
			// unselected panels.
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			// The unselected panels show their cards at 45% alpha and at texture size, 270 above
			// the panel bottom instead of 250.
			if (menuBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 1st option


		} else if (selectedButton == 1) {

			// Resize card button sprite
			float sWidth = (float) cardHighlightTexture.getWidth();
			float sHeight = (float) cardHighlightTexture.getHeight();
			float sOriginX = sWidth * 1.5f;
			float sOriginY = sHeight * 1.5f;

			// Get x/y for card icon
			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, menuBounds.width*0.5f, menuBounds.x);

			// Draw card icon
			GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+250, sOriginX, sOriginY);

			// Hand sprite size
			float sWidth2 = (float) handTexture.getWidth();
			float sHeight2 = (float) handTexture.getHeight();

			float finalX = (cardX-30);
			// Same preview as the first panel, but the hand starts 82 below the card and
			// everything is relative to menuBounds.
			float finalY = (menuBounds.y+250-82);

			// Same 2.8-second phase layout as the first panel's preview.
			float triggerTime = elapsed2 % 2.8f;

			if (triggerTime < 0.4f) {
				// animation pause

				// Pad icon on the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+90, menuBounds.y+270+48, 45,45);
			}

			else if (triggerTime < 0.8f) {
				// Hand tapping on the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+90, menuBounds.y+270+50, 45,45);
				GameApp.spriteBatch.draw(handTexture, finalX, finalY, sWidth2*1.1f, sHeight2*1.1f);

				// Reset
				baseScaleX = 0;
				baseScaleY = 0;

				// Pick a random direction and the matching arrow rotation
				int rand = GameApp.random.nextInt(4);
				if (rand == 0) {
					minDistance = 45;
					maxDistance = 0;
					frameTime = 0;
				} else if (rand == 1) {
					minDistance = -45;
					maxDistance = 0;
					frameTime = 180;
				} else if (rand == 2) {
					minDistance = 0;
					maxDistance = 45;
					frameTime = 90;
				} else if (rand == 3) {
					minDistance = 0;
					maxDistance = -45;
					frameTime = 270;
				}

			}

			else if (triggerTime < 1.2f) {

				GameApp.spriteBatch.draw(arrowRegion, cardX + 190, menuBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();


				// The pad region is drawn at the touch mark's position and size, with the touch
				// image 2 units higher on top of it.
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, finalX + 20 + sWidth2 - convoyWidth, finalY + 20 + sHeight2 - convoyHeight, convoyWidth * 0.75f, convoyHeight * 0.75f);
				GameApp.spriteBatch.draw(convoyTexture, finalX + 20 + sWidth2 - convoyWidth, finalY + 22 + sHeight2 - convoyHeight, convoyWidth * 0.75f, convoyHeight * 0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX + 20, finalY + 20, sWidth2 * 0.9f, sHeight2 * 0.9f);
			}

			else if (triggerTime < 2.4f) {

				GameApp.spriteBatch.draw(arrowRegion, cardX + 190, menuBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Move along the chosen direction
				baseScaleX += minDistance*delta;
				baseScaleY += maxDistance*delta;

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				// The pad and touch images move with the hand by the same offsets, and the arrow
				// stays fixed beside the card.
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+22+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			else if (triggerTime < 2.8f) {
				// Hold at the moved position

				GameApp.spriteBatch.draw(arrowRegion, cardX + 190, menuBounds.y + 328, arrowTexture.getWidth() / 2,
						arrowTexture.getHeight() / 2, arrowTexture.getWidth(), arrowTexture.getHeight(),
						1.0f, 1.0f, frameTime);

				// Resize sprite
				float convoyWidth = (float) convoyTexture.getWidth();
				float convoyHeight = (float) convoyTexture.getHeight();

				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+20+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);
				GameApp.spriteBatch.draw(convoyTexture, finalX+20+sWidth2-convoyWidth +baseScaleX, finalY+22+sHeight2-convoyHeight +baseScaleY, convoyWidth*0.75f,convoyHeight*0.75f);

				GameApp.spriteBatch.draw(handTexture, finalX+20 +baseScaleX, finalY+20 +baseScaleY, sWidth2*0.9f,sHeight2*0.9f);

			}

			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 2nd option


		} else if (selectedButton == 2) {

			// Reset color
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

			// The cycle is 3.6 seconds, split into nine 0.4-second slots: the plain card
			// alternates with animTexture3, 5, 7 and 9 in the odd slots. The modulus and the last
			// bound use the same constant, so every phase value falls into one of the branches.
			// For example, elapsed2 = 5.0 gives 1.4, which shows the plain card.
			float triggerTime = elapsed2 % 3.6000001f;

			// Get X/Y for card icon
			float sWidth2 = (float) cardTexture.getWidth();
			float sHeight2 = (float) cardTexture.getHeight();
			float sOriginX = sWidth2 * 1.5f;
			float sOriginY = sHeight2 * 1.5f;

			// The animated card is enlarged 1.5 times, just like the first two previews, and sits
			// 250 above the panel bottom.
			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, panelBounds.width*0.5f, panelBounds.x);

			// Draw card background image, alternating with the animation frames

			if (triggerTime < 0.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 0.8f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.2f) {
				// First animated frame, shown from 0.8 to 1.2 seconds into the cycle.
				GameApp.spriteBatch.draw(animTexture3, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.6f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2f) {
				GameApp.spriteBatch.draw(animTexture5, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.8f) {
				GameApp.spriteBatch.draw(animTexture7, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.2f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.6000001f) {
				GameApp.spriteBatch.draw(animTexture9, cardX + 0, panelBounds.y + 250, sOriginX, sOriginY);
			}


			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (menuBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 3rd option

		} else if (selectedButton == 3) {
			// Reset color
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);

			// The fourth panel's preview uses the same 3.6-second timing and textures as the
			// third, placed in buttonBounds.
			float triggerTime = elapsed2 % 3.6000001f;

			// Get X/Y for card icon
			float sWidth2 = (float) cardTexture.getWidth();
			float sHeight2 = (float) cardTexture.getHeight();
			float sOriginX = sWidth2 * 1.5f;
			float sOriginY = sHeight2 * 1.5f;

			float cardX = RenderHelper.interpolate(sOriginX, 0.5f, buttonBounds.width*0.5f, buttonBounds.x);

			// Draw card background image, alternating with the animation frames

			if (triggerTime < 0.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 0.8f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.2f) {
				GameApp.spriteBatch.draw(animTexture3, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 1.6f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2f) {
				GameApp.spriteBatch.draw(animTexture5, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.4f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 2.8f) {
				GameApp.spriteBatch.draw(animTexture7, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.2f) {
				// animation pause
				GameApp.spriteBatch.draw(cardTexture, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}

			else if (triggerTime < 3.6000001f) {
				GameApp.spriteBatch.draw(animTexture9, cardX + 0, buttonBounds.y + 250, sOriginX, sOriginY);
			}


			// Dimmed icons of the other panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			sWidth2 = cardTexture.getWidth();
			sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (menuBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				cardX = RenderHelper.interpolate(0.5f, sWidth2, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			// End of pick 4th option

		} else {
			// Default

			// Dimmed icons of all panels
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 0.45f);
			// When no panel is selected, every existing panel shows its card at 45% alpha, and the
			// second panel also shows its pad icon.
			float sWidth2 = cardTexture.getWidth();
			float sHeight2 = cardTexture.getHeight();

			if (hudBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(sWidth2, 0.5f, hudBounds.width*0.5f, hudBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, hudBounds.y+270, sWidth2, sHeight2);
			}

			if (menuBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(sWidth2, 0.5f, menuBounds.width*0.5f, menuBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardHighlightTexture, cardX, menuBounds.y+270, sWidth2, sHeight2);

				// Pad icon over the card
				GameApp.spriteBatch.draw(GameAssets.smallPadRegion, cardX+60, menuBounds.y+270+45, 30,30);
			}

			if (panelBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(sWidth2, 0.5f, panelBounds.width*0.5f, panelBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, panelBounds.y+270, sWidth2, sHeight2);
			}

			if (buttonBounds != null) {
				// Get x/y for card icon
				float cardX = RenderHelper.interpolate(0.5f, sWidth2, buttonBounds.width*0.5f, buttonBounds.x);

				// Draw card background image
				GameApp.spriteBatch.draw(cardTexture, cardX, buttonBounds.y+270, sWidth2, sHeight2);
			}

			// End of default
		}


	} // end render3

    /**
     * Reloads the frame buffers, prepares the shadows for the selected method and reloads the terrain shader.
     */
    public static void prepareHelp() {
        // Frame buffers are reloaded first because both shadow paths below render into them.
        GameAssets.reloadFrameBuffers();
        // Method 1 renders and blurs a shadow map from the objects, and method 2 bakes a terrain
        // lightmap. Any other method skips both.
        if (GameSettings.getShadowMethod() == 1) {
            renderShadowMap();
        } else if (GameSettings.getShadowMethod() == 2) {
            generateLightmap();
        }
        // The terrain shader is reloaded after the shadow textures are rebuilt.
        camera.loadShader();        
    }

    /**
     * Reload all textures with the new texture folder.
     */
    public static void reloadTextures() {
        // prepareHelp runs first, so the frame buffers, shadows and terrain shader are rebuilt
        // before the textures are reloaded.
        prepareHelp();
        for(int i = 0; i < objects.size(); i++) {
            GameObject obj = objects.get(i);
            for (int j = 0; j < obj.parts.length; j++) {
                ModelObject part = obj.parts[j];
                // The mip-map choice is read from the old textures before they are unloaded, so
                // each reloaded texture keeps the same setting.
                boolean diffuseGenMipMaps = part.diffuseTexture.getTextureData().useMipMaps();
                boolean bumpGenMipMaps = part.bumpTexture != null && part.bumpTexture.getTextureData().useMipMaps();
                // Unloading through the AssetManager gives up its reference. The path is then
                // rewritten and queued again under the new folder.
                GameAssets.assetManager.unload(part.diffuseTexturePath);
                if (part.bumpTexturePath != null) {
                    GameAssets.assetManager.unload(part.bumpTexturePath);
                }
                // The fields are cleared until finishLoading has run, so nothing holds an unloaded
                // texture in the meantime.
                part.diffuseTexture = null;
                part.bumpTexture = null;
                TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
                param.genMipMaps = diffuseGenMipMaps;
                param.minFilter = Texture.TextureFilter.Linear;
                param.magFilter = Texture.TextureFilter.Linear;
                param.wrapU = Texture.TextureWrap.Repeat;
                param.wrapV = Texture.TextureWrap.Repeat;
                // Only a path with exactly four slash-separated segments is rebuilt, as segment 0
                // + "/" + segment 1 + texture folder + segment 3. For "data/objects/hi/a.png" this
                // becomes "data/objects" + folder + "a.png", so the folder string supplies its own
                // slashes. Other shapes keep their path.
                String[] paths = part.diffuseTexturePath.split("[/]+");
                if (paths.length == 4) {
                	part.diffuseTexturePath = paths[0] + "/" + paths[1] + GameSettings.getTextureFolder() + paths[3];
                }
                // load() only queues the texture; nothing can be fetched until finishLoading
                // below.
                GameAssets.assetManager.load(part.diffuseTexturePath, Texture.class, param);
                if (part.bumpTexturePath != null) {
                    paths = part.bumpTexturePath.split("[/]+");
                    if (paths.length == 4) {
                    	part.bumpTexturePath = paths[0] + "/" + paths[1] + GameSettings.getTextureFolder() + paths[3];
                    }
                    // The bump map gets its own parameter object with the same settings except
                    // the mip-map flag.
                    TextureLoader.TextureParameter bumpParam = new TextureLoader.TextureParameter();
                    // The bump texture gets its own mip-map flag; it is false when the part had no
                    // bump texture before.
                    bumpParam.genMipMaps = bumpGenMipMaps;
                    bumpParam.minFilter = param.minFilter;
                    bumpParam.magFilter = param.magFilter;
                    bumpParam.wrapU = param.wrapU;
                    bumpParam.wrapV = param.wrapV;
                    GameAssets.assetManager.load(part.bumpTexturePath, Texture.class, bumpParam);
                }
            }
        }
        // Blocks until every queued texture has loaded, which is why the second loop can call
        // get().
        GameAssets.assetManager.finishLoading();
        for(int i = 0; i < objects.size(); i++) {
            GameObject obj = objects.get(i);
            for (int j = 0; j < obj.parts.length; j++) {
                ModelObject part = obj.parts[j];
                // The textures are assigned in a second pass because AssetManager.get throws for
                // assets that have not finished loading.
                part.diffuseTexture = GameAssets.assetManager.get(part.diffuseTexturePath, Texture.class);
                if (part.bumpTexturePath != null) {
                    part.bumpTexture = GameAssets.assetManager.get(part.bumpTexturePath, Texture.class);
                }
            }
        }
    }    
 
    /**
     * Release all resources used by the mission.
     */
    public static void releaseHelp() {
        // The worker is released by setting isLoading and raising loadSignal; the reference is
        // then dropped without joining the thread.
        if (loadThread != null) {
        	isLoading = true;
        	loadSignal.notifySignal();
        	loadThread = null;
        }        
        if (currentSession != null) {
            currentSession.dispose();
            currentSession = null;
        }
        if (camera != null) {
            camera.dispose2();
            camera = null;
        }
        // The indicator queues are only dropped; buildMission creates new ones for the next
        // mission.
        if (hintIndicator != null) {
            hintIndicator = null;
        }
        if (arrowIndicator != null) {
            arrowIndicator = null;
        }
        // return the bullets to the pool matching their tier flag
        for (int i = 0; i < bullets.size(); i++) {
            Projectile p = bullets.get(i);
            // Projectiles still in flight are freed to the pool of their first matching tier bit.
            // One with none of the bits goes to no pool.
            if ((p.flags & 0x10000) != 0) {
                bulletPool.free(p);
            } else if ((p.flags & 0x20000) != 0) {
                bulletPoolTier2.free(p);
            } else if ((p.flags & 0x40000) != 0) {
                bulletPoolTier3.free(p);
            } else if ((p.flags & 0x80000) != 0) {
                bulletPoolTier4.free(p);
            }  else if ((p.flags & 0x100000) != 0) {
                bulletPoolTier5.free(p);
            } 
        }
        // Logs each pool's free count after the mission.
        Gdx.app.log("Game5", "m_bulletPoolT1 after mission size : " + bulletPool.getFree());        
        Gdx.app.log("Game5", "m_bulletPoolT2 after mission size : " + bulletPoolTier2.getFree());
        Gdx.app.log("Game5", "m_bulletPoolT3 after mission size : " + bulletPoolTier3.getFree());
        Gdx.app.log("Game5", "m_bulletPoolT4 after mission size : " + bulletPoolTier4.getFree());
        Gdx.app.log("Game5", "m_bulletPoolT5 after mission size : " + bulletPoolTier5.getFree());
        // getFree is read once before the loop, because every obtain() takes an object out of the
        // free list. Each obtained projectile gets initUnits, and none is freed again before
        // clear() below.
        int free = bulletPool.getFree();
        for (int i = 0; i < free; i++) {
            Projectile p = bulletPool.obtain();
            p.initUnits();
        }
        int freeTier2 = bulletPoolTier2.getFree();
        for (int i = 0; i < freeTier2; i++) {
            Projectile p = bulletPoolTier2.obtain();
            p.initUnits();
        }
        int freeTier3 = bulletPoolTier3.getFree();
        for (int i = 0; i < freeTier3; i++) {
            Projectile p = bulletPoolTier3.obtain();
            p.initUnits();
        }
        int freeTier4 = bulletPoolTier4.getFree();
        for (int i = 0; i < freeTier4; i++) {
            Projectile p = bulletPoolTier4.obtain();
            p.initUnits();
        }
        int freeTier5 = bulletPoolTier5.getFree();
        for (int i = 0; i < freeTier5; i++) {
            Projectile p = bulletPoolTier5.obtain();
            p.initUnits();
        } 
        // Objects are disposed before the list is cleared. Bullets are only dropped, since the
        // pools already received them above.
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).dispose();
        }
        objects.clear();
        bullets.clear();
        // clear() empties each pool's free list, so the next mission allocates fresh projectiles.
        bulletPool.clear();
        bulletPoolTier2.clear();
        bulletPoolTier3.clear();
        bulletPoolTier4.clear();
        bulletPoolTier5.clear();
        // Objective state goes back to sequential mode with nothing met and no records.
        lodLevels = 2;
        activeSlots = 0;
        frameCache = null;
        // panelPatch came from the atlas, so it is only set to null, not disposed. buttonPatch is
        // left as it is.
        if (panelPatch != null) {
            panelPatch = null;
        }
        // Each help texture is disposed and set to null, so a later loadHelpTextures or release
        // skips it.
        if (handTexture != null) {
			handTexture.dispose();
			handTexture = null;
		}
		if (convoyTexture != null) {
			convoyTexture.dispose();
			convoyTexture = null;
		}
		if (arrowTexture != null) {
			arrowTexture.dispose();
			arrowTexture = null;
		}
		if (cardTexture != null) {
			cardTexture.dispose();
			cardTexture = null;
		}
		if (cardHighlightTexture != null) {
			cardHighlightTexture.dispose();
			cardHighlightTexture = null;
		}
		if (animTexture3 != null) {
			animTexture3.dispose();
			animTexture3 = null;
		}
		if (animTexture5 != null) {
			animTexture5.dispose();
			animTexture5 = null;
		}
		if (animTexture7 != null) {
			animTexture7.dispose();
			animTexture7 = null;
		}
		if (animTexture9 != null) {
			animTexture9.dispose();
			animTexture9 = null;
		}
    }

	/**
	 * Lays out the panel screen and loads its textures. initWorld calls it on a fresh start, and
	 * handleInput calls it when the last help page is confirmed with complete set.
	 */
	private static void loadHelpTextures() {
		Gdx.input.setCursorCatched(false);
		selectedButton = -1;
		// Starts the panel screen with no selection and the preview timer at zero.
		elapsed2 = 0.0f;
		// Default panel width, also used below to place the confirm button.
		float width = 456.96002f;
        // Layout depends on the sensors. With both compass and accelerometer there are four
        // panels. With only the accelerometer there are three, the third being buttonBounds; with
        // only the compass the third is panelBounds. With neither, only the first two panels
        // exist, centered on x = 960.
        if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass) &&
			Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
			// Panels are 456.96 apart: 452.96 wide plus a 4-unit gap. For example, 46.08 + 456.96
			// = 503.04.
			hudBounds = new Rectangle(46.079956f, 300.0f, 452.96002f, 645.0f);
			menuBounds = new Rectangle(503.03998f, 300.0f, 452.96002f, 645.0f);
			panelBounds = new Rectangle(960.0f, 300.0f, 452.96002f, 645.0f);
			buttonBounds = new Rectangle(1416.96f, 300.0f, 452.96002f, 645.0f);
		} else if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
			// Three panels start at 274.56, so the row spans 274.56 to 1641.44, about centered on
			// 960.
			hudBounds = new Rectangle(274.55994f, 300.0f, 452.96002f, 645.0f);
			menuBounds = new Rectangle(731.51996f, 300.0f, 452.96002f, 645.0f);
			buttonBounds = new Rectangle(1188.48f, 300.0f, 452.96002f, 645.0f);
		} else if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass)) {
			hudBounds = new Rectangle(274.55994f, 300.0f, 452.96002f, 645.0f);
			menuBounds = new Rectangle(731.51996f, 300.0f, 452.96002f, 645.0f);
			panelBounds = new Rectangle(1188.48f, 300.0f, 452.96002f, 645.0f);
		} else {
			// Platform 2 gets wider panels, 685.44 each. The pair then spans 960 - 685.44 = 274.56
			// to 1645.44.
			if (GameApp.platformIndex == 2) {
				width = 685.44006f;
			}
			// The two panels meet at x = 960, and each is 4 units narrower than its slot.
			float x = 960.0f - width;
			hudBounds = new Rectangle(x, 300.0f, width - 4.0f, 645.0f);
			x += width;
			menuBounds = new Rectangle(x, 300.0f, width - 4.0f, 645.0f);
		}
		// Right-aligned 30 units in from the edge at 90% of the panel width. With width 456.96, x
		// = 1920 - 456.96 - 30 = 1433.04 and the width is 411.26, before centered scaling.
		confirmButtonBounds = new Rectangle(1920.0f - width - 30.0f, 100.0f, width * 0.9f, 120.0f);
		GameApp.scaleRectangleCentered(confirmButtonBounds);
		// load textures
		if (handTexture != null) handTexture.dispose();
		if (convoyTexture != null) convoyTexture.dispose();
		if (arrowTexture != null) arrowTexture.dispose();
		if (cardTexture != null) cardTexture.dispose();
		if (cardHighlightTexture != null) cardHighlightTexture.dispose();
		if (animTexture3 != null) animTexture3.dispose();
		if (animTexture5 != null) animTexture5.dispose();
		if (animTexture7 != null) animTexture7.dispose();
		if (animTexture9 != null) animTexture9.dispose();
		// Any textures from an earlier call were disposed just above, so repeated calls replace
		// them instead of piling up GPU textures. All are loaded as RGBA8888 with mip-maps, which
		// is the third argument.
		handTexture = new Texture(Gdx.files.internal("data/textures/help/hand.png"), Pixmap.Format.RGBA8888, true);
		convoyTexture = new Texture(Gdx.files.internal("data/textures/help/touch.png"), Pixmap.Format.RGBA8888, true);
		arrowTexture = new Texture(Gdx.files.internal("data/textures/help/arrow.png"), Pixmap.Format.RGBA8888, true);
		cardTexture = new Texture(Gdx.files.internal("data/textures/help/tablet.png"), Pixmap.Format.RGBA8888, true);
		cardHighlightTexture = new Texture(Gdx.files.internal("data/textures/help/tablet-pad.png"), Pixmap.Format.RGBA8888, true);
		// Platform 2 loads only the mouse and keyboard images, into animTexture7 and animTexture9.
		// These are the two textures renderOverlay draws on its panels.
		if (GameApp.platformIndex != 2) {
			animTexture3 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-left.png"), Pixmap.Format.RGBA8888, true);
			animTexture5 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-right.png"), Pixmap.Format.RGBA8888, true);
			animTexture7 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-up.png"), Pixmap.Format.RGBA8888, true);
			animTexture9 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-down.png"), Pixmap.Format.RGBA8888, true);
		} else {
			animTexture7 = new Texture(Gdx.files.internal("data/textures/help/mouse.png"), Pixmap.Format.RGBA8888, true);
			animTexture9 = new Texture(Gdx.files.internal("data/textures/help/keyboard.png"), Pixmap.Format.RGBA8888, true);
		}
		// Rebuilt after the arrow texture is replaced, so the region never refers to an arrow
		// texture from an earlier call.
		arrowRegion = new TextureRegion(arrowTexture, 0, 0, arrowTexture.getWidth(), arrowTexture.getHeight());			
    }	

    /**
     * Static help screen of four pages, chosen by menuCursor and drawn into GameApp.spriteBatch, which
     * must already be begun. It changes the shared fonts' scale and color and the batch color, and
     * leaves them changed afterwards.
     * delta is not read; the page 1 highlight cycle follows elapsed2. backButton,
     * confirmButtonBounds, clipBounds, exitIconBounds, panelPatch, buttonPatch and cachedRegion
     * are used without null checks, so they must be set before the first call.
     */
    public static void render2(float delta) {

        // Near-opaque black for the four patches that cover the screen around each page's window.
        GameApp.spriteBatch.setColor(0.0f, 0.0f, 0.0f, 0.91f);
        if (menuCursor == 0) {

            // The four patches leave one rectangle uncovered: x 275 to 1645 and y 940 to 1080.
            panelPatch.draw(GameApp.spriteBatch, 0, 0, 275.5f, 1200);
            panelPatch.draw(GameApp.spriteBatch, 1644.5f, 0, 276, 1200);

            panelPatch.draw(GameApp.spriteBatch, 275, 0, 1370, 940);
            panelPatch.draw(GameApp.spriteBatch, 275, 1080, 1370, 120);


            GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.7f);

            // Mode 0 uses a wider x scale (1.18 instead of 1.1); the y scale follows
            // GameApp.scaleFactor in both cases.
            switch (GameSettings.interfaceModeCheck) {
                case 0: {
                    GameAssets.fontConsolas.getData().setScale(1.18f, GameApp.scaleFactor * 1.41f);
                    break;
                }
                default: {
                    GameAssets.fontConsolas.getData().setScale(1.1f, GameApp.scaleFactor * 1.41f);
                    break;
                }
            }
            // Line positions scale with GameApp.scaleFactor so their spacing follows the font's y
            // scale. At scaleFactor 1, helpY is 790.
            float helpY = 920 - GameApp.scaleFactor * 130;
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(204));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(204), 275, 920, 0, Align.left, false);


            // pad3 is negative, so helpY - pad3 lies above helpY: at scaleFactor 1 the red and
            // blue line sits at 817 and the yellow line at 767.
            final float pad3 = GameApp.scaleFactor * -27;
            final float pad4 = GameApp.scaleFactor * 23;

            GameAssets.fontConsolas.setColor(1f, 0f, 0f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(205));
            // x for the blue string: 275, plus the measured width of the red string 205, plus 21.
            // Both therefore share one line without overlapping.
            final float pad5 = 275 + layout.width + 6 * 3.5f;
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(205), 275, helpY - pad3, 0, Align.left, false);


            GameAssets.fontConsolas.setColor(0f, 0f, 1f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(206));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(206), pad5, helpY - pad3, 0, Align.left, false);
            final float pad6 = layout.width;


            GameAssets.fontConsolas.setColor(1f, 1f, 0f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(207));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(207), 275 + 0, helpY - pad4, 0, Align.left, false);


            // At scaleFactor 1, helpY is 665. String 208 sits 50 above it, and the marker rows
            // step down by 50, 45 and 55.
            helpY = 920 - GameApp.scaleFactor * 255;

            GameAssets.fontConsolas.setColor(1.f, 1.f, 1.f, 0.7f);
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(208), 275, helpY + GameApp.scaleFactor * 50, 0, Align.left, false);


            // Each marker row draws one atlas region in red, blue and yellow, 50 units apart. The
            // convoy and object rows use only red and blue.
            final TextureAtlas.AtlasRegion region2 = GameAssets.hudAtlas.findRegion("hud-marker-tank-32-w800");
            GameApp.spriteBatch.setColor(1f, 0f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region2, 275, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(0f, 0f, 1f, 1.0f);
            GameApp.spriteBatch.draw(region2, 275 + 50, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(1f, 1f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region2, 275 + 100, helpY, 50, GameApp.scaleFactor * 50);

            helpY -= GameApp.scaleFactor * 50;

            final TextureAtlas.AtlasRegion region3 = GameAssets.hudAtlas.findRegion("hud-marker-turret-32-w800");
            GameApp.spriteBatch.setColor(1f, 0f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region3, 275, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(0f, 0f, 1f, 1.0f);
            GameApp.spriteBatch.draw(region3, 275 + 50, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(1f, 1f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region3, 275 + 100, helpY, 50, GameApp.scaleFactor * 50);

            helpY -= GameApp.scaleFactor * 45;

            final TextureAtlas.AtlasRegion region4 = GameAssets.hudAtlas.findRegion("hud-marker-convoy-32-w800");
            GameApp.spriteBatch.setColor(1f, 0f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region4, 275, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(0f, 0f, 1f, 1.0f);
            GameApp.spriteBatch.draw(region4, 275 + 50, helpY, 50, GameApp.scaleFactor * 50);

            helpY -= GameApp.scaleFactor * 55;

            final TextureAtlas.AtlasRegion region5 = GameAssets.hudAtlas.findRegion("hud-marker-object-32-w800");
            GameApp.spriteBatch.setColor(1f, 0f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region5, 275, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(0f, 0f, 1f, 1.0f);
            GameApp.spriteBatch.draw(region5, 275 + 50, helpY, 50, GameApp.scaleFactor * 50);

        } else if (menuCursor == 1) {

            panelPatch.draw(GameApp.spriteBatch, 0, 0, 275.5f, 1200);
            panelPatch.draw(GameApp.spriteBatch, 1644.5f, 0, 276, 1200);

            panelPatch.draw(GameApp.spriteBatch, 275, 0, 1370, 940);
            panelPatch.draw(GameApp.spriteBatch, 275, 1080, 1370, 120);

            // dim, e and rectHelp2 are the muted channels of the blue, green and red lines. 0.5
            // makes a line pale, and 0 gives it the pure color used for the highlighted line.
            float dim, e;
            float rectHelpY2 = 850;
            float rectHelp2;
            int df = -1;


            // highlight one explanation line after another over a cycle of 12
            if ((elapsed2 % 12) < 1) {

                dim = 0.5f;
                e = 0.5f;
                rectHelp2 = 0.5f;

            } else if ((elapsed2 % 12) < 4) {

                // Darkens the window except its middle band, x 813 to 1107, over y 939.5 to 1080.
                GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.75f);
                panelPatch.draw(GameApp.spriteBatch, 275, rectHelpY2 + 89.5f, 538, 140.5f);
                panelPatch.draw(GameApp.spriteBatch, 275 + 832, rectHelpY2 + 89.5f, 538, 140.5f);

                df = 0;

                dim = 0.0f;
                e = 0.5f;
                rectHelp2 = 0.5f;

            } else if ((elapsed2 % 12) < 7.5f) {

                GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.75f);
                // Leaves two bands uncovered: x 475 to 808 and x 1112 to 1445.
                panelPatch.draw(GameApp.spriteBatch, 275 + 533, rectHelpY2 + 89.5f, 304, 140.5f);
                panelPatch.draw(GameApp.spriteBatch, 275, rectHelpY2 + 89.5f, 200, 140.5f);
                panelPatch.draw(GameApp.spriteBatch, 275 + 1170, rectHelpY2 + 89.5f, 200, 140.5f);

                df = 1;

                dim = 0.5f;
                e = 0.0f;
                rectHelp2 = 0.5f;

            } else if ((elapsed2 % 12) < 11) {

                GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.75f);
                // Covers x 475 to 1445, leaving only the strips at the two ends of the window
                // uncovered.
                panelPatch.draw(GameApp.spriteBatch, 275 + 200, rectHelpY2 + 89.5f, 970, 140.5f);

                df = 2;

                dim = 0.5f;
                e = 0.5f;
                rectHelp2 = 0.0f;

            } else {

                dim = 0.5f;
                e = 0.5f;
                rectHelp2 = 0.5f;

            }

            GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.7f);


            switch (GameSettings.interfaceModeCheck) {
                case 0: {
                    GameAssets.fontConsolas.getData().setScale(1.18f, GameApp.scaleFactor * 1.41f);
                    break;
                }
                default: {
                    GameAssets.fontConsolas.getData().setScale(1.1f, GameApp.scaleFactor * 1.41f);
                    break;
                }
            }

            // Heading at a fixed y of 920; the three colored lines follow at 850, 700 and 550.
            float helpY = 920;
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(209));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(209), 275, helpY, 0, Align.left, false);

            GameAssets.fontConsolas.setColor(dim, dim, 1f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(210));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(210), 275, rectHelpY2, 0, Align.left, false);

            if (df == 0) {

                GameAssets.fontConsolas.setColor(1.f, 1.f, 1.f, 1.0f);
                // The marker is drawn 50 left of the line's start, in the margin outside the
                // window.
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, ">>", 275 - 50, rectHelpY2);
            }


            GameAssets.fontConsolas.setColor(e, 1f, e, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(211));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(211), 275, rectHelpY2 - 150, 0, Align.left, false);

            if (df == 1) {

                GameAssets.fontConsolas.setColor(1.f, 1.f, 1.f, 1.0f);
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, ">>", 275 - 50, rectHelpY2 - 150);
            }


            GameAssets.fontConsolas.setColor(1f, rectHelp2, rectHelp2, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(212));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(212), 275, rectHelpY2 - 300, 0, Align.left, false);

            if (df == 2) {

                GameAssets.fontConsolas.setColor(1.f, 1.f, 1.f, 1.0f);
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, ">>", 275 - 50, rectHelpY2 - 300);
            }




        } else if (menuCursor == 2) {

            // The uncovered window here is x 760 to 1160 by y 480 to 735.
            panelPatch.draw(GameApp.spriteBatch, 0, 0, 760.5f, 1200);
            panelPatch.draw(GameApp.spriteBatch, 1159.5f, 0, 761, 1200);

            panelPatch.draw(GameApp.spriteBatch, 760, 0, 400, 480);
            panelPatch.draw(GameApp.spriteBatch, 760, 735, 400, 465);

            GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.7f);

            switch (GameSettings.interfaceModeCheck) {
                case 0: {
                    GameAssets.fontConsolas.getData().setScale(1.2f, GameApp.scaleFactor * 1.41f);
                    break;
                }
                default: {
                    GameAssets.fontConsolas.getData().setScale(1.1f, GameApp.scaleFactor * 1.41f);
                    break;
                }
            }

            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(215));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(215), 360, 900, 0, Align.left, false);

        } else if (menuCursor == 3) {

            // The window here is x 756 to 1164 by y 470 to 740. Five patches at 35% black then
            // darken its four corners (80x34 each) and a 205x21 bar near its bottom.
            panelPatch.draw(GameApp.spriteBatch, 0, 0, 756.5f, 1200);
            panelPatch.draw(GameApp.spriteBatch, 1163.5f, 0, 757, 1200);

            panelPatch.draw(GameApp.spriteBatch, 756, 0, 408, 470);
            panelPatch.draw(GameApp.spriteBatch, 756, 740, 408, 460);

            GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.35f);
            panelPatch.draw(GameApp.spriteBatch, 760, 702, 80, 34);
            panelPatch.draw(GameApp.spriteBatch, 760, 484, 80, 34);
            panelPatch.draw(GameApp.spriteBatch, 1079.5f, 702, 80, 34);
            panelPatch.draw(GameApp.spriteBatch, 1079.5f, 484, 80, 34);
            panelPatch.draw(GameApp.spriteBatch, 856, 490, 205, 21);

            GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.7f);

            switch (GameSettings.interfaceModeCheck) {
                case 0: {
                    GameAssets.fontConsolas.getData().setScale(1.00f, GameApp.scaleFactor * 1.30f);
                    break;
                }
                default: {
                    GameAssets.fontConsolas.getData().setScale(0.85f, GameApp.scaleFactor * 1.30f);
                    break;
                }
            }

            // Labels flank the window. Strings 216 and 218 are right-aligned to end 21 left of it,
            // 217 and 219 start 20 right of it, and 220 is centered below.
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(216), 756 - 21, 730 + 40, 0, Align.right, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(218), 756 - 21, 490 + 10, 0, Align.right, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(217), 1164.5f + 20, 760 + 40, 0, Align.left, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(219), 1164.5f + 20, 490 + 10, 0, Align.left, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(220), 960, 350 - 29, 0, Align.center, false);
        }

        GameAssets.fontMain.setColor(1f, 1f, 1f, 1f);
        GameAssets.fontMain.getData().setScale(1.05f, GameApp.scaleFactor * 1.28f);
        // Page counter. For example, menuCursor 2 appends " (3/4)" to string 214. The shared
        // builder is emptied after drawing.
        textBuffer.append(LocalizedStrings.getString(214));
        textBuffer.append(' ');
        textBuffer.append('(');
        textBuffer.append(menuCursor + 1);
        textBuffer.append('/');
        textBuffer.append('4');
        textBuffer.append(')');
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuffer.toString(), 960, 1166, 0, Align.center, false);
        textBuffer.setLength(0);

        // The back button is shown only from the second page on, matching handleInput, which
        // ignores it on page 0.
        if (menuCursor > 0) {
            
            GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            panelPatch.draw(GameApp.spriteBatch, backButton.x + 1, backButton.y + 1, backButton.width - 2, backButton.height - 2);
            GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            buttonPatch.draw(GameApp.spriteBatch, backButton.x, backButton.y, backButton.width, backButton.height);
            final BitmapFont font2 = GameAssets.fontMain;

            font2.setColor(1.f, 1.f, 1.f, 1.0f);

            font2.getData().setScale(1.f, GameApp.scaleFactor * 1.25f);
            layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
            font2.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), backButton.x + backButton.width * 0.5f - layout.width / 2.0f, backButton.y + backButton.height * 0.5f + layout.height * 0.58f);

        }

        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
        panelPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x + 1, confirmButtonBounds.y + 1, confirmButtonBounds.width - 2, confirmButtonBounds.height - 2);
        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        buttonPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x, confirmButtonBounds.y, confirmButtonBounds.width, confirmButtonBounds.height);
        final BitmapFont font3 = GameAssets.fontMain;

        font3.setColor(1.f, 1.f, 1.f, 1.0f);

        font3.getData().setScale(1.f, GameApp.scaleFactor * 1.25f);

        // True for page 3 when complete is false, and for any page above 3; string 137 is then
        // shown. Otherwise it shows 203. This matches handleInput, where confirming on the last
        // page starts play unless complete is set.
        if (menuCursor >= 3 && (menuCursor != 3 || !complete)) {

            layout.setText(GameAssets.fontMain, LocalizedStrings.getString(137));
            // This branch centers with 0.5 of the text height, where the other uses 0.58.
            font3.draw(GameApp.spriteBatch, LocalizedStrings.getString(137), confirmButtonBounds.x + confirmButtonBounds.width * 0.5f - layout.width / 2.0f, confirmButtonBounds.y + confirmButtonBounds.height * 0.5f + layout.height * 0.5f);

        } else {

            layout.setText(GameAssets.fontMain, LocalizedStrings.getString(203));
            font3.draw(GameApp.spriteBatch, LocalizedStrings.getString(203), confirmButtonBounds.x + confirmButtonBounds.width * 0.5f - layout.width / 2.0f, confirmButtonBounds.y + confirmButtonBounds.height * 0.5f + layout.height * 0.58f);

        }

        // Reddish, mostly opaque fill under the exit button, inset one unit inside its frame.
        GameApp.spriteBatch.setColor(1.0f, 0.21568627450980393f, 0.21568627450980393f, 0.850f);
        panelPatch.draw(GameApp.spriteBatch, clipBounds.x + 1, clipBounds.y + 1, clipBounds.width - 2, clipBounds.height - 2);
        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        buttonPatch.draw(GameApp.spriteBatch, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        // The exit icon is drawn last, on top of its button, using the rectangle enterMenu
        // centered on it.
        GameApp.spriteBatch.draw(cachedRegion, exitIconBounds.x, exitIconBounds.y, exitIconBounds.width, exitIconBounds.height);

    }

	/**
	 * All state is static, so values such as message and elapsed2 carry over between calls until
	 * something else resets them.
	 * Draws one frame of the overlay for the current stage. delta advances elapsed2, which drives
	 * the text reveal and the delayed hint.
	 */
	public static void renderOverlay2(float delta) {
		// Dims the whole screen, then frames a 1820 x 1042 panel 50 units in from the left and 25
		// up. A lighter fill is inset 2 units inside that frame.
		GameApp.spriteBatch.setColor(0, 0, 0, 0.65f);
		panelPatch.draw(GameApp.spriteBatch, 0f, 0f, 1920f, 1200f);
		buttonPatch.draw(GameApp.spriteBatch, 50f, 25f, 1820f, 1045f - 3f);

		GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.15f);
		panelPatch.draw(GameApp.spriteBatch, 52f, 27f, 1816f, 1045f - 7f);

		GameAssets.fontMain.getData().setScale(1.7f, GameApp.scaleFactor * 1.7f);
		GameAssets.fontMain.setColor(1f, 1f, 1f, 1f);
		if (stage == 3) {
			// Header strip along the top of the frame, y 956 to 1064. The tint is gray for the
			// briefing, green for stage 6, red for stage 7, yellow for 8 and blue for 9.
			GameApp.spriteBatch.setColor(0, 0, 0, 0.25f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(40));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(40), 960f - layout.width / 2f, 1050f);
			GameAssets.fontMain.setColor(1f, 1f, 1f, 0.70f);
			if (GameSettings.interfaceModeCheck == 0) {
				GameAssets.fontMain.getData().setScale(1f, GameApp.scaleFactor * 1.05f);
			} else {
				GameAssets.fontMain.getData().setScale(0.9f, GameApp.scaleFactor * 1.05f);
			}
			// The text is built only on the first stage-3 frame after buildMission. Later frames
			// reuse message, so the random draws below happen once per mission.
			if (message == null) {
				// Seeded with the level index so each level always gets the same text
				GameApp.random.setSeed(hoverIndex);
				// Defaults, used unchanged only when the objective type is outside 0 to 3.
				int sIdx1 = 55;
				int sIdx2 = 71;
				int sIdx3 = 78;
				int sIdx5 = 91;
				String str5 = null;
				int sIdx6 = 108;
				// Each objective type draws its opening and second lines from its own ranges. Type
				// 0 uses 55-58 and 71-73, type 1 uses 59-62 and 71-72, type 2 uses 63-66 and
				// 74-75, and type 3 uses 67-68 and 76-77.
				if (loadedCount == 0) {
					sIdx1 = 55 + GameApp.random.nextInt(4);
					sIdx2 = 71 + GameApp.random.nextInt(3);
					// drawCount selects the body. 0 gives a sIdx3 line only; 1 gives a sIdx3 line
					// and the time sentence; 2 and 3 give a count sentence with sIdx3 set to -1.
					// Any other value gives neither.
					if (drawCount == 0) {
						sIdx3 = abilityCount > 0 ? GameApp.random.nextInt(4) + 78 : GameApp.random.nextInt(2) + 80;
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = abilityCount > 0 ? GameApp.random.nextInt(4) + 78 : GameApp.random.nextInt(2) + 80;
						sIdx5 = 91;
						// Fills string 91 with the first objective's time as an int. Only
						// frameCache[0] is read, so the briefing describes the first objective.
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 93;
							// The count shown is friendlyIndexSum minus the threshold: 12 counted
							// with a target of 2 prints 10.
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget, (int) frameCache[0].baseHeight).toString();
						} else {
							sIdx5 = 94;
							// With an id list, the list length replaces the object total: 6 ids
							// and a target of 2 print 4.
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget, (int) frameCache[0].baseHeight).toString();
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 101;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget - 1).toString();
						} else {
							// A threshold of 0 selects string 103, which is used without
							// formatting.
							if (frameCache[0].enemyCountTarget > 0) {
								sIdx5 = 102;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget - 1).toString();
							} else {
								sIdx5 = 103;
								str5 = LocalizedStrings.getString(sIdx5);
							}
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					// The closing line is 108 or one of 110-113, each branch with equal chance.
					if (!GameApp.random.nextBoolean()) {
						sIdx6 = 110 + GameApp.random.nextInt(4);
					} else {
						sIdx6 = 108;
					}
				} else if (loadedCount == 1) {
					sIdx1 = 59 + GameApp.random.nextInt(4);
					sIdx2 = 71 + GameApp.random.nextInt(2);
					if (drawCount == 0) {
						sIdx3 = 80 + GameApp.random.nextInt(4);
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = 80 + GameApp.random.nextInt(4);
						sIdx5 = 91;
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 93;
							// For type 1 the count is one lower than for type 0: 12 counted with a
							// target of 2 prints 9.
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget - 1, (int) frameCache[0].baseHeight).toString();
						} else {
							sIdx5 = 94;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget - 1, (int) frameCache[0].baseHeight).toString();
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 101;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget - 1).toString();
						} else {
							sIdx5 = 102;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget - 1).toString();
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					if (!GameApp.random.nextBoolean()) {
						sIdx6 = 110 + GameApp.random.nextInt(4);
					} else {
						sIdx6 = 108;
					}
				} else if (loadedCount == 2) {
					sIdx1 = 63 + GameApp.random.nextInt(4);
					sIdx2 = 74 + GameApp.random.nextInt(2);
					if (drawCount == 0) {
						sIdx3 = 84 + GameApp.random.nextInt(4);
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = 84 + GameApp.random.nextInt(4);
						sIdx5 = 92;
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].backPages == null) {
							// Types 2 and 3 describe the friendly rule: enemyIndexSum (objects
							// flagged 0x10000) minus its threshold. A result below 1 switches to a
							// sentence without the number.
							int offset = enemyIndexSum - frameCache[0].backOffset;
							if (offset < 1) {
								sIdx5 = 97;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 95;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						} else {
							// With a friendly id list: list length minus threshold minus one. For
							// example, 5 ids with a threshold of 1 give 3.
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 98;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 96;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].backPages == null) {
							int offset = enemyIndexSum - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 106;
								// formatter.format without arguments still processes the pattern,
								// so an escape such as %% comes out as %.
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 104;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 107;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 105;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					// Type 2 closes with 109 half the time and otherwise with one of 110-113; type
					// 3 always uses 110-113.
					if (GameApp.random.nextBoolean()) {
						sIdx6 = 109;
					} else {
						sIdx6 = 110 + GameApp.random.nextInt(4);
					}
				} else if (loadedCount == 3) {
					sIdx1 = 67 + GameApp.random.nextInt(2);
					sIdx2 = 76 + GameApp.random.nextInt(2);
					if (drawCount == 0) {
						sIdx3 = 87 + GameApp.random.nextInt(4);
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = 87 + GameApp.random.nextInt(4);
						sIdx5 = 92;
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].backPages == null) {
							int offset = enemyIndexSum - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 97;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 95;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 98;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 96;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].backPages == null) {
							int offset = enemyIndexSum - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 106;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 104;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 107;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 105;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					sIdx6 = 110 + GameApp.random.nextInt(4);
				}
				// The buffer is emptied before the final format, so message contains only the
				// joined lines.
				formatBuffer.setLength(0);
				// Three layouts, with string 114 always last. A sIdx3 line without a rule sentence
				// gives five lines, a rule sentence alone gives five, and both give six.
				if (sIdx5 == -1 && sIdx3 >= 0) {
					message = formatter.format("%s\n%s\n%s\n%s\n%s", LocalizedStrings.getString(sIdx1), LocalizedStrings.getString(sIdx2), LocalizedStrings.getString(sIdx3), LocalizedStrings.getString(sIdx6), LocalizedStrings.getString(114)).toString();
				} else if (sIdx5 >= 0 && sIdx3 == -1) {
					message = formatter.format("%s\n%s\n%s\n%s\n%s", LocalizedStrings.getString(sIdx1), LocalizedStrings.getString(sIdx2), str5, LocalizedStrings.getString(sIdx6), LocalizedStrings.getString(114)).toString();
				} else {
					message = formatter.format("%s\n%s\n%s\n%s\n%s\n%s", LocalizedStrings.getString(sIdx1), LocalizedStrings.getString(sIdx2), LocalizedStrings.getString(sIdx3), str5, LocalizedStrings.getString(sIdx6), LocalizedStrings.getString(114)).toString();
				}
				// Emptied again because message already holds its own String copy.
				formatBuffer.setLength(0);
				// The clock reseed ends the fixed per-mission sequence used for the briefing.
				GameApp.random.setSeed(System.currentTimeMillis());
			}
			// Reveal the text gradually over 3.5 seconds
			int len = message.length();
			// The number of characters shown grows linearly with elapsed2 and is capped at the
			// full length. A 210-character message at elapsed2 = 1.75 shows 105 characters.
			CharSequence seq = message.subSequence(0, (int) ((len * (elapsed2 / 3.5f)) > len ? len : (len * (elapsed2 / 3.5f))));
			GameAssets.fontMain.draw(GameApp.spriteBatch, seq, 96f, 924f, 0f, Align.left, false);
			elapsed2 += delta;
			// Once the reveal time has passed, a faint prompt appears under the text.
			if (elapsed2 > 3.5f) {
				GameAssets.fontMain.getData().setScale(0.8f, GameApp.scaleFactor * 0.8f);
				GameAssets.fontMain.setColor(0.90f, 0.90f, 0.90f, 0.50f);
				// Control types 0 and 1 show string 54 centered at y 90; higher types show string
				// 196 centered at y 130.
				if (GameSettings.controlType <= 1) {
					layout.setText(GameAssets.fontMain, LocalizedStrings.getString(54));
					GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(54), 960f - layout.width / 2f, 90f);
				} else {
					layout.setText(GameAssets.fontMain, LocalizedStrings.getString(196));
					GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(196), 960f, 130f, 0f, Align.center, false);
				}
			}
		} else if (stage == 6) {
			GameApp.spriteBatch.setColor(0f, 1f, 0f, 0.25f);
            panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(41));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(41), 960f - layout.width / 2f, 1050f);
			// The result table is shared by win and loss; only the header tint and string differ.
			drawHud(delta);
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);
			// Each button is drawn only if its texture exists. The rectangles are set by update
			// when the stage-5 pause ends.
			if (GameAssets.auxTexture1 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture1, facebookBounds.x, facebookBounds.y, facebookBounds.width, facebookBounds.height);
			if (GameAssets.auxTexture2 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture2, rectSecond.x, rectSecond.y, rectSecond.width, rectSecond.height);
			if (GameAssets.auxTexture3 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture3, rectThird.x, rectThird.y, rectThird.width, rectThird.height);
		} else if (stage == 7) {
			GameApp.spriteBatch.setColor(1, 0, 0, 0.25f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(42));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(42), 960f - layout.width / 2f, 1050f);
			drawHud(delta);
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);
			if (GameAssets.auxTexture1 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture1, facebookBounds.x, facebookBounds.y, facebookBounds.width, facebookBounds.height);
			if (GameAssets.auxTexture2 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture2, rectSecond.x, rectSecond.y, rectSecond.width, rectSecond.height);
			if (GameAssets.auxTexture3 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture3, rectThird.x, rectThird.y, rectThird.width, rectThird.height);
		} else if (stage == 8) {
			// Stage 8 uses a yellow header with string 241 and a large centered body, string 242,
			// and draws no buttons.
			GameApp.spriteBatch.setColor(255 / 255f, 198 / 255f, 1 / 255f, 0.55f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(241));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(241), 960f - layout.width / 2f, 1050f);
			GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.85f);
			GameAssets.fontConsolas.getData().setScale(1.65f, GameApp.scaleFactor * 1.65f);
			layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(242));
			GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(242), 960f - layout.width / 2f, 890f, 0f, Align.left, false);
		} else if (stage == 9) {
			GameApp.spriteBatch.setColor(168 / 255f, 168 / 255f, 255 / 255f, 0.35f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(243));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(243), 960f - layout.width / 2f, 1050f);
			GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.85f);
			GameAssets.fontConsolas.getData().setScale(1.65f, GameApp.scaleFactor * 1.65f);
			layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(244));
			GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(244), 960f - layout.width / 2f, 890f, 0f, Align.left, false);
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);
			// The final screen draws two buttons, at the positions handleTouch assigned when it
			// switched to stage 9.
			if (GameAssets.auxTexture1 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture1, facebookBounds.x, facebookBounds.y, facebookBounds.width, facebookBounds.height);
			if (GameAssets.auxTexture2 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture2, rectSecond.x, rectSecond.y, rectSecond.width, rectSecond.height);
		}

		// The mission number is shown below stage 8. For example, hoverIndex 4 draws "#5" at the
		// top left.
		if (stage < 8) {
			GameAssets.fontMain.getData().setScale(1.5f, GameApp.scaleFactor * 1.5f);
			GameAssets.fontMain.setColor(1f, 1f, 1f, 1f);
			GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.prefixed("#").append(hoverIndex + 1).toString(), 54f + 61.2f, 1040f);
		}

		// elapsed2 advances on every stage here, including 8 and 9, where handleTouch compares it
		// with 3.
		elapsed2 += delta;

		// Outside stage 3 the prompt, string 54, appears after 3 seconds, the same delay
		// handleTouch waits before it leaves the screen.
		if (stage != 3 && elapsed2 > 3f) {
			GameAssets.fontMain.getData().setScale(0.8f, GameApp.scaleFactor * 0.8f);
			GameAssets.fontMain.setColor(0.90f, 0.90f, 0.90f, 0.50f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(54));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(54), 960f - layout.width / 2f, 90f);
		}
	}

    /**
     * Static state and drawing for the help overlay. The overlay is laid out in a fixed 1920x1200
     * space, and input is hit-tested in that same space after unprojection.
     */
    // Returns 2 when the overlay is closed, 0 otherwise.
    public static int handleInput(float delta) {
        // elapsed2 advances even without a touch, and drives render2's highlight cycle on page 1.
        HelpOverlay.elapsed2 += delta;
        // tempVector is shared with other code, so it is zeroed on entry and again before every
        // return.
        GameApp.tempVector.x = 0.0F;
        GameApp.tempVector.y = 0.0F;
        int action = 0;
        if (Gdx.input.justTouched()) {
            // Screen pixels are unprojected through the orthographic camera into layout
            // coordinates before hit-testing.
            GameApp.orthoCamera.unproject(GameApp.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
            if (confirmButtonBounds != null && GeometryUtil.contains(confirmButtonBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
                // Pages 0 to 2 advance one page. On the last page, play starts (stage 4, return 2)
                // unless complete is set. In that case stage becomes 1 and the panel screen is
                // rebuilt.
                if (menuCursor < 3) {
                    ++menuCursor;
                    action = 0;
                } else if (!complete) {
                    menuCursor = 0;
                    elapsed2 = 0.0F;
                    stage = 4;
                    nextStage = 0;
                    elapsed2 = 0.0F;

                    // Reads the position of each of the first three pointers that is down; the
                    // value is cleared again before returning.
                    for (int i = 0; i < 3; ++i) {
                        if (Gdx.input.isTouched(i)) {
                            GameApp.tempVector.set(Gdx.input.getX(i), Gdx.input.getY(i), 0.0F);
                        }
                    }

                    // 2 tells the caller the overlay closed into play.
                    action = 2;
                } else {
                    stage = 1;
                    loadHelpTextures();
                }

                // elapsed2 restarts, so the next page's highlight cycle begins from zero.
                HelpOverlay.elapsed2 = 0.0F;
                GameApp.tempVector.x = 0.0F;
                GameApp.tempVector.y = 0.0F;
                return action;
            }

            // Back moves one page earlier; on page 0 the button is ignored, even when touched.
            if (menuCursor != 0 && backButton != null && GeometryUtil.contains(backButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                --menuCursor;
                HelpOverlay.elapsed2 = 0.0F;
                action = 0;
                GameApp.tempVector.x = 0.0F;
                GameApp.tempVector.y = 0.0F;
                return action;
            }

            // The exit button always closes the pages into play, from any page and whatever
            // complete holds. If confirm was touched too, confirm wins because it returned first.
            if (clipBounds != null && GeometryUtil.contains(clipBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
                menuCursor = 0;
                HelpOverlay.elapsed2 = 0.0F;
                stage = 4;
                nextStage = 0;
                HelpOverlay.elapsed2 = 0.0F;
                action = 2;
            }
        }

        GameApp.tempVector.x = 0.0F;
        GameApp.tempVector.y = 0.0F;
        return action;
    }

    /**
     * Bakes a terrain lightmap in three steps. It renders object depth from
     * GameAssets.secondaryCamera into blurFrameBufferX, then renders every terrain chunk from
     * above with that map bound, then reads the result back into camera.extraTexture2.
     */
    private static void generateLightmap() {
        GameAssets.blurFrameBufferX.begin();
        // Cleared to white before the object pass; color, depth and stencil are all reset.
        Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        GameAssets.shadowGenShader.begin();
        GameAssets.shadowGenShader.setUniformMatrix("u_vpMatrix", GameAssets.secondaryCamera.combined);

        // Starts at 1, skipping the player, and draws only armed objects without flag 8, the
        // banners spawnObject creates. renderShadowMap tests enabled instead of armed.
        for (int i = 1; i < objects.size(); ++i) {
            GameObject model = objects.get(i);
            if (model.armed && (model.flags & 8) == 0) {
                for (int m = 0; m < model.parts.length; ++m) {
                    // Each part is bound, given its world matrix, drawn, and unbound before the
                    // next part.
                    model.parts[m].mesh.bind(GameAssets.shadowGenShader);
                    GameAssets.shadowGenShader.setUniformMatrix("u_mMatrix", model.parts[m].worldMatrix);
                    model.parts[m].mesh.render(GameAssets.shadowGenShader, GL20.GL_TRIANGLES);
                    model.parts[m].mesh.unbind(GameAssets.shadowGenShader);
                }
            }
        }

        GameAssets.shadowGenShader.end();
        GameAssets.blurFrameBufferX.end();
        // Orthographic camera covering the map's width and height, 300 above the origin, with +z
        // as its up vector, looking at the origin.
        OrthographicCamera camera3 = new OrthographicCamera(HeightmapTerrain.mapWidth, HeightmapTerrain.mapHeight);
        camera3.far = 500.0F;
        // The camera sits 300 up, shifted by the light direction's x and z times 10, so it tilts
        // slightly toward the light.
        camera3.position.set(lightDirection.x * 10.0F, 300.0F, lightDirection.z * 10.0F);
        camera3.up.set(0.0F, 0.0F, 1.0F);
        camera3.lookAt(0.0F, 0.0F, 0.0F);
        camera3.update();
        // Compiled for this bake and disposed after it. A compile failure disposes the program and
        // throws with the shader log.
        ShaderProgram genShader = new ShaderProgram(Gdx.files.internal("data/Shaders/lightmapgen-01.vert").readString(), Gdx.files.internal("data/Shaders/lightmapgen-01.frag").readString());
        if (!genShader.isCompiled()) {
            String log = genShader.getLog();
            genShader.dispose();
            throw new GdxRuntimeException("Couldn't compile lightmap gen shader: " + log);
        }

        HelpOverlay.camera.buildChunks(true);
        GameAssets.shadowClearBuffer.begin();
        // Cleared to opaque red; the later clear color replaces the one set just before it.
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClearColor(1.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        genShader.begin();
        genShader.setUniformMatrix("u_vpMatrix", camera3.combined);
        // The terrain pass uses the top-down camera for geometry and the secondary camera's matrix
        // to look up the shadow map.
        genShader.setUniformMatrix("u_lightProjTrans", GameAssets.secondaryCamera.combined);
        // Unit 0, to match the u_shadowMap sampler set just below.
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        GameAssets.blurFrameBufferX.getColorBufferTexture().bind();
        genShader.setUniformi("u_shadowMap", 0);
        // The numerator is 0, so camX2 is 0, and u_camPosWorld gets (0, minus the terrain height
        // at the origin, 0).
        int camX2 = (int) (0.0F / HeightmapTerrain.scaleY);
        int camY2 = HeightmapTerrain.mapWidth / 2;
        int camZ2 = HeightmapTerrain.mapHeight / 2;
        float terrainHeight = HelpOverlay.camera.getHeightAt(0.0F, 0.0F);
        genShader.setUniformf("u_camPosWorld", camX2, -terrainHeight + 0.0F, camX2);
        // Passes half the map width and height together with both terrain scale factors.
        genShader.setUniformf("u_mapCenter", HeightmapTerrain.mapWidth / 2, HeightmapTerrain.mapHeight / 2, HeightmapTerrain.scaleY, HeightmapTerrain.scaleX);

        // Every mesh of every chunk is drawn once with the lightmap shader.
        for (int k = 0; k < HelpOverlay.camera.chunks.length; ++k) {
            HeightmapTerrain.TerrainChunk chunk = HelpOverlay.camera.chunks[k];

            for (int j = 0; j < chunk.meshes.length; ++j) {
                chunk.meshes[j].bind(genShader);
                chunk.meshes[j].render(genShader, GL20.GL_TRIANGLES);
                chunk.meshes[j].unbind(genShader);
            }
        }

        genShader.end();
        genShader.dispose();
        GameAssets.shadowClearBuffer.end();
        // buildChunks(true) before the pass and buildChunks(false) after it bracket the lightmap
        // render.
        HelpOverlay.camera.buildChunks(false);
        // The buffer is bound again only so its pixels can be read: getFrameBufferPixmap reads
        // from the currently bound framebuffer, a sizeTarget square from the bottom-left corner.
        GameAssets.shadowClearBuffer.begin();
        int sizeTarget = GameAssets.shadowMapSizeLarge;
        Pixmap shadowPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, sizeTarget, sizeTarget);
        // The two true arguments ask for mip-maps and let the texture data dispose the pixmap.
        PixmapTextureData data = new PixmapTextureData(shadowPixmap, shadowPixmap.getFormat(), true, true);
        GameAssets.shadowClearBuffer.end();
        HelpOverlay.camera.extraTexture2 = new Texture(data);
        HelpOverlay.camera.extraTexture2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        // MipMapLinearLinear minification relies on the mip-maps requested above; Repeat wrapping
        // tiles the lightmap.
        HelpOverlay.camera.extraTexture2.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
    }

    /**
     * Two-panel form of the panel screen. hudBounds shows animTexture7 and menuBounds shows
     * animTexture9. The selected panel's image is enlarged 1.2 times at 95% alpha, and the other's
     * stays at texture size at 45%.
     */
    public static void renderOverlay(float delta) {
        GameApp.spriteBatch.setColor(0.0F, 0.0F, 0.0F, 0.8F);
        if (panelPatch != null) {
            panelPatch.draw(GameApp.spriteBatch, 0.0F, 0.0F, 1920.0F, 1200.0F);
            GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            // ftmp1 starts as a size factor and, a few lines down, becomes the scaled width.
            float ftmp1;
            if (hudBounds != null) {
                buttonPatch.draw(GameApp.spriteBatch, hudBounds.x, hudBounds.y, hudBounds.width, hudBounds.height);
                if (GameSettings.interfaceModeCheck == 1) {
                    GameAssets.fontMain.getData().setScale(0.85F, GameApp.scaleFactor * 1.25F);
                } else {
                    GameAssets.fontMain.getData().setScale(1.0F, GameApp.scaleFactor * 1.25F);
                }

                if (selectedButton == 0) {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 0.0F, 1.0F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.95F);
                    ftmp1 = 1.2F;
                } else {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 0.85F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 0.3F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.45F);
                    ftmp1 = 1.0F;
                }

                layout.setText(GameAssets.fontMain, LocalizedStrings.getString(154));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(154), hudBounds.x + hudBounds.width * 0.5F - layout.width / 2.0F, hudBounds.y + hudBounds.height - 25.0F);
                GameAssets.fontConsolas.getData().setScale(0.84F, GameApp.scaleFactor * 1.0F);
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(200), hudBounds.x + hudBounds.width * 0.5F, hudBounds.y + 150.0F, 0.0F, 1, false);
                // A 200x150 texture on the selected panel becomes 240x180; unselected it stays
                // 200x150.
                float ftmp2 = animTexture7.getHeight() * ftmp1;
                ftmp1 *= animTexture7.getWidth();
                float ftmp3 = FloatOps.interpolate(ftmp1, 0.5F, hudBounds.width * 0.5F, hudBounds.x);
                GameApp.spriteBatch.draw(animTexture7, ftmp3, hudBounds.y + 270.0F, ftmp1, ftmp2);
            }

            if (menuBounds != null) {
                buttonPatch.draw(GameApp.spriteBatch, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);
                if (GameSettings.interfaceModeCheck == 1) {
                    GameAssets.fontMain.getData().setScale(0.85F, GameApp.scaleFactor * 1.25F);
                } else {
                    GameAssets.fontMain.getData().setScale(1.0F, GameApp.scaleFactor * 1.25F);
                }

                if (selectedButton == 1) {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 0.0F, 1.0F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.95F);
                    ftmp1 = 1.2F;
                } else {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 0.85F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 0.3F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.45F);
                    ftmp1 = 1.0F;
                }

                layout.setText(GameAssets.fontMain, LocalizedStrings.getString(155));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(155), menuBounds.x + menuBounds.width * 0.5F - layout.width / 2.0F, menuBounds.y + menuBounds.height - 25.0F);
                GameAssets.fontConsolas.getData().setScale(0.84F, GameApp.scaleFactor * 1.0F);
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(201), menuBounds.x + menuBounds.width * 0.5F, menuBounds.y + 150.0F, 0.0F, 1, false);
                float ftmp2 = animTexture9.getHeight() * ftmp1;
                ftmp1 *= animTexture9.getWidth();
                float ftmp3 = FloatOps.interpolate(ftmp1, 0.5F, menuBounds.width * 0.5F, menuBounds.x);
                GameApp.spriteBatch.draw(animTexture9, ftmp3, menuBounds.y + 270.0F, ftmp1, ftmp2);
            }

            // The confirm button appears only with a selection, drawn like render3's confirm
            // button.
            if (selectedButton != -1 && confirmButtonBounds != null) {
                GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.5F);
                panelPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x + 1.0F, confirmButtonBounds.y + 1.0F, confirmButtonBounds.width - 2.0F, confirmButtonBounds.height - 2.0F);
                GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                buttonPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x, confirmButtonBounds.y, confirmButtonBounds.width, confirmButtonBounds.height);
                GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameAssets.fontMain.getData().setScale(1.0F, GameApp.scaleFactor * 1.25F);
                layout.setText(GameAssets.fontMain, LocalizedStrings.getString(198));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(198), confirmButtonBounds.x + confirmButtonBounds.width * 0.5F - layout.width / 2.0F, confirmButtonBounds.y + confirmButtonBounds.height * 0.5F + layout.height * 0.58F);
            }
        }

        GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The title scale is set after the panels, because each panel branch leaves its own scale
        // on the shared font.
        GameAssets.fontMain.getData().setScale(1.7F, GameApp.scaleFactor * 1.7F);
        layout.setText(GameAssets.fontMain, LocalizedStrings.getString(144));
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(144), 960.0F - layout.width / 2.0F, 1050.0F);
        if (GameSettings.interfaceModeCheck == 1) {
            GameAssets.fontMain.getData().setScale(0.85F, GameApp.scaleFactor * 0.95F);
        } else {
            GameAssets.fontMain.getData().setScale(0.95F, GameApp.scaleFactor * 0.95F);
        }

        layout.setText(GameAssets.fontMain, LocalizedStrings.getString(199));
        // Placed 20 below the first panel, so hudBounds must be set even if panelPatch is null.
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(199), 960.0F - layout.width / 2.0F, hudBounds.y - 20.0F);
    }

    /**
     * Brings the grass count in line with the density setting. density gives the count the scene
     * is compared against, and GameSettings.getGrassDensity() gives the allowed count. With
     * grassCount 400, density 0.5 (200) and a setting of 0.75 (300), 100 new grass objects are
     * spawned. The other way round, grass beyond the first 300 would be removed.
     */
    public static void adjustObjects(float density) {
        int targetCount = (int) (grassCount * density);
        int maxCount = (int) (grassCount * GameSettings.getGrassDensity());
        int i;
        GameObject obj;
        int count;
        int shipID;
        if (targetCount > maxCount) {
            count = 0;

            for (i = 1; i < objects.size(); ++i) {
                obj = objects.get(i);
                // Only objects whose flags equal 0x100000 are grass here. The first maxCount found
                // are kept, and every later one is disposed and removed.
                if (obj.flags == 1048576) {
                    ++count;
                    if (count > maxCount) {
                        obj.dispose();
                        // i is decremented after remove() so the element that moved into slot i is
                        // still checked.
                        objects.remove(i);
                        --i;
                    }
                }
            }
        } else if (targetCount < maxCount) {
            // The old size marks where the new objects start, for the setup loop below.
            shipID = objects.size();
            int grassDistance = (int) GameSettings.grassDistance;

            // New ids continue from the last object's shipType plus one.
            int maxSpawn = objects.get(shipID - 1).shipType + 1;

            for (i = maxSpawn; i < maxSpawn + (maxCount - targetCount); ++i) {
                // Each new grass object is spread up to ±grassDistance around areaCenter and uses
                // the world id for its variant.
                spawnObject(i, 1048576, grassDistance, grassDistance, baseIndex);
            }

            // Loading is finished before the new objects' bounds are computed.
            GameAssets.assetManager.finishLoading();

            // Only the newly added objects, from the old size on, get their second aim point
            // copied from the first and their bounds computed.
            for (i = shipID; i < objects.size(); ++i) {
                obj = objects.get(i);
                obj.aimPoints[1].set(obj.aimPoints[0]);
                obj.computeBounds();
            }
        }

    }

    /**
     * Advances one frame. It ends the stage-5 pause, steps the world inline or on the worker, and
     * during stage 4 tests the objectives and queues a win or loss.
     */
    public static void update(float delta, DecalRenderer eSystem) {
        // Before stage 4 delta becomes 0, so timers stand still and objects update without moving
        // time on. elapsed2 advances in the condition after this only during stage 5, and the
        // switch happens on the first frame it exceeds 5 seconds.
        if (stage < 4) delta = 0.0f; else
            if (stage == 5 && (elapsed2 += delta) > 5.0f) {
                stage = nextStage;
                elapsed2 = 0.0f;
                Gdx.input.setCursorCatched(false);
                bonusPoints = 0;

                // Hits are clamped to shots; for example, 45 hits from 50 shots give 90 percent.
                if (playerHits > playerShots) playerHits = playerShots;
                percent = playerShots > 0 ? (playerHits * 100.0f) / playerShots : 0.0f;
                if (stage == 6) {
                    // Accuracy bonus tiers: 95% or more earns 2500, 88% earns 1500, 80% earns
                    // 1000, anything lower 0. The bonus is then scaled by 0.25, 0.5, 1 or 1.5 for
                    // difficulty 0 to 3, so 90% on difficulty 2 gives 1500. A difficulty outside 0
                    // to 3 throws ArrayIndexOutOfBoundsException.
                    float bonus = percent >= 95.0f ? 2500.0f : percent >= 88.0f ? 1500.0f : percent >= 80.0f ? 1000.0f : 0.0f;
                    bonusPoints = (int) (bonus * new float[] { 0.25f, 0.5f, 1.0f, 1.5f }[GameSettings.difficulty]);
                }

                // Button textures are loaded once and kept in GameAssets across missions; only
                // their filters are set again each time.
                if (GameAssets.auxTexture1 == null)
                    GameAssets.auxTexture1 = new Texture(Gdx.files.internal("data/textures/facebook.png"), Pixmap.Format.RGBA8888, true);
                if (GameAssets.auxTexture1 != null)
                    GameAssets.auxTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                if (GameAssets.auxTexture2 == null)
                    GameAssets.auxTexture2 = new Texture(Gdx.files.internal("data/textures/twitter.png"), Pixmap.Format.RGBA8888, true);
                if (GameAssets.auxTexture2 != null)
                    GameAssets.auxTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                if (GameAssets.auxTexture3 == null)
                    GameAssets.auxTexture3 = new Texture(Gdx.files.internal("data/textures/share.png"), Pixmap.Format.RGBA8888, true);
                if (GameAssets.auxTexture3 != null)
                    GameAssets.auxTexture3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                // Existing rectangles are reused. Two sit on the left at x 100 and 290 and one on
                // the right at 1690, each 140 square before height scaling.
                if (facebookBounds == null) facebookBounds = new Rectangle(100, 50, 140, 140);
                else facebookBounds.set(100, 50, 140, 140);
                if (rectSecond == null) rectSecond = new Rectangle(290, 50, 140, 140);
                else rectSecond.set(290, 50, 140, 140);
                if (rectThird == null) rectThird = new Rectangle(1690, 50, 140, 140);
                else rectThird.set(1690, 50, 140, 140);
                GameApp.scaleRectangleHeight(facebookBounds);
                GameApp.scaleRectangleHeight(rectSecond);
                GameApp.scaleRectangleHeight(rectThird);
            }
        cycleTime += delta;
        accelA += delta;

        if (!GameSettings.threadedWorld) {
            // The terrain follows the perspective camera's x and z each frame.
            camera.update(GameApp.perspectiveCamera, GameApp.perspectiveCamera.position.x, GameApp.perspectiveCamera.position.z);
            hintIndicator.update(delta);
            arrowIndicator.update(delta);
            // Objects from index 1 on are updated here; the player at index 0 is not.
            for (int i = 1; i < objects.size(); i++) {
                GameObject enemy = objects.get(i);
                enemy.update(delta, eSystem);
            }
            // nullPool holds the live count, so the loop bound shrinks when a projectile is
            // removed. With i-- the projectile shifted into slot i is visited next.
            int nullPool = bullets.size();
            for (int i = 0; i < nullPool; i++) {
                Projectile missile = bullets.get(i);
                if (!missile.update(delta, eSystem)) {
                    bullets.remove(i);
                    // return the projectile to the pool of its kind
                    if ((missile.flags & 0x10000) != 0)
                        bulletPool.free(missile);
                    else if ((missile.flags & 0x20000) != 0)
                        bulletPoolTier2.free(missile);
                    else if ((missile.flags & 0x40000) != 0)
                        bulletPoolTier3.free(missile);
                    else if ((missile.flags & 0x80000) != 0)
                        bulletPoolTier4.free(missile);
                    else if ((missile.flags & 0x100000) != 0)
                        bulletPoolTier5.free(missile);
                    // Removing from the list and freeing to a pool both happen before the indexes
                    // are adjusted, so no projectile is skipped or updated twice.
                    nullPool--;
                    i--;
                }
            }
            // baseIndex2 flips between 0 and 1 every unthreaded frame, and angleIndex always holds
            // the other value.
            if (baseIndex2 == 0) {
                baseIndex2 = 1;
                angleIndex = 0;
            } else {
                baseIndex2 = 0;
                angleIndex = 1;
            }
        } else {
            // objects are updated on their own thread; wait for it to finish
            loadProgress = delta;
            // The frame's delta and renderer are published in volatile fields before the signal,
            // so the worker can read them once it wakes.
            loadCallback = eSystem;
            Gdx.app.log("Game5", "World : notify object's thread");
            loadSignal.notifySignal();
            // The terrain update runs on this thread while the worker steps the objects.
            // readySignal.await then blocks until the worker reports completion.
            camera.update(GameApp.perspectiveCamera, GameApp.perspectiveCamera.position.x, GameApp.perspectiveCamera.position.z);
            readySignal.await();
            Gdx.app.log("Game5", "World : Update complete");
            Gdx.app.log("", "");
        }

        if (stage == 4) {
            int helpFrameA;
            int helpFrameB;
            // In mode 2 only the current objective is tested. The bound check below stops once
            // activeSlots has passed the last frame.
            if (lodLevels == 2) {
                // helpFrameA to helpFrameB is the range tested this frame: the single current
                // objective in mode 2, otherwise all of them.
                helpFrameA = activeSlots;
                helpFrameB = helpFrameA + 1;
            } else {
                helpFrameB = frameCache.length;
                helpFrameA = 0;
            }

            for (int i = helpFrameA; i < helpFrameB; i++) {
                if (i >= frameCache.length) break;

                // Objectives that are already met or failed are skipped.
                if (frameCache[i].fromIndex == 0) {
                    int mode = frameCache[i].count;
                    int trigger = 0;

                    // 0x100: time limit, 4: target position, 2: enemy count, 1: background count
                    if ((mode & 0x100) != 0) {
                        // The timer keeps counting down even after other rules of the same
                        // objective have fired.
                        frameCache[i].baseHeight -= delta;
                        if (frameCache[i].baseHeight < 0) trigger |= 0x100;
                    }

                    if ((frameCache[i].count & 4) != 0) {
                        // The player's squared distance to the checkpoint is compared with the
                        // stored squared range.
                        tmpVector.set(objects.get(0).getPosition());
                        if (tmpVector.dst2(frameCache[i].alpha, frameCache[i].offsetY, frameCache[i].checkZ) < frameCache[i].alpha2)
                            trigger |= 4;
                    }

                    int enemyCount = 0;
                    int backCount = 0;
                    int objectSize = objects.size();

                    // Counts from index 1. An object that is neither enemy nor friend and has
                    // health equal to Float.MAX_VALUE ends the scan early by setting j to the
                    // size.
                    for (int j = 1; j < objectSize; j++) {
                        GameObject mover = objects.get(j);

                        if ((mover.flags & 0x20000) != 0) {
                            if (frameCache[i].enemyIds != null) {
                                // With an id list, an object counts only if its shipType is in the
                                // list. Setting f to the length stops the search after the first
                                // match.
                                for (int f = 0; f < frameCache[i].enemyIds.length; f++)
                                    if (frameCache[i].enemyIds[f] == mover.shipType) {
                                        f = frameCache[i].enemyIds.length;
                                        // An object with activeWeapons left counts 1 +
                                        // activeWeapons even at zero health; activeWeapons 2
                                        // counts as 3. Otherwise it counts only while its health
                                        // is above zero.
                                        if (mover.activeWeapons > 0)
                                            enemyCount += 1 + mover.activeWeapons;
                                        else if (mover.health > 0) enemyCount++;
                                    }
                            } else {
                                if (mover.activeWeapons > 0) enemyCount += 1 + mover.activeWeapons; else
                                    if (mover.health > 0) enemyCount++;
                            }
                        }
                        else if ((mover.flags & 0x10000) != 0) {
                            if (frameCache[i].backPages != null) {
                                for (int f = 0; f < frameCache[i].backPages.length; f++)
                                    if (frameCache[i].backPages[f] == mover.shipType) {
                                        f = frameCache[i].backPages.length;
                                        if (mover.activeWeapons > 0)
                                            backCount += 1 + mover.activeWeapons;
                                        else if (mover.health > 0) backCount++;
                                    }
                            } else {
                                if (mover.activeWeapons > 0) backCount += 1 + mover.activeWeapons; else
                                    if (mover.health > 0) backCount++;
                            }
                        } else if (mover.health == Float.MAX_VALUE)
                            j = objects.size();
                    }

                    // ENEMY_COUNT fires when the count falls to the threshold; for example, 3 left
                    // with a target of 3 fires.
                    if ((frameCache[i].count & 2) != 0 && enemyCount <= frameCache[i].enemyCountTarget)
                        trigger |= 2;

                    // FRIENDLY_COUNT fires at or below its threshold as well, and without expiry
                    // it marks the objective failed.
                    if ((frameCache[i].count & 1) != 0 && backCount <= frameCache[i].backOffset)
                        trigger |= 1;

                    // When time runs out, the result depends on which other rules exist. With both
                    // a 6-rule (enemy or checkpoint) and a friendly rule, success needs a met
                    // 6-rule and an untriggered friendly rule. With only 6-rules, one must be met.
                    // Otherwise success means the friendly rule did not trigger, so an objective
                    // with only TIME succeeds on expiry.
                    if ((trigger & 0x100) != 0) {
                        // Keeping the low eight bits drops the time bit before the comparisons
                        // below.
                        trigger &= 0xff;
                        mode = frameCache[i].count & 0xff;

                        if ((mode & 6) != 0 && (mode & 1) != 0) {
                            if ((trigger & 6) != 0 && (trigger & 1) == 0)
                                frameCache[i].fromIndex = 1;
                            else frameCache[i].fromIndex = 2;
                        } else if ((mode & 6) != 0) {
                            if ((trigger & 6) != 0) frameCache[i].fromIndex = 1;
                            else frameCache[i].fromIndex = 2;
                        } else {
                            if ((trigger & 1) == 0) frameCache[i].fromIndex = 1;
                            else frameCache[i].fromIndex = 2;
                        }
                    } else if ((trigger & 6) != 0)
                        frameCache[i].fromIndex = 1;
                    else if ((trigger & 1) != 0)
                        frameCache[i].fromIndex = 2;

                    // On success activeSlots advances. With more than one objective, accelA, frame
                    // and comboCount restart.
                    if (frameCache[i].fromIndex == 1) {
                        activeSlots++;
                        if (frameCache.length > 1) {
                            accelA = 0;
                            frame = 0;
                            comboCount = 0;
                        }
                    }
                }
            }

            // With all objectives met, stage 5 begins with a win queued. The return skips the loss
            // checks below.
            if (activeSlots >= frameCache.length) {
                stage = 5;
                nextStage = 6;
                elapsed2 = 0;
                return;
            }
            // While the player is alive, any failed objective queues a loss. When health is 0 or
            // less, a loss is queued whatever the objectives say.
            if (objects.get(0).health > 0) {
                for (int i = 0; i < frameCache.length; i++) {
                    if (frameCache[i].fromIndex == 2) {
                        stage = 5;
                        nextStage = 7;
                        elapsed2 = 0;
                    }
                }
                return;
            }
            stage = 5;
            nextStage = 7;
            elapsed2 = 0;
        }
    }

    /**
     * Draws the result table. Label strings are at x 249.6 and values at x 1228.8, one row every
     * 75 units going down from y 924.
     */
    private static void drawHud(float delta) {
        GameAssets.fontMain.setColor(1, 1, 1, 0.7f);
        GameAssets.fontMain.getData().setScale(1f, GameApp.scaleFactor * 1.05f);
        // A positive friendlyIndexSum shows killed out of that total. Otherwise, at 0 or -1, only
        // killed is shown, with a different label.
        if (friendlyIndexSum > 0) {
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(43), 249.59999f, 924.0f);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + killed + " / " + friendlyIndexSum,
                    1228.7999f, 924.0f);
        } else {
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(44), 249.59999f, 924.0f);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + killed,
                    1228.7999f, 924.0f);
        }
        float baseY = 849.0f;
        // The second row appears only for a positive enemyIndexSum and shows enemyIndexSum -
        // modeFlags out of it. Without it the following rows start one slot higher.
        if (enemyIndexSum > 0) {
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(45), 249.59999f, 849.0f);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + (enemyIndexSum - modeFlags) + " / " + enemyIndexSum,
                    1228.7999f, 849.0f);
            baseY = 774.0f;
        }
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(46), 249.59999f, baseY);
        // Shots come first, then hits.
        GameAssets.fontMain.draw(GameApp.spriteBatch,
                ": " + playerShots + " / " + playerHits,
                1228.7999f, baseY);
        baseY -= 75;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(47), 249.59999f, baseY);
        // percent is truncated; 89.9 is drawn as 89.
        GameAssets.fontMain.draw(GameApp.spriteBatch, ": " + (int) percent + "%", 1228.7999f, baseY);
        // Bonus rows appear only when non-zero, each moving the following rows down by 75.
        if (bonusPoints != 0) {
            baseY -= 75;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(48), 249.59999f, baseY);
            GameAssets.fontMain.draw(GameApp.spriteBatch, ": " + bonusPoints, 1228.7999f, baseY);
        }
        if (extraBonus != 0) {
            baseY -= 75;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(49), 249.59999f, baseY);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + extraBonus,
                    1228.7999f, baseY);
        }
        baseY -= 75;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(50), 249.59999f, baseY);
        // For example, bonusScore 1200, bonusPoints 1500 and extraBonus 0 with baseScore 3000 show
        // 2700 / 5700.
        int total = bonusScore + bonusPoints + extraBonus;
        int totalMax = baseScore + total;
        GameAssets.fontMain.draw(GameApp.spriteBatch, ": " + total + " / " + totalMax, 1228.7999f, baseY);
        // Only a win adds a thin separator and the difficulty factor row below the total.
        if (stage == 6) {
            baseY -= 75;
            GameApp.spriteBatch.setColor(0.60784316f, 0.60784316f, 0.60784316f, 0.15f);
            panelPatch.draw(GameApp.spriteBatch, 102.0f, baseY - 37.5f, 1716.0f, 2.0f);
            baseY -= 75;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(236), 249.59999f, baseY);
            // The formatter appends to formatBuffer, so the builder is cleared after drawing.
            // Otherwise text from earlier frames would pile up.
            formatter.format(": %.02f", GameSettings.getDifficultyFactor());
            // The drawn text is formatBuffer's content, which at this point is just ": " followed
            // by the factor with two decimals.
            GameAssets.fontMain.draw(GameApp.spriteBatch, formatBuffer.toString(), 1228.7999f, baseY);
            formatBuffer.setLength(0);
        }
    }

    /**
     * Returns 2 when play starts from stage 3, 1 when a result or final screen is left, and 0
     * otherwise. elapsed2 also advances here, so touch delays count from the last stage change.
     */
    public static int handleTouch(float delta, boolean pressed) {
        // Touch delays count from the last reset of elapsed2 on a stage change.
        elapsed2 += delta;

        int result = 0;
        // pressed lets the caller trigger the same handling without a new touch.
        if (Gdx.input.justTouched() || pressed) {
            // The briefing can be dismissed only after 3.5 seconds. The tap starts play, returns 2
            // and increments actionCount.
            if (stage == 3 && elapsed2 > 3.5f) {
                stage = 4;
                nextStage = 0;
                elapsed2 = 0;
                result = 2;
                GameSettings.actionCount++;
            } else {
                int currentStage = stage;
                // Final screen: the two buttons react at once and return 0. Any other tap after 3
                // seconds unlocks achievement 256, resets elapsed2 and returns 1.
                if (currentStage == 9) {
                    GameApp.orthoCamera.unproject(GameApp.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0));

                    if (GeometryUtil.contains(facebookBounds,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openFacebook();
                        return result;
                    }
                    if (GeometryUtil.contains(rectSecond,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openTwitter();
                        return result;
                    }
                    if (!(elapsed2 > 3)) {
                        return result;
                    }
                    GameApp.unlockAchievement(256);
                    elapsed2 = 0;
                } else if (currentStage == 8 && elapsed2 > 3) {
                    GameApp.openFullVersionLink();
                    elapsed2 = 0;
                } else {
                    // Taps during play and the stage-5 pause are ignored here and return 0.
                    if (stage <= 5) {
                        return result;
                    }

                    GameApp.orthoCamera.unproject(GameApp.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0));

                    // The three result buttons react to every tap, but leaving the screen still
                    // needs elapsed2 above 3.
                    if (GeometryUtil.contains(facebookBounds,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openFacebook();
                    } else if (GeometryUtil.contains(rectSecond,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openTwitter();
                    } else {
                        if (GeometryUtil.contains(rectThird,
                                GameApp.tempVector.x, GameApp.tempVector.y)) {
                            GameApp.shareGame();
                        }
                    }

                    if (!(elapsed2 > 3)) {
                        return result;
                    }
                    elapsed2 = 0;
                    // The mission's total score is stored for both a win and a loss.
                    if (stage == 6 || stage == 7)
                        GameSettings.missionScores[GameSettings.missionLast] = bonusScore + bonusPoints + extraBonus;

                    if (stage == 6) {
                        GameApp.lastMissionWon = true;

                        // The next mission opens only when the one just played is the newest open
                        // one. For example, missionLast 4 and missionOpen 5 raise missionOpen to
                        // 6.
                        if (GameSettings.missionOpen <= GameSettings.missionLast + 1)
                            GameSettings.missionOpen++;

                        // Adds the difficulty factor to the tank's upgrade points while its
                        // pointsTotal is below 18.
                        if (GameSettings.tanks[GameSettings.tankLast].pointsTotal() < 18.0f) {
                            GameSettings.Tank tank = GameSettings.tanks[GameSettings.tankLast];
                            tank.upgradePoints = GameSettings.getDifficultyFactor() + tank.upgradePoints;
                        }

                        GameSettings.clampMissionState();
                        // With GameApp.isLite set, finishing the mission just before missionLimit
                        // goes to stage 8 and returns 0.
                        if (GameApp.isLite
                                && GameSettings.missionLast + 1 == GameSettings.missionLimit) {
                            GameApp.trackMenuOpen();
                            stage = 8;
                            return result;
                        }
                        // After the last mission the final screen, stage 9, is prepared, and the
                        // method returns 0 instead of 1.
                        if (GameSettings.missionLast + 1 == GameSettings.missionCount) {
                            if (GameAssets.auxTexture1 == null)
                                GameAssets.auxTexture1 = new Texture(Gdx.files.internal("data/textures/facebook.png"), Pixmap.Format.RGBA8888, true);
                            if (GameAssets.auxTexture1 != null)
                                GameAssets.auxTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                            if (GameAssets.auxTexture2 == null)
                                GameAssets.auxTexture2 = new Texture(Gdx.files.internal("data/textures/twitter.png"), Pixmap.Format.RGBA8888, true);
                            if (GameAssets.auxTexture2 != null)
                                GameAssets.auxTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                            // The final screen moves both buttons and scales them centered instead
                            // of by height. rectThird is not reset and is not tested in stage 9.
                            if (facebookBounds == null) {
                                facebookBounds = new Rectangle(670, 170, 140, 140);
                            } else {
                                facebookBounds.set(670, 170, 140, 140);
                            }

                            if (rectSecond == null) {
                                rectSecond = new Rectangle(1110, 170, 140, 140);
                            } else {
                                rectSecond.set(1110, 170, 140, 140);
                            }

                            // Centered scaling keeps each button centered on its layout position.
                            GameApp.scaleRectangleCentered(facebookBounds);
                            GameApp.scaleRectangleCentered(rectSecond);
                            GameApp.trackOptionsOpen();
                            stage = 9;
                            return result;
                        }
                    } else if (stage == 7) {
                        GameApp.lastMissionWon = false;
                    }
                }
                // 1 tells the caller the result screen was left.
                result = 1;
            }
        }

        return result;
    }

	/**
	 * Builds a mission: loads its properties and spawns the objects, terrain and player.
	 */
	public static EnemyAi buildMission(int worldIndex, int chapter, int missionIdx, int shipIndex) {
		// Stage 0 until initWorld picks stage 1 or 3; the two angle indexes are reset to their
		// starting pair.
		stage = 0;
		baseIndex2 = 0;
		angleIndex = 1;
		mapX = chapter;
		hoverIndex = missionIdx;
		
		// The mission id is chapter and mission, one-based and zero-padded: chapter 0, mission 4
		// gives "01-005". The buffer is emptied right after.
		String mapId = formatter.format("%02d-%03d", chapter + 1, hoverIndex + 1).toString();		
		formatBuffer.setLength(0);
		message = null;
		friendlyIndexSum = 0;
		enemyIndexSum = 0;
		bonusScore = 0;
		playerShots = 0;
		playerHits = 0;
		percent = 0;
		bonusPoints = 0;
		extraBonus=0;
		// The pending value from GameApp becomes this mission's base score.
		baseScore=GameApp.pendingAction;
		killed=0;
		modeFlags = 0;
		frame = 0;
		comboCount=0;

		lastKillTime = 0;
		previousKillTime = 0;
		cycleTime = 0.0f;
		accelA=0;
		elapsed2=0;
		baseIndex = 0;
		deathCount = 0;
		grassCount = 0;

		// Both queues are created on the first mission and only reset on later ones.
		if (hintIndicator == null)
			hintIndicator = new MessageQueue();
		else
			hintIndicator.reset();

		if (arrowIndicator == null)
			arrowIndicator = new MessageQueue();
		else
			arrowIndicator.reset();

		ammo = 0;
		lives = 0;
		abilityCount = 0;
		loadThread = null;

		// With threading on, any previous signals are raised once and replaced. A new UpdateLoop
		// thread is started, and this method blocks until readySignal is notified.
		if (GameSettings.threadedWorld && loadThread == null) {
			// The old loadSignal is raised before being replaced, so whatever waits on it is
			// released.
			if (loadSignal != null) {
				loadSignal.notifySignal();
				loadSignal = null;
			}
			loadSignal = new Signal();

			// Start signal
			if (readySignal != null) {
				readySignal.notifySignal();
				readySignal = null;
			}
			readySignal = new Signal();

			// Worker handoff fields are cleared before the thread starts.
			isLoading = false;
			loadCallback = null;
			loadProgress = 0;

			loadThread = new Thread(new UpdateLoop());
			Gdx.app.log("Game5", "World : starting thread...");
			loadThread.start();
			readySignal.await();
			Gdx.app.log("Game5", "World : thread started");

		} else if (!GameSettings.threadedWorld && loadThread != null) {
			isLoading = true;
			loadSignal.notifySignal();
			loadThread = null;
		}
		

		// The mission file is read from data/world. An IOException while loading leaves the
		// Properties empty, and the first required key then fails in Integer.parseInt.
		Properties properties = new Properties();
		InputStream fileStream = Gdx.files.internal("data/world/mission-" + mapId + ".properties").read();
		String[] rules;
		try {
			properties.load(fileStream);
			fileStream.close();
		} catch (IOException exception) {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException ignored) {
				}
			}
		}

		// clear only empties the lists; disposing the previous mission's objects is done by
		// releaseHelp.
		objects.clear();
		bullets.clear();

		// Objective.count, Objective.type and Objective.limit are required; a missing key throws
		// NumberFormatException.
		int frameCount = Integer.parseInt(properties.getProperty("Objective.count"));
		loadedCount = Integer.parseInt(properties.getProperty("Objective.type"));
		drawCount = Integer.parseInt(properties.getProperty("Objective.limit"));
		lodLevels = 2;
		frameCache = new HeightmapData[frameCount];

		for (int objIndex = 0; objIndex < frameCache.length; objIndex++) {
			frameCache[objIndex] = new HeightmapData();
			// Keys are Objective.1 to Objective.N, one-based; the format buffer is emptied right
			// after.
			String objKey = formatter.format("Objective.%d", objIndex + 1).toString();
			formatBuffer.setLength(0);
			frameCache[objIndex].count = 0;

			// The rule value is a comma list, so one objective can combine TIME, FRIENDLY_COUNT,
			// ENEMY_COUNT and CHECK_POINT. Each name is trimmed, and unknown names are ignored.
			rules = properties.getProperty(objKey + ".rule").split("[,]+");

			for (int ruleIdx = 0; ruleIdx < rules.length; ruleIdx++) {

				if (rules[ruleIdx].trim().equals("TIME")) {
					frameCache[objIndex].count |= 0x00100;
					frameCache[objIndex].baseHeight = Integer.parseInt(properties.getProperty(objKey + ".rule.time"));
				} else if (rules[ruleIdx].trim().equals("FRIENDLY_COUNT")) {
					frameCache[objIndex].count |= 0x00001;
					frameCache[objIndex].backOffset = Integer.parseInt(properties.getProperty(objKey + ".rule.friendly.count"));
					String[] idParts;
					try {
						// A missing or malformed idlist is caught and leaves the list null, so the
						// rule then counts every object of that side.
						idParts = properties.getProperty(objKey + ".rule.friendly.idlist").split("[,]+");
						frameCache[objIndex].backPages = new int[idParts.length];

						for (int partIdx = 0; partIdx < idParts.length; partIdx++) {
							frameCache[objIndex].backPages[partIdx] = Integer.parseInt(idParts[partIdx]);
						}

					} catch (Exception exception) {
						frameCache[objIndex].backPages = null;
					}
				} else if (rules[ruleIdx].trim().equals("ENEMY_COUNT")) {
					frameCache[objIndex].count |= 0x00002;
					frameCache[objIndex].enemyCountTarget = Integer.parseInt(properties.getProperty(objKey + ".rule.enemy.count"));
					String[] idParts;
					try {
						idParts = properties.getProperty(objKey + ".rule.enemy.idlist").split("[,]+");
						frameCache[objIndex].enemyIds = new int[idParts.length];

						for (int partIdx = 0; partIdx < idParts.length; partIdx++) {
							frameCache[objIndex].enemyIds[partIdx] = Integer.parseInt(idParts[partIdx]);
						}

					} catch (Exception exception) {
						frameCache[objIndex].enemyIds = null;
					}
				} else if (rules[ruleIdx].trim().equals("CHECK_POINT")) {
					frameCache[objIndex].count |= 0x00004;
					frameCache[objIndex].alpha = Integer.parseInt(properties.getProperty(objKey + ".rule.checkpoint.x"));
					frameCache[objIndex].checkZ = Integer.parseInt(properties.getProperty(objKey + ".rule.checkpoint.z"));
					// The range is squared right after reading, so 25 becomes 625.
					frameCache[objIndex].alpha2 = (Integer.parseInt(properties.getProperty(objKey + ".rule.checkpoint.range")));
					frameCache[objIndex].alpha2 *= frameCache[objIndex].alpha2;
				}
			}
		}

		baseIndex = Integer.parseInt(properties.getProperty("World.ID"));
		// The world id drives the lighting here and the terrain theme below.
		applyLighting(baseIndex);

		deathCount = Integer.parseInt(properties.getProperty("Terrain.ID"));
		// Terrain.ID is the seed for the heightmap choice.
		buildTerrain(baseIndex, deathCount);

		// Area settings are trimmed before parsing; the range is squared, so 100 becomes 10000.
		areaRule = Integer.parseInt(properties.getProperty("Area.Rule").trim());
		areaCenter.x = Float.parseFloat(properties.getProperty("Area.Center.x").trim());
		areaCenter.y = Float.parseFloat(properties.getProperty("Area.Center.y").trim());
		areaCenter.z = Float.parseFloat(properties.getProperty("Area.Center.z").trim());
		areaRangeSq = Float.parseFloat(properties.getProperty("Area.Range").trim());
		areaRangeSq *= areaRangeSq;

		int startType = Integer.parseInt(properties.getProperty("Player.pos.type").trim());
		int startX = Integer.parseInt(properties.getProperty("Player.pos.x").trim());
		int startZ = Integer.parseInt(properties.getProperty("Player.pos.z").trim());

		// Position type 1 adds GameApp.randomFloat(0, range, true), truncated to int, to each
		// start coordinate.
		if (startType == 0x001) {
			int rangeX = Integer.parseInt(properties.getProperty("Player.pos.RangeX").trim());
			int rangeZ = Integer.parseInt(properties.getProperty("Player.pos.RangeZ").trim());
			startX += (int) GameApp.randomFloat(0, rangeX, true);
			startZ += (int) GameApp.randomFloat(0, rangeZ, true);
		}

		// Path points come from one-based Path.N.x, .y and .z keys, parsed as ints.
		if (properties.containsKey("Path.Count")) {
			objectCount = Integer.parseInt(properties.getProperty("Path.Count"));
			pathPoints = null;
			pathPoints = new Vector3[objectCount];

			for (int entryIdx = 0; entryIdx < objectCount; entryIdx++) {
				pathPoints[entryIdx] = new Vector3();
				// The formatter result is copied into textBuffer, and both builders are emptied
				// before the next key.
				textBuffer.append(formatter.format("Path.%d.x", entryIdx + 1).toString());
				pathPoints[entryIdx].x = Integer.parseInt(properties.getProperty(textBuffer.toString()));
				formatBuffer.setLength(0);
				textBuffer.setLength(0);

				textBuffer.append(formatter.format("Path.%d.y", entryIdx + 1).toString());
				pathPoints[entryIdx].y = Integer.parseInt(properties.getProperty(textBuffer.toString()));
				formatBuffer.setLength(0);
				textBuffer.setLength(0);

				textBuffer.append(formatter.format("Path.%d.z", entryIdx + 1).toString());
				pathPoints[entryIdx].z = Integer.parseInt(properties.getProperty(textBuffer.toString()));
				formatBuffer.setLength(0);
				textBuffer.setLength(0);
			}
		} else {
			objectCount = 0;
			pathPoints = null;
		}

		// Defaults to 1 when the key is absent.
		if (properties.containsKey("Enemies.Sametime.Attackers"))
			attackerCount = Integer.parseInt(properties.getProperty("Enemies.Sametime.Attackers"));
		else
			attackerCount = 1;

		sametimeEnemiesLimit = Integer.parseInt(properties.getProperty("Enemies.Sametime.Limit"));
		sametimeEnemies = 0;

		// On the hardest difficulty a limit of 1 is always raised; higher limits are raised only
		// by chance.
		if (GameSettings.difficulty == 3) {
		    if (sametimeEnemiesLimit == 1) {
		        sametimeEnemiesLimit++;
		    } else if (GameApp.random.nextFloat() < 0.75f) {
		        sametimeEnemiesLimit++;
		    }

		    if (attackerCount == 1) {
		        attackerCount++;
		    } else if (GameApp.random.nextFloat() < 0.85f) {
		        attackerCount++;
		    }
		}

		if (properties.containsKey("Enemies.ability.min")) {
			enemyAbilityMin = Integer.parseInt(properties.getProperty("Enemies.ability.min"));
			bonusTotal = Integer.parseInt(properties.getProperty("Enemies.ability.max"));
		} else {
			bonusTotal = 2;
			enemyAbilityMin = 0;
		}

		if (properties.containsKey("Friendly.ability.min")) {
			cycleCount = Integer.parseInt(properties.getProperty("Friendly.ability.min"));
			bonusCount = Integer.parseInt(properties.getProperty("Friendly.ability.max"));
		} else {
			bonusCount = 1;
			cycleCount = 0;
		}

		int enemyCount = Integer.parseInt(properties.getProperty("Enemies.Count"));
		// id of the next object to be spawned
		int nextId = 1;

		// Enemies get flag 0x20000 and ids from 1 in file order; a type with bit 0x800 also adds
		// to abilityCount.
		for (int entryIdx = 0; entryIdx < enemyCount; entryIdx++) {
			String objKey = formatter.format("Enemy.%d", entryIdx + 1).toString();
			formatBuffer.setLength(0);

			textBuffer.append(formatter.format("Enemy.%d.type", entryIdx + 1).toString());
			int objType = Integer.parseInt(properties.getProperty(textBuffer.toString()).trim());
			formatBuffer.setLength(0);
			textBuffer.setLength(0);
			loadObject(properties, objKey, objType | 0x20000, nextId);
			if ((objType & 0x800) != 0)
				abilityCount++;
			nextId++;
		}

		// Friends get flag 0x10000, and their ids continue after the last enemy.
		if (properties.containsKey("Friendly.Count")) {
			int friendCount = Integer.parseInt(properties.getProperty("Friendly.Count"));

			for (int entryIdx = 0; entryIdx < friendCount; entryIdx++) {
				String objKey = formatter.format("Friend.%d", entryIdx + 1).toString();

				formatBuffer.setLength(0);
				textBuffer.append(formatter.format("Friend.%d.type", entryIdx + 1).toString());
				int enemyType = Integer.parseInt(properties.getProperty(textBuffer.toString()).trim());

				formatBuffer.setLength(0);
				textBuffer.setLength(0);
				loadObject(properties, objKey, enemyType | 0x10000, nextId);
				nextId++;
			}
		}

		// Both totals are recounted from the loaded objects. Each Enemy.N object adds 1 +
		// activeWeapons to friendlyIndexSum, so two with 0 and 2 give 4. A negative activeWeapons
		// sets the total to -1 and stops further counting for that side; Friend.N objects feed
		// enemyIndexSum the same way.
		friendlyIndexSum = 0;
		enemyIndexSum = 0;

		for (int i = 0; i < objects.size(); i++) {
			GameObject object = objects.get(i);

			if ((object.flags & 0x20000) != 0 && friendlyIndexSum >= 0) {
				if (object.activeWeapons >= 0)
					friendlyIndexSum += object.activeWeapons + 1;
				else
					friendlyIndexSum = -1;
				continue;
			}

			if ((object.flags & 0x10000) != 0 && enemyIndexSum >= 0) {
				if (object.activeWeapons >= 0)
					enemyIndexSum += object.activeWeapons + 1;
				else
					enemyIndexSum = -1;
			}
		}
		
		// GameApp.random is seeded from Static.seedinit before scenery is spawned and reseeded
		// from the clock afterwards.
		long seed = Long.parseLong(properties.getProperty("Static.seedinit").trim());
		GameApp.random.setSeed(seed);
		
		int stoneClusterCount = 0;
		int minClusters = 85;
		int maxClusters = 85;
		if (loadedCount == 1 || loadedCount == 3) {
			minClusters = 5;
			maxClusters = 250;
			stoneClusterCount = GameApp.randomInt(2, 4, false);
		} else {
			stoneClusterCount = GameApp.randomInt(1, 3, false);
		}

		// Property-8 objects, the banners, get ids after the friends and are spread ±minClusters
		// on x and ±maxClusters on z around areaCenter.
		for (int clusterIdx = 0; clusterIdx < stoneClusterCount; clusterIdx++) {
			spawnObject(nextId, 8, minClusters, maxClusters, baseIndex);
			nextId++;
		}

		if (properties.containsKey("Static.Stone.count")) {
			int count = Integer.parseInt(properties.getProperty("Static.Stone.count").trim());
			int rangeX = Integer.parseInt(properties.getProperty("Static.Stone.rangeX").trim());
			int rangeZ = Integer.parseInt(properties.getProperty("Static.Stone.rangeZ").trim());

			for (int i = 0; i < count; i++) {
				// Stones are spread ±rangeX and ±rangeZ around areaCenter, with random rotation
				// and scale.
				spawnObject(nextId, 1, rangeX, rangeZ, baseIndex);
				nextId++;
			}
		}

		if (properties.containsKey("Static.Grass.count")) {
			grassCount = Integer.parseInt(properties.getProperty("Static.Grass.count").trim());
			int rangeX = (int) GameSettings.grassDistance;
			int rangeZ = (int) GameSettings.grassDistance;
			// The grass count is scaled by the density setting and truncated: 300 at 0.5 gives
			// 150.
			int count = (int)(grassCount*(GameSettings.getGrassDensity()));

			for (int i = 0; i < count; i++) {
				spawnObject(nextId, 0x100000, rangeX, rangeZ, baseIndex);
				nextId++;
			}
		}

		GameApp.random.setSeed(System.currentTimeMillis());

		// The player is an EnemyAi with id 0 and flags 0x10200, which already includes 0x10000,
		// loaded with the model chosen by shipIndex.
		int objType = 0x10000;
		EnemyAi playerIndex = new EnemyAi(0, 0x10200 | objType);
		applyModelType(shipIndex, playerIndex);
		tmpVector.y = 0f;

		// Walks the leading armed objects; the loop ends at the first unarmed one. On each axis
		// where an object's aim point lies within 3 units of the start, the start moves 3 in that
		// direction. For example, an object 1.5 right of startX moves the start 3 right, to 1.5
		// past the object.
		for (int idx = 0; idx < objects.size(); idx++) {
			GameObject object = objects.get(idx);
			if (object.isArmed()) {
				tmpVector.x = object.aimPoints[0].x - startX;
				tmpVector.z = object.aimPoints[0].z - startZ;

				if (tmpVector.x > 0 && tmpVector.x < 3)
					startX += 3;
				else if (tmpVector.x < 0 && tmpVector.x > -3)
					startX -= 3;

				if (tmpVector.z > 0 && tmpVector.z < 3)
					startZ += 3;
				else if (tmpVector.z < 0 && tmpVector.z > -3)
					startZ -= 3;
			} else {
				idx = objects.size();
			}
		}

		// Random ground angle between 0 and 360 with zero pitch and roll.
		playerIndex.setGroundPoint(GameApp.randomInt(0, 360, false), 0, 0);
		playerIndex.setAimTarget(startX, 0, startZ);
		playerIndex.setState(0x002);

		float turn = GameApp.randomInt(0, 360, false);

		// With baseIndex2 0 and angleIndex 1, as reset above, angles[1] becomes angles[0] plus a
		// random turn.
		playerIndex.angles[angleIndex] = playerIndex.angles[baseIndex2] + turn;

		// Inserted at index 0, so every spawned object shifts up by one: enemies occupy indices 1
		// to enemyCount, and friends follow directly after.
		objects.add(0, playerIndex);

		for (int objIndex = 0; objIndex < frameCache.length; objIndex++) {
			if (frameCache[objIndex].backPages != null) {
				for (int partIdx = 0; partIdx < frameCache[objIndex].backPages.length; partIdx++) {
					// Friend number k becomes index enemyCount + k. For example, friend 2 in a
					// mission with 5 enemies is objects.get(7).
					frameCache[objIndex].backPages[partIdx] += enemyCount;
					// Objects named by an objective get flag 0x40000.
					objects.get(frameCache[objIndex].backPages[partIdx]).addFlags(0x40000);
				}
			}
		}

		for (int objIndex = 0; objIndex < frameCache.length; objIndex++) {
			if (frameCache[objIndex].enemyIds != null) {
				for (int partIdx = 0; partIdx < frameCache[objIndex].enemyIds.length; partIdx++) {
					// Enemy numbers already equal their indices after the insertion, so they are
					// used as they are.
					objects.get(frameCache[objIndex].enemyIds[partIdx]).addFlags(0x40000);
				}
			}
		}

		return playerIndex;
	}

    // Renders the shadow depth pass, then blurs it through the second buffer and back.
    private static void renderShadowMap() {
        // Depth pass: objects are rendered from the secondary camera into blurFrameBufferX, which
        // was cleared to white.
        GameAssets.blurFrameBufferX.begin();
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        GameAssets.shadowGenShader.begin();
        GameAssets.shadowGenShader.setUniformMatrix("u_vpMatrix", GameAssets.secondaryCamera.combined);
        for (int i = 1; i < objects.size(); i++) {
            GameObject object = objects.get(i);
            // Skips the player and objects with flag 8, and draws only enabled objects.
            if (object.enabled && (object.flags & 8) == 0) {
                for (int j = 0; j < object.parts.length; j++) {
                    object.parts[j].mesh.bind(GameAssets.shadowGenShader);
                    ModelObject part = object.parts[j];
                    GameAssets.shadowGenShader.setUniformMatrix("u_mMatrix", part.worldMatrix);
                    part.mesh.render(GameAssets.shadowGenShader, GL20.GL_TRIANGLES);
                    object.parts[j].mesh.unbind(GameAssets.shadowGenShader);
                }
            }
        }
        GameAssets.shadowGenShader.end();
        GameAssets.blurFrameBufferX.end();
        // Horizontal pass: blurFrameBufferX's texture is drawn as one quad into blurFrameBufferY
        // through the X blur shader.
        GameAssets.blurFrameBufferY.begin();
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // The blur passes clear color and depth only; they do not use the stencil.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        GameAssets.shadowBlurXShader.begin();
        // quadCamera and quadMesh draw a single quad over the whole target as a triangle fan, with
        // the source texture on unit 0.
        GameAssets.shadowBlurXShader.setUniformMatrix("u_vpMatrix", GameAssets.quadCamera.combined);
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        GameAssets.blurFrameBufferX.getColorBufferTexture().bind();
        GameAssets.shadowBlurXShader.setUniformi("u_shadowMap", 0);
        GameAssets.quadMesh.bind(GameAssets.shadowBlurXShader);
        GameAssets.quadMesh.render(GameAssets.shadowBlurXShader, GL20.GL_TRIANGLE_FAN);
        GameAssets.quadMesh.unbind(GameAssets.shadowBlurXShader);
        GameAssets.shadowBlurXShader.end();
        GameAssets.blurFrameBufferY.end();
        // The vertical pass writes back into blurFrameBufferX, so the blurred map ends up in the same
        // buffer the depth pass filled. Each buffer is ended before its texture is sampled by the
        // next pass.
        GameAssets.blurFrameBufferX.begin();
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        GameAssets.shadowBlurYShader.begin();
        GameAssets.shadowBlurYShader.setUniformMatrix("u_vpMatrix", GameAssets.quadCamera.combined);
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        GameAssets.blurFrameBufferY.getColorBufferTexture().bind();
        GameAssets.shadowBlurYShader.setUniformi("u_shadowMap", 0);
        GameAssets.quadMesh.bind(GameAssets.shadowBlurYShader);
        GameAssets.quadMesh.render(GameAssets.shadowBlurYShader, GL20.GL_TRIANGLE_FAN);
        GameAssets.quadMesh.unbind(GameAssets.shadowBlurYShader);
        GameAssets.shadowBlurYShader.end();
        GameAssets.blurFrameBufferX.end();
    }

    /**
     * Run after buildMission. It computes bounds, bakes shadows, resolves heights, creates the
     * nine-patches and picks the opening stage.
     */
    public static void initWorld() {
        // Bounds are computed for every object, the player included, before the shadow pass reads
        // them.
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).computeBounds();
        }
        if (GameSettings.getShadowMethod() == 1) {
            renderShadowMap();
        } else if (GameSettings.getShadowMethod() == 2) {
            generateLightmap();
        }
        Vector3 vector = areaCenter;
        // areaCenter's y becomes the terrain height under it.
        vector.y = camera.getHeightAt(vector.x, vector.z);
        for (int i = 0; i < frameCache.length; i++) {
            // snap flagged entries onto the terrain
            if ((frameCache[i].count & 4) != 0) {
                // Each checkpoint gets the terrain height at its x and z, used as the checkpoint's
                // y in update's distance test.
                frameCache[i].offsetY = camera.getHeightAt(frameCache[i].alpha, frameCache[i].checkZ);
            }
        }
        // Both patches are created again here even if enterMenu created them earlier.
        panelPatch = GameAssets.hudAtlas.createPatch("white-quad");
        buttonPatch = GameAssets.hudAtlas.createPatch("menu-select-up");
        // A restored session goes straight to stage 3 without loadHelpTextures. A fresh start runs stage
        // 1 and queues stage 3 to follow.
        if (GameSettings.restoreState != 0) {
            // The help texture fields keep whatever they held before.
            stage = 3;
        } else {
            stage = 1;
            nextStage = 3;
            loadHelpTextures();
        }
    }

    /**
     * Creates one scenery object with id what. Property 1 gives a stone, 0x100000 grass, and
     * exactly 8 a banner; anything else loads no model. objectType, the world id, picks the stone
     * or grass variant. The object gets a random rotation and scale, is placed at a random point
     * within ±caseFalse on x and ±case2 on z of areaCenter, and is appended to objects.
     */
    private static void spawnObject(int what, int property, int caseFalse, int case2, int objectType) {
        AnimatedUnit object = new AnimatedUnit(what, 0);
        int angle;
        int roll;
        int pitch;
        // For stones, even world ids 2, 4 and 6 use stone-002 and every other id uses stone-001.
        if ((property & 1) != 0) {
            object.setFlags(1);
            if (objectType == 1) {
                object.loadConfig("data/objects/stone-001.object");
            } else if (objectType == 2) {
                object.loadConfig("data/objects/stone-002.object");
            } else if (objectType == 3) {
                object.loadConfig("data/objects/stone-001.object");
            } else if (objectType == 4) {
                object.loadConfig("data/objects/stone-002.object");
            } else if (objectType == 5) {
                object.loadConfig("data/objects/stone-001.object");
            } else if (objectType == 6) {
                object.loadConfig("data/objects/stone-002.object");
            } else if (objectType != 7) {
                object.loadConfig("data/objects/stone-001.object");
            } else {
                object.loadConfig("data/objects/stone-001.object");
            }
            // Stones get random angle, roll and pitch, each 0 to 360.
            angle = (int) GameApp.randomFloat(0.0f, 360.0f, true);
            roll = (int) GameApp.randomFloat(0.0f, 360.0f, true);
            pitch = (int) GameApp.randomFloat(0.0f, 360.0f, true);
        } else {
            if ((property & 0x100000) == 0) {
                // Only property 8 becomes a banner. A banner uses adbanner-01 with two chances in
                // three, and adbanner-02 otherwise.
                if (property == 8) {
                    object.setFlags(8);
                    if (GameApp.random.nextInt(3) < 2) {
                        object.loadConfig("data/objects/adbanner-01.object");
                    } else {
                        object.loadConfig("data/objects/adbanner-02.object");
                    }
                    object.maxDistance = 0.5f;
                    // Banners face a random angle of 0 to 90 for objective types 0 and 2, and 0
                    // otherwise.
                    if (loadedCount == 0 || loadedCount == 2) {
                        angle = (int) GameApp.randomFloat(0.0f, 90.0f, true);
                    } else {
                        angle = 0;
                    }
                } else {
                    angle = 0;
                }
            } else {
                object.setFlags(0x100000);
                // Grass variant by world id: 1, 2, 3, 4, 5 and 6 use bush 001, 002, 003, 006, 005
                // and 002; 7 uses 004 and any other id 003.
                if (objectType == 1) {
                    object.loadConfig("data/objects/bush-001.object");
                } else if (objectType == 2) {
                    object.loadConfig("data/objects/bush-002.object");
                } else if (objectType == 3) {
                    object.loadConfig("data/objects/bush-003.object");
                } else if (objectType == 4) {
                    object.loadConfig("data/objects/bush-006.object");
                } else if (objectType == 5) {
                    object.loadConfig("data/objects/bush-005.object");
                } else if (objectType == 6) {
                    object.loadConfig("data/objects/bush-002.object");
                } else if (objectType != 7) {
                    object.loadConfig("data/objects/bush-003.object");
                } else {
                    object.loadConfig("data/objects/bush-004.object");
                }
                angle = (int) GameApp.randomFloat(0.0f, 360.0f, true);
            }
            pitch = 0;
            roll = 0;
        }
        // Grass and banners stay upright with pitch and roll 0; only stones tilt.
        object.setGroundPoint(angle, pitch, roll);
        object.setState(3);
        for (int i = 0; i < object.parts.length; i++) {
            // Stones get scales of 0.1 to 6 per axis; grass gets 0.06 to 0.5 on x and z and 0.03
            // to 0.25 on y. Banners keep their loaded scale.
            if ((object.flags & 1) != 0) {
                object.parts[i].scale.x = GameApp.randomFloat(0.1f, 6.0f, false);
                object.parts[i].scale.y = GameApp.randomFloat(0.1f, 6.0f, false);
                object.parts[i].scale.z = GameApp.randomFloat(0.1f, 6.0f, false);
            } else if ((object.flags & 0x100000) != 0) {
                object.parts[i].scale.x = GameApp.randomFloat(0.06f, 0.5f, false);
                object.parts[i].scale.y = GameApp.randomFloat(0.03f, 0.25f, false);
                object.parts[i].scale.z = GameApp.randomFloat(0.06f, 0.5f, false);
            }
            // limit how far the axes may differ from each other
            if (object.parts[i].scale.x < object.parts[i].scale.y) {
                // Each pair test doubles the smaller axis when the larger is more than twice it,
                // in one pass in a fixed order. For example, x 0.5 and y 3.0 have ratio 6, so x
                // becomes 1.0, which still leaves a ratio of 3.
                if (object.parts[i].scale.y / object.parts[i].scale.x > 2.0f) {
                    object.parts[i].scale.x *= 2.0f;
                }
            } else if (object.parts[i].scale.x / object.parts[i].scale.y > 2.0f) {
                object.parts[i].scale.y *= 2.0f;
            }
            if (object.parts[i].scale.x < object.parts[i].scale.z) {
                if (object.parts[i].scale.z / object.parts[i].scale.x > 2.0f) {
                    object.parts[i].scale.x *= 2.0f;
                }
            } else if (object.parts[i].scale.x / object.parts[i].scale.z > 2.0f) {
                object.parts[i].scale.z *= 2.0f;
            }
            if (object.parts[i].scale.z < object.parts[i].scale.y) {
                if (object.parts[i].scale.y / object.parts[i].scale.z > 2.0f) {
                    object.parts[i].scale.z *= 2.0f;
                }
            } else if (object.parts[i].scale.z / object.parts[i].scale.y > 2.0f) {
                object.parts[i].scale.y *= 2.0f;
            }
            if (object.parts[i].scale.z < object.parts[i].scale.x) {
                if (object.parts[i].scale.x / object.parts[i].scale.z > 2.0f) {
                    object.parts[i].scale.z *= 2.0f;
                }
            } else if (object.parts[i].scale.z / object.parts[i].scale.x > 2.0f) {
                object.parts[i].scale.x *= 2.0f;
            }
            // For grass, pivotOffset is set to part 0's final scale after each part's adjustment.
            if ((object.flags & 0x100000) != 0) {
                object.pivotOffset.set(object.parts[0].scale);
            }
        }
        // Offsets are drawn within ±caseFalse on x and ±case2 on z and added to areaCenter.
        float randomFloat = GameApp.randomFloat((float) -caseFalse, (float) caseFalse, true);
        float randomFloat2 = GameApp.randomFloat((float) -case2, (float) case2, true);
        float randomFloat3 = randomFloat + areaCenter.x;
        float f4 = randomFloat2 + areaCenter.z;
        if (areaRule == 2) {
            // keep the object out of a strip around the area center
            float f;
            // The strip half-width is 30 for most objects and 10 for banners.
            if (property != 8) {
                f = 30.0f;
            } else {
                f = 10.0f;
            }
            // An x within f to the right of the center is pushed f further right, and one within f
            // to the left is pushed f further left. With f = 30, a point 10 right of the center
            // ends 40 right of it.
            if (randomFloat3 >= areaCenter.x && randomFloat3 < areaCenter.x + f) {
                randomFloat3 += f;
            } else if (randomFloat3 <= areaCenter.x && randomFloat3 > areaCenter.x - f) {
                randomFloat3 -= f;
            }
        }
        GameApp.randomFloat(0.15f, 0.65f, false);
        // The target is set with y = 1000; the terrain height is not looked up here.
        object.setAimTarget(randomFloat3, 1000.0f, f4);
        objects.add(object);
    }

    /**
     * Creates one enemy or friend from the Enemy.N or Friend.N keys. It reads model, position and
     * angles, then builds an EnemyAi for flag 0x200, or an AnimatedUnit for 0x100 (turrets 1-4) or
     * 0x800 (radar, oil and buildings 1-5). Finally it parses the birth conditions and respawn
     * rule and appends the object to objects.
     */
    private static void loadObject(Properties properties, String str, int radius, int ctx) {
        GameObject animatedUnit;
        int type = Integer.parseInt(properties.getProperty(str + ".model").trim());
        int origin_x = Integer.parseInt(properties.getProperty(str + ".pos.x").trim());
        int origin_y = Integer.parseInt(properties.getProperty(str + ".pos.y").trim());
        int origin_z = Integer.parseInt(properties.getProperty(str + ".pos.z").trim());

        String angle_str = properties.getProperty(str + ".angle").trim();
        // "rand" gives a random angle from -180 to 179; any other value must parse as an int.
        int angle = angle_str.equals("rand") ? GameApp.random.nextInt(360) - 180 : Integer.parseInt(angle_str);

        String pitch_str = properties.getProperty(str + ".pitch").trim();
        int pitch = pitch_str.equals("rand") ? GameApp.random.nextInt(360) - 180 : Integer.parseInt(pitch_str);

        String roll_str = properties.getProperty(str + ".roll").trim();
        int roll = roll_str.equals("rand") ? GameApp.random.nextInt(360) - 180 : Integer.parseInt(roll_str);

        // The type bits are tested in the order 0x200, 0x100, 0x800, so a type with several bits
        // takes the first. With none of them, animatedUnit stays null and setAimTarget below
        // throws NullPointerException.
        if ((radius & 0x200) != 0) {
            animatedUnit = new EnemyAi(ctx, radius);
            applyModelType(type, animatedUnit);
            // Model types below 100 can get random upgrades; types 100 and above never do.
            if (type < 100) {
                float rand = GameApp.random.nextFloat();
                int move_level = 0;
                int shield_level = 0;
                int eng_level = 0;
                int turret_level = 0;
                int wpn_level = 0;
                int trk_level = 0;

                // chance and strength of random upgrades grow with the difficulty
                int diff = GameSettings.difficulty;
                // The chance of any upgrade is 10%, 21%, 37% or 48% for difficulty 0 to 3.
                // nextInt(n) returns 0 to n-1, so on difficulty 0 the turret and weapon levels,
                // drawn with nextInt(1), stay 0.
                if (diff == 0) {
                    if (rand < 0.1f) {
                        move_level = GameApp.random.nextInt(2);
                        shield_level = GameApp.random.nextInt(2);
                        turret_level = GameApp.random.nextInt(1);
                        wpn_level = GameApp.random.nextInt(1);
                        trk_level = GameApp.random.nextInt(2);
                        eng_level = GameApp.random.nextInt(2);
                    }
                } else if (diff == 1) {
                    if (rand < 0.21f) {
                        move_level = GameApp.random.nextInt(2);
                        shield_level = GameApp.random.nextInt(2);
                        turret_level = GameApp.random.nextInt(2);
                        wpn_level = GameApp.random.nextInt(2);
                        trk_level = GameApp.random.nextInt(2);
                        eng_level = GameApp.random.nextInt(2);
                    }
                } else if (diff == 2) {
                    if (rand < 0.37f) {
                        move_level = GameApp.random.nextInt(4);
                        shield_level = GameApp.random.nextInt(3);
                        turret_level = GameApp.random.nextInt(4);
                        wpn_level = GameApp.random.nextInt(3);
                        trk_level = GameApp.random.nextInt(4);
                        eng_level = GameApp.random.nextInt(4);
                    }
                } else if (diff == 3) {
                    if (rand < 0.48f) {
                        move_level = GameApp.random.nextInt(4);
                        shield_level = GameApp.random.nextInt(4);
                        turret_level = GameApp.random.nextInt(4);
                        wpn_level = GameApp.random.nextInt(4);
                        trk_level = GameApp.random.nextInt(4);
                        eng_level = GameApp.random.nextInt(4);
                    }
                }
                // Only positive levels are applied, each through its own improve method.
                if (move_level > 0) animatedUnit.improveMoveSpeedByLevel(move_level);
                if (shield_level > 0) animatedUnit.improveShieldRechargeSpeedByLevel(shield_level);
                if (turret_level > 0) animatedUnit.improveTurretSpeedByLevel(turret_level);
                if (wpn_level > 0) animatedUnit.improveFireRateByLevel(wpn_level);
                if (trk_level > 0) animatedUnit.improveWeaponRechargeSpeedByLevel(trk_level);
                if (eng_level > 0) animatedUnit.improveWeaponCoolingByLevel(eng_level);
            }
        } else if ((radius & 0x100) != 0) {
            animatedUnit = new AnimatedUnit(ctx, radius);
            animatedUnit.level = type;
            // For turrets and the 0x800 buildings, level holds the type; a type outside the listed
            // cases loads no config.
            switch (type) {
                case 1:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-01.object");
                    break;
                case 2:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-02.object");
                    break;
                case 3:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-03.object");
                    break;
                case 4:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-04.object");
                    break;
            }
        } else if ((radius & 0x800) != 0) {
            animatedUnit = new AnimatedUnit(ctx, radius);
            animatedUnit.level = type;
            switch (type) {
                case 1:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/radar-01.object");
                    break;
                case 2:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/oil-01.object");
                    break;
                case 3:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/building-01.object");
                    break;
                case 4:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/building-02.object");
                    break;
                case 5:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/building-03.object");
                    break;
            }
        } else {
            animatedUnit = null;
        }

        animatedUnit.setAimTarget(origin_x, origin_y, origin_z);

        // Friends ignore the file angle and get a random one from 0 to 145.
        if ((radius & 0x10000) != 0) {
            angle = (int) GameApp.randomFloat(0.0f, 145.0f, true);
        }
        animatedUnit.setGroundPoint(angle, pitch, roll);
        // All loaded units start in state 1, where scenery from spawnObject starts in state 3.
        animatedUnit.setState(1);

        String born_str = properties.getProperty(str + ".birth").trim();
        String[] born_parts = born_str.split("[ ]+");
        // STARTUP means no birth condition, so the mask is 0.
        if (born_parts[0].equals("STARTUP")) {
            animatedUnit.conditionMask = 0;
        } else {
            int i = 0;
            // Conditions are parsed as a token stream. WHEN_ID takes a comma list, TIME_TASK takes
            // a time and a task id, and the others take one value each. A missing value throws
            // ArrayIndexOutOfBoundsException. Each condition adds its bit to conditionMask.
            while (i < born_parts.length) {
                // WHEN_ID sets bit 1 and reads a comma list of ids into meshTypes.
                if (born_parts[i].equals("WHEN_ID")) {
                    animatedUnit.conditionMask |= 1;
                    String[] when_parts = born_parts[i + 1].split("[,]+");
                    animatedUnit.meshTypes = new int[when_parts.length];
                    for (int j = 0; j < animatedUnit.meshTypes.length; j++) {
                        animatedUnit.meshTypes[j] = Integer.parseInt(when_parts[j]);
                    }
                    i += 2;
                } else if (born_parts[i].equals("WHEN_RBN_ID")) {
                    animatedUnit.conditionMask |= 8;
                    animatedUnit.killsThisLife = Integer.parseInt(born_parts[i + 1]);
                    i += 2;
                } else if (born_parts[i].equals("WHEN_CNT")) {
                    animatedUnit.conditionMask |= 8;
                    animatedUnit.killsThisLife = Integer.parseInt(born_parts[i + 1]);
                    i += 2;
                } else if (born_parts[i].equals("TIME_START")) {
                    animatedUnit.conditionMask |= 32;
                    animatedUnit.setBornTime(born_parts[i + 1]);
                    i += 2;
                } else if (born_parts[i].equals("TIME_TASK")) {
                    animatedUnit.conditionMask |= 64;
                    animatedUnit.setBornTime(born_parts[i + 1]);
                    animatedUnit.lastTarget = Integer.parseInt(born_parts[i + 2]);
                    i += 3;
                } else if (born_parts[i].equals("TASK")) {
                    // TASK sets bit 128 and reads a task id into lastTarget.
                    animatedUnit.conditionMask |= 128;
                    animatedUnit.lastTarget = Integer.parseInt(born_parts[i + 1]);
                    i += 2;
                }
                // conditions are joined by OR or AND
                if (i < born_parts.length) {
                    if (born_parts[i].equals("OR")) {
                        animatedUnit.conditionRequireAll = 0;
                    } else if (born_parts[i].equals("AND")) {
                        animatedUnit.conditionRequireAll = 1;
                    } else {
                        // Any other joiner throws. An unknown condition word throws too, because i
                        // does not move and the word is then read as a joiner. Each joiner
                        // overwrites conditionRequireAll, so in "A OR B AND C" the last joiner
                        // sets it to 1.
                        throw new IllegalArgumentException("GameObject born param illegal");
                    }
                    i++;
                }
            }
        }

        // The respawn count is stored in activeWeapons; the objective counts treat each remaining
        // respawn as one more object.
        animatedUnit.activeWeapons = Integer.parseInt(properties.getProperty(str + ".reborn.count").trim());
        if (animatedUnit.activeWeapons != 0) {
            String[] rebirth_parts = properties.getProperty(str + ".reborn.rule").trim().split("[ ]+");
            // WAIT_TIME_RND reads a minimum and maximum delay and draws the first delay between
            // them. Any other rule sets stepIndex 0.
            if (rebirth_parts[0].equals("WAIT_TIME_RND")) {
                animatedUnit.stepIndex = 1;
                animatedUnit.fireMinTime = Integer.parseInt(rebirth_parts[1].trim());
                animatedUnit.fireMaxTime = Integer.parseInt(rebirth_parts[2].trim());
                animatedUnit.randomDelay = GameApp.randomFloat(animatedUnit.fireMinTime, animatedUnit.fireMaxTime, false);
            } else {
                animatedUnit.stepIndex = 0;
            }
        }
        objects.add(animatedUnit);
    }

    /**
     * Sets the light direction, colors and fade values for world themes 1 to 8. Any other id keeps
     * the previous mission's values.
     */
    private static void applyLighting(int session) {
        switch(session) {
            case 1:
                // Each direction is normalized after setting, so only its direction matters.
                HelpOverlay.lightDirection.set(1.0f, 0.9f, 0.6f).nor();
                HelpOverlay.ambientColor.set(0.71f, 0.67f, 0.52f);
                HelpOverlay.diffuseColor.set(0.87f, 0.84f, 0.62f);
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                // Themes 1, 3, 4, 5 and 8 set elapsed to 1, and themes 2, 6 and 7 set it to 0.
                HelpOverlay.elapsed = 1.0f;
                HelpOverlay.blackColor.set((134.0f/255.0f), (129.0f/255.0f), (106.0f/255.0f));
                HelpOverlay.fadeStart = 100.0f;
                HelpOverlay.fadeEnd = 200.0f * 200.0f;
            break;
            case 2:
                HelpOverlay.lightDirection.set(1.0f, 0.7f, 0.7f).nor();
                HelpOverlay.ambientColor.set((200.0f/255.0f), (220.0f/255.0f), (230.0f/255.0f));
                HelpOverlay.diffuseColor.set((240.0f/255.0f), (250.0f/255.0f), (255.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                HelpOverlay.elapsed = 0.0f;
                HelpOverlay.blackColor.set((199.0f/255.0f), (249.0f/255.0f), (255.0f/255.0f));
                // Themes 2 and 6 use 1000² = 1,000,000 and 2000² = 4,000,000; the two themes
                // differ only in light direction.
                HelpOverlay.fadeStart = 1000.0f * 1000.0f;
                HelpOverlay.fadeEnd = 2000.0f * 2000.0f;
            break;
            case 3:
                HelpOverlay.lightDirection.set((-7.0f/25.0f), (23.0f/50.0f), 1.0f).nor();
                HelpOverlay.ambientColor.set((136.0f/255.0f), (143.0f/255.0f), (161.0f/255.0f));
                HelpOverlay.diffuseColor.set((206.0f/255.0f), (213.0f/255.0f), (231.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 0.9f, 0.75f);
                HelpOverlay.elapsed = 1.0f;
                HelpOverlay.blackColor.set((131.0f/255.0f), (139.0f/255.0f), (176.0f/255.0f));
                HelpOverlay.fadeStart = 1.0f;
                HelpOverlay.fadeEnd = 150.0f * 150.0f;
            break;
            case 4:
                HelpOverlay.lightDirection.set((103.0f/100.0f), (71.0f/100.0f), (69.0f/100.0f)).nor();
                HelpOverlay.ambientColor.set((160.0f/255.0f), (156.0f/255.0f), (157.0f/255.0f));
                HelpOverlay.diffuseColor.set((173.0f/255.0f), (166.0f/255.0f), (160.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 0.9f, 0.75f);
                HelpOverlay.elapsed = 1.0f;
                HelpOverlay.blackColor.set((129.0f/255.0f), (136.0f/255.0f), (154.0f/255.0f));
                HelpOverlay.fadeStart = 2.0f * 2.0f;
                HelpOverlay.fadeEnd = 95.0f * 95.0f;
            break;
            case 5:
                HelpOverlay.lightDirection.set((65.0f/100.0f), (81.0f/100.0f), 1.0f).nor();
                HelpOverlay.ambientColor.set((233.0f/255.0f), (203.0f/255.0f), (167.0f/255.0f));
                HelpOverlay.diffuseColor.set((255.0f/255.0f), (255.0f/255.0f), (193.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 0.9f, 0.75f);
                HelpOverlay.elapsed = 1.0f;
                HelpOverlay.blackColor.set((141.0f/255.0f), (111.0f/255.0f), (74.0f/255.0f));
                HelpOverlay.fadeStart = 1.0f;
                HelpOverlay.fadeEnd = 200.0f * 200.0f;
            break;
            case 6:
                HelpOverlay.lightDirection.set(1.0f, 0.85f, 0.7f).nor();
                HelpOverlay.ambientColor.set((200.0f/255.0f), (220.0f/255.0f), (230.0f/255.0f));
                HelpOverlay.diffuseColor.set((240.0f/255.0f), (250.0f/255.0f), (255.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                HelpOverlay.elapsed = 0.0f;
                HelpOverlay.blackColor.set((199.0f/255.0f), (249.0f/255.0f), (255.0f/255.0f));
                HelpOverlay.fadeStart = 1000.0f * 1000.0f;
                HelpOverlay.fadeEnd = 2000.0f * 2000.0f;
            break;
            case 7:
                HelpOverlay.lightDirection.set((-88.0f/100.0f), (46.0f/100.0f), (38.0f/100.0f)).nor();
                HelpOverlay.ambientColor.set((215.0f/255.0f), (221.0f/255.0f), (236.0f/255.0f));
                HelpOverlay.diffuseColor.set((242.0f/255.0f), (245.0f/255.0f), (251.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                HelpOverlay.elapsed = 0.0f;
                HelpOverlay.blackColor.set((199.0f/255.0f), (249.0f/255.0f), (255.0f/255.0f));
                HelpOverlay.fadeStart = 200.0f * 200.0f;
                HelpOverlay.fadeEnd = 255.0f * 255.0f;
            break;
            case 8:
                HelpOverlay.lightDirection.set(1.0f, 0.75f, 0.6f).nor();
                HelpOverlay.ambientColor.set((147.0f/255.0f), (130.0f/255.0f), (101.0f/255.0f));
                HelpOverlay.diffuseColor.set((217.0f/255.0f), (190.0f/255.0f), (141.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                HelpOverlay.elapsed = 1.0f;
                HelpOverlay.blackColor.set((141.0f/255.0f), (125.0f/255.0f), (99.0f/255.0f));
                HelpOverlay.fadeStart = 1.0f;
                HelpOverlay.fadeEnd = 110.0f * 110.0f;
            break;
        }
    }

    /**
     * Builds a new terrain for the mission. It picks textures and color scales by theme, chooses a
     * heightmap and its height and texture multipliers from the seed, loads the heightmap, and
     * creates the skybox on first use before reloading it for the theme.
     */
    private static void buildTerrain(int theme, int seed) {

        HelpOverlay.camera = null;
        // A new terrain object is created on every call; releaseHelp disposes the previous one.
        HelpOverlay.camera = new HeightmapTerrain();

        String diffuse = null;
        String detail = null;

        // A theme outside 1 to 8 leaves diffuse and detail null and keeps the previous scale
        // colors.
        switch (theme) {
            case 1:
                HeightmapTerrain.ambientScale.set(0.43f, 0.43f, 0.43f);
                HeightmapTerrain.diffuseScale.set((255.0f/255.0f)*1.0f, (255.0f/255.0f)*1.0f, (255.0f/255.0f)*1.0f);
                diffuse = "data/terrain/dunes-1-6.jpg";
                detail = "data/terrain/detail_grey_01.jpg";
                break;
            case 2:
                HeightmapTerrain.ambientScale.set(0.7f, 0.74f, 0.78f);
                HeightmapTerrain.diffuseScale.set(0.9f, 0.95f, 1.0f);
                diffuse = "data/terrain/snow.jpg";
                detail = "data/terrain/snow_m.jpg";
                break;
            case 3:
                HeightmapTerrain.ambientScale.set((135.0f/255.0f), (137.0f/255.0f), (150.0f/255.0f));
                HeightmapTerrain.diffuseScale.set((186.0f/255.0f), (176.0f/255.0f), (164.0f/255.0f));
                diffuse = "data/terrain/terrain-2.jpg";
                detail = "data/terrain/detail_grey_01.jpg";
                break;
            case 4:
                HeightmapTerrain.ambientScale.set((90.0f/255.0f), (77.0f/255.0f), (75.0f/255.0f));
                HeightmapTerrain.diffuseScale.set((129.0f/255.0f), (136.0f/255.0f), (154.0f/255.0f));
                // Themes 4 and 7 use snow_m as the diffuse texture and a ground texture as detail.
                detail = "data/terrain/ground_grey.jpg";
                diffuse = "data/terrain/snow_m.jpg";
                break;
            case 5:
                HeightmapTerrain.ambientScale.set((225.0f / 255.0f), (190.0f / 255.0f), (180.0f / 255.0f));
                HeightmapTerrain.diffuseScale.set((250.0f / 255.0f), (230.0f / 255.0f), (223.0f / 255.0f));
                detail = "data/terrain/dirt_cracked_grey.jpg";
                diffuse = "data/terrain/dunes-1-6.jpg";
                break;
            case 6:
                HeightmapTerrain.ambientScale.set(0.7f, 0.74f, 0.78f);
                HeightmapTerrain.diffuseScale.set(0.9f, 0.95f, 1.0f);
                diffuse = "data/terrain/snow.jpg";
                detail = "data/terrain/snow_m.jpg";
                break;
            case 7:
                HeightmapTerrain.ambientScale.set((251.0f / 255.0f), (230.0f / 255.0f), (215.0f / 255.0f));
                HeightmapTerrain.diffuseScale.set((218.0f / 255.0f), (194.0f / 255.0f), (160.0f / 255.0f));
                detail = "data/terrain/ground_grey.jpg";
                diffuse = "data/terrain/snow_m.jpg";
                break;
            case 8:
                HeightmapTerrain.ambientScale.set((142.0f/255.0f), (126.0f/255.0f), (100.0f/255.0f));
                HeightmapTerrain.diffuseScale.set((195.0f/255.0f), (167.0f/255.0f), (128.0f/255.0f));
                detail = "data/terrain/detail_grey_01.jpg";
                diffuse = "data/terrain/dunes-1-6.jpg";
                break;
        }

        // The list order does not follow the file numbers; index 0 is heightmap-07.
        String[] heightmaps = {
                "data/terrain/heightmap-07.png",
                "data/terrain/heightmap-01.png",
                "data/terrain/heightmap-04.png",
                "data/terrain/heightmap-05.png",
                "data/terrain/heightmap-02.png",
                "data/terrain/heightmap-03.png",
                "data/terrain/heightmap-06.png",
                "data/terrain/heightmap-08.png"
        };

        String currentHeightmap = null;
        // Seeding with Terrain.ID gives the same heightmap and multipliers on every play of a
        // mission.
        GameApp.random.setSeed(seed);

        float heightmapMoltiplier;
        float texcoordMoltiplier;

        // Lower seeds only pick from the first four heightmaps
        if (seed < 25000) {
            HelpOverlay.heightmapIndex = GameApp.random.nextInt(4);
        } else {
            HelpOverlay.heightmapIndex = GameApp.random.nextInt(8);
        }
        currentHeightmap = heightmaps[HelpOverlay.heightmapIndex];

        // Both values are drawn before the switch, whatever the case. Most cases use only hm; case
        // 1 uses tm for the texture multiplier.
        float hm = GameApp.random.nextFloat();
        float tm = GameApp.random.nextFloat();

        switch (HelpOverlay.heightmapIndex) {
            case 0:
                heightmapMoltiplier = 48.0f;
                texcoordMoltiplier = 1.0f;
                break;
            case 1:
                // With hm 0.5 and tm 0.5 this gives a height multiplier of 8 × 0.5 + 16 = 20 and a
                // texture multiplier of 1 + 0.6 = 1.6.
                heightmapMoltiplier = ((8.0f * hm) + 16.0f);
                texcoordMoltiplier = 1.0f + (tm * 1.2f);
                break;
            case 2:
                heightmapMoltiplier = ((21.0f * hm) + 16.0f);
                texcoordMoltiplier = 1.0f + (hm * 1.15f);
                break;
            case 3:
                heightmapMoltiplier = ((16.0f * hm) + 16.0f);
                texcoordMoltiplier = 1.0f + (hm * 1.25f);
                break;
            case 4:
                heightmapMoltiplier = 24.0f;
                texcoordMoltiplier = 1.0f;
                break;
            case 5:
                heightmapMoltiplier = ((16.0f * hm) + 16.0f);
                texcoordMoltiplier = 1.0f + (hm * 1.05f);
                break;
            case 6:
                heightmapMoltiplier = ((16.0f * hm) + 16.0f);
                texcoordMoltiplier = 1.0f + (hm * 1.15f);
                break;
            case 7:
                heightmapMoltiplier = ((16.0f * hm) + 16.0f);
                texcoordMoltiplier = 1.0f + (hm * 1.05f);
                break;
            default:
                heightmapMoltiplier = ((24.0f * hm) + 24.0f);
                texcoordMoltiplier = 1.0f + (tm * 0.85f);
                break;
        }

        // The clock reseed ends the seeded sequence before the skybox and terrain load.
        GameApp.random.setSeed(System.currentTimeMillis());

        // The skybox is created with the first mission's theme and heightmap index; later missions
        // only reload its textures.
        if (HelpOverlay.currentSession == null) {
            HelpOverlay.currentSession = new Skybox(theme, HelpOverlay.heightmapIndex);
        }
        HelpOverlay.currentSession.loadTextures(theme);

        HelpOverlay.camera.load(currentHeightmap, heightmapMoltiplier, texcoordMoltiplier, diffuse, detail);
    }

    /**
     * Opens the four-page help menu. It remembers the current stage in nextStage, switches to
     * stage 2 on page 0, and builds the rectangles that render2 and handleInput use.
     */
    public static void enterMenu(boolean _complete) {
        Gdx.input.setCursorCatched(false);
        HelpOverlay.nextStage = HelpOverlay.stage;
        HelpOverlay.stage = HelpOverlay.STAGE_MENU;
        HelpOverlay.complete = _complete;
        HelpOverlay.menuCursor = HelpOverlay.MENU_OPTION_CONTINUE;
        // The patches are created only if initWorld has not created them already.
        if (HelpOverlay.panelPatch == null) { HelpOverlay.panelPatch = GameAssets.hudAtlas.createPatch("white-quad"); }
        if (HelpOverlay.buttonPatch == null) { HelpOverlay.buttonPatch = GameAssets.hudAtlas.createPatch("menu-select-up"); }
        HelpOverlay.confirmButtonBounds = null;
        // Confirm sits on the right at x = 1920 - 450 - 100 = 1370 and back on the left at x 100,
        // both 450x120 at y 100 before scaling.
        HelpOverlay.confirmButtonBounds = new Rectangle(1920.0f - 450.0f - 100.0f, 100.0f, 450.0f, 120.0f);
        HelpOverlay.backButton = null;
        HelpOverlay.backButton = new Rectangle(100.0f, 100.0f, 450.0f, 120.0f);

        HelpOverlay.clipBounds = null;
        // Exit button in the top-right corner: x 1784, y 1056, 128 wide and 136 tall.
        HelpOverlay.clipBounds = new Rectangle(1920.0f - 136.0f, 1080.0f - 24.0f, 128.0f, 128.0f + 8.0f);
        HelpOverlay.cachedRegion = GameAssets.hudAtlas.findRegion("menu-main-exit");
        final int regionWidth = HelpOverlay.cachedRegion.getRegionWidth();
        final int regionHeight = HelpOverlay.cachedRegion.getRegionHeight();
        // The icon is drawn at twice the region size, centered on the button. A 32x32 region gives
        // a 64x64 box at (1816, 1092).
        final float regionX = (HelpOverlay.clipBounds.x + (HelpOverlay.clipBounds.width * 0.5f)) - (float)regionWidth;
        final float regionY = (HelpOverlay.clipBounds.y + (HelpOverlay.clipBounds.height * 0.5f)) - (float)regionHeight;
        HelpOverlay.exitIconBounds = new Rectangle(regionX, regionY, regionWidth * 2, regionHeight * 2);

        // All four rectangles are laid out in 1920x1200 coordinates and then scaled about their
        // centers.
        GameApp.scaleRectangleCentered(HelpOverlay.confirmButtonBounds);
        GameApp.scaleRectangleCentered(HelpOverlay.backButton);
        GameApp.scaleRectangleCentered(HelpOverlay.clipBounds);
        GameApp.scaleRectangleCentered(HelpOverlay.exitIconBounds);
    }

} // HelpOverlay
