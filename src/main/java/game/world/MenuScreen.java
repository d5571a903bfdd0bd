/*
 * Runs one mission session through a state field. State 0 resets timers. State 1 builds the
 * mission and applies the chosen tank's upgrades. State 2 polls the asset manager, then wires up
 * the HUD, input and camera offsets. State 3 runs play or the help overlay's stages, state 4 shows
 * a pause menu, and state 6 hosts an options menu whose changes are applied when it closes. In
 * state 3, update calls handleMenuInput and moves a smoothed chase camera, and render draws
 * terrain, decals and overlays for the same state. Much of the state is static or lives in
 * GameSettings, GameAssets and HelpOverlay, including the engine loop id, so stopGame and dispose
 * reset it.
 */
package game.world;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;

public class MenuScreen extends Renderable {
	/**
	 * Rolling means over the last 10 yaw and tilt samples, used by controlType 3. They are static,
	 * so their history carries over to later instances.
	 */
	static WindowedMean yawMean = new WindowedMean(10);
	static WindowedMean tiltMean = new WindowedMean(10);
	/**
	 * Device rotation at the last calibration. When it changes, handleMenuInput mirrors tiltAxis.x
	 * instead of recapturing it.
	 */
	static float lastRotation = 0.0F;
	/**
	 * accelDir is the current accelerometer X/Z direction, normalized each frame and compared
	 * against tiltAxis, the X/Z direction captured when play last started or resumed.
	 */
	static Vector2 accelDir = new Vector2(0.0F, 0.0F);
	static Vector2 tiltAxis = new Vector2(0.0F, 0.0F);
	/**
	 * Five-sample means of the pitch and roll deltas (controlType 2) and of the clamped cursor
	 * drag (controlType 4).
	 */
	static WindowedMean pitchFilter = new WindowedMean(5);
	static WindowedMean rollFilter = new WindowedMean(5);
	static WindowedMean dragXFilter = new WindowedMean(5);
	static WindowedMean dragYFilter = new WindowedMean(5);
	/**
	 * Reused on every frame for measuring and building text. textBuilder must be emptied with
	 * setLength(0) after each use, or the next text is appended to the old one.
	 */
	private static final GlyphLayout glyphLayout = new GlyphLayout();
	private static StringBuilder textBuilder = new StringBuilder();
	private static StringBuilder formatBuilder = new StringBuilder();
	int state = 0;
	/**
	 * Scratch vectors and a matrix for the chase camera and shadow camera. Each is set afresh
	 * before use in a frame, so none carries a value into the next frame.
	 */
	private static Vector3 cameraPos = new Vector3();
	private static Vector3 cameraTarget = new Vector3();
	private static Vector3 focusPoint = new Vector3();
	private static Vector3 upVector = new Vector3();
	private static Vector3 tempVector = new Vector3();
	private static Vector3 lookPoint = new Vector3();
	private static Matrix4 tempMatrix = new Matrix4();
	EnemyAi player;
	Hud menuView = null;
	Sound engineSound = null;
	/**
	 * Created in the constructor, passed to every player.update and HelpOverlay.update, and used
	 * by render for its culled, grouped and blended passes.
	 */
	DecalRenderer decalRenderer = null;
	float elapsedTime = 0.0F;
	/**
	 * Free camera yaw in degrees. Horizontal drag changes it only while GameSettings.firstRun is
	 * set, which camera mode 5 does.
	 */
	float heading = 0.0F;
	/**
	 * Phase of the loading dots animation, wrapped into the range 0 to 1.
	 */
	float loadTimer = 0.0F;
	/**
	 * Sensor baseline captured whenever play starts or resumes. controlType 2 and 3 steer by the
	 * difference from these values.
	 */
	float accelX = 0.0F;
	float accelY = 0.0F;
	float accelZ = 0.0F;
	float pitch = 0.0F;
	float roll = 0.0F;
	float azimuth = 0.0F;
	/**
	 * Cursor anchor in window pixels. controlType 4 measures the mouse offset from it.
	 */
	float touchX = 0.0F;
	float touchY = 0.0F;
	/**
	 * Camera-to-look-point distance after exponential smoothing. It starts at 0, so the camera
	 * begins at the look point and pulls out over the first frames.
	 */
	float smoothedDist = 0.0F;
	InputMultiplexer inputMux;
	TouchHandler touchInput;
	OptionsMenu optionsMenu = null;
	/**
	 * Pause menu buttons. They are built in design coordinates when loading finishes, then adapted
	 * by scaleRectangleCentered.
	 */
	Rectangle playRect;
	Rectangle optionsRect;
	Rectangle exitRect;
	private NinePatch patchSelect;
	private NinePatch patchShadow;
	private NinePatch patchQuad;
	private TextureAtlas.AtlasRegion klepkaRegion;
	/**
	 * engineSoundId is -1 while no engine loop plays. Every path that stops engineSound resets it
	 * to -1.
	 */
	private static float engineVolume = 0.0F;
	private static long engineSoundId = -1L;
	private static String fpsPrefix = "fps : ";
	/**
	 * Option values snapshotted when the options menu opens. They are compared on close to decide
	 * which subsystems to rebuild.
	 */
	private int savedInterfaceMode;
	private int savedDetailLevel;
	private int savedTextureQuality;
	private int savedShadowMapQuality;
	private float savedGrassDensity;
	private int savedTerrainQuality;
	private int savedControlSide;
	private float savedGrassDistance;
	private int savedShadowMethod;
	/**
	 * Camera mode set aside by stopGame while the help overlay forces mode 0. It is -1 when
	 * nothing is pending.
	 */
	private int pendingSlot;
	/**
	 * Set when GameSettings.actionCount is 0. Play then interrupts itself into the help overlay
	 * once, after HelpOverlay.cycleTime passes 11.
	 */
	private boolean firstRun;

	/**
	 * Does only light setup: loads menu atlases, resets the static engine sound state and reports
	 * a "start" message. The state machine starts at 0, so the mission is built later, in update.
	 */
	public MenuScreen(GameApp game) {
		super(game);
		game.setSignedIn(true);
		GameAssets.loadMenuAtlases(false, false);
		this.state = 0;
		this.decalRenderer = new DecalRenderer();
		engineVolume = 0.0F;
		engineSoundId = -1L;
		pendingSlot = -1;
		if (GameSettings.actionCount == 0) {
			firstRun = true;
		} else {
			firstRun = false;
		}

		// Copies the previous pendingAction into lastAction before state 1 overwrites
		// pendingAction with the score of the other missions.
		int lastSpawned = game.pendingAction;
		game.lastAction = lastSpawned;
		GameSettings.reloadPending = true;
		String szSize = GameSettings.difficultyNames[GameSettings.difficulty];
		// missionLast is 0-based and the message uses 1-based numbers, e.g. missionLast 2 is
		// reported as mission 3.
		int mission = GameSettings.missionLast + 1;
		game.shareWithMessage("start", szSize, mission);
	}

	/**
	 * Interrupts play for the help overlay. It parks the chosen camera mode in pendingSlot, forces
	 * mode 0 and pauses the HUD; completing overlay stage 1 or 2 restores the mode. It also stops
	 * the engine loop and clears its id, so later checks see that no loop plays.
	 */
	private void stopGame(boolean resumeMusic) {
		pendingSlot = GameSettings.cameraMode;
		GameSettings.cameraMode = 0;
		menuView.setPaused(true);
		HelpOverlay.enterMenu(resumeMusic);
		if (engineSoundId != -1L) {
			engineSound.stop();
			engineSoundId = -1L;
		}
	}

	/**
	 * Draw, update and process input events, major states related to menu screen.
	 * 
	 * @param deltaTime
	 */
	@Override
	public void update(float deltaTime) {
		// State 3 dispatches on HelpOverlay.stage. Stages 4 and 5 are live play through
		// handleMenuInput. Stage 1 picks a control type and stage 2 runs the overlay's own input.
		// Stage 3 and any higher stage other than 4 and 5 go through handleTouch, which can report
		// success or fail and leave for the main menu.
		if (this.state == 3) {
			if (HelpOverlay.stage != 4 && HelpOverlay.stage != 5) {
				if (HelpOverlay.stage >= 3) {
					// A result of 1 reports the outcome from game.lastMissionWon and swaps in the
					// main menu after 0.25. A result of 2 recaptures the sensor and cursor
					// baseline, so steering starts from the current device pose.
					int indexFinished = HelpOverlay.handleTouch(deltaTime, backRequested);
					if (indexFinished == 1) {
						if (game.lastMissionWon) {
							game.shareWithMessage("success", GameSettings.difficultyNames[GameSettings.difficulty],
									GameSettings.missionLast + 1);
						} else {
							game.shareWithMessage("fail", GameSettings.difficultyNames[GameSettings.difficulty],
									GameSettings.missionLast + 1);
						}

						Gdx.input.setCursorCatched(false);
						game.sendToggleEvent(false);
						this.game.setNextScreen(new MainMenuScreen2(this.game), 0.25F);
					} else if (indexFinished == 2) {
						// Same baseline capture as at the end of loading. tiltAxis keeps only the
						// normalized X/Z accelerometer direction, e.g. (3, 4) becomes (0.6, 0.8).
						accelX = Gdx.input.getAccelerometerX();
						accelY = Gdx.input.getAccelerometerY();
						accelZ = Gdx.input.getAccelerometerZ();
						lastRotation = Gdx.input.getRotation();
						tiltAxis.set(accelX, accelZ);
						tiltAxis.nor();
						pitch = Gdx.input.getPitch();
						roll = Gdx.input.getRoll();
						azimuth = Gdx.input.getAzimuth();
						Gdx.input.setCursorCatched(true);
						touchX = Gdx.input.getX();
						touchY = Gdx.input.getY();
					}

					// In stage 3 the player is frozen with zero time. Later stages force the
					// speed to 0 but still advance it.
					if (HelpOverlay.stage == 3) {
						this.player.update(0.0F, this.decalRenderer);
					} else {
						this.player.clampSpeed(0.0F);
						this.player.update(deltaTime, this.decalRenderer);
					}
				} else if (HelpOverlay.stage == 1) {
					// Stage 1: a tap picks one of four control buttons. On desktop the first two
					// map to types 4 and 5 instead of 0 and 1. A tap on confirm counts only once a
					// choice exists (selectedButton is not -1), and it moves to nextStage. Every
					// accepted tap resets elapsed2.
					HelpOverlay.elapsed2 += deltaTime;
					game.tempVector.x = 0.0F;
					game.tempVector.y = 0.0F;
					boolean touched = false;
					if (Gdx.input.justTouched()) {
						// unproject maps window pixels into orthoCamera coordinates, the space the
						// overlay and HUD bounds are given in.
						game.orthoCamera.unproject(game.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
						if (HelpOverlay.hudBounds != null && GeometryUtil.contains(HelpOverlay.hudBounds, game.tempVector.x,
								game.tempVector.y)) {
							if (!game.isWindowsPlatform()) {
								GameSettings.controlType = 0;
							} else {
								GameSettings.controlType = 4;
							}

							HelpOverlay.selectedButton = 0;
							HelpOverlay.elapsed2 = 0.0F;
						} else if (HelpOverlay.menuBounds != null && GeometryUtil.contains(HelpOverlay.menuBounds,
								game.tempVector.x, game.tempVector.y)) {
							if (!game.isWindowsPlatform()) {
								GameSettings.controlType = 1;
							} else {
								GameSettings.controlType = 5;
							}

							HelpOverlay.selectedButton = 1;
							HelpOverlay.elapsed2 = 0.0F;
						} else if (HelpOverlay.panelBounds != null && GeometryUtil.contains(HelpOverlay.panelBounds,
								game.tempVector.x, game.tempVector.y)) {
							GameSettings.controlType = 2;
							HelpOverlay.selectedButton = 2;
							HelpOverlay.elapsed2 = 0.0F;
						} else if (HelpOverlay.buttonBounds != null && GeometryUtil.contains(HelpOverlay.buttonBounds,
								game.tempVector.x, game.tempVector.y)) {
							GameSettings.controlType = 3;
							HelpOverlay.selectedButton = 3;
							HelpOverlay.elapsed2 = 0.0F;
						} else if (HelpOverlay.confirmButtonBounds != null && HelpOverlay.selectedButton != -1
								&& GeometryUtil.contains(HelpOverlay.confirmButtonBounds, game.tempVector.x,
										game.tempVector.y)) {
							HelpOverlay.stage = HelpOverlay.nextStage;
							HelpOverlay.nextStage = 0;
							HelpOverlay.elapsed2 = 0.0F;
							touched = true;
						}
					}

					// Leaving stage 1 restores the camera mode stashed by stopGame, unpauses the
					// HUD and captures a fresh sensor and cursor baseline.
					if (touched) {
						if (pendingSlot >= 0) {
							GameSettings.cameraMode = pendingSlot;
						}

						pendingSlot = -1;
						this.menuView.setPaused(false);
						accelX = Gdx.input.getAccelerometerX();
						accelY = Gdx.input.getAccelerometerY();
						accelZ = Gdx.input.getAccelerometerZ();
						lastRotation = Gdx.input.getRotation();
						tiltAxis.set(accelX, accelZ);
						tiltAxis.nor();
						pitch = Gdx.input.getPitch();
						roll = Gdx.input.getRoll();
						azimuth = Gdx.input.getAzimuth();
						Gdx.input.setCursorCatched(true);
						this.touchX = Gdx.input.getX();
						this.touchY = Gdx.input.getY();
					}

					// During the overlay stages the player is updated with zero time, so it does
					// not advance.
					this.player.update(0.0F, this.decalRenderer);
				} else if (HelpOverlay.stage == 2) {
					// Stage 2: HelpOverlay.handleInput returns 2 when done, and the exit then
					// matches stage 1's.
					int indexFinished = HelpOverlay.handleInput(deltaTime);
					if (indexFinished == 2) {
						if (this.pendingSlot >= 0) {
							GameSettings.cameraMode = this.pendingSlot;
						}

						this.pendingSlot = -1;
						this.menuView.setPaused(false);
						this.accelX = Gdx.input.getAccelerometerX();
						this.accelY = Gdx.input.getAccelerometerY();
						this.accelZ = Gdx.input.getAccelerometerZ();
						lastRotation = (float) Gdx.input.getRotation();
						tiltAxis.set(this.accelX, this.accelZ);
						tiltAxis.nor();
						this.pitch = Gdx.input.getPitch();
						this.roll = Gdx.input.getRoll();
						this.azimuth = Gdx.input.getAzimuth();
						Gdx.input.setCursorCatched(true);
						this.touchX = Gdx.input.getX();
						this.touchY = Gdx.input.getY();
					}

					this.player.update(0.0F, this.decalRenderer);
				}
			} else {
				// On the first run, once cycleTime passes 11 the game stops itself into the help
				// overlay. firstRun is cleared first, so this happens only once.
				this.handleMenuInput(deltaTime);
				this.player.update(deltaTime, this.decalRenderer);
				if (firstRun && HelpOverlay.cycleTime > 11.0F) {
					firstRun = false;
					stopGame(false);
				}

			}

			// The camera rig only runs while the player is in state 3.
			if (this.player.state == 3) {
				// Store current camera direction vector.
				cameraTarget.set(this.game.perspectiveCamera.direction);
				// Store position last computed aim point.
				focusPoint.set(this.player.aimPoints[HelpOverlay.angleIndex]);
				// Store current camera UP vector.
				upVector.set(this.game.perspectiveCamera.up);
				// Camera mode 5 sets GameSettings.firstRun, which replaces the player's facing
				// with a free orbit. cameraPos becomes (0, -0.2, 1) rotated by heading about Y, so
				// a heading of 90 gives about (1, -0.2, 0), and up becomes world Y.
				if (!GameSettings.firstRun) {
					this.game.perspectiveCamera.up.set(this.player.upVector);
					cameraPos.set(this.player.getFacing());
				} else {
					tempMatrix.idt();
					// Compute camera look direction from the free heading
					tempMatrix.rotate(0.0F, 1.0F, 0.0F, this.heading);
					cameraPos.set(0.0F, -0.2F, 1.0F);
					cameraPos.mul(tempMatrix);
					this.game.perspectiveCamera.up.set(0.0F, 1.0F, 0.0F);
				}

				// consumed is the player's level. Several offsets below add fixed nudges for level
				// ranges. In camera mode 1, levels 5 and 6 pull startY in by 0.3, levels 7 to 11
				// push it out by 0.55, and 12 or more by 0.65. In higher modes, levels 10 to 13
				// add 0.5.
				int consumed = this.player.level;
				float startX = GameSettings.cameraPresets[GameSettings.cameraMode].offset;
				float startY;
				float endX;
				float endY;
				// Camera rig terms: startY is how far the camera sits back along the view
				// direction, endY how far ahead of the player the look point lies, endX the
				// look point's lift along up, and targetX the camera's lift along up. All four
				// come from the current camera option plus the offsets measured from the model
				// when loading finished.
				if (!GameSettings.cameraPresets[GameSettings.cameraMode].isDefault) {
					if (GameSettings.cameraMode == 1) {
						startY = startX - GameSettings.terrainQualityK;
						if (consumed > 4 && consumed < 7) {
							startY -= 0.3F;
						} else if (consumed > 6 && consumed < 10 || consumed >= 10 && consumed < 12) {
							startY += 0.55F;
						} else if (consumed >= 12) {
							startY += 0.65F;
						}
					} else {
						startY = startX + GameSettings.unusedFloatE + GameSettings.difficultyScaleJ;
						startY -= GameSettings.terrainQualityK;
						if (consumed >= 10 && consumed <= 13 && GameSettings.cameraMode > 1) {
							startY += 0.5F;
						}
					}
				} else {
					startY = startX - GameSettings.unusedFloatE - GameSettings.scoreTotalFloatG;
					startY -= GameSettings.difficultyFactorH;
				}

				endX = GameSettings.cameraPresets[GameSettings.cameraMode].tilt;
				if (!GameSettings.cameraPresets[GameSettings.cameraMode].isDefault) {
					if (GameSettings.cameraMode == 1) {
						endY = endX - GameSettings.terrainQualityK;
						// Same level ranges as for startY, with the test inverted: levels 5 and 6
						// reach the else branch and subtract 0.3.
						if (consumed <= 4 || consumed >= 7) {
							if (consumed > 6 && consumed < 10 || consumed >= 10 && consumed < 12) {
								endY += 0.55F;
							} else if (consumed >= 12) {
								endY += 0.65F;
							}
						} else {
							endY -= 0.3F;
						}
					} else {
						endY = endX + GameSettings.unusedFloatE + GameSettings.difficultyScaleJ;
						endY -= GameSettings.terrainQualityK;
					}
				} else {
					endY = endX + GameSettings.unusedFloatE + GameSettings.scoreTotalFloatG;
					endY += GameSettings.difficultyFactorH;
				}

				endX = GameSettings.cameraPresets[GameSettings.cameraMode].scaleY;
				if (!GameSettings.cameraPresets[GameSettings.cameraMode].isDefault) {
					endX += GameSettings.scoreTotalFloatF;
					endX += GameSettings.difficultyScaleI;
				} else {
					endX += GameSettings.scoreTotalFloatF;
					endX += GameSettings.difficultyScaleI;
				}

				float targetX = GameSettings.cameraPresets[GameSettings.cameraMode].scaleX;
				if (!GameSettings.cameraPresets[GameSettings.cameraMode].isDefault) {
					targetX += GameSettings.scoreTotalFloatF;
					targetX += GameSettings.difficultyScaleI;
					// In modes above 1, levels 5 to 9 also lift the camera by 0.25.
					if (consumed >= 5 && consumed <= 9 && GameSettings.cameraMode > 1) {
						targetX += 0.25F;
					}
				} else {
					targetX += GameSettings.scoreTotalFloatF;
					targetX += GameSettings.difficultyScaleI;
				}

				// Get smooth factor
				float damping = deltaTime * 5.0F;
				// Interpolate camera UP vector toward the player's UP vector.
				upVector.lerp(this.player.upVector, damping).nor();
				this.game.perspectiveCamera.up.set(upVector);
				// Place camera above the player
				this.game.perspectiveCamera.position.set(this.player.getPosition());
				tempVector.set(upVector);
				this.game.perspectiveCamera.position.add(tempVector.scl(targetX));
				// Get camera look direction change
				cameraTarget.lerp(cameraPos, damping);
				this.game.perspectiveCamera.direction.set(cameraTarget);
				// Move camera back along the view direction
				tempVector.set(this.game.perspectiveCamera.direction);
				this.game.perspectiveCamera.position.sub(tempVector.scl(startY));
				// Get camera look at position
				tempVector.set(this.game.perspectiveCamera.direction);
				// Compute camera look at position
				lookPoint.set(this.player.getPosition()).add(tempVector.scl(endY));
				tempVector.set(upVector);
				lookPoint.add(tempVector.scl(endX));
				tempVector.set(this.game.perspectiveCamera.position);
				// Compute distance from camera to look at point
				float lookDistance = tempVector.sub(lookPoint).len();
				// Apply look at to camera
				this.game.perspectiveCamera.lookAt(lookPoint);
				// Smooth camera look direction vector
				cameraTarget.slerp(this.game.perspectiveCamera.direction, damping);
				// Compute distance from camera to aim point
				float targetDistance = focusPoint.sub(this.player.getPosition()).len();
				targetDistance += lookDistance;
				// Smooth noise in camera distance
				this.smoothedDist = damping * targetDistance + (1.0F - damping) * this.smoothedDist;
				// Position camera at computed distance
				cameraTarget.scl(this.smoothedDist);
				// Final placement: the camera sits smoothedDist behind the look point along the
				// smoothed direction. scl has changed cameraTarget's length, but it is overwritten
				// at the start of the next frame.
				this.game.perspectiveCamera.position.set(lookPoint).sub(cameraTarget);
				// Ensure camera looks in computed direction
				this.game.perspectiveCamera.lookAt(lookPoint.x, lookPoint.y, lookPoint.z);
				this.game.perspectiveCamera.update(true);
				// Replace non-numeric values
				Vector3 direction = this.game.perspectiveCamera.direction;
				// Resetting a NaN direction keeps it out of the next frame, which copies direction
				// into cameraTarget before lerping.
				if (Float.isNaN(direction.x)) {
					direction.set(0.0F, 0.0F, 1.0F);
				}
				// Update frame's shadow map when used
				if (GameSettings.getShadowMethod() != 0) {
					// Point camera at offset from current location
					cameraPos.set(this.game.perspectiveCamera.position);
					cameraTarget.set(this.game.perspectiveCamera.direction);
					// The shadow camera centres on a point near + 25 units ahead of the view
					// camera and sits 100 units along HelpOverlay.lightDirection from it, looking
					// back at it. For example, near 0.1 puts the centre 25.1 units ahead.
					cameraTarget.scl(this.game.perspectiveCamera.near + 0.0F + 25.0F);
					cameraPos.add(cameraTarget);
					// Store vector for lookat computation
					cameraTarget.set(cameraPos);
					// Move back along the light direction
					tempVector.set(HelpOverlay.lightDirection);
					cameraPos.add(tempVector.scl(100.0F));
					// Move shadow mapping camera to computed location
					GameAssets.shadowCamera.position.set(cameraPos);
					GameAssets.shadowCamera.up.set(0.0F, 1.0F, 0.0F);
					GameAssets.shadowCamera.lookAt(cameraTarget.x, cameraTarget.y, cameraTarget.z);
					GameAssets.shadowCamera.update();
				}
			}

			// Runs for every stage of state 3, after the camera rig.
			HelpOverlay.update(deltaTime, this.decalRenderer);
		} else if (this.state == 2) {
			// Waiting for game assets to be loaded
			this.elapsedTime += deltaTime;
			// update(1) spends about 1 ms per call on loading and returns true once all queued
			// assets are done.
			if (GameAssets.assetManager.update(1)) {
				// remainingTime is what is left of a 6.1 s minimum, in milliseconds; e.g. after 4
				// s it is 2100. While isLite is set, on any platformIndex but 2, each frame sleeps
				// 65 ms until 6.1 s have passed, which holds the loading screen.
				float remainingTime = (6.1F - this.elapsedTime) * 1000.0F;
				if (game.isLite && remainingTime > 0.0F && game.platformIndex != 2) {
					try {
						Thread.sleep(65L);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} else {
					// Handle last step of assets loading
					HelpOverlay.initWorld();
					// Compute camera offsets from the model parts
					float posIndex = this.player.parts[3].position.z + 0.5F;
					float posY = this.player.parts[3].position.y - 0.4F;
					this.player.parts[3].localBounds.getDepth();
					float posZ = this.player.parts[4].position.z - 0.5F;
					float boundsHeight = this.player.parts[4].localBounds.getDepth() - 1.30492F;
					float height = this.player.bounds.getHeight() - 1.1059151F;
					float centerY = this.player.parts[2].localBounds.getDepth() - 3.2569308F;
					float centerZ = this.player.parts[2].localBounds.min.z
							+ this.player.parts[2].localBounds.getDepth() * 0.5F;
					centerZ -= 0.10332441F;
					// Store computed values
					GameSettings.unusedFloatE = posIndex;
					GameSettings.scoreTotalFloatF = posY;
					GameSettings.scoreTotalFloatG = posZ;
					GameSettings.difficultyFactorH = boundsHeight;
					GameSettings.difficultyScaleI = height;
					GameSettings.difficultyScaleJ = centerY;
					GameSettings.terrainQualityK = centerZ;
					// The weapon's fire mode follows the saved interfaceMode, the same value the
					// alert button toggles during play.
					this.player.weapon.fireMode = GameSettings.interfaceMode;
					// Initialize user interface
					this.menuView = new Hud();
					// Apply HUD colors
					if (HelpOverlay.baseIndex != 2 && HelpOverlay.baseIndex != 6) {
						this.menuView.resetTint();
					} else {
						this.menuView.setRustTint();
					}
					// Initialize user input
					this.inputMux = new InputMultiplexer();
					Gdx.input.setInputProcessor(this.inputMux);
					this.touchInput = new TouchHandler(this.menuView);
					this.inputMux.addProcessor(this.touchInput);
					this.patchSelect = GameAssets.hudAtlas.createPatch("menu-select-up");
					this.patchShadow = GameAssets.hudAtlas.createPatch("menu-dialog-shadow");
					this.patchQuad = GameAssets.hudAtlas.createPatch("menu-quad-white");
					this.klepkaRegion = GameAssets.hudAtlas.findRegion("menu-klepka");
					// Buttons are laid out in a 1920-wide design space. Each is 560 by 140 at x
					// 680, with bottoms at 710, 490 and 270, 220 apart, before scaling.
					this.playRect = new Rectangle(680.0F, 1920.0F - 1210.0F, 560.0F, 140.0F);
					this.optionsRect = new Rectangle(680.0F, 1920.0F - 1430.0F, 560.0F, 140.0F);
					this.exitRect = new Rectangle(680.0F, 1920.0F - 1650.0F, 560.0F, 140.0F);
					this.optionsMenu = null;
					game.scaleRectangleCentered(this.playRect);
					game.scaleRectangleCentered(this.optionsRect);
					game.scaleRectangleCentered(this.exitRect);
					// Initialize accelerometer data
					this.accelX = Gdx.input.getAccelerometerX();
					this.accelY = Gdx.input.getAccelerometerY();
					this.accelZ = Gdx.input.getAccelerometerZ();
					lastRotation = (float) Gdx.input.getRotation();
					tiltAxis.set(this.accelX, this.accelZ);
					tiltAxis.nor();
					// Initialize pitch, roll and azimuth (yaw)
					this.pitch = Gdx.input.getPitch();
					this.roll = Gdx.input.getRoll();
					this.azimuth = Gdx.input.getAzimuth();
					// Move pointer to the screen center
					this.touchX = 960.0F;
					this.touchY = 600.0F;
					game.setSignedIn(false);
					// State 3 is entered only after every field above is set, because state 3 and
					// render dereference menuView, touchInput, the rectangles and the patches.
					this.state = 3;
				}
			}
		} else if (this.state == 0) {
			// State 0 only resets the timers, so the mission is built on the following update.
			this.elapsedTime = 0.0F;
			this.loadTimer = 0.0F;
			this.state = 1;
		} else if (this.state == 1) {
			this.elapsedTime += deltaTime;
			// Compute mission score
			int pendingAction = GameSettings.missionLast;
			game.pendingAction = 0;
			for (int j = 0; j < GameSettings.missionOpen; ++j) {
				if (j < GameSettings.missionCount) {
					if (j != pendingAction) {
						game.pendingAction += GameSettings.missionScores[j];
					}
				}
			}

			// Build the mission and its player
			this.player = HelpOverlay.buildMission(0, 0, pendingAction, GameSettings.tankLast + 1);
			GameSettings.Tank selectedTank = GameSettings.tanks[GameSettings.tankLast];
			// Check of extra upgrade
			int levelIndex = selectedTank.moveSpeed;
			if (levelIndex > 0) {
				this.player.improveMoveSpeedByLevel(levelIndex);
			}

			levelIndex = selectedTank.shieldRechargeSpeed;
			if (levelIndex > 0) {
				this.player.improveShieldRechargeSpeedByLevel(levelIndex);
			}

			levelIndex = selectedTank.weaponTurretSpeed;
			if (levelIndex > 0) {
				this.player.improveTurretSpeedByLevel(levelIndex);
			}

			levelIndex = selectedTank.weaponFireRate;
			if (levelIndex > 0) {
				this.player.improveFireRateByLevel(levelIndex);
			}

			levelIndex = selectedTank.weaponRechargeSpeed;
			if (levelIndex > 0) {
				this.player.improveWeaponRechargeSpeedByLevel(levelIndex);
			}

			levelIndex = selectedTank.weaponCooling;
			if (levelIndex > 0) {
				this.player.improveWeaponCoolingByLevel(levelIndex);
			}
			engineSound = null;
			// Pick the engine sound by tank type
			if (GameSettings.tankLast < 4) {
				engineSound = GameAssets.tankEngineSound0;
			} else if (GameSettings.tankLast < 9) {
				engineSound = GameAssets.tankEngineSound1;
			} else {
				engineSound = GameAssets.tankEngineSound3;
			}

			this.state = 2;
		} else if (this.state == 4) {
			// The pause menu silences the engine loop on every frame. handleMenuInput starts a new
			// loop after play resumes, once Hud.shown18 is set.
			if (engineSoundId != -1L) {
				engineSound.stop();
				engineSoundId = -1L;
			}

			game.tempVector.x = 0.0F;
			game.tempVector.y = 0.0F;
			// backRequested is set by backPressed(). Here it resumes play without a touch; in
			// handleMenuInput it opens this pause menu. It is cleared once consumed.
			if (Gdx.input.justTouched() || backRequested) {
				if (!backRequested) {

					// Transform touch position
					game.orthoCamera.unproject(game.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
					// Play recaptures the baseline so steering does not jump after the pause.
					// Options snapshots the current settings before building OptionsMenu. Exit
					// reports "abort" and returns to the main menu.
					if (GeometryUtil.contains(this.playRect, game.tempVector.x, game.tempVector.y)) {
						this.accelX = Gdx.input.getAccelerometerX();
						this.accelY = Gdx.input.getAccelerometerY();
						this.accelZ = Gdx.input.getAccelerometerZ();
						lastRotation = (float) Gdx.input.getRotation();
						tiltAxis.set(this.accelX, this.accelZ);
						tiltAxis.nor();
						this.pitch = Gdx.input.getPitch();
						this.roll = Gdx.input.getRoll();
						this.azimuth = Gdx.input.getAzimuth();
						Gdx.input.setCursorCatched(true);
						this.touchX = Gdx.input.getX();
						this.touchY = Gdx.input.getY();
						this.state = 3;
					} else if (GeometryUtil.contains(this.optionsRect, game.tempVector.x, game.tempVector.y)) {
						this.state = 6;
						GameAssets.loadMenuAtlases(true, true);
						savedInterfaceMode = GameSettings.interfaceModeCheck;
						savedDetailLevel = GameSettings.detailLevel;
						savedTextureQuality = GameSettings.textureQuality;
						savedShadowMapQuality = GameSettings.shadowMapQuality;
						savedGrassDensity = GameSettings.getGrassDensity();
						savedTerrainQuality = GameSettings.terrainQualityLevel;
						savedControlSide = GameSettings.controlSide;
						savedGrassDistance = GameSettings.grassDistance;
						savedShadowMethod = GameSettings.shadowMethod;
						this.optionsMenu = new OptionsMenu();
					} else if (GeometryUtil.contains(this.exitRect, game.tempVector.x, game.tempVector.y)) {
						String szSize = GameSettings.difficultyNames[GameSettings.difficulty];
						int mission = GameSettings.missionLast + 1;
						game.shareWithMessage("abort", szSize, mission);
						this.game.setNextScreen(new MainMenuScreen2(this.game), 0.25F);
					}
				} else {
					this.state = 3;
					backRequested = false;
				}
			}
		} else if (this.state == 6) {
			// handleInput returns true when the options menu closes. The back flag is cleared
			// here, or handleMenuInput would read it in state 3 and reopen the pause menu.
			if (this.optionsMenu.handleInput(deltaTime, backRequested)) {
				optionsMenu = null;
				backRequested = false;
				GameAssets.loadMenuAtlases(false, true);
				if (savedInterfaceMode != GameSettings.interfaceModeCheck) {
					this.menuView.reloadCompass();
					game.applyLanguage();
				}

				// A detail level change rebuilds textures, help data, terrain chunks and grass
				// slots together. The narrower texture, shadow and terrain checks run only when
				// detail level is unchanged, and the grass distance check below follows the same
				// rule.
				if (GameSettings.detailLevel != savedDetailLevel) {
					game.setPlatformFlag(true);
					HelpOverlay.reloadTextures();
					HelpOverlay.prepareHelp();
					HelpOverlay.camera.buildChunks(false);
					// scaleSlots and adjustObjects receive the values from before the options menu
					// opened.
					HelpOverlay.scaleSlots(savedGrassDistance);
				} else {
					if (GameSettings.textureQuality != savedTextureQuality) {
						game.setPlatformFlag(true);
						HelpOverlay.reloadTextures();
					}

					if (GameSettings.shadowMapQuality != savedShadowMapQuality || GameSettings.shadowMethod != savedShadowMethod) {
						game.setPlatformFlag(true);
						HelpOverlay.prepareHelp();
					}

					if (GameSettings.terrainQualityLevel != savedTerrainQuality) {
						HelpOverlay.camera.buildChunks(false);
					}
				}

				if (GameSettings.getGrassDensity() != savedGrassDensity) {
					game.setPlatformFlag(true);
					HelpOverlay.adjustObjects(savedGrassDensity);
				}

				if (GameSettings.grassDistance != savedGrassDistance && GameSettings.detailLevel == savedDetailLevel) {
					HelpOverlay.scaleSlots(savedGrassDistance);
				}

				// A new control side swaps the fire buttons and the minimap between the screen
				// sides. Desktop uses the opposite mapping from mobile for the same controlSide
				// value. centerRect is a square of side 5*minimapHalfW around the minimap, e.g.
				// halfW 100 gives offset 250 and a 500 by 500 square.
				if (GameSettings.controlSide != savedControlSide) {
					// Remember offset to minimap location
					int offset = (int) ((float) this.menuView.minimapHalfW * 2.5F);
					// Check of control side
					if (!game.isWindowsPlatform()) { // Mobile platform
						if (GameSettings.controlSide == 0) {
							this.menuView.minimapX = 300;
							this.menuView.fire1Rect.set(1620.0F - 200.0F, 150.0F, 250.0F, 250.0F);
							this.menuView.fire2Rect.set(1760.0F - 80.0F, 350.0F, 200.0F, 200.0F);
						} else {
							this.menuView.fire1Rect.set(250.0F, 150.0F, 250.0F, 250.0F);
							this.menuView.fire2Rect.set(0 - 80.0F + 120.0F, 350.0F, 200.0F, 200.0F);
							this.menuView.minimapX = 1620;
						}
					} else { // Desktop platform
						if (GameSettings.controlSide == 0) {
							this.menuView.fire1Rect.set(250.0F, 150.0F, 250.0F, 250.0F);
							this.menuView.fire2Rect.set(0 - 80.0F + 120.0F, 350.0F, 200.0F, 200.0F);
							this.menuView.minimapX = 1620;
						} else {
							this.menuView.minimapX = 300;
							this.menuView.fire1Rect.set(1620.0F - 200.0F, 150.0F, 250.0F, 250.0F);
							this.menuView.fire2Rect.set(1760.0F - 80.0F, 350.0F, 200.0F, 200.0F);
						}
					}

					this.menuView.centerRect.set(this.menuView.minimapX - offset,
							this.menuView.minimapY - offset, offset * 2, offset * 2);
					game.scaleRectangleCentered(this.menuView.fire1Rect);
					game.scaleRectangleCentered(this.menuView.fire2Rect);
					game.scaleRectangleCentered(this.menuView.centerRect);
				}

				// setPlatformFlag(true) brackets each reload above and is cleared once here.
				// Settings are saved even when nothing changed.
				game.setPlatformFlag(false);
				GameSettings.save();
				this.state = 3;
			}
		}
	}

	/**
	 * Process any user input related to menu screen only. Handles flight input
	 * events defined for keyboard, touch and accelerometer. Button area states
	 * correspond to buttons locations defined on {@link Hud}.
	 * 
	 * @param deltaTime
	 */
	public void handleMenuInput(float deltaTime) {
		// Clear touch coordinates.
		game.tempVector.x = 0.0F;
		game.tempVector.y = 0.0F;
		Hud hud = this.menuView;
		// Reset joystick knob to its center
		hud.radarX = hud.minimapX;
		hud.radarY = hud.minimapY;
		// Fire and burst requests from all sources are gathered for this frame. moveX turns and
		// moveY changes target speed, and later sources overwrite earlier ones.
		boolean fireActive = false;
		boolean burstActive = false;
		float moveX = 0.0F;
		float moveY = 0.0F;
		// A tap tests the HUD buttons in order: pause, sound, camera, help, alert. A tap on none
		// of them catches the cursor and re-anchors touchX and touchY there. A pending back
		// request opens the pause menu instead.
		if (Gdx.input.justTouched() || backRequested) {
			if (!backRequested) {
				// Transform touch point to projected screen coordinates
				game.orthoCamera.unproject(game.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
				// Check state of menu button and invoke appropriate event
				if (GeometryUtil.contains(this.menuView.pauseBoxRect, game.tempVector.x, game.tempVector.y)) {
					this.state = 4;
					Gdx.input.setCursorCatched(false);
					GameAssets.playTickAlt();
				} else if (GeometryUtil.contains(this.menuView.soundBoxRect, game.tempVector.x, game.tempVector.y)) {
					GameAssets.playTickAlt();
					GameSettings.soundOn = !GameSettings.soundOn;
					this.menuView.updateSoundIcon();
				} else if (GeometryUtil.contains(this.menuView.cameraBoxRect, game.tempVector.x, game.tempVector.y)) {
					GameAssets.playTickAlt();
					// Switch camera perspective mode
					GameSettings.cameraMode++;
					if (GameSettings.cameraMode >= GameSettings.cameraPresetCount) {
						GameSettings.cameraMode = 0;
					}

					if (GameSettings.cameraMode == 5) {
						GameSettings.firstRun = true;
					} else {
						GameSettings.firstRun = false;
					}

					GameSettings.cameraSaved = GameSettings.cameraMode;
				} else if (GeometryUtil.contains(this.menuView.helpBoxRect, game.tempVector.x, game.tempVector.y)) {
					GameAssets.playTickAlt();
					Gdx.input.setCursorCatched(false);
					this.stopGame(true);
				} else if (this.player.weapon.barrelCount > 1
						&& GeometryUtil.contains(this.menuView.alertRect, game.tempVector.x, game.tempVector.y)) {
					GameAssets.playTickAlt();
					GameSettings.interfaceMode++;
					if (GameSettings.interfaceMode > 1) {
						GameSettings.interfaceMode = 0;
					}

					this.player.weapon.fireMode = GameSettings.interfaceMode;
				} else {
					Gdx.input.setCursorCatched(true);
					this.touchX = Gdx.input.getX();
					this.touchY = Gdx.input.getY();
				}
			} else {
				backRequested = false;
				this.state = 4;
			}
		}

		// Up to three pointers are checked each frame, so fire, burst and joystick can be held
		// together.
		for (int i = 0; i < 3; ++i) {
			if (Gdx.input.isTouched(i)) {
				// Check the fire buttons and the on-screen joystick
				game.orthoCamera.unproject(game.tempVector.set((float) Gdx.input.getX(i), (float) Gdx.input.getY(i), 0.0F));
				if (GeometryUtil.contains(this.menuView.fire1Rect, game.tempVector.x, game.tempVector.y)) {
					fireActive = true;
				}

				if (GeometryUtil.contains(this.menuView.fire2Rect, game.tempVector.x, game.tempVector.y)) {
					burstActive = true;
				} else if (GameSettings.controlType == 1) {
					// controlType 1 is the on-screen joystick. The knob follows the finger inside
					// centerRect but is clamped to radius minimapHalfW. With halfW 100 and offset
					// (120, 160), the squared length 40000 exceeds 10000, the ratio is 0.5, and
					// the knob lands at (60, 80).
					if (GeometryUtil.contains(this.menuView.centerRect, game.tempVector.x, game.tempVector.y)) {
						hud = this.menuView;
						hud.radarX = (int) game.tempVector.x;
						hud.radarY = (int) game.tempVector.y;
						int xAxis = this.menuView.radarX - this.menuView.minimapX;
						int yAxis = this.menuView.radarY - this.menuView.minimapY;
						int radMagnitudSq = yAxis * yAxis + xAxis * xAxis;
						if (radMagnitudSq > this.menuView.minimapHalfW * this.menuView.minimapHalfW) {
							float ratio = (float) this.menuView.minimapHalfW / (float) Math.sqrt((double) radMagnitudSq);
							this.menuView.radarX = this.menuView.minimapX + (int) ((float) xAxis * ratio);
							this.menuView.radarY = this.menuView.minimapY + (int) ((float) yAxis * ratio);
						}
					}
				}
			}
		}

		// controlType 0 steers by TouchHandler's offset from the touch-down point, which stays
		// while the finger is held, so a held drag keeps turning. In the free camera it orbits
		// heading instead and edits the offset of the preset object held in cameraPresets.
		if (GameSettings.controlType == 0) {
			int mouseDeltaX = this.touchInput.deltaX;
			if (mouseDeltaX != 0) {
				if (!GameSettings.firstRun) {
					moveX = GameSettings.controlSensitivity * -0.3F * deltaTime * (float) mouseDeltaX;
				} else {
					this.heading += 0.3F * deltaTime * (float) mouseDeltaX;
				}
			}

			mouseDeltaX = this.touchInput.deltaY;
			if (mouseDeltaX != 0) {
				if (!GameSettings.firstRun) {
					moveY = GameSettings.controlSensitivity * 0.1F * deltaTime * (float) mouseDeltaX;
				} else {
					GameSettings.CameraPreset option = GameSettings.cameraPresets[GameSettings.cameraMode];
					option.offset += 0.03F * deltaTime * (float) mouseDeltaX;
				}
			}
		} else if (GameSettings.controlType == 2) {
			// controlType 2 uses pitch and roll relative to the baseline, averaged over 5 samples,
			// with a gain that grows with angle. A 10 degree pitch delta gives distX = 2 +
			// sin(16°)*7.5 ≈ 4.07, moving the knob 40 units.
			float deltaPitch = Gdx.input.getPitch() - this.pitch;
			float deltaRoll = Gdx.input.getRoll() - this.roll;
			Gdx.input.getAzimuth();
			pitchFilter.addValue(deltaPitch);
			rollFilter.addValue(deltaRoll);
			deltaPitch = pitchFilter.getMean();
			deltaRoll = rollFilter.getMean();
			float distX = 2.0F + MathUtils.sinDeg(6.0F + Math.abs(deltaPitch)) * 7.5F;
			this.menuView.radarX = this.menuView.minimapX - (int) (deltaPitch * distX);
			float distY = 2.0F + MathUtils.sinDeg(2.0F + Math.abs(deltaRoll)) * 6.5F;
			this.menuView.radarY = this.menuView.minimapY + (int) (deltaRoll * distY);
		} else if (GameSettings.controlType == 3) {
			// controlType 3 derives tilt from the angle between the baseline and the current X/Z
			// direction: 50*(1 - cos), signed by the cross product and clamped to ±6. A 10 degree
			// angle gives about 0.76. Forward and back come from accelerometer Y relative to
			// accelY.
			float deltaRotation = (float) Gdx.input.getRotation();
			if (deltaRotation != lastRotation) {
				lastRotation = deltaRotation;
				tiltAxis.x = -tiltAxis.x;
			}

			accelDir.set(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerZ());
			accelDir.nor();
			float moveDistance = 1.0F - tiltAxis.dot(accelDir);
			if (tiltAxis.crs(accelDir) < 0.0F) {
				moveDistance = -moveDistance;
			}

			float tilt = moveDistance * 50.0F;

			if (tilt > 6.0F) {
				tilt = 6.0F;
			} else if (tilt < -6.0F) {
				tilt = -6.0F;
			}
			
			moveDistance = Gdx.input.getAccelerometerY() - this.accelY;
			// Both values are negated except in native-landscape rotation 0 and native-portrait
			// rotation 90.
			if (Gdx.input.getNativeOrientation() == Input.Orientation.Landscape && deltaRotation == 0.0F
					|| Gdx.input.getNativeOrientation() == Input.Orientation.Portrait && deltaRotation == 90.0F) {
				yawMean.addValue(moveDistance);
				tiltMean.addValue(tilt);
			} else {
				yawMean.addValue(-moveDistance);
				tiltMean.addValue(-tilt);
			}

			moveDistance = yawMean.getMean();
			deltaRotation = tiltMean.getMean();
			// Gain rises with the averaged value: width = 25*sin(20*|v| degrees) + 10. For v = 1
			// that is about 18.6, moving the knob 18 units.
			float width = 25.0F * MathUtils.sinDeg(20.0F * Math.abs(moveDistance)) + 10.0F;
			this.menuView.radarX = this.menuView.minimapX + (int) (moveDistance * width);
			width = 28.0F * MathUtils.sinDeg(20.0F * Math.abs(deltaRotation)) + 10.0F;
			this.menuView.radarY = this.menuView.minimapY + (int) (deltaRotation * width);
		} else if (GameSettings.controlType == 4 && Gdx.input.isCursorCatched()) {
			moveX = (float) Gdx.input.getX() - this.touchX;
			moveY = (float) Gdx.input.getY() - this.touchY;
			int radMagnitudSq = (int) (moveY * moveY + moveX * moveX);
			if (radMagnitudSq > this.menuView.minimapHalfW * this.menuView.minimapHalfW) {
				float normalizeLength = (float) this.menuView.minimapHalfW / (float) Math.sqrt((double) radMagnitudSq);
				float scaledX = moveX * normalizeLength;
				float scaledY = normalizeLength * moveY;
				this.touchX = moveX - scaledX + this.touchX;
				this.touchY = moveY - scaledY + this.touchY;
				moveX = scaledX;
				moveY = scaledY;
			}

			dragXFilter.addValue(moveX);
			dragYFilter.addValue(moveY);
			float meanX = dragXFilter.getMean();
			float meanY = dragYFilter.getMean();
			hud = this.menuView;
			hud.radarX = hud.minimapX + (int) meanX;
			hud.radarY = hud.minimapY - (int) meanY;
			// Steering then comes only from the knob offset further down, not from these raw
			// values.
			moveX = 0.0F;
			moveY = 0.0F;
			if (Gdx.input.isButtonPressed(0)) {
				fireActive = true;
			}

			if (Gdx.input.isButtonPressed(1)) {
				burstActive = true;
			}
		} else if (GameSettings.controlType == 5 && Gdx.input.isCursorCatched()) {
			moveX = 0.0F;
			moveY = 0.0F;
			if (Gdx.input.isButtonPressed(0)) {
				fireActive = true;
			}

			if (Gdx.input.isButtonPressed(1)) {
				burstActive = true;
			}
		}

		// Raw key codes follow. One releases the cursor; the others fire, burst, or set a fixed
		// speed step of 0.1 and a full turn of ±1. Each movement check runs after the earlier
		// ones, so it overrides them when several keys are held.
		if (Gdx.input.isKeyPressed(131)) {
			Gdx.input.setCursorCatched(false);
		}

		if (Gdx.input.isKeyPressed(62)) {
			fireActive = true;
		}

		if (Gdx.input.isKeyPressed(59)) {
			burstActive = true;
		}

		if (Gdx.input.isKeyPressed(60)) {
			burstActive = true;
		}

		if (Gdx.input.isKeyPressed(19)) {
			moveY = 0.1F;
		} else if (Gdx.input.isKeyPressed(20)) {
			moveY = -0.1F;
		}

		if (Gdx.input.isKeyPressed(21)) {
			moveX = 1.0F;
		}

		if (Gdx.input.isKeyPressed(22)) {
			moveX = -1.0F;
		}

		if (Gdx.input.isKeyPressed(51)) {
			moveY = 0.1F;
		} else if (Gdx.input.isKeyPressed(47)) {
			moveY = -0.1F;
		}

		if (Gdx.input.isKeyPressed(29)) {
			moveX = 1.0F;
		}

		if (Gdx.input.isKeyPressed(32)) {
			moveX = -1.0F;
		}

		// A displaced knob overrides key input: moveX = controlSensitivity*-0.3*deltaTime*offset.
		// Sensitivity 1, 1/60 s and an offset of 50 give -0.25.
		hud = this.menuView;
		if (hud.radarX != hud.minimapX) {
			int offsetX = hud.radarX - hud.minimapX;
			moveX = GameSettings.controlSensitivity * -0.3F * deltaTime * (float) offsetX;
		}

		hud = this.menuView;
		if (hud.radarY != hud.minimapY) {
			int offsetY = hud.radarY - hud.minimapY;
			moveY = GameSettings.controlSensitivity * 0.1F * deltaTime * (float) offsetY;
		}

		// With a hardware keyboard present the direction keys are read again, so they win over the
		// knob. Two more codes fire and burst.
		if (Gdx.input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard)) {
			if (Gdx.input.isKeyPressed(21)) {
				moveX = 1.0F;
			}

			if (Gdx.input.isKeyPressed(22)) {
				moveX = -1.0F;
			}

			if (Gdx.input.isKeyPressed(19)) {
				moveY = 0.1F;
			}

			if (Gdx.input.isKeyPressed(20)) {
				moveY = -0.1F;
			}

			if (Gdx.input.isKeyPressed(99)) {
				fireActive = true;
			}

			if (Gdx.input.isKeyPressed(100)) {
				burstActive = true;
			}
		}

		// Inversion applies to the final values, whatever their source.
		if (GameSettings.invertY) {
			moveY = -moveY;
		}

		if (GameSettings.invertX) {
			moveX = -moveX;
		}

		if (fireActive == true) {
			this.player.weapon.isFireQueued();
		}

		if (burstActive == true) {
			this.player.weapon.isBurstQueued();
		}

		if (moveX != 0.0F) {
			this.player.clampTurn(moveX, deltaTime);
		}

		// moveY nudges targetSpeed, clamped to the range minSpeed to maxSpeed. With no speed
		// input, clampSpeed(0) is called instead.
		if (moveY != 0.0F) {
			this.player.targetSpeed += moveY;
			if (this.player.targetSpeed > this.player.maxSpeed) {
				this.player.targetSpeed = this.player.maxSpeed;
			} else if (this.player.targetSpeed < this.player.minSpeed) {
				this.player.targetSpeed = this.player.minSpeed;
			}
		} else {
			this.player.clampSpeed(0.0F);
		}

		// The engine loop plays only in stage 4, with sound on and the player alive. Volume fades
		// in by 0.1 per second up to 0.35, about 3.5 s, and only then does pitch track speed:
		// |currentSpeed/maxSpeed + 0.1*moveX| + 0.85, e.g. half speed while turning at 1 gives
		// 1.45. A new loop starts only when Hud.shown18 is set.
		if (this.player.health > 0.0F && GameSettings.soundOn) {
			float turnRate;
			if (HelpOverlay.stage == 4) {
				if (engineSoundId != -1L) {
					if (engineVolume >= 0.35F) {
						turnRate = this.player.currentSpeed / this.player.maxSpeed + 0.1F * moveX;
						if (turnRate < 0.0F) {
							turnRate = -turnRate;
						}

						engineSound.setPitch(engineSoundId, turnRate + 0.85F);
					} else {
						engineVolume += 0.1F * deltaTime;
						engineSound.setVolume(engineSoundId, engineVolume);
						if (engineVolume > 0.35F) {
							engineVolume = 0.35F;
						}
					}
				} else if (Hud.shown18) {
					turnRate = this.player.currentSpeed / this.player.maxSpeed + 0.1F * moveX;
					if (turnRate < 0.0F) {
						turnRate = -turnRate;
					}

					engineSoundId = GameAssets.loopSound(engineSound, engineVolume, turnRate + 0.85F, 0.0F);
				}
			} else if (engineSoundId != -1L) {
				turnRate = this.player.currentSpeed / this.player.maxSpeed;
				if (turnRate < 0.0F) {
					turnRate = -turnRate;
				}

				engineSound.setPitch(engineSoundId, turnRate + 0.85F);
				if (engineVolume > 0.0F) {
					engineVolume -= 0.1F * deltaTime;
					if (engineVolume > 0.0F) {
						engineSound.setVolume(engineSoundId, engineVolume);
					} else {
						engineVolume = 0.0F;
						engineSound.stop();
						engineSoundId = -1L;
					}
				}
			}
		} else if (engineSoundId != -1L) {
			engineSound.stop();
			engineSoundId = -1L;
		}

	}

	/**
	 * Render all components related to menu screen.
	 * 
	 * @param deltaTime Time increment in seconds.
	 */
	@Override
	public void render(float deltaTime) {
		// Both play and pause draw the 3D scene; pause adds its menu on top.
		if (this.state == 3 || this.state == 4) {
			// Update shadow map
			if (GameSettings.getShadowMethod() != 0) {
				// The shadow pass is drawn before the main frame buffer is bound.
				this.decalRenderer.renderCulled();
			}

			// When reservedU, FXAA or a buffer scale other than 1 is active, the scene is drawn
			// into GameAssets.frameBuffer and copied to the screen further down. The same
			// condition is tested three times, so begin and end always pair up.
			if (GameSettings.reservedU || GameSettings.fxaaEnabled || GameSettings.frameBufferScale != 1.0F) {
				GameAssets.frameBuffer.begin();
			}
			Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
			Gdx.gl.glClearDepthf(1.0F);
			Gdx.gl.glClearStencil(0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
			Gdx.gl.glEnable(GL20.GL_CULL_FACE);
			Gdx.gl.glCullFace(GL20.GL_BACK);
			Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
			Gdx.gl.glDepthFunc(GL20.GL_LESS);
			Gdx.gl.glDepthMask(true);
			// The stencil gets 1 wherever the decal groups, terrain and session render pass the
			// depth test. It is turned off before the additive decals.
			Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
			Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 1, 255);
			Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
			this.decalRenderer.renderGroups(this.game.perspectiveCamera);
			HeightmapTerrain terrain = HelpOverlay.camera;
			Camera cam = this.game.perspectiveCamera;
			float x = cam.position.x;
			float z = cam.position.z;
			terrain.shader.begin();
			terrain.shader.setUniformMatrix("u_mvpMatrix", cam.combined);
			terrain.shader.setUniformMatrix("u_mvMatrix", cam.view);
			terrain.shader.setUniformf("u_fogColor", HelpOverlay.blackColor.x, HelpOverlay.blackColor.y,
					HelpOverlay.blackColor.z, 1.0F);
			terrain.shader.setUniformf("u_fogParams", HelpOverlay.elapsed, HelpOverlay.fadeStart * 0.001F,
					HelpOverlay.fadeEnd * 0.001F);
			// The camera's terrain cell and its offset from the map centre go to the shader. With
			// mapWidth 256, scaleY 10 and x 1000, cellX is 100 and dx is 28. The int cast
			// truncates toward zero.
			int cellX = (int) (x / HeightmapTerrain.scaleY);
			int cellZ = (int) (z / HeightmapTerrain.scaleY);
			int dx = HeightmapTerrain.mapWidth / 2 - cellX;
			int dz = HeightmapTerrain.mapHeight / 2 - cellZ;
			terrain.shader.setUniformf("u_camPosDelta", dx, dz, 1.0F / HeightmapTerrain.mapWidth);
			terrain.shader.setUniformf("u_camPosWorld", cellX, 0.0F, cellZ);
			terrain.shader.setUniformf("u_mapCenter", HeightmapTerrain.mapWidth / 2, HeightmapTerrain.mapHeight / 2,
					HeightmapTerrain.scaleY, HeightmapTerrain.scaleX);
			// The light direction is rearranged to (x, -z, y), normalized and cached in zeroVector
			// once. rebuildPending_require marks it done, so a later light change needs that flag
			// cleared. The shader receives the x component negated.
			if (!HeightmapTerrain.rebuildPending_require) {
				float alongX = HelpOverlay.lightDirection.dot(1.0F, 0.0F, 0.0F);
				float alongNegZ = HelpOverlay.lightDirection.dot(0.0F, 0.0F, -1.0F);
				float alongY = HelpOverlay.lightDirection.dot(0.0F, 1.0F, 0.0F);
				HeightmapTerrain.zeroVector.set(alongX, alongNegZ, alongY).nor();
				HeightmapTerrain.rebuildPending_require = true;
			}

			terrain.shader.setUniformf("u_lightDirection", -HeightmapTerrain.zeroVector.x, HeightmapTerrain.zeroVector.y,
					HeightmapTerrain.zeroVector.z);
			terrain.shader.setUniformf("u_lightAmbient", HeightmapTerrain.ambientScale.x,
					HeightmapTerrain.ambientScale.y, HeightmapTerrain.ambientScale.z, 1.0F);
			terrain.shader.setUniformf("u_lightDiffuse", HeightmapTerrain.diffuseScale.x,
					HeightmapTerrain.diffuseScale.y, HeightmapTerrain.diffuseScale.z, 1.0F);
			// Texture units are handed out in order and only for maps that exist: height 0, detail
			// 1, then lightmap, extraTexture1 and the shadow maps take the next free units. With
			// both optional maps and shadow method 1, the shadow maps land on units 4 and 5.
			int texLayer = 0;
			Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
			terrain.heightTexture.bind();
			terrain.shader.setUniformi("u_normalmap", 0);
			++texLayer;
			Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
			terrain.detailTexture.bind();
			terrain.shader.setUniformi("u_terrainmap", texLayer);
			++texLayer;
			if (terrain.lightmapTexture != null) {
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
				terrain.lightmapTexture.bind();
				terrain.shader.setUniformi("u_detailmap", texLayer);
				++texLayer;
			}

			if (terrain.extraTexture1 != null) {
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
				terrain.extraTexture1.bind();
				terrain.shader.setUniformi("u_detail_normal_map", texLayer);
				++texLayer;
			}

			// Method 1 also samples the blurred world shadow map with the secondary camera's
			// matrix. Method 2 binds extraTexture2 in that slot without a matrix of its own.
			if (GameSettings.getShadowMethod() == 1) {
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
				GameAssets.shadowFrameBuffer.getColorBufferTexture().bind();
				terrain.shader.setUniformi("u_shadowMap", texLayer);
				terrain.shader.setUniformMatrix("u_lightProjTrans", GameAssets.shadowCamera.combined);
				++texLayer;
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
				GameAssets.blurFrameBufferX.getColorBufferTexture().bind();
				terrain.shader.setUniformi("u_shadowMapWorld", texLayer);
				terrain.shader.setUniformMatrix("u_lightProjTransWorld", GameAssets.secondaryCamera.combined);
				++texLayer;
			} else if (GameSettings.getShadowMethod() == 2) {
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
				GameAssets.shadowFrameBuffer.getColorBufferTexture().bind();
				terrain.shader.setUniformi("u_shadowMap", texLayer);
				terrain.shader.setUniformMatrix("u_lightProjTrans", GameAssets.shadowCamera.combined);
				++texLayer;
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0 + texLayer);
				terrain.extraTexture2.bind();
				terrain.shader.setUniformi("u_shadowMapWorld", texLayer);
				++texLayer;
			}

			// Unit 0 is made active again so later binds this frame use it.
			Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);

			for (int i = 0; i < terrain.chunks.length; ++i) {
				HeightmapTerrain.TerrainChunk chunk = terrain.chunks[i];
				ShaderProgram shader = terrain.shader;

				for (int j = 0; j < chunk.meshes.length; ++j) {
					// Only meshes flagged visible are drawn, each bound and unbound around its own
					// draw.
					if (chunk.visible[j]) {
						chunk.meshes[j].bind(shader);
						chunk.meshes[j].render(shader, GL20.GL_TRIANGLES);
						chunk.meshes[j].unbind(shader);
					}
				}
			}

			terrain.shader.end();
			HelpOverlay.currentSession.render(this.game.perspectiveCamera);
			Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
			Gdx.gl.glEnable(GL20.GL_BLEND);
			// Additive blending with depth writes off draws the blended decals without them hiding
			// each other.
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			Gdx.gl.glDisable(GL20.GL_CULL_FACE);
			Gdx.gl.glDepthMask(false);
			this.decalRenderer.renderBlended(this.game.perspectiveCamera);
			this.decalRenderer.reset();
			this.decalRenderer.flushBatch();
			if (GameSettings.reservedU || GameSettings.fxaaEnabled || GameSettings.frameBufferScale != 1.0F) {
				GameAssets.frameBuffer.end();
			}
			Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
			if (GameSettings.reservedU || GameSettings.fxaaEnabled || GameSettings.frameBufferScale != 1.0F) {
				GameAssets.frameOutShader.begin();
				GameAssets.frameOutShader.setUniformMatrix("u_vpMatrix", GameAssets.quadCamera.combined);
				Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
				GameAssets.frameBuffer.getColorBufferTexture().bind();
				GameAssets.frameOutShader.setUniformi("u_texture", 0);
				// FXAA receives the size of one texel, e.g. 1/1920 by 1/1080 for a 1920 by 1080
				// viewport.
				if (GameSettings.fxaaEnabled) {
					GameAssets.frameOutShader.setUniformf("u_texcoordOffset", 1.0F / GameAssets.viewportWidth,
							1.0F / GameAssets.viewportHeight);
				}

				GameAssets.quadMesh.bind(GameAssets.frameOutShader);
				GameAssets.quadMesh.render(GameAssets.frameOutShader, GL20.GL_TRIANGLE_FAN);
				GameAssets.quadMesh.unbind(GameAssets.frameOutShader);
				GameAssets.frameOutShader.end();
			}

			Gdx.gl.glDisable(GL20.GL_CULL_FACE);
			this.game.spriteBatch.setProjectionMatrix(this.game.orthoCamera.combined);
			this.game.spriteBatch.begin();
			// Overlays follow the same stage dispatch as update. Stage 1 picks its renderer by
			// platformIndex, and stage 2 refreshes the HUD with zero time beneath its overlay.
			if (this.state == 3) {
				// Render instructions while the mission has not started yet
				if (HelpOverlay.stage != 4 && HelpOverlay.stage != 5) {
					if (HelpOverlay.stage >= 3) {
						HelpOverlay.renderOverlay2(deltaTime);
					} else if (HelpOverlay.stage == 1) {
						if (game.platformIndex != 2) {
							HelpOverlay.render3(deltaTime);
						} else {
							HelpOverlay.renderOverlay(deltaTime);
						}
					} else if (HelpOverlay.stage == 2) {
						this.menuView.update(0.0F);
						HelpOverlay.render2(deltaTime);
					}
				} else {
					// Render the HUD overlay
					this.menuView.update(deltaTime);
				}
			}

			// During play the top shows the mission title and a score of pendingAction +
			// bonusScore, clamped at 0. The bottom shows an fps counter in the centre and a fixed
			// label on the left, plus game.tempLog on the right on desktop.
			if (HelpOverlay.stage == 4 || HelpOverlay.stage == 5) {
				GameAssets.fontMain.getData().setScale(0.85F, game.scaleFactor * 1.0F);
				GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 0.8F);
				textBuilder.append(LocalizedStrings.getString(52));
				textBuilder.append(GameSettings.missionLast + 1);
				textBuilder.append(GameSettings.getDifficultySuffix());
				glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(),
						1920.0F - glyphLayout.width - 320.0F, 1172.0F);
				textBuilder.setLength(0);
				textBuilder.append(LocalizedStrings.getString(51));
				int score = game.pendingAction + HelpOverlay.bonusScore;
				if (score < 0) {
					score = 0;
				}

				textBuilder.append(score);
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(), 320.0F, 1172.0F);
				textBuilder.setLength(0);
				textBuilder.append(fpsPrefix);
				textBuilder.append(Gdx.graphics.getFramesPerSecond());
				// Render fps counter
				GameAssets.fontMain.getData().setScale(0.75F, game.scaleFactor * 0.85F);
				GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 0.35F);
				glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(),
						960.0F - glyphLayout.width * 0.5F, glyphLayout.height + 10.0F);
				textBuilder.setLength(0);
				// Display game build number and version text on bottom-left corner
				GameAssets.fontMain.draw(game.spriteBatch, "1.3.7 build:325", 10.0F, glyphLayout.height + 10.0F);
				if (game.isWindowsPlatform()) {
					// Render status text in bottom-right corner of screen
					glyphLayout.setText(GameAssets.fontMain, game.tempLog);
					GameAssets.fontMain.draw(game.spriteBatch, game.tempLog,
							1920.0F - glyphLayout.width - 10.0F, glyphLayout.height + 10.0F);
				}

				textBuilder.setLength(0);
				formatBuilder.setLength(0);
				// The pause menu draws a full-screen dark quad, then a panel 1.5 button widths
				// wide and 6.4 button heights tall centred on (960, 600). Unscaled buttons give
				// 840 by 896 at (540, 152). Corner rivets, the title, a separator and the three
				// labelled buttons follow.
				if (this.state == 4) {
					game.spriteBatch.setProjectionMatrix(game.orthoCamera.combined);
					game.spriteBatch.enableBlending();
					game.spriteBatch.setColor(0.0F, 0.0F, 0.0F, 0.9F);
					this.patchQuad.draw(game.spriteBatch, 0.0F, 0.0F, 1920.0F, 1200.0F);
					game.spriteBatch.setColor(0.19607843F, 0.2F, 0.23137255F, 1.0F);
					float boxWidth = this.playRect.width * 1.5F;
					float boxHeight = this.playRect.height * 2.0F * 3.2F;
					float boxX = 960.0F - boxWidth * 0.5F;
					float boxY = 600.0F - boxHeight * 0.5F;
					this.patchQuad.draw(game.spriteBatch, boxX, boxY, boxWidth, boxHeight);

					game.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					this.patchShadow.draw(game.spriteBatch, boxX, boxY - 10.0F, boxWidth + 10.0F, boxHeight + 10.0F);
					int margin = 8;
					int factor = 2;
					// Rivets use the region drawn at twice its size. The left pair is inset 8
					// units horizontally and 16 vertically.
					int diameter = this.klepkaRegion.getRegionWidth() * factor;

					game.spriteBatch.draw(this.klepkaRegion, boxX + (float) margin, boxY + 8.0F * factor, this.klepkaRegion.getRegionWidth() * factor,
							this.klepkaRegion.getRegionHeight() * factor);
					game.spriteBatch.draw(this.klepkaRegion, boxX + (float) margin, boxY + boxHeight - (float) diameter - 8.0F * factor,
							this.klepkaRegion.getRegionWidth() * factor, this.klepkaRegion.getRegionHeight() * factor);
					game.spriteBatch.draw(this.klepkaRegion,
							1920 - diameter - boxX - 12.0F, boxY + boxHeight - (float) diameter - 8.0F * factor,
							this.klepkaRegion.getRegionWidth() * factor, this.klepkaRegion.getRegionHeight() * factor);
					game.spriteBatch.draw(this.klepkaRegion,
							1920 - diameter - boxX - 12.0F, boxY + 8.0F * factor,
							this.klepkaRegion.getRegionWidth() * factor, this.klepkaRegion.getRegionHeight() * factor);
					this.patchSelect.draw(game.spriteBatch, this.playRect.x, this.playRect.y, this.playRect.width,
							this.playRect.height);
					this.patchSelect.draw(game.spriteBatch, this.optionsRect.x, this.optionsRect.y, this.optionsRect.width,
							this.optionsRect.height);
					this.patchSelect.draw(game.spriteBatch, this.exitRect.x, this.exitRect.y, this.exitRect.width,
							this.exitRect.height);
					GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					GameAssets.fontMain.getData().setScale(1.85F * 1.0F, game.scaleFactor * 1.85F);
					glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(197));
					GameAssets.fontMain.draw(game.spriteBatch, LocalizedStrings.getString(197), boxX + boxWidth * 0.5F
							- glyphLayout.width * 0.5F, boxY + boxHeight - glyphLayout.height * 0.35F);
					game.spriteBatch.setColor(0.0F, 0.003921569F, 0.03529412F, 0.25F);
					this.patchQuad.draw(game.spriteBatch, boxX + 10.0F, boxY + boxHeight - glyphLayout.height * 1.85F,
							boxWidth - 20.0F, 3.0F);
					GameAssets.fontMain.getData().setScale(1.5F * 1.0F, game.scaleFactor * 1.5F);
					glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(198));
					GameAssets.fontMain.draw(game.spriteBatch,
							LocalizedStrings.getString(198), this.playRect.x + this.playRect.width * 0.5F
									- glyphLayout.width * 0.5F,
							this.playRect.y + this.playRect.height * 0.5F + glyphLayout.height * 0.55F);
					glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(116));
					GameAssets.fontMain.draw(game.spriteBatch,
							LocalizedStrings.getString(116), this.optionsRect.x + this.optionsRect.width * 0.5F
									- glyphLayout.width * 0.5F,
							this.optionsRect.y + this.optionsRect.height * 0.5F + glyphLayout.height * 0.55F);
					glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(137));
					GameAssets.fontMain.draw(game.spriteBatch,
							LocalizedStrings.getString(137), this.exitRect.x + this.exitRect.width * 0.5F
									- glyphLayout.width * 0.5F,
							this.exitRect.y + this.exitRect.height * 0.5F + glyphLayout.height * 0.55F);
				}
			}

			game.spriteBatch.end();
		} else if (this.state < 3) {
			// Render loading text
			Gdx.gl.glDisable(GL20.GL_CULL_FACE);
			game.spriteBatch.setProjectionMatrix(game.orthoCamera.combined);
			game.spriteBatch.begin();
			GameAssets.fontMain.getData().setScale(1.25F, game.scaleFactor * 1.25F);
			GameAssets.fontMain.setColor(0.3254902F, 0.60784316F, 0.99215686F, 1.0F);
			textBuilder.append("Loading");
			glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
			GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(), 960.0F - glyphLayout.width * 0.5F,
					glyphLayout.height + 600.0F + 35.0F);
			textBuilder.setLength(0);
			GameAssets.fontMain.getData().setScale(1.0F, game.scaleFactor * 1.0F);
			// The dots animation wraps loadTimer every second and picks one of 19 patterns per
			// 0.05 s step, sliding right and then back. From 0.95 to 1 nothing is appended.
			if (this.state == 2) {
				this.loadTimer += deltaTime;
				this.loadTimer %= 1.0F;
				float damping = this.loadTimer;
				if (damping < 0.05F) {
					textBuilder.append(".");
				} else if (damping < 0.1F) {
					textBuilder.append(". .");
				} else if (damping < 0.15F) {
					textBuilder.append(". . .");
				} else if (damping < 0.2F) {
					textBuilder.append("  . . .");
				} else if (damping < 0.25F) {
					textBuilder.append("    . . .");
				} else if (damping < 0.3F) {
					textBuilder.append("      . . .");
				} else if (damping < 0.35F) {
					textBuilder.append("        . . .");
				} else if (damping < 0.4F) {
					textBuilder.append("          . . .");
				} else if (damping < 0.45F) {
					textBuilder.append("            . .");
				} else if (damping < 0.5F) {
					textBuilder.append("              .");
				} else if (damping < 0.55F) {
					textBuilder.append("            . .");
				} else if (damping < 0.6F) {
					textBuilder.append("          . . .");
				} else if (damping < 0.65F) {
					textBuilder.append("        . . .");
				} else if (damping < 0.7F) {
					textBuilder.append("      . . .");
				} else if (damping < 0.75F) {
					textBuilder.append("    . . .");
				} else if (damping < 0.8F) {
					textBuilder.append("  . . .");
				} else if (damping < 0.85F) {
					textBuilder.append(". . .");
				} else if (damping < 0.9F) {
					textBuilder.append(". .");
				} else if (damping < 0.95F) {
					textBuilder.append(".");
				}

				// The x position uses the width of "Loading" measured above, not the width of the
				// dots.
				GameAssets.fontMain.draw(game.spriteBatch, textBuilder.toString(),
						960.0F - glyphLayout.width * 0.95F, 605.0F);
				textBuilder.setLength(0);
			}

			GameAssets.fontMain.getData().setScale(1.2F, game.scaleFactor * 1.2F);
			game.spriteBatch.end();
		} else if (this.state == 6 && this.optionsMenu != null) {
			this.optionsMenu.render();
		}

	}

	@Override
	public void pause() {
		// Losing focus during play opens the pause menu and frees the cursor. During the overlay
		// stages nothing changes.
		if (this.state == 3 && (HelpOverlay.stage == 4 || HelpOverlay.stage == 5)) {
			this.state = 4;
			Gdx.input.setCursorCatched(false);
		}

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The static engine state is reset even when nothing plays, so the next instance starts
		// silent at volume 0.
		if (this.decalRenderer != null) {
			this.decalRenderer.dispose();
		}

		// Ensure no sound is playing on exit
		if (engineSoundId != -1L) {
			engineSound.stop();
		}

		engineSoundId = -1L;
		engineVolume = 0.0F;
		HelpOverlay.releaseHelp();
		this.player = null;
	}

	@Override
	public void backPressed() {
		// Only records the request. The state that reads backRequested acts on it and clears it on
		// a later update.
		backRequested = true;
	}

	/**
	 * Tracks one drag pointer. The first touch that starts outside both fire buttons becomes the
	 * owner, and deltaX and deltaY hold its offset from the touch-down point, in ortho
	 * coordinates, until its release zeroes them. touchDown returns true for the owner, so later
	 * processors in a multiplexer do not receive that event.
	 */
	static class TouchHandler extends InputAdapter {
		int startX;
		int lastX;
		int startY;
		int lastY;
		Hud target = null;
		/**
		 * pointerId is -1 while no pointer is tracked.
		 */
		int pointerId = -1;
		int deltaX = 0;
		int deltaY = 0;

		TouchHandler(Hud hud) {
			this.target = hud;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// A second finger is ignored while one is tracked, and touches starting on a fire
			// button are never tracked.
			if (this.pointerId == -1) {
				GameApp.orthoCamera.unproject(GameApp.tempVector.set(screenX, screenY, 0.0F));
				if (!GeometryUtil.contains(this.target.fire1Rect, GameApp.tempVector.x, GameApp.tempVector.y)) {
					if (!GeometryUtil.contains(this.target.fire2Rect, GameApp.tempVector.x, GameApp.tempVector.y)) {
						this.pointerId = pointer;
						this.startX = this.lastX = (int) GameApp.tempVector.x;
						this.startY = this.lastY = (int) GameApp.tempVector.y;
						// tempVector is shared scratch and is zeroed after use here.
						GameApp.tempVector.set(0.0F, 0.0F, 0.0F);
						return true;
					}
				}
			}

			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			boolean handled = false;
			if (this.pointerId != -1 && this.pointerId == pointer) {
				GameApp.orthoCamera.unproject(GameApp.tempVector.set(screenX, screenY, 0.0F));
				this.lastX = (int) GameApp.tempVector.x;
				this.lastY = (int) GameApp.tempVector.y;
				// Offsets are measured from the touch-down point, not the previous drag event, so
				// a finger held still keeps the last offset.
				this.deltaY = this.lastY - this.startY;
				this.deltaX = this.lastX - this.startX;
				handled = true;
			}

			return handled;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// Only the owner's release resets the tracking. It returns false, so other processors
			// still see the event.
			if (this.pointerId != -1 && this.pointerId == pointer) {
				this.deltaX = 0;
				this.deltaY = 0;
				this.pointerId = -1;
			}

			return false;
		}
	}
}
