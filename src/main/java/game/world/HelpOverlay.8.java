package game.world;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Properties;

/**
 * Builds a mission: loads its properties and spawns the objects, terrain and player.
 */
public class HelpOverlay {
	private static Vector3 tmpVector = new Vector3();
	private static StringBuilder textBuffer = new StringBuilder();
	private static StringBuilder formatBuffer = new StringBuilder();
	private static Formatter formatter = new Formatter(formatBuffer);
	private static String message = null;
	private static Thread loadThread = null;
	
	volatile static boolean isLoading = false;
	static Signal loadSignal = null;
	static Signal readySignal = null;
	volatile static float loadProgress = 0;
	volatile static DecalRenderer loadCallback = null;

	public static int hoverIndex, mapX;
	public static int stage, baseIndex2;

	public static int angleIndex = 1;
	
	public static int baseIndex;
	public static final ArrayList<GameObject> objects = new ArrayList<GameObject>();
	public static final ArrayList<Projectile> bullets = new ArrayList<Projectile>();

	public static Vector3 lightDirection = new Vector3(1f, 1f, 0f).nor();
	public static Vector3 diffuseColor = new Vector3(1f, 1f, 1f);
	public static Vector3 blackColor = new Vector3(0f, 0f, 0f);
	
	/**
	 * One-shot, auto-resetting wait flag. A notify that comes before await is not lost, because
	 * await only checks the flag.
	 */
	static class Signal {

		  private final Object lock = new Object();
		  private boolean signaled = false;

		  public void notifySignal() {
		    synchronized (lock) {
		      signaled = true;
		      lock.notify();
		    }
		  }

		  public void await() {
		    synchronized (lock) {
		      // Loops to guard against spurious wakeups. An interrupt is logged and the wait goes
		      // on, so await returns only after notifySignal.
		      while (!signaled) {
		        try {
		          lock.wait();
		        } catch (InterruptedException e) {
		          e.printStackTrace();
		        }
		      }
		      // Clears the flag so each notifySignal releases exactly one await.
		      signaled = false;
		    }
		  }

		}

	static class HeightmapData {
		int fromIndex;
		int count;
		float baseHeight, alpha, offsetY;
		float checkZ, alpha2;
		int[] enemyIds;
		int[] backPages;
		int enemyCountTarget;
		int backOffset;

		HeightmapData() {
			fromIndex = 0;
			count = 0;
			enemyIds = null;
			backPages = null;
		}
	}
	
	public static float fadeEnd = 1000;
	public static int objectCount = 0;
	public static Vector3[] pathPoints = null;
	public static int attackerCount=0;
	public static int shotsFired=0;
	public static int killCount=0;
	public static int ammo = 0;
	public static int lives = 0;
	public static int abilityCount = 0;
	public static int enemyAbilityMin = 0;
	public static int bonusTotal = 0;
	public static int cycleCount = 0;
	public static int bonusCount = 0;

	public static Skybox currentSession;
	public static int deathCount = 0;
	public static int grassCount = 0;

	public static int friendlyIndexSum;
	public static int enemyIndexSum;
	public static int bonusScore = 0;
	public static int colIndex = 0;
	public static int frameIndex = 0;
	public static float percent = 0;
	public static int bonusPoints = 0;
	public static int extraBonus=0;
	public static int baseScore;

	public static int killed=0;
	
	public static MessageQueue hintIndicator = null;
	public static MessageQueue arrowIndicator = null;
	public static int areaRule=0;
	public static Vector3 areaCenter=new Vector3();
	public static float areaRangeSq=0;

	public static int lodLevels = 2;
	public static HeightmapData[] frameCache = null;
	public static int loadedCount = 0;
	public static int drawCount = 0;
	public static int modeFlags = 0;
	public static int frame = 0;
	public static int comboCount=0;
	
	public static float offsetX = 0;
	public static float offsetY = 0;
	public static float cycleTime = 0.0f;
	public static float accelA=0;
	public static float elapsed2=0;

	public static EnemyAi buildMission(int worldIndex, int chapter, int missionIdx, int shipIndex) {
		stage = 0;
		baseIndex2 = 0;
		angleIndex = 1;
		mapX = chapter;
		hoverIndex = missionIdx;
		
		// Example: chapter 0, mission 4 gives "01-005". formatter appends to formatBuffer, so the
		// buffer is cleared after every format call or the next key would carry this text.
		String mapId = formatter.format("%02d-%03d", chapter + 1, hoverIndex + 1).toString();		
		formatBuffer.setLength(0);
		message = null;
		friendlyIndexSum = 0;
		enemyIndexSum = 0;
		bonusScore = 0;
		colIndex = 0;
		frameIndex = 0;
		percent = 0;
		bonusPoints = 0;
		extraBonus=0;
		baseScore=GameApp.pendingAction;
		killed=0;
		modeFlags = 0;
		frame = 0;
		comboCount=0;

		offsetX = 0;
		offsetY = 0;
		cycleTime = 0.0f;
		accelA=0;
		elapsed2=0;
		baseIndex = 0;
		deathCount = 0;
		grassCount = 0;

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

		if (GameSettings.reservedX && loadThread == null) {
			if (loadSignal != null) {
				loadSignal.notifySignal();
				loadSignal = null;
			}
			// Any earlier loadSignal is notified first so a thread still waiting on it is released
			// before the new signal replaces it.
			loadSignal = new Signal();

			// Start signal
			if (readySignal != null) {
				readySignal.notifySignal();
				readySignal = null;
			}
			readySignal = new Signal();

			isLoading = false;
			loadCallback = null;
			loadProgress = 0;

			loadThread = new Thread(new UpdateLoop());
			Gdx.app.log("Game5", "World : starting thread...");
			loadThread.start();
			// Blocks the caller until the new UpdateLoop thread notifies readySignal.
			readySignal.await();
			Gdx.app.log("Game5", "World : thread started");

		} else if (!GameSettings.reservedX && loadThread != null) {
			isLoading = true;
			loadSignal.notifySignal();
			loadThread = null;
		}
		

		Properties properties = new Properties();
		InputStream fileStream = Gdx.files.internal("data/world/mission-" + mapId + ".properties").read();
		String[] rules;
		try {
			// If loading fails, properties stays empty, and the first required parseInt below
			// throws NumberFormatException on the null value.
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

		objects.clear();
		bullets.clear();

		int frameCount = Integer.parseInt(properties.getProperty("Objective.count"));
		loadedCount = Integer.parseInt(properties.getProperty("Objective.type"));
		drawCount = Integer.parseInt(properties.getProperty("Objective.limit"));
		lodLevels = 2;
		frameCache = new HeightmapData[frameCount];

		for (int objIndex = 0; objIndex < frameCache.length; objIndex++) {
			frameCache[objIndex] = new HeightmapData();
			String objKey = formatter.format("Objective.%d", objIndex + 1).toString();
			formatBuffer.setLength(0);
			frameCache[objIndex].count = 0;

			// The regex treats runs of commas as one separator. Each rule name is trimmed before
			// it is compared.
			rules = properties.getProperty(objKey + ".rule").split("[,]+");

			for (int ruleIdx = 0; ruleIdx < rules.length; ruleIdx++) {

				if (rules[ruleIdx].trim().equals("TIME")) {
					// Each rule sets its own bit in count, so one objective can combine TIME,
					// FRIENDLY_COUNT, ENEMY_COUNT and CHECK_POINT.
					frameCache[objIndex].count |= 0x00100;
					frameCache[objIndex].baseHeight = Integer.parseInt(properties.getProperty(objKey + ".rule.time"));
				} else if (rules[ruleIdx].trim().equals("FRIENDLY_COUNT")) {
					frameCache[objIndex].count |= 0x00001;
					frameCache[objIndex].backOffset = Integer.parseInt(properties.getProperty(objKey + ".rule.friendly.count"));
					String[] idParts;
					try {
						// Ids are not trimmed. Text like "1, 2" makes parseInt throw, and the
						// whole list becomes null.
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
					frameCache[objIndex].alpha2 = (Integer.parseInt(properties.getProperty(objKey + ".rule.checkpoint.range")));
					// Stored squared so it can be compared with squared distances. Example: range
					// 50 becomes 2500.
					frameCache[objIndex].alpha2 *= frameCache[objIndex].alpha2;
				}
			}
		}

		baseIndex = Integer.parseInt(properties.getProperty("World.ID"));
		applyLighting(baseIndex);

		deathCount = Integer.parseInt(properties.getProperty("Terrain.ID"));
		buildTerrain(baseIndex, deathCount);

		areaRule = Integer.parseInt(properties.getProperty("Area.Rule").trim());
		areaCenter.x = Float.parseFloat(properties.getProperty("Area.Center.x").trim());
		areaCenter.y = Float.parseFloat(properties.getProperty("Area.Center.y").trim());
		areaCenter.z = Float.parseFloat(properties.getProperty("Area.Center.z").trim());
		areaRangeSq = Float.parseFloat(properties.getProperty("Area.Range").trim());
		// Squared like the checkpoint range. Example: 40 becomes 1600.
		areaRangeSq *= areaRangeSq;

		int startType = Integer.parseInt(properties.getProperty("Player.pos.type").trim());
		int startX = Integer.parseInt(properties.getProperty("Player.pos.x").trim());
		int startZ = Integer.parseInt(properties.getProperty("Player.pos.z").trim());

		if (startType == 0x001) {
			int rangeX = Integer.parseInt(properties.getProperty("Player.pos.RangeX").trim());
			int rangeZ = Integer.parseInt(properties.getProperty("Player.pos.RangeZ").trim());
			// Player.pos.type 1 moves the start point by a random amount within RangeX and RangeZ.
			startX += (int) GameApp.randomFloat(0, rangeX, true);
			startZ += (int) GameApp.randomFloat(0, rangeZ, true);
		}

		if (properties.containsKey("Path.Count")) {
			objectCount = Integer.parseInt(properties.getProperty("Path.Count"));
			pathPoints = null;
			pathPoints = new Vector3[objectCount];

			for (int entryIdx = 0; entryIdx < objectCount; entryIdx++) {
				pathPoints[entryIdx] = new Vector3();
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

		if (properties.containsKey("Enemies.Sametime.Attackers"))
			attackerCount = Integer.parseInt(properties.getProperty("Enemies.Sametime.Attackers"));
		else
			attackerCount = 1;

		killCount = Integer.parseInt(properties.getProperty("Enemies.Sametime.Limit"));
		shotsFired = 0;

		// Difficulty 3: a limit of 1 always rises to 2. Any other limit rises by one with a 75%
		// chance, or 85% for attackers.
		if (GameSettings.difficulty == 3) {
		    if (killCount == 1) {
		        killCount++;
		    } else if (GameApp.random.nextFloat() < 0.75f) {
		        killCount++;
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

		// nextId is shared by enemies, friends, stones and grass, so every spawned object gets a
		// distinct id. Enemies take 1..enemyCount.
		for (int entryIdx = 0; entryIdx < enemyCount; entryIdx++) {
			String objKey = formatter.format("Enemy.%d", entryIdx + 1).toString();
			formatBuffer.setLength(0);

			textBuffer.append(formatter.format("Enemy.%d.type", entryIdx + 1).toString());
			int objType = Integer.parseInt(properties.getProperty(textBuffer.toString()).trim());
			formatBuffer.setLength(0);
			textBuffer.setLength(0);
			// Enemies are tagged 0x20000 and friends 0x10000. Types with bit 0x800 also raise
			// abilityCount.
			loadObject(properties, objKey, objType | 0x20000, nextId);
			if ((objType & 0x800) != 0)
				abilityCount++;
			nextId++;
		}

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

		friendlyIndexSum = 0;
		enemyIndexSum = 0;

		for (int i = 0; i < objects.size(); i++) {
			GameObject object = objects.get(i);

			// Objects tagged 0x20000 add to friendlyIndexSum and those tagged 0x10000 add to
			// enemyIndexSum. One negative activeWeapons pins that sum at -1 and stops further
			// adds.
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
		
		// A fixed seed, set after the player start and difficulty rolls, makes the clusters,
		// stones and grass below repeat for the same mission.
		long seed = Long.parseLong(properties.getProperty("Static.seedinit").trim());
		GameApp.random.setSeed(seed);
		
		int stoneClusterCount = 0;
		int minClusters = 85;
		int maxClusters = 85;
		// Objective types 1 and 3 get 2 to 4 clusters with range 5 to 250. Other types get 1 to 3
		// clusters with both ranges 85.
		if (loadedCount == 1 || loadedCount == 3) {
			minClusters = 5;
			maxClusters = 250;
			stoneClusterCount = GameApp.randomInt(2, 4, false);
		} else {
			stoneClusterCount = GameApp.randomInt(1, 3, false);
		}

		for (int clusterIdx = 0; clusterIdx < stoneClusterCount; clusterIdx++) {
			spawnObject(nextId, 8, minClusters, maxClusters, baseIndex);
			nextId++;
		}

		if (properties.containsKey("Static.Stone.count")) {
			int count = Integer.parseInt(properties.getProperty("Static.Stone.count").trim());
			int rangeX = Integer.parseInt(properties.getProperty("Static.Stone.rangeX").trim());
			int rangeZ = Integer.parseInt(properties.getProperty("Static.Stone.rangeZ").trim());

			for (int i = 0; i < count; i++) {
				spawnObject(nextId, 1, rangeX, rangeZ, baseIndex);
				nextId++;
			}
		}

		if (properties.containsKey("Static.Grass.count")) {
			grassCount = Integer.parseInt(properties.getProperty("Static.Grass.count").trim());
			int rangeX = (int) GameSettings.grassDistance;
			int rangeZ = (int) GameSettings.grassDistance;
			// Scaled by the grass density setting. Example: 200 grass at density 0.5 spawns 100.
			int count = (int)(grassCount*(GameSettings.getGrassDensity()));

			for (int i = 0; i < count; i++) {
				spawnObject(nextId, 0x100000, rangeX, rangeZ, baseIndex);
				nextId++;
			}
		}

		// Reseeded from the clock so the player's rotation and turn differ on every load.
		GameApp.random.setSeed(System.currentTimeMillis());

		int objType = 0x10000;
		EnemyAi playerIndex = new EnemyAi(0, 0x10200 | objType);
		applyModelType(shipIndex, playerIndex);
		tmpVector.y = 0f;

		// Walks objects until the first unarmed one. Each armed object whose first aim point is
		// within 3 units of the start on an axis pushes the start 3 units away. Example: start x
		// 10, aim x 11 gives 13. An offset of exactly 0 moves nothing.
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

		playerIndex.setRotation(0, GameApp.randomInt(0, 360, false), 0);
		playerIndex.setAimTarget(startX, 0, startZ);
		playerIndex.setState(0x002);

		float turn = GameApp.randomInt(0, 360, false);

		// angleIndex and baseIndex2 were reset to 1 and 0 at the top.
		playerIndex.angles[angleIndex] = playerIndex.angles[baseIndex2] + turn;

		// The player goes to index 0, shifting every loaded object up by one. Enemy id k then sits
		// at list index k.
		objects.add(0, playerIndex);

		for (int objIndex = 0; objIndex < frameCache.length; objIndex++) {
			if (frameCache[objIndex].backPages != null) {
				for (int partIdx = 0; partIdx < frameCache[objIndex].backPages.length; partIdx++) {
					// Friend ids count from 1 among friends. Adding enemyCount turns them into
					// list indexes, which holds only if each loaded enemy and friend added exactly
					// one object, in order. Example: 5 enemies, friend id 2 becomes index 7. The
					// array is rebuilt on every call, so the offset is never applied twice.
					frameCache[objIndex].backPages[partIdx] += enemyCount;
					objects.get(frameCache[objIndex].backPages[partIdx]).addFlags(0x40000);
				}
			}
		}

		for (int objIndex = 0; objIndex < frameCache.length; objIndex++) {
			if (frameCache[objIndex].enemyIds != null) {
				for (int partIdx = 0; partIdx < frameCache[objIndex].enemyIds.length; partIdx++) {
					// Enemy ids need no offset because the player at index 0 already lines them up
					// with their list positions.
					objects.get(frameCache[objIndex].enemyIds[partIdx]).addFlags(0x40000);
				}
			}
		}

		return playerIndex;
	}

}
