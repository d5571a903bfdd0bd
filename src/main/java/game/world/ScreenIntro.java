/*
 * Plays a timed intro as a numbered stage machine and loads the game's global data partway
 * through. Each update adds the frame delta to stateTime, fades alpha and logoAlpha, and moves
 * stage forward when a stage's time is up. Render reads only stage, alpha, logoAlpha and stateTime
 * to choose between the two strips from the intro texture, the logo image, and the localized text
 * typed out one character at a time. Stage 3 fills GameSettings and UnitStatsTable once, guarded
 * by introDone, and stage 10 hands over to MainMenuScreen. A touch either jumps to stage 2, so the
 * load still runs, or goes straight to the main menu once loading is done.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import game.world.UnitStatsTable.UnitStats;

/**
 * Overrides the Renderable callbacks. backPressed, pause and resume are empty, so the back key and
 * app pauses have no effect on the sequence.
 */
public class ScreenIntro extends Renderable {

	// Static objects
	private static final GlyphLayout layout = new GlyphLayout();

	// Private variables
	private Texture     introTexture = null;
    /**
     * Logo image shown alone in stages 5 to 7. The intro texture holds the two strips used in
     * stages 1 to 4.
     */
    private Texture     logoTexture = null;

	// Current fragment
	private int           stage       = 0;
	/**
	 * Seconds spent in the current stage. It is reset on most stage changes, but not from stage 1
	 * to 2 or from 7 to 8. Stage 1 reads it as one running clock across both of its fades.
	 */
	private float         stateTime;
	/**
	 * Opacity of the upper intro strip in stages 1 to 4 and of the logo in stages 5 to 7. The text
	 * uses 0.8 times this value.
	 */
	private float         alpha;
	/**
	 * Opacity of the lower intro strip only. It fades in during stage 1 and out during stage 4.
	 */
	private float         logoAlpha;
	/**
	 * Becomes true after the one-time load in stage 3 finishes. It decides whether a touch skips
	 * to loading or leaves for the main menu.
	 */
	private boolean       introDone;
    /**
     * Latched by the first touch and never cleared. The skip check therefore keeps acting on every
     * later update, not only on the frame of the tap.
     */
    private boolean       touched;

	/**
	 * Constructor
	 */
	public ScreenIntro(final GameApp pGame) {
		super(pGame);

		//  Intro
		this.introTexture     = new Texture(Gdx.files.internal("data/textures/intro-screen.png"), Pixmap.Format.RGBA8888, true);
		this.introTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // The JPEG logo is also converted to RGBA8888, so alpha-faded drawing treats it the same
        // as the PNG.
        this.logoTexture      = new Texture(Gdx.files.internal("data/textures/game-logo.jpg"), Pixmap.Format.RGBA8888, true);
        this.logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Current fragment
		this.stateTime        = 0.0f;
		this.alpha            = 0.0f;
		this.logoAlpha        = 0.0f;

		// Defaults
        if (game.platformIndex == 1) {
            stage = 1;
            alpha = 1.0f;
            stateTime = 3.0f;
        } else {
            stage = 0;
        }

		// The load in stage 3 has not run yet, so an early touch must route through stage 2.
		introDone = false;
        touched = false;
	}


	/**
	 * Renders the intro screen
	 */
	@Override
	public void render(final float pDelta) {
		// Clear screen
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// The screen is cleared to opaque black every frame, so the fades blend against black.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Projection used for rendering
		game.orthoCamera.update();
		// The batch uses the shared ortho camera. All coordinates below are in that camera's
		// space, where x 960 is used as the horizontal centre.
		game.spriteBatch.setProjectionMatrix(game.orthoCamera.combined);
		game.spriteBatch.begin();
		game.spriteBatch.enableBlending();

		// Stages 1 to 4 draw two 256x100 source regions, at rows 0 and 102, each scaled to
		// 632x248. With x 644 the centre is 644 + 316 = 960. Stage 0 falls through to the logo
		// branch, but alpha is 0 there unless platform 1 set it.
		if (stage > 0 && stage < 5) {
			game.spriteBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
			game.drawTextured(introTexture,  644,  600,  632, 248,    0,   0, 256, 100, false, false);
			// The lower strip gets its own tint, so it can fade in after the upper one.
			game.spriteBatch.setColor(1.0f, 1.0f, 1.0f, logoAlpha);
			game.drawTextured(introTexture,  644,  300,  632, 248,    0, 102, 256, 100, false, false);
        } else if (stage < 8) {
            game.spriteBatch.setColor(1.0f, 1.0f, 1.0f, alpha);
            // The 1024x500 logo region is scaled by 1.5 to 1536x750. At (192, 225) its centre is
            // (192 + 768, 225 + 375) = (960, 600).
            game.drawTextured(logoTexture,  192,  225, 1536, 750,    0,   0, 1024, 500, false, false);
		} else {
			// Font options
			GameAssets.fontMain.getData().setScale(1.0f, game.scaleFactor * 1.25f);
			// Text alpha peaks at 0.8. The stage 10 fade, which runs alpha from 1 down to 0, takes
			// it from 0.8 to 0.
			GameAssets.fontMain.setColor(0.6f, 0.6f, 0.8f, 0.8f * alpha);

			// The layout is measured on the full string. Both text stages then share the left edge
			// 960 - width/2, so the typed prefix grows rightward without shifting.
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(245));
			if (stage == 9) {
                // Characters shown grow linearly over 3 seconds. For a 30-character string at 1.5
                // s, 1.5/3 × 30 = 15 characters appear.
                int   length       = LocalizedStrings.getString(245).length();
                float typedLength = (stateTime / 3.0f) * length;
                // Clamped so subSequence never runs past the string. After 3 s the whole text
                // stays up for the rest of stage 9's 10 seconds.
                if (typedLength > length) {
                    typedLength = length;
                }

				// Width 0 with Align.left and wrap false draws the prefix on one line, starting at
				// the measured left edge.
				GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(245).subSequence(0, (int)typedLength), 960 - layout.width / 2, 800, 0, Align.left, false);
			}
			else if (stage == 10) {
				// The full string is drawn unchanged while alpha, and so the font colour, fades
				// out.
				GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(245), 960 - layout.width / 2, 800, 0, Align.left, false);
			}
		}
		// begin and end are paired on every path, since each branch only issues draw calls.
		game.spriteBatch.end();
	}


	/**
	 * Advances the scripted intro
	 */
	@Override
	public void update(final float pDelta) {
		// Delta for movement
		final Vector3 tempVector = game.tempVector;
		tempVector.x = 0.0f;
		tempVector.y = 0.0f;

		// Time accumulates before the stage checks, so every threshold below includes this frame's
		// delta.
		stateTime += pDelta;

		// Scripted intro
		if (stage == 0) {               // --------------------------------------------------------------------------------------------------
			// Stage 0 lasts one update and only starts the sequence. stateTime keeps the delta it
			// just gained.
			stage = 1;
		} else if (stage == 1) {        // --------------------------------------------------------------------------------------------------
            // For the first 3 s the upper strip rises at 1/3 per second, reaching 1.0 at 3 s. From
            // 3 to 5.5 s the lower strip rises at 0.4 per second, reaching 1.0 at 2.5 s. Past 5.5
            // s the stage ends.
            if (stateTime <= 3.0f) {
                if (alpha < 1.0f) {
                    alpha += 0.33333334f * pDelta;
                }

                // The step can overshoot on the last frame, for example 0.98 + 0.33 × 0.1 ≈ 1.013,
                // so the value is clamped to 1.
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                }
            }
            else if (stateTime > 3.0f && stateTime <= 5.5f) {
                if (logoAlpha < 1.0f) {
                    logoAlpha += 0.4f * pDelta;
                }

                if (logoAlpha > 1.0f) {
                    logoAlpha = 1.0f;
                }
            }
            else {
                // stateTime is not reset here. Stage 2 lasts one update and stage 3 resets it
                // after loading.
                stage = 2;
            }
		} else if (stage == 2) {        // --------------------------------------------------------------------------------------------------
			// Forces both strips fully opaque. A touch can jump here mid-fade, and the screen
			// should hold a complete image while stage 3 blocks on loading.
			alpha     = 1.0f;
			logoAlpha = 1.0f;
			stage = 3;
		} else if (stage == 3) {        // --------------------------------------------------------------------------------------------------
			// Load game data once
			if (!introDone) {
				// Game settings defaults
				GameSettings.selectedProfile = 0;
				// These GameSettings fields get their values here, before GameSettings.load(null)
				// is called further down the block.
				GameSettings.settingsDirty = false;
				GameSettings.firstRun = false;
				GameSettings.cameraMode = 2;
				GameSettings.cameraModeDefault = 2;
				GameSettings.cameraPresetCount = 5;
				// Five camera presets are built with fixed values, and only the first is flagged
				// as the default.
				GameSettings.cameraPresets = new GameSettings.CameraPreset[5];

				GameSettings.cameraPresets[0] = new GameSettings.CameraPreset();
				GameSettings.cameraPresets[0].scaleX    = 0.75f;
				GameSettings.cameraPresets[0].scaleY    = 0.75f;
				GameSettings.cameraPresets[0].offset    = -1.5f;
				GameSettings.cameraPresets[0].tilt      = 4.0f;
				GameSettings.cameraPresets[0].isDefault = true;

				GameSettings.cameraPresets[1] = new GameSettings.CameraPreset();
				GameSettings.cameraPresets[1].scaleX    = 0.85f;
				GameSettings.cameraPresets[1].scaleY    = 0.84f;
				GameSettings.cameraPresets[1].offset    = 0.6f;
				GameSettings.cameraPresets[1].tilt      = 0.0f;
				GameSettings.cameraPresets[1].isDefault = false;

				GameSettings.cameraPresets[2] = new GameSettings.CameraPreset();
				GameSettings.cameraPresets[2].scaleX    = 1.3f;
				GameSettings.cameraPresets[2].scaleY    = 1.2f;
				GameSettings.cameraPresets[2].offset    = 3.0f;
				GameSettings.cameraPresets[2].tilt      = 0.0f;
				GameSettings.cameraPresets[2].isDefault = false;

				GameSettings.cameraPresets[3] = new GameSettings.CameraPreset();
				GameSettings.cameraPresets[3].scaleX    = 1.55f;
				GameSettings.cameraPresets[3].scaleY    = 1.15f;
				GameSettings.cameraPresets[3].offset    = 4.3f;
				GameSettings.cameraPresets[3].tilt      = 3.0f;
				GameSettings.cameraPresets[3].isDefault = false;

				GameSettings.cameraPresets[4] = new GameSettings.CameraPreset();
				GameSettings.cameraPresets[4].scaleX    = 1.75f;
				GameSettings.cameraPresets[4].scaleY    = 1.35f;
				GameSettings.cameraPresets[4].offset    = 6.0f;
				GameSettings.cameraPresets[4].tilt      = 3.0f;
				GameSettings.cameraPresets[4].isDefault = false;

				// ///////////////////////////////////////////////////////////////////////////////////////////
				// First run
				if (GameSettings.cameraMode == 5) {
					GameSettings.firstRun = true;
				} else {
					GameSettings.firstRun = false;
				}

				// ///////////////////////////////////////////////////////////////////////////////////////////
				// Interface mode depends on the debug flag
				if (!game.debugFlag) {
					// Interface mode check is 0 in normal builds and 1 when the game's debug flag
					// is set.
					GameSettings.interfaceModeCheck = 0;
				} else {
					GameSettings.interfaceModeCheck = 1;
				}

				// Mission count
				GameSettings.missionCount = 96;
				GameSettings.missionOpen = 1;
				GameSettings.missionLast = 0;
                if (game.isLite) {
                    GameSettings.missionLimit = 12;
                } else {
                    GameSettings.missionLimit = 96;
                }
				// The scores array is sized from missionCount, so changing the count resizes it.
				// Every entry starts at 0.
				GameSettings.missionScores = new int[GameSettings.missionCount];
				for (int index = 0; index < GameSettings.missionCount; ++index) {
					GameSettings.missionScores[index] = 0;
				}

				// Tank count/data
				GameSettings.tankCount = 13;
				GameSettings.missionUnlocked = 1;
				GameSettings.tankLast = 0;
				// Every tank starts with zero upgrade points and all upgrade levels at 0.
				GameSettings.tanks = new GameSettings.Tank[13];
				for (int tankIndex = 0; tankIndex < GameSettings.tanks.length; ++tankIndex) {
					GameSettings.tanks[tankIndex] = new GameSettings.Tank();
					GameSettings.tanks[tankIndex].upgradePoints          = 0.0f;
					GameSettings.tanks[tankIndex].moveSpeed              = 0;
					GameSettings.tanks[tankIndex].shieldRechargeSpeed    = 0;
					GameSettings.tanks[tankIndex].weaponTurretSpeed      = 0;
					GameSettings.tanks[tankIndex].weaponFireRate         = 0;
					GameSettings.tanks[tankIndex].weaponRechargeSpeed    = 0;
					GameSettings.tanks[tankIndex].weaponCooling          = 0;
				}

                // The lite build caps missionUnlockedMax at 3. The full build allows tankCount,
                // which is 13.
                if (game.isLite) {
                    GameSettings.missionUnlockedMax = 3;
                } else {
                    GameSettings.missionUnlockedMax = GameSettings.tankCount;
                }

				// Platform 2 gets detail level 2. Elsewhere detail is 3 only with at least 700 MB
				// of RAM and a GPU not flagged as weak. For example, 512 MB gives 0, and 1024 MB
				// with a weak GPU also gives 0.
				if (game.platformIndex != 2) {
                    if (game.totalRamMb >= 700 && !game.isWeakGpu) {
                        GameSettings.detailLevel = 3;
                    } else {
                        GameSettings.detailLevel = 0;
                    }
				} else {
					GameSettings.detailLevel = 2;
				}

				// Platform 2 uses control type 4 and also sets grass distance to 85. Other
				// platforms use control type 0 and leave grass distance unchanged.
				if (game.platformIndex != 2) {
					GameSettings.controlType = 0;
				} else {
					GameSettings.controlType = 4;
					GameSettings.grassDistance = 85.0f;
				}

				// Load settings
				GameSettings.load(null);

				// Asset manager
				GameAssets.initialize();

				// ///////////////////////////////////////////////////////////////////////////////////////////
				// Player tank units
				UnitStatsTable.playerStats = null;
				// Fourteen slots are allocated, but only indices 0 to 6 and 10 to 13 are filled
				// below. Slots 7 to 9 stay null, so code indexing this table must avoid them.
				UnitStatsTable.playerStats = new UnitStats[14];

				// AC2
				UnitStatsTable.playerStats[0] = new UnitStats();
				// Each entry's textureSize equals its slot index, and every player unit has
				// unitType 1.
				UnitStatsTable.playerStats[0].textureSize      = 0;
				UnitStatsTable.playerStats[0].unitType         = 1;
				// AC-series units use 1 << 16 = 65536 as reloadTime. The EC series below uses 1 <<
				// 17 = 131072.
				UnitStatsTable.playerStats[0].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[0].hitPoints        = 55.0f;
				UnitStatsTable.playerStats[0].maxSpeed         = 200.0f;
				UnitStatsTable.playerStats[0].armor            = 30.0f;
				UnitStatsTable.playerStats[0].powerRatio       = 1.10f;
				UnitStatsTable.playerStats[0].turretSize       = 10.0f;
				UnitStatsTable.playerStats[0].shotCount        = 30;
				UnitStatsTable.playerStats[0].trackWidth       = 0.30f;
				UnitStatsTable.playerStats[0].hullWidth        = 0.100f;
				UnitStatsTable.playerStats[0].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[0].range            = 0.5f;
				UnitStatsTable.playerStats[0].unitName         = "AC/2";

				// AC2M1
				UnitStatsTable.playerStats[1] = new UnitStats();
				UnitStatsTable.playerStats[1].textureSize      = 1;
				UnitStatsTable.playerStats[1].unitType         = 1;
				UnitStatsTable.playerStats[1].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[1].hitPoints        = 60.0f;
				UnitStatsTable.playerStats[1].maxSpeed         = 210.0f;
				UnitStatsTable.playerStats[1].armor            = 35.0f;
				UnitStatsTable.playerStats[1].powerRatio       = 1.05f;
				UnitStatsTable.playerStats[1].turretSize       = 10.0f;
				UnitStatsTable.playerStats[1].shotCount        = 30;
				UnitStatsTable.playerStats[1].trackWidth       = 0.310f;
				UnitStatsTable.playerStats[1].hullWidth        = 0.100f;
				UnitStatsTable.playerStats[1].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[1].range            = 0.5f;
				UnitStatsTable.playerStats[1].unitName         = "AC/2M1";

				// AC2M2
				UnitStatsTable.playerStats[2] = new UnitStats();
				UnitStatsTable.playerStats[2].textureSize      = 2;
				UnitStatsTable.playerStats[2].unitType         = 1;
				UnitStatsTable.playerStats[2].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[2].hitPoints        = 60.0f;
				UnitStatsTable.playerStats[2].maxSpeed         = 210.0f;
				UnitStatsTable.playerStats[2].armor            = 38.0f;
				UnitStatsTable.playerStats[2].powerRatio       = 1.03f;
				UnitStatsTable.playerStats[2].turretSize       = 10.0f;
				UnitStatsTable.playerStats[2].shotCount        = 40;
				UnitStatsTable.playerStats[2].trackWidth       = 0.300f;
				UnitStatsTable.playerStats[2].hullWidth        = 0.110f;
				UnitStatsTable.playerStats[2].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[2].range            = 0.5f;
				UnitStatsTable.playerStats[2].unitName         = "AC/2M2";

				// AC3
				UnitStatsTable.playerStats[3] = new UnitStats();
				UnitStatsTable.playerStats[3].textureSize      = 3;
				UnitStatsTable.playerStats[3].unitType         = 1;
				UnitStatsTable.playerStats[3].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[3].hitPoints        = 65.0f;
				UnitStatsTable.playerStats[3].maxSpeed         = 230.0f;
				UnitStatsTable.playerStats[3].armor            = 50.0f;
				UnitStatsTable.playerStats[3].powerRatio       = 1.10f;
				UnitStatsTable.playerStats[3].turretSize       = 11.0f;
				UnitStatsTable.playerStats[3].shotCount        = 35;
				UnitStatsTable.playerStats[3].trackWidth       = 0.35f;
				UnitStatsTable.playerStats[3].hullWidth        = 0.160f;
				UnitStatsTable.playerStats[3].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[3].range            = 0.5f;
				UnitStatsTable.playerStats[3].unitName         = "AC/3";

				// AC3L
				UnitStatsTable.playerStats[4] = new UnitStats();
				UnitStatsTable.playerStats[4].textureSize      = 4;
				UnitStatsTable.playerStats[4].unitType         = 1;
				UnitStatsTable.playerStats[4].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[4].hitPoints        = 60.0f;
				UnitStatsTable.playerStats[4].maxSpeed         = 200.0f;
				UnitStatsTable.playerStats[4].armor            = 40.0f;
				UnitStatsTable.playerStats[4].powerRatio       = 1.10f;
				UnitStatsTable.playerStats[4].turretSize       = 11.0f;
				UnitStatsTable.playerStats[4].shotCount        = 40;
				UnitStatsTable.playerStats[4].trackWidth       = 0.320f;
				UnitStatsTable.playerStats[4].hullWidth        = 0.100f;
				UnitStatsTable.playerStats[4].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[4].range            = 0.5f;
				UnitStatsTable.playerStats[4].unitName         = "AC/3L";

				// AC6
				UnitStatsTable.playerStats[5] = new UnitStats();
				UnitStatsTable.playerStats[5].textureSize      = 5;
				UnitStatsTable.playerStats[5].unitType         = 1;
				UnitStatsTable.playerStats[5].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[5].hitPoints        = 80.0f;
				UnitStatsTable.playerStats[5].maxSpeed         = 180.0f;
				UnitStatsTable.playerStats[5].armor            = 111.0f;
				UnitStatsTable.playerStats[5].powerRatio       = 0.85f;
				UnitStatsTable.playerStats[5].turretSize       = 15.0f;
				UnitStatsTable.playerStats[5].shotCount        = 50;
				UnitStatsTable.playerStats[5].trackWidth       = 0.300f;
				UnitStatsTable.playerStats[5].hullWidth        = 0.100f;
				UnitStatsTable.playerStats[5].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[5].range            = 0.5f;
				UnitStatsTable.playerStats[5].unitName         = "AC/6";

				// AC6L
				UnitStatsTable.playerStats[6] = new UnitStats();
				UnitStatsTable.playerStats[6].textureSize      = 6;
				UnitStatsTable.playerStats[6].unitType         = 1;
				UnitStatsTable.playerStats[6].reloadTime       = 1 << 16;
				UnitStatsTable.playerStats[6].hitPoints        = 70.0f;
				UnitStatsTable.playerStats[6].maxSpeed         = 165.0f;
				UnitStatsTable.playerStats[6].armor            = 85.0f;
				UnitStatsTable.playerStats[6].powerRatio       = 1.00f;
				UnitStatsTable.playerStats[6].turretSize       = 16.0f;
				UnitStatsTable.playerStats[6].shotCount        = 60;
				UnitStatsTable.playerStats[6].trackWidth       = 0.320f;
				UnitStatsTable.playerStats[6].hullWidth        = 0.100f;
				UnitStatsTable.playerStats[6].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[6].range            = 0.5f;
				UnitStatsTable.playerStats[6].unitName         = "AC/6L";

				// EC2
				UnitStatsTable.playerStats[10] = new UnitStats();
				UnitStatsTable.playerStats[10].textureSize      = 10;
				UnitStatsTable.playerStats[10].unitType         = 1;
				// EC units share 1 << 17 = 131072, twice the AC value.
				UnitStatsTable.playerStats[10].reloadTime       = 1 << 17;
				UnitStatsTable.playerStats[10].hitPoints        = 55.0f;
				UnitStatsTable.playerStats[10].maxSpeed         = 250.0f;
				UnitStatsTable.playerStats[10].armor            = 80.0f;
				UnitStatsTable.playerStats[10].powerRatio       = 1.00f;
				UnitStatsTable.playerStats[10].turretSize       = 15.0f;
				UnitStatsTable.playerStats[10].shotCount        = 80;
				UnitStatsTable.playerStats[10].trackWidth       = 0.255f;
				UnitStatsTable.playerStats[10].hullWidth        = 0.100f;
				UnitStatsTable.playerStats[10].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[10].range            = 0.5f;
				UnitStatsTable.playerStats[10].unitName         = "EC/2";

				// EC3
				UnitStatsTable.playerStats[11] = new UnitStats();
				UnitStatsTable.playerStats[11].textureSize      = 11;
				UnitStatsTable.playerStats[11].unitType         = 1;
				UnitStatsTable.playerStats[11].reloadTime       = 1 << 17;
				UnitStatsTable.playerStats[11].hitPoints        = 60.0f;
				UnitStatsTable.playerStats[11].maxSpeed         = 260.0f;
				UnitStatsTable.playerStats[11].armor            = 90.0f;
				UnitStatsTable.playerStats[11].powerRatio       = 0.80f;
				UnitStatsTable.playerStats[11].turretSize       = 15.0f;
				UnitStatsTable.playerStats[11].shotCount        = 80;
				UnitStatsTable.playerStats[11].trackWidth       = 0.30f;
				UnitStatsTable.playerStats[11].hullWidth        = 0.150f;
				UnitStatsTable.playerStats[11].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[11].range            = 0.5f;
				UnitStatsTable.playerStats[11].unitName         = "EC/3";

				// EC5
				UnitStatsTable.playerStats[12] = new UnitStats();
				UnitStatsTable.playerStats[12].textureSize      = 12;
				UnitStatsTable.playerStats[12].unitType         = 1;
				UnitStatsTable.playerStats[12].reloadTime       = 1 << 17;
				UnitStatsTable.playerStats[12].hitPoints        = 65.0f;
				UnitStatsTable.playerStats[12].maxSpeed         = 260.0f;
				UnitStatsTable.playerStats[12].armor            = 130.0f;
				UnitStatsTable.playerStats[12].powerRatio       = 0.85f;
				UnitStatsTable.playerStats[12].turretSize       = 18.0f;
				UnitStatsTable.playerStats[12].shotCount        = 80;
				UnitStatsTable.playerStats[12].trackWidth       = 0.350f;
				UnitStatsTable.playerStats[12].hullWidth        = 0.225f;
				UnitStatsTable.playerStats[12].turretWidth      = -0.25f;
				UnitStatsTable.playerStats[12].range            = 0.5f;
				UnitStatsTable.playerStats[12].unitName         = "EC/5";

				// EC3L
				UnitStatsTable.playerStats[13] = new UnitStats();
				UnitStatsTable.playerStats[13].textureSize      = 13;
				UnitStatsTable.playerStats[13].unitType         = 1;
				UnitStatsTable.playerStats[13].reloadTime       = 1 << 17;
				UnitStatsTable.playerStats[13].hitPoints        = 60.0f;
				UnitStatsTable.playerStats[13].maxSpeed         = 250.0f;
				UnitStatsTable.playerStats[13].armor            = 90.0f;
				UnitStatsTable.playerStats[13].powerRatio       = 0.90f;
				UnitStatsTable.playerStats[13].turretSize       = 18.0f;
				UnitStatsTable.playerStats[13].shotCount        = 85;
				UnitStatsTable.playerStats[13].trackWidth       =  0.35f;
				UnitStatsTable.playerStats[13].hullWidth        =  0.11f;
				UnitStatsTable.playerStats[13].turretWidth      =  -0.25f;
				UnitStatsTable.playerStats[13].range            =  0.5f;
				UnitStatsTable.playerStats[13].unitName         =  "EC/3L";


				// ///////////////////////////////////////////////////////////////////////////////////////////
				// Enemy tank units
				UnitStatsTable.enemyStats = null;
				// Six enemy entries with unitType 2. Each shares reloadTime (1 << 20) + 1 =
				// 1048577, turretSize -1, turretWidth 0 and range 0.
				UnitStatsTable.enemyStats = new UnitStats[6];

				UnitStatsTable.enemyStats[0] = new UnitStats();
				UnitStatsTable.enemyStats[0].textureSize      = 0;
				UnitStatsTable.enemyStats[0].unitType         = 2;
				UnitStatsTable.enemyStats[0].reloadTime       = (1 << 20) + 1;
				UnitStatsTable.enemyStats[0].hitPoints        = 20.0f;
				UnitStatsTable.enemyStats[0].maxSpeed         = 150.0f;
				UnitStatsTable.enemyStats[0].armor            = 20.0f;
				UnitStatsTable.enemyStats[0].powerRatio       = 1.00f;
				UnitStatsTable.enemyStats[0].turretSize       = -1.0f;
				UnitStatsTable.enemyStats[0].shotCount        = 15;
				UnitStatsTable.enemyStats[0].trackWidth       = 0.20f;
				UnitStatsTable.enemyStats[0].hullWidth        = 0.200f;
				UnitStatsTable.enemyStats[0].turretWidth      = 0.00f;
				UnitStatsTable.enemyStats[0].range            = 0.0f;
				UnitStatsTable.enemyStats[0].unitName         = "SHM/20";

				UnitStatsTable.enemyStats[1] = new UnitStats();
				UnitStatsTable.enemyStats[1].textureSize      = 1;
				UnitStatsTable.enemyStats[1].unitType         = 2;
				UnitStatsTable.enemyStats[1].reloadTime       = (1 << 20) + 1;
				UnitStatsTable.enemyStats[1].hitPoints        = 20.0f;
				UnitStatsTable.enemyStats[1].maxSpeed         = 150.0f;
				UnitStatsTable.enemyStats[1].armor            = 20.0f;
				UnitStatsTable.enemyStats[1].powerRatio       = 1.00f;
				UnitStatsTable.enemyStats[1].turretSize       = -1.0f;
				UnitStatsTable.enemyStats[1].shotCount        = 30;
				UnitStatsTable.enemyStats[1].trackWidth       = 0.20f;
				UnitStatsTable.enemyStats[1].hullWidth        = 0.200f;
				UnitStatsTable.enemyStats[1].turretWidth      = 0.00f;
				UnitStatsTable.enemyStats[1].range            = 0.0f;
				// Names repeat in pairs. Entries with the same name differ in other stats, such as
				// shotCount or armor.
				UnitStatsTable.enemyStats[1].unitName         = "SHM/20";

				UnitStatsTable.enemyStats[2] = new UnitStats();
				UnitStatsTable.enemyStats[2].textureSize      = 2;
				UnitStatsTable.enemyStats[2].unitType         = 2;
				UnitStatsTable.enemyStats[2].reloadTime       = (1 << 20) + 1;
				UnitStatsTable.enemyStats[2].hitPoints        = 21.0f;
				UnitStatsTable.enemyStats[2].maxSpeed         = 165.0f;
				UnitStatsTable.enemyStats[2].armor            = 40.0f;
				UnitStatsTable.enemyStats[2].powerRatio       = 1.00f;
				UnitStatsTable.enemyStats[2].turretSize       = -1.0f;
				UnitStatsTable.enemyStats[2].shotCount        = 25;
				UnitStatsTable.enemyStats[2].trackWidth       = 0.20f;
				UnitStatsTable.enemyStats[2].hullWidth        = 0.200f;
				UnitStatsTable.enemyStats[2].turretWidth      = 0.00f;
				UnitStatsTable.enemyStats[2].range            = 0.0f;
				UnitStatsTable.enemyStats[2].unitName         = "MHM/40";

				UnitStatsTable.enemyStats[3] = new UnitStats();
				UnitStatsTable.enemyStats[3].textureSize      = 3;
				UnitStatsTable.enemyStats[3].unitType         = 2;
				UnitStatsTable.enemyStats[3].reloadTime       = (1 << 20) + 1;
				UnitStatsTable.enemyStats[3].hitPoints        = 21.0f;
				UnitStatsTable.enemyStats[3].maxSpeed         = 165.0f;
				UnitStatsTable.enemyStats[3].armor            = 40.0f;
				UnitStatsTable.enemyStats[3].powerRatio       = 1.00f;
				UnitStatsTable.enemyStats[3].turretSize       = -1.0f;
				UnitStatsTable.enemyStats[3].shotCount        = 50;
				UnitStatsTable.enemyStats[3].trackWidth       = 0.20f;
				UnitStatsTable.enemyStats[3].hullWidth        = 0.200f;
				UnitStatsTable.enemyStats[3].turretWidth      = 0.00f;
				UnitStatsTable.enemyStats[3].range            = 0.0f;
				UnitStatsTable.enemyStats[3].unitName         = "MHM/40";

				UnitStatsTable.enemyStats[4] = new UnitStats();
				UnitStatsTable.enemyStats[4].textureSize      = 4;
				UnitStatsTable.enemyStats[4].unitType         = 2;
				UnitStatsTable.enemyStats[4].reloadTime       = (1 << 20) + 1;
				UnitStatsTable.enemyStats[4].hitPoints        = 22.0f;
				UnitStatsTable.enemyStats[4].maxSpeed         = 165.0f;
				UnitStatsTable.enemyStats[4].armor            = 95.0f;
				UnitStatsTable.enemyStats[4].powerRatio       = 1.21f;
				UnitStatsTable.enemyStats[4].turretSize       = -1.0f;
				UnitStatsTable.enemyStats[4].shotCount        = 25;
				UnitStatsTable.enemyStats[4].trackWidth       = 0.20f;
				UnitStatsTable.enemyStats[4].hullWidth        = 0.200f;
				UnitStatsTable.enemyStats[4].turretWidth      = 0.00f;
				UnitStatsTable.enemyStats[4].range            = 0.0f;
				UnitStatsTable.enemyStats[4].unitName         = "LHM/95";

				UnitStatsTable.enemyStats[5] = new UnitStats();
				UnitStatsTable.enemyStats[5].textureSize      = 5;
				UnitStatsTable.enemyStats[5].unitType         = 2;
				UnitStatsTable.enemyStats[5].reloadTime       = (1 << 20) + 1;
				UnitStatsTable.enemyStats[5].hitPoints        = 22.0f;
				UnitStatsTable.enemyStats[5].maxSpeed         = 165.0f;
				UnitStatsTable.enemyStats[5].armor            = 85.0f;
				UnitStatsTable.enemyStats[5].powerRatio       = 1.21f;
				UnitStatsTable.enemyStats[5].turretSize       = -1.0f;
				UnitStatsTable.enemyStats[5].shotCount        = 42;
				UnitStatsTable.enemyStats[5].trackWidth       = 0.20f;
				UnitStatsTable.enemyStats[5].hullWidth        = 0.200f;
				UnitStatsTable.enemyStats[5].turretWidth      = 0.00f;
				UnitStatsTable.enemyStats[5].range            = 0.0f;
				UnitStatsTable.enemyStats[5].unitName         = "LHM/85";

				// Units
				UnitCatalog.initUnits();

				// Localized strings
				LocalizedStrings.loadStrings();

				// Setting the flag stops the load from running again if stage 3 is re-entered. It
				// also switches the touch handler to leaving for the menu.
				introDone = true;
			}
			// Stage 4 starts its fade-out timer from zero after the load.
			stage = 4;
			stateTime = 0.0f;
		} else if (stage == 4) {        // --------------------------------------------------------------------------------------------------
			// Both strips fall at 0.4 per second. From 1.0 they reach 0 at 2.5 s and stay clamped
			// until the 3-second mark.
			if (stateTime < 3.0f) {
				alpha -= 0.4f * pDelta;
				logoAlpha -= 0.4f * pDelta;

				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (logoAlpha < 0.0f) {
					logoAlpha = 0.0f;
				}
			}
			else {
				// alpha is zeroed before the logo fade-in so that fade starts from black.
				// logoAlpha is already 0 by then.
				alpha = 0.0f;
				stateTime = 0.0f;
				stage = 5;
			}
		} else if (stage == 5) {        // --------------------------------------------------------------------------------------------------
			// The logo rises at 0.5 per second, reaching 1.0 at 2 s.
			if (stateTime < 2.0f) {
				if (alpha < 1.0f) {
					alpha += 0.5f * pDelta;
				}

				if (alpha > 1.0f) {
					alpha = 1.0f;
				}
			}
			else {
				stateTime = 0.0f;
				stage = 6;
			}
		} else if (stage == 6) {        // --------------------------------------------------------------------------------------------------
			// The logo is held fully visible for 2 seconds.
			if (stateTime > 2.0f) {
				stateTime = 0.0f;
				stage = 7;
			}
		} else if (stage == 7) {        // --------------------------------------------------------------------------------------------------
			// The logo falls at 0.5 per second, reaching 0 at 2 s.
			if (stateTime < 2.0f) {
				alpha -= 0.5f * pDelta;

				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
			}
			else {
				// stateTime is left running. Stage 8 resets it on the next update.
				stage = 8;
			}
		} else if (stage == 8) {        // --------------------------------------------------------------------------------------------------
			// Stage 8 is a one-update setup for the text: its clock starts at zero at full
			// opacity, so typing begins with no characters.
			stateTime = 0.0f;
			alpha = 1.0f;
			stage = 9;
		} else if (stage == 9) {        // --------------------------------------------------------------------------------------------------
			// Typing takes 3 of these 10 seconds, and the full text stays on screen for the
			// remaining 7.
			if (stateTime > 10.0f) {
				stateTime = 0.0f;
				stage = 10;
			}
		} else if (stage == 10) {       // --------------------------------------------------------------------------------------------------
			// The text fades at 0.5 per second for 2 seconds before the main menu is requested
			// with no transition time.
			if (stateTime < 2.0f) {
				alpha -= 0.5f * pDelta;

				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
			}
			else {
				game.setNextScreen(new MainMenuScreen(game), 0.0f);
			}
		}

        // Tapped
        if (Gdx.input.justTouched() || touched) {
            // The touch is latched so the skip keeps acting on later updates until the main menu
            // is requested.
            touched = true;
            // Before loading, any stage except 3 is sent back to 2. Stage 3 is spared because
            // resetting it would cycle 2 to 3 to 2 forever. For a tap in stage 1: that update sets
            // stage 2; the next goes 2 to 3 and is left alone; the next loads, sets introDone, and
            // then requests the main menu.
            if (!introDone) {
                if (stage != 3) {
                    stage = 2;
                }
            } else {
                // After loading, a touch, or the latched flag, requests the main menu directly
                // from any stage.
                game.setNextScreen(new MainMenuScreen(game), 0.0f);
            }
        }
	}


	/**
	 * Releases the intro textures
	 */
	@Override
	public void dispose() {
		// The log tag and message mark when this screen is torn down.
		Gdx.app.log("Game5", "ScreenIntro.dispose");
		// stage is set back to 0, the value a new sequence starts from when not on platform 1.
		stage = 0;

		// signIn is called from dispose, when this screen is torn down.
		game.signIn();

		// Intro
		if (introTexture != null) {
			// Each texture is nulled after disposal, so a repeated dispose call skips it.
			introTexture.dispose();
			introTexture = null;
		}

        // Logo
        if (logoTexture != null) {
            logoTexture.dispose();
            logoTexture = null;
        }
	}


	/**
	 * Finalisation
	 */
	@Override
	public void backPressed() {
	}


	/**
	 * Called when the application is paused / minimised
	 */
	@Override
	public void pause() {
	}

	/**
	 * Called when the application is resumed from a paused state
	 */
	@Override
	public void resume() {
	}
}
