/*
 * Holds the game's settings and progress as static fields and moves them to and from Properties
 * text. load reads either the local file (when passed null) or given cloud bytes, and copies each
 * key into its field; a missing key keeps the field's current value. save writes every field back
 * under the same keys and formats, stores the bytes in the local file, and may upload the same
 * bytes to the cloud. The getters turn detailLevel into effective graphics values: level 3 reads
 * the custom fields, while levels 0 to 2 derive a preset from the level itself.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Static settings and progress. load and save keep the persisted values as Properties text: the
 * local copy in a local file, the cloud copy the same bytes.
 */
public class GameSettings {
	private static final String FILE_NAME = "settings.properties";
	/**
	 * Indexed by preset level or textureQuality in getTextureFolder, so only the values 0 to 2 are
	 * in range.
	 */
	private static final String[] TEXTURE_FOLDERS = {"/low/", "/medium/", "/high/"};

	//--- Graphics: detailLevel 0..2 is a preset, 3 uses the custom values below
	public static int detailLevel = 0;
	public static int textureQuality = 1;
	public static int shadowMapQuality = 1;
	public static int shadowMapWorldQuality = 1;
	public static int terrainQualityLevel = 1;
	public static int shadowMethod = 2;
	public static float particleQuality = 1.0f;
	public static float grassDensity = 1.0f;
	public static float grassDistance = 100.0f;
	public static float frameBufferScale = 1.0f;
	public static boolean fxaaEnabled = false;
	public static boolean reservedU = false;
	public static boolean threadedWorld = false;
	public static int restoreState = 0;

	//--- Camera
	public static int cameraMode = 2;
	public static int cameraModeDefault = 2;
	public static int cameraSaved = 2;
	public static int cameraPresetCount = 5;
	public static CameraPreset[] cameraPresets;
	public static boolean firstRun = false;
	public static float unusedFloatE, scoreTotalFloatF, scoreTotalFloatG, difficultyFactorH, difficultyScaleI, difficultyScaleJ, terrainQualityK;
	public static int selectedProfile = 0;
	public static boolean settingsDirty = false;

	//--- Sound, controls, language
	public static boolean soundOn = true;
	public static int voiceMode = 1;
	public static int controlType = 0;
	public static int controlSide = 0;
	public static float controlSensitivity = 1.0f;
	public static boolean invertX = false;
	public static boolean invertY = false;
	public static int interfaceMode = 0;
	public static int interfaceModeCheck = 0;

	//--- Difficulty: 0 Fun, 1 Easy, 2 Normal, 3 Hard
	public static int difficulty = 2;
	public static String[] difficultyNames = {"fun", "easy", "normal", "hard"};

	//--- Progress
	public static int missionCount = 96;
	public static int missionOpen = 1;
	public static int missionLast = 0;
	public static int missionLimit = 96;
	public static int[] missionScores = new int[missionCount];
	public static int missionUnlocked = 1;
	public static int missionUnlockedMax = 13;
	public static int tankCount = 13;
	public static int tankLast = 0;
	public static Tank[] tanks = new Tank[13];
	public static int actionCount = 0;

	//--- Dialogs, promos, retention
	public static int likeResult = 0;
	public static boolean likeRate = false;
	public static int likeInterval = 3;
	public static boolean hintScores = false;
	public static boolean hintLeaderboard = false;
	public static int adsInterval = 2;
	public static int promoBonusState = 0;
	public static int promoBonusInterval = 3;
	public static boolean clickedWww = false;
	public static boolean clickedMoreGames = false;
	public static long installTimeMillis = 0;
	public static long currentTimeMillis = 0;
	public static boolean promoPending = false;
	public static boolean promoWorking = false;
	/**
	 * Day number on which the daily bonus was last offered. It is persisted, so the promo fires
	 * once per new day number rather than once per launch.
	 */
	private static long lastBonusDay = 0;

	//--- Cloud
	public static volatile boolean settingsLoaded = false;
	public static volatile int loadCounter = 0;
	public static volatile boolean reloadPending = false;

	public static class CameraPreset {
		public float scaleX, scaleY, offset, tilt;
		public boolean isDefault;
	}

	public static class Tank {
		public float upgradePoints;
		public int moveSpeed, shieldRechargeSpeed, weaponTurretSpeed, weaponFireRate, weaponRechargeSpeed, weaponCooling;

		/**
		 * Adds the unspent upgradePoints to the six upgrade levels; 2.5 points with every level at
		 * 1 gives 8.5.
		 */
		public float pointsTotal() {
			return upgradePoints + moveSpeed + shieldRechargeSpeed + weaponTurretSpeed + weaponFireRate + weaponRechargeSpeed + weaponCooling;
		}
	}

	public static int getShadowMethod() {
		// The presets give method 0 at level 0 and method 2 at levels 1 and 2.
		return detailLevel == 3 ? shadowMethod : (detailLevel == 0 ? 0 : 2);
	}

	public static int getShadowMapSize() {
		// Doubles per step: levels 0, 1 and 2 give 256, 512 and 1024, and custom mode uses
		// shadowMapQuality as the shift.
		return 256 << (detailLevel == 3 ? shadowMapQuality : detailLevel);
	}

	public static int getShadowMapWorldSize() {
		// Same doubling from 512: levels 0, 1 and 2 give 512, 1024 and 2048.
		return 512 << (detailLevel == 3 ? shadowMapWorldQuality : detailLevel);
	}

	public static int getTerrainQuality() {
		return detailLevel == 3 ? terrainQualityLevel : detailLevel;
	}

	public static String getTextureFolder() {
		return TEXTURE_FOLDERS[detailLevel == 3 ? textureQuality : detailLevel];
	}

	public static float getGrassDensity() {
		// The presets give 0.5, 1.0 and 1.5 for levels 0, 1 and 2.
		return detailLevel == 3 ? grassDensity : 0.5f + 0.5f * detailLevel;
	}

	// Never 0: callers divide by it.
	public static float getParticleQuality() {
		// The presets are at least 0.5, and the custom value is raised to 0.1 if lower.
		return detailLevel == 3 ? Math.max(particleQuality, 0.1f) : 0.5f + 0.5f * detailLevel;
	}

	// Multiplier on the player's shot damage.
	public static float getDifficultyScale() {
		// Indexed by difficulty, so only 0 to 3 are valid. Fun doubles damage and Hard cuts it to
		// 0.75.
		return new float[] {2.0f, 1.5f, 1.0f, 0.75f}[difficulty];
	}

	// Upgrade points earned per mission won.
	public static float getDifficultyFactor() {
		return new float[] {0.25f, 0.5f, 1.0f, 1.5f}[difficulty];
	}

	public static String getDifficultySuffix() {
		// Reads the name at an index offset by difficulty, so the four difficulty names must sit
		// at consecutive string indexes.
		return " (" + LocalizedStrings.getString(224 + difficulty) + ")";
	}

	// The mission to complete to open a tank: every fifth one, so the lite build opens its three
	// tanks within its twelve missions.
	public static int getMissionThreshold(int tankIndex) {
		// Tank 2, for example, needs mission 10.
		return tankIndex * 5;
	}

	public static void clampMissionState() {
		// Recomputed from scratch. Starting at 1, it adds one for each threshold that missionOpen
		// exceeds, stopping at missionUnlockedMax. With missionOpen 12, the check passes 5 and 10
		// but fails at 15, giving 3.
		missionUnlocked = 1;
		while (missionUnlocked < missionUnlockedMax && missionOpen > getMissionThreshold(missionUnlocked)) {
			missionUnlocked++;
		}
	}

	/**
	 * null reads the local copy; other data comes from the cloud on a background thread, so this
	 * must not touch GL. The graphics settings belong to the device and are read only locally.
	 */
	public static void load(byte[] data) {
		FileHandle file = Gdx.files.local(FILE_NAME);
		boolean local = data == null;
		// This holds only for a local read with no file yet. Properties then stays empty, every
		// field keeps its default, and the file is written at the end.
		boolean firstLaunch = local && !file.exists();
		if (local && !firstLaunch) data = file.readBytes();
		Properties p = new Properties();
		if (data != null) {
			try {
				p.load(new ByteArrayInputStream(data));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Taken before installTimeMillis and the bonus day are read, so both use the same instant.
		currentTimeMillis = System.currentTimeMillis();

		// Cloud data skips this block, so a cloud restore leaves this device's graphics settings
		// untouched.
		if (local) {
			threadedWorld = GameApp.scratchValue > 1; // the world runs on its own thread on a multi-core device
			detailLevel = get(p, "detailLevel", detailLevel);
			textureQuality = get(p, "textureQuality", textureQuality);
			shadowMapQuality = get(p, "shadowMapQuality", shadowMapQuality);
			shadowMapWorldQuality = get(p, "shadowMapWorldQuality", shadowMapWorldQuality);
			terrainQualityLevel = get(p, "terrainQualityLevel", terrainQualityLevel);
			shadowMethod = get(p, "shadowMethod", shadowMethod);
			particleQuality = get(p, "particleQuality", particleQuality);
			grassDensity = get(p, "grassDensity", grassDensity);
			grassDistance = get(p, "grassDistance", grassDistance);
		}
		soundOn = get(p, "soundOn", soundOn);
		voiceMode = get(p, "voiceMode", voiceMode);
		controlType = get(p, "controlType", controlType);
		controlSide = get(p, "controlSide", controlSide);
		controlSensitivity = get(p, "controlSensitivity", controlSensitivity);
		invertX = get(p, "invertX", invertX);
		invertY = get(p, "invertY", invertY);
		interfaceMode = get(p, "interfaceMode", interfaceMode);
		interfaceModeCheck = get(p, "interfaceModeCheck", interfaceModeCheck);
		// Both the live and the saved camera mode take the stored value. save writes only
		// cameraSaved, so a change made just to cameraMode is not persisted.
		cameraMode = cameraSaved = get(p, "cameraSaved", cameraMode);
		difficulty = get(p, "difficulty", difficulty);

		missionOpen = get(p, "missionOpen", missionOpen);
		missionLast = get(p, "missionLast", missionLast);
		missionUnlocked = get(p, "missionUnlocked", missionUnlocked);
		tankLast = get(p, "tankLast", tankLast);
		actionCount = get(p, "actionCount", actionCount);
		// Reads the comma list written by save. A missing key splits into one empty string, which
		// is skipped, so every score stays as it was. Entries beyond the array are ignored, and a
		// non-numeric entry throws NumberFormatException.
		String[] values = p.getProperty("missionScores", "").split(",");
		for (int i = 0; i < values.length && i < missionScores.length; i++) {
			if (values[i].length() > 0) missionScores[i] = Integer.parseInt(values[i]);
		}
		for (int i = 0; i < tanks.length; i++) {
			values = p.getProperty("tank" + i, "").split(",");
			// Only an entry with exactly seven fields replaces a tank's values; any other count
			// leaves that tank as it was. The fields are a float followed by six ints, in save's
			// order.
			if (values.length == 7) {
				tanks[i].upgradePoints = Float.parseFloat(values[0]);
				tanks[i].moveSpeed = Integer.parseInt(values[1]);
				tanks[i].shieldRechargeSpeed = Integer.parseInt(values[2]);
				tanks[i].weaponTurretSpeed = Integer.parseInt(values[3]);
				tanks[i].weaponFireRate = Integer.parseInt(values[4]);
				tanks[i].weaponRechargeSpeed = Integer.parseInt(values[5]);
				tanks[i].weaponCooling = Integer.parseInt(values[6]);
			}
		}

		likeResult = get(p, "likeResult", likeResult);
		likeRate = get(p, "likeRate", likeRate);
		likeInterval = get(p, "likeInterval", likeInterval);
		hintScores = get(p, "hintScores", hintScores);
		hintLeaderboard = get(p, "hintLeaderboard", hintLeaderboard);
		adsInterval = get(p, "adsInterval", adsInterval);
		promoBonusState = get(p, "promoBonusState", promoBonusState);
		promoBonusInterval = get(p, "promoBonusInterval", promoBonusInterval);
		clickedWww = get(p, "clickedWww", clickedWww);
		clickedMoreGames = get(p, "clickedMoreGames", clickedMoreGames);
		// The fallback keeps an install time already in memory. Otherwise it uses now, so a file
		// without the key stamps the install at this load.
		installTimeMillis = get(p, "installTimeMillis", installTimeMillis != 0 ? installTimeMillis : currentTimeMillis);
		lastBonusDay = get(p, "lastBonusDay", lastBonusDay);

		// The daily bonus is offered once a new day has begun.
		long day = currentTimeMillis / (24 * 60 * 60 * 1000L);
		if (day != lastBonusDay) {
			lastBonusDay = day;
			promoPending = true;
		}

		// Saving here creates the local file, so the next launch reads it instead of counting as a
		// first launch.
		if (firstLaunch) save();
	}

	/**
	 * Writes the local copy and, while an upload is pending and the player is signed in, the cloud
	 * copy.
	 */
	public static void save() {
		Properties p = new Properties();
		p.setProperty("detailLevel", "" + detailLevel);
		p.setProperty("textureQuality", "" + textureQuality);
		p.setProperty("shadowMapQuality", "" + shadowMapQuality);
		p.setProperty("shadowMapWorldQuality", "" + shadowMapWorldQuality);
		p.setProperty("terrainQualityLevel", "" + terrainQualityLevel);
		p.setProperty("shadowMethod", "" + shadowMethod);
		p.setProperty("particleQuality", "" + particleQuality);
		p.setProperty("grassDensity", "" + grassDensity);
		p.setProperty("grassDistance", "" + grassDistance);
		p.setProperty("soundOn", "" + soundOn);
		p.setProperty("voiceMode", "" + voiceMode);
		p.setProperty("controlType", "" + controlType);
		p.setProperty("controlSide", "" + controlSide);
		p.setProperty("controlSensitivity", "" + controlSensitivity);
		p.setProperty("invertX", "" + invertX);
		p.setProperty("invertY", "" + invertY);
		p.setProperty("interfaceMode", "" + interfaceMode);
		p.setProperty("interfaceModeCheck", "" + interfaceModeCheck);
		p.setProperty("cameraSaved", "" + cameraSaved);
		p.setProperty("difficulty", "" + difficulty);

		p.setProperty("missionOpen", "" + missionOpen);
		p.setProperty("missionLast", "" + missionLast);
		p.setProperty("missionUnlocked", "" + missionUnlocked);
		p.setProperty("tankLast", "" + tankLast);
		p.setProperty("actionCount", "" + actionCount);
		StringBuilder scores = new StringBuilder();
		for (int i = 0; i < missionScores.length; i++) {
			// Puts a separator before every entry but the first: {3,0,7} becomes "3,0,7", the form
			// that load splits.
			scores.append(i == 0 ? "" : ",").append(missionScores[i]);
		}
		p.setProperty("missionScores", scores.toString());
		for (int i = 0; i < tanks.length; i++) {
			Tank t = tanks[i];
			// The field order must match the indexes load parses, from 0 for upgradePoints to 6
			// for weaponCooling.
			p.setProperty("tank" + i, t.upgradePoints + "," + t.moveSpeed + "," + t.shieldRechargeSpeed + "," + t.weaponTurretSpeed
					+ "," + t.weaponFireRate + "," + t.weaponRechargeSpeed + "," + t.weaponCooling);
		}

		p.setProperty("likeResult", "" + likeResult);
		p.setProperty("likeRate", "" + likeRate);
		p.setProperty("likeInterval", "" + likeInterval);
		p.setProperty("hintScores", "" + hintScores);
		p.setProperty("hintLeaderboard", "" + hintLeaderboard);
		p.setProperty("adsInterval", "" + adsInterval);
		p.setProperty("promoBonusState", "" + promoBonusState);
		p.setProperty("promoBonusInterval", "" + promoBonusInterval);
		p.setProperty("clickedWww", "" + clickedWww);
		p.setProperty("clickedMoreGames", "" + clickedMoreGames);
		p.setProperty("installTimeMillis", "" + installTimeMillis);
		p.setProperty("lastBonusDay", "" + lastBonusDay);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Produces key=value text; the local file and the cloud receive exactly these bytes.
			p.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = out.toByteArray();
		// Passing false overwrites the file instead of appending to it.
		Gdx.files.local(FILE_NAME).writeBytes(data, false);

		// Same condition as the launcher's own upload; settingsLoaded stays set until it finishes.
		if (reloadPending && GameApp.isAchievementsReady() && GameApp.pauseState == 2) {
			// Clearing reloadPending after the upload means later saves write only the local file
			// until the flag is set again.
			GameApp.saveCloudData(data);
			reloadPending = false;
		}
	}

	/**
	 * The four overloads are chosen by the default's type, and an absent key returns that default.
	 * For the numeric ones, present but unparsable text throws NumberFormatException. The boolean
	 * one never throws: any text other than "true", in any case, gives false.
	 */
	private static int get(Properties p, String key, int value) {
		String s = p.getProperty(key);
		return s == null ? value : Integer.parseInt(s);
	}

	private static long get(Properties p, String key, long value) {
		String s = p.getProperty(key);
		return s == null ? value : Long.parseLong(s);
	}

	private static float get(Properties p, String key, float value) {
		String s = p.getProperty(key);
		return s == null ? value : Float.parseFloat(s);
	}

	private static boolean get(Properties p, String key, boolean value) {
		String s = p.getProperty(key);
		return s == null ? value : Boolean.parseBoolean(s);
	}
}
