/*
 * Draws the in-game heads-up display each frame and runs the small state machine that fades it in,
 * flickers it and fades it out. The constructor loads atlas regions, projects the player's weapon
 * turn and tilt limits into pixel offsets, and lays out buttons in a 1920 by 1200 space. Then
 * update reads the player at HelpOverlay.objects index 0, steps the fade state, and draws compass,
 * markers, aim frame, warnings, timers and touch pads in one pass on GameApp.spriteBatch. Six fade
 * values feed six alpha levels that nearly every draw uses, and setPaused pins them at full
 * strength. Static scratch vectors, a text builder and a glyph layout are reused by every draw, so
 * each text use clears the builder afterwards.
 */
package game.world;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import game.util.HudHelpers;

import java.util.Formatter;

/**
 * The shown flags and the scratch objects are static and shared by every instance, and the
 * constructor resets the flags, so creating a new Hud re-arms the intro beeps.
 */
public class Hud implements Disposable {
    /**
     * Target of timeFormatter: format appends here, so it is emptied with setLength(0) after each
     * timer string is copied out.
     */
    private static final StringBuilder timeBuilder;
    private static final Formatter timeFormatter;
    /**
     * Scratch vectors shared by every instance; the constructor and update overwrite them freely,
     * so a value only lasts until the next set on the same vector.
     */
    private static final Vector3 tmpVecA = new Vector3();
    private static final Vector3 tmpVecB = new Vector3();
    private static final Vector3 tmpVecC = new Vector3();
    /**
     * Each flag turns true when its intro line is first highlighted, so the beep plays once; they
     * are reset only by the constructor.
     */
    static boolean shown18 = false;
    static boolean shown19 = false;
    static boolean shown20 = false;
    static boolean shown21 = false;
    /**
     * Reused for every text draw: textBuilder is filled, measured by glyphLayout for centering,
     * drawn, then cleared with setLength(0); a missed clear would prefix the next string with the
     * old one.
     */
    private static final GlyphLayout glyphLayout = new GlyphLayout();
    private static final StringBuilder textBuilder = new StringBuilder();
    /**
     * Runs from 0 to 2 seconds for one pulse of the out-of-area red overlay and then wraps.
     */
    private float alertPulseTimer;
    /**
     * Cycles over 2 seconds; the first second counts as flash-on for the blinking warnings.
     */
    private float flashTimer;
    /**
     * Seconds since the death overlay began; zero means the debris layout is rolled on the next
     * frame the overlay applies.
     */
    private float deathTimer;
    /**
     * Counts finished alert pulses from 0 to 3; values 0 and 1 pick one alert text, 2 and 3 the
     * other.
     */
    private int blinkCount = 0;
    /**
     * Seconds spent outside the play area in a row; drives the 30 second countdown and goes back
     * to zero once the player is inside again or dead.
     */
    private float alertTimer = 0.0f;
    /**
     * Slot whose check point text is shown; while it lags HelpOverlay.activeSlots, checkpointTimer
     * counts down how long the finished slot's time stays on screen, 3 seconds the first time and
     * 5 after.
     */
    private int checkpointIndex = 0;
    private float checkpointTimer = 3.0f;
    /**
     * Rotation in degrees of the targeting reticle, advanced 560 per second while aiming;
     * spinOffset is the lock triangle rotation, reduced 250 per second while lockState is 2.
     */
    private float aimOffset = 0.0f;
    private float spinOffset = 0.0f;
    /**
     * Shared by several states: counts up through the intro, down through the ready text fade in
     * state 2, and down as the wait between flicker bursts in state 3.
     */
    private float stateTimer;
    /**
     * Reset in state 0; introPlayed makes the intro log run once, warnedCritical and warnStage
     * keep the spoken warnings from repeating.
     */
    private boolean introPlayed = false;
    private boolean warnedCritical = false;
    private int warnStage = 0;
    /**
     * Allocated on the first death with 30 entries and kept; rectangles, rotation angles and alpha
     * factors of the red spots drawn over the death overlay.
     */
    private Rectangle[] debrisRects = null;
    private float[] debrisAngles = null;
    private float[] debrisSpeeds = null;
    /**
     * Center and half size of the large touch pad in layout pixels; the constructor moves minimapX
     * to 300 or 1620 by platform and control side.
     */
    public int minimapX = 300;
    public int minimapY = 300;
    public int minimapHalfW = 240;
    public int minimapHalfH = 240;
    /**
     * Center of the small touch pad drawn at the end of update; it starts at 0 and is never set in
     * this code.
     */
    public int radarX;
    public int radarY;
    public int radarHalfW = 80;
    public int radarHalfH = 80;
    /**
     * Flicker pulses left in the current burst, set to a random 2 to 5 on entering state 5 and
     * lowered each time the fade-in of state 6 completes.
     */
    private int pulseCount;
    /**
     * States: 0 waits for a live player, 1 intro, 2 ready text fade, 3 idle, 4 death fade out, 5
     * and 6 flicker out and in, 7 held by setPaused; savedState holds the state to return to from
     * 7.
     */
    private int state = 0;
    private int savedState;
    /**
     * Tint in the 0 to 1 range for compass, aim frame, reticle and numbers, set through setTint.
     */
    private float colorR = 1.0f;
    private float colorG = 1.0f;
    private float colorB = 1.0f;
    /**
     * Looked up from GameAssets.hudAtlas in the constructor; findRegion returns null for a missing
     * name, and such a null fails on first use in update.
     */
    private TextureAtlas.AtlasRegion compassRegion;
    private TextureAtlas.AtlasRegion markerRegion;
    private TextureAtlas.AtlasRegion markerTankRegion;
    private TextureAtlas.AtlasRegion markerTurretRegion;
    private TextureAtlas.AtlasRegion markerObjectRegion;
    private TextureAtlas.AtlasRegion markerConvoyRegion;
    private TextureAtlas.AtlasRegion centerMarkerRegion;
    private TextureAtlas.AtlasRegion lockMarkerRegion;
    private TextureAtlas.AtlasRegion lockImportantRegion;
    private TextureAtlas.AtlasRegion aimCenterRegion;
    private TextureAtlas.AtlasRegion aimSectorRegion;
    private TextureAtlas.AtlasRegion aimTargetingRegion;
    private TextureAtlas.AtlasRegion dotRegion;
    private TextureAtlas.AtlasRegion dotInvertRegion;
    private TextureAtlas.AtlasRegion barRegion;
    private TextureAtlas.AtlasRegion heartRegion;
    private TextureAtlas.AtlasRegion shieldRegion;
    private TextureAtlas.AtlasRegion fire1Region;
    private TextureAtlas.AtlasRegion fire2Region;
    private TextureAtlas.AtlasRegion triangleRegion;
    private TextureAtlas.AtlasRegion damageRegion;
    private TextureAtlas.AtlasRegion greyRegion;
    private TextureAtlas.AtlasRegion whiteRegion;
    private TextureAtlas.AtlasRegion deadSpotRegion;
    private TextureAtlas.AtlasRegion alertRegion;
    private TextureAtlas.AtlasRegion pauseRegion;
    private TextureAtlas.AtlasRegion soundOnRegion;
    private TextureAtlas.AtlasRegion soundOffRegion;
    private TextureAtlas.AtlasRegion cameraRegion;
    private TextureAtlas.AtlasRegion helpRegion;
    /**
     * Nine-patch frame drawn behind each of the four menu buttons.
     */
    private NinePatch selectPatch;
    /**
     * Compass strip: 1344 wide, centered on the 1920 layout, with its height following the compass
     * texture's aspect ratio.
     */
    private Rectangle radarRect;
    /**
     * Current half width and half height in pixels of the weapon's turn and tilt range on screen;
     * they slide from 10% to full during the intro and size the aim frame.
     */
    private float compassOffsetX;
    private float compassOffsetY;
    /**
     * Public hit areas of the two fire buttons, also used as the rectangles the button sprites are
     * drawn into.
     */
    public Rectangle fire1Rect;
    public Rectangle fire2Rect;
    public Rectangle centerRect;
    /**
     * Distance ahead of the player, in world units, of the point the aim frame centers on; eased
     * toward the nearest target each frame.
     */
    private float zoom;
    /**
     * Full offsets kept from the constructor so the intro can restart from 10% of them.
     */
    private float initOffsetX;
    private float initOffsetY;
    /**
     * Menu button boxes along the top edge; the icon rectangles are centered in them at twice the
     * region size.
     */
    public Rectangle pauseBoxRect;
    public Rectangle helpBoxRect;
    public Rectangle soundBoxRect;
    public Rectangle cameraBoxRect;
    public Rectangle pauseIconRect;
    public Rectangle soundIconRect;
    public Rectangle cameraIconRect;
    public Rectangle helpIconRect;
    /**
     * Starts equal to helpIconRect, and update replaces it every frame with a 64 by 64 square
     * centered under the aim frame.
     */
    public Rectangle alertRect;
    /**
     * Six fade levels with caps 1.0, 0.85, 0.65, 0.55, 0.45 and 0.35 that become alphaA to alphaF;
     * each climbs and falls at its own rate.
     */
    private float fadeA;
    private float fadeB;
    private float fadeC;
    private float fadeD;
    private float fadeE;
    private float fadeF;
    /**
     * Growth per second of compassOffsetX and Y during the intro, equal to the full offset, so the
     * 90% gap closes in 0.9 seconds.
     */
    private float slideSpeedX;
    private float slideSpeedY;

    static {
        // The Formatter writes into the same StringBuilder that timeBuilder names, so formatted
        // time text is read back from timeBuilder.
        StringBuilder sb = new StringBuilder();
        timeBuilder = sb;
        timeFormatter = new Formatter(sb);
    }

    /**
     * Loads every HUD region, computes weapon-range offsets with a reset camera, then places
     * buttons by platform and control side and scales all rectangles. HelpOverlay.objects must
     * already hold the player at index 0 with a weapon, since maxTurn and maxTilt are read from
     * it.
     */
    public Hud() {
        // interfaceModeCheck 1 picks the ru compass texture; reloadCompass makes the same choice
        // again later.
        if (GameSettings.interfaceModeCheck == 1) {
            this.compassRegion = GameAssets.hudAtlas.findRegion("hud-compas-01-ru-w800");
        } else {
            this.compassRegion = GameAssets.hudAtlas.findRegion("hud-compas-01-w800");
        }
        this.markerRegion = GameAssets.hudAtlas.findRegion("hud-marker-32-w800");
        this.markerTankRegion = GameAssets.hudAtlas.findRegion("hud-marker-tank-32-w800");
        this.markerTurretRegion = GameAssets.hudAtlas.findRegion("hud-marker-turret-32-w800");
        this.markerObjectRegion = GameAssets.hudAtlas.findRegion("hud-marker-object-32-w800");
        this.markerConvoyRegion = GameAssets.hudAtlas.findRegion("hud-marker-convoy-32-w800");
        this.centerMarkerRegion = GameAssets.hudAtlas.findRegion("hud-center-marker-01-w800");
        this.lockMarkerRegion = GameAssets.hudAtlas.findRegion("hud-lock-marker-03-w800");
        this.lockImportantRegion = GameAssets.hudAtlas.findRegion("hud-lock-important-32-w800");
        this.aimCenterRegion = GameAssets.hudAtlas.findRegion("hud-aim-center-01-w800");
        this.aimSectorRegion = GameAssets.hudAtlas.findRegion("hud-aim-sector-01-w800");
        this.aimTargetingRegion = GameAssets.hudAtlas.findRegion("hud-aim-targeting-01-w800");
        this.dotRegion = GameAssets.hudAtlas.findRegion("hud-dot-w800");
        this.dotInvertRegion = GameAssets.hudAtlas.findRegion("hud-dot-invert-w800");
        this.barRegion = GameAssets.hudAtlas.findRegion("hud-bar-01-w800");
        this.heartRegion = GameAssets.hudAtlas.findRegion("hud-heart");
        this.shieldRegion = GameAssets.hudAtlas.findRegion("hud-shield");
        this.fire1Region = GameAssets.hudAtlas.findRegion("hud-fire-1-button-01-w800");
        this.fire2Region = GameAssets.hudAtlas.findRegion("hud-fire-2-button-01-w800");
        this.triangleRegion = GameAssets.hudAtlas.findRegion("hud-triangle");
        this.damageRegion = GameAssets.hudAtlas.findRegion("hud-damage-indicator-01");
        this.greyRegion = GameAssets.hudAtlas.findRegion("grey128");
        this.whiteRegion = GameAssets.hudAtlas.findRegion("white");
        this.deadSpotRegion = GameAssets.hudAtlas.findRegion("hud-dead-spot-02");
        this.alertRegion = GameAssets.hudAtlas.findRegion("hud-alert");
        GameAssets.hudAtlas.findRegion("hud-target-point-01");
        this.pauseRegion = GameAssets.hudAtlas.findRegion("menu-pause");
        this.soundOnRegion = GameAssets.hudAtlas.findRegion("menu-sound-on-hud");
        this.soundOffRegion = GameAssets.hudAtlas.findRegion("menu-sound-off-hud");
        this.cameraRegion = GameAssets.hudAtlas.findRegion("menu-camera");
        this.helpRegion = GameAssets.hudAtlas.findRegion("menu-help2");
        this.selectPatch = GameAssets.hudAtlas.createPatch("menu-select-up");
        // Sets linear filtering on the whole atlas page texture, not just this region, so other
        // regions on that page are filtered the same way; it smooths the scrolling strip.
        this.compassRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        int width = this.compassRegion.getRegionWidth();
        int height = this.compassRegion.getRegionHeight();
        // Height keeps the texture aspect: a region 800 wide and 50 high has ratio 16, giving a
        // strip 84 high.
        this.radarRect = new Rectangle(288.0f, 960.0f, 1344.0f, 1344.0f / ((float) width / height));
        GameObject player = (EnemyAi) HelpOverlay.objects.get(0);
        // The camera is placed at the origin looking down +Z with Y up, so a projected point gives
        // its offset from screen center; the camera keeps this pose after the constructor returns.
        GameApp.perspectiveCamera.position.set(0.0f, 0.0f, 0.0f);
        GameApp.perspectiveCamera.lookAt(0.0f, 0.0f, 1.0f);
        GameApp.perspectiveCamera.up.x = 0.0f;
        GameApp.perspectiveCamera.up.y = 1.0f;
        GameApp.perspectiveCamera.up.z = 0.0f;
        GameApp.perspectiveCamera.update();
        // Project the weapon's turn and tilt limits to screen offsets
        Vector3 vec3A = tmpVecA;
        // A point 1500 units ahead rotated by maxTurn degrees about Y lands that far to the side;
        // its projected x distance from 960 is the half width of the turn range. Rotating about X
        // by maxTilt gives the vertical counterpart, measured against 600.
        vec3A.set(0.0f, 0.0f, 1500.0f);
        Vector3 vec3B = tmpVecB;
        vec3B.set(0.0f, 1.0f, 0.0f);
        vec3A.rotate(vec3B, player.weapon.maxTurn);
        GameApp.perspectiveCamera.project(tmpVecA, 0.0f, 0.0f, 1920.0f, 1200.0f);
        this.compassOffsetX = Math.abs(tmpVecA.x - 960.0f);
        tmpVecA.set(0.0f, 0.0f, 1500.0f);
        tmpVecB.set(1.0f, 0.0f, 0.0f);
        tmpVecA.rotate(tmpVecB, player.weapon.maxTilt);
        GameApp.perspectiveCamera.project(tmpVecA, 0.0f, 0.0f, 1920.0f, 1200.0f);
        this.compassOffsetY = Math.abs(tmpVecA.y - 600.0f);
        // i is 2.5 times the pad half width, 600 for 240, so centerRect spans 1200 pixels around
        // the pad center.
        int i = (int) (this.minimapHalfW * 2.5f);
        // Non-Windows platforms put the pad left and fire buttons right for controlSide 0; Windows
        // mirrors the same setting, so each side value gives opposite layouts on the two kinds of
        // platform.
        if (!GameApp.isWindowsPlatform()) {
            if (GameSettings.controlSide == 0) {
                this.minimapX = 300;
                this.fire1Rect = new Rectangle(1420.0f, 150.0f, 250.0f, 250.0f);
                this.fire2Rect = new Rectangle(1680.0f, 350.0f, 200.0f, 200.0f);
            } else {
                this.fire1Rect = new Rectangle(250.0f, 150.0f, 250.0f, 250.0f);
                this.fire2Rect = new Rectangle(40.0f, 350.0f, 200.0f, 200.0f);
                this.minimapX = 1620;
            }
        } else if (GameSettings.controlSide == 0) {
            this.fire1Rect = new Rectangle(250.0f, 150.0f, 250.0f, 250.0f);
            this.fire2Rect = new Rectangle(40.0f, 350.0f, 200.0f, 200.0f);
            this.minimapX = 1620;
        } else {
            this.minimapX = 300;
            this.fire1Rect = new Rectangle(1420.0f, 150.0f, 250.0f, 250.0f);
            this.fire2Rect = new Rectangle(1680.0f, 350.0f, 200.0f, 200.0f);
        }
        // For minimapX 300 and minimapY 300 the rectangle runs from -300 to 900 on both axes,
        // larger than the pad and partly off screen.
        this.centerRect = new Rectangle(this.minimapX - i, this.minimapY - i, i * 2, i * 2);
        this.zoom = 100.0f;
        // Kept so state 0 can rebuild the intro slide from these full values.
        this.initOffsetX = this.compassOffsetX;
        this.initOffsetY = this.compassOffsetY;
        // The flags are static, so this re-arms the intro beeps for every new Hud.
        shown18 = false;
        shown19 = false;
        shown20 = false;
        shown21 = false;
        this.pauseBoxRect = new Rectangle(1784.0f, 1056.0f, 128.0f, 136.0f);
        this.helpBoxRect = new Rectangle(1648.0f, 1056.0f, 128.0f, 136.0f);
        this.soundBoxRect = new Rectangle(8.0f, 1056.0f, 128.0f, 136.0f);
        this.cameraBoxRect = new Rectangle(144.0f, 1056.0f, 128.0f, 136.0f);
        int texturePauseW = this.pauseRegion.getRegionWidth();
        int texturePauseH = this.pauseRegion.getRegionHeight();
        // Each icon is centered on its box at twice the region size: box center minus the region
        // width, then width times 2. A 32 by 32 region in the pause box gives x 1848 - 32 = 1816,
        // y 1124 - 32 = 1092 and size 64.
        this.pauseIconRect = new Rectangle((this.pauseBoxRect.x + (this.pauseBoxRect.width * 0.5f)) - texturePauseW, (this.pauseBoxRect.y + (this.pauseBoxRect.height * 0.5f)) - texturePauseH, texturePauseW * 2, texturePauseH * 2);
        int textureSoundW = this.soundOnRegion.getRegionWidth();
        int textureSoundH = this.soundOnRegion.getRegionHeight();
        // x uses the sound-on width while width uses the region of the current setting;
        // updateSoundIcon later changes only the width, so the left edge stays where it is set
        // here.
        this.soundIconRect = new Rectangle((this.soundBoxRect.x + (this.soundBoxRect.width * 0.5f)) - textureSoundW, (this.soundBoxRect.y + (this.soundBoxRect.height * 0.5f)) - textureSoundH, (GameSettings.soundOn ? this.soundOnRegion.getRegionWidth() : this.soundOffRegion.getRegionWidth()) * 2, textureSoundH * 2);
        int textureCameraW = this.cameraRegion.getRegionWidth();
        int textureCameraH = this.cameraRegion.getRegionHeight();
        this.cameraIconRect = new Rectangle((this.cameraBoxRect.x + (this.cameraBoxRect.width * 0.5f)) - textureCameraW, (this.cameraBoxRect.y + (this.cameraBoxRect.height * 0.5f)) - textureCameraH, textureCameraW * 2, textureCameraH * 2);
        int textureHelpW = this.helpRegion.getRegionWidth();
        int textureHelpH = this.helpRegion.getRegionHeight();
        this.helpIconRect = new Rectangle((this.helpBoxRect.x + (this.helpBoxRect.width * 0.5f)) - textureHelpW, (this.helpBoxRect.y + (this.helpBoxRect.height * 0.5f)) - textureHelpH, textureHelpW * 2, textureHelpH * 2);
        // Same rectangle as the help icon at first; update overwrites it each frame.
        this.alertRect = new Rectangle((this.helpBoxRect.x + (this.helpBoxRect.width * 0.5f)) - textureHelpW, (this.helpBoxRect.y + (this.helpBoxRect.height * 0.5f)) - textureHelpH, textureHelpW * 2, textureHelpH * 2);
        // The layout above is written for 1920 by 1200; these calls adjust each rectangle, the
        // strip through scaleRectangleY and all the others through scaleRectangleCentered.
        GameApp.scaleRectangleY(this.radarRect);
        GameApp.scaleRectangleCentered(this.fire1Rect);
        GameApp.scaleRectangleCentered(this.fire2Rect);
        GameApp.scaleRectangleCentered(this.centerRect);
        GameApp.scaleRectangleCentered(this.pauseBoxRect);
        GameApp.scaleRectangleCentered(this.soundBoxRect);
        GameApp.scaleRectangleCentered(this.cameraBoxRect);
        GameApp.scaleRectangleCentered(this.pauseIconRect);
        GameApp.scaleRectangleCentered(this.helpIconRect);
        GameApp.scaleRectangleCentered(this.cameraIconRect);
        GameApp.scaleRectangleCentered(this.helpBoxRect);
        GameApp.scaleRectangleCentered(this.soundIconRect);
        GameApp.scaleRectangleCentered(this.alertRect);
    }

    /**
     * Reselects the compass texture from the current interfaceModeCheck; the linear filter set in
     * the constructor is not applied again here.
     */
    public void reloadCompass() {
        this.compassRegion = null;
        if (GameSettings.interfaceModeCheck == 1) {
            this.compassRegion = GameAssets.hudAtlas.findRegion("hud-compas-01-ru-w800");
        } else {
            this.compassRegion = GameAssets.hudAtlas.findRegion("hud-compas-01-w800");
        }
    }

    /**
     * Resizes only the width, to twice the active region's width; x stays where the constructor
     * put it.
     */
    public void updateSoundIcon() {
        if (GameSettings.soundOn) {
            this.soundIconRect.width = this.soundOnRegion.getRegionWidth() * 2;
        } else {
            this.soundIconRect.width = this.soundOffRegion.getRegionWidth() * 2;
        }
    }

    /**
     * 255 on each channel gives a tint of 1.0, which leaves sprite colours as they are drawn.
     */
    public void resetTint() {
        setTint(255, 255, 255);
    }

    /**
     * 130, 87 and 20 become about 0.51, 0.34 and 0.08 through setTint.
     */
    public void setRustTint() {
        setTint(130, 87, 20);
    }

    /**
     * Called once per frame with the elapsed seconds while GameApp.spriteBatch is drawing. It also
     * counts down timers held on the player (trailTimes, fireCounter, debrisTimes), so a skipped
     * frame pauses them and a second call in one frame runs them twice.
     */
    public void update(float delta) {
        // The null checks inside the switch cover a missing player, but the drawing after the
        // switch reads player fields directly, so a non-null player at index 0 is needed.
        GameObject player = (EnemyAi) HelpOverlay.objects.get(0);
        switch (this.state) {
            case 0:
                // Waits here until a player with health above zero exists, then resets fades to
                // zero, compass offsets to 10% of full and all warning flags before starting the
                // intro.
                if (player != null && player.health > 0.0f) {
                    fadeA = 0.0f;
                    fadeB = 0.0f;
                    fadeC = 0.0f;
                    fadeD = 0.0f;
                    fadeE = 0.0f;
                    fadeF = 0.0f;
                    compassOffsetX = initOffsetX * 0.1f;
                    compassOffsetY = 0.1f * initOffsetY;
                    // Dividing by 1.0 makes the speed equal to the full offset per second, so
                    // going from 10% to 100% takes 0.9 seconds.
                    slideSpeedX = initOffsetX / 1.0f;
                    slideSpeedY = initOffsetY / 1.0f;
                    stateTimer = 0.0f;
                    introPlayed = false;
                    warnedCritical = false;
                    warnStage = 0;
                    GameApp.logIfEnabled(LocalizedStrings.getString(10), true);
                    state = 1;
                }
                break;
            case 1:
                // Before 4.5 seconds the else branch shows the staged messages; after that the HUD
                // slides and fades in.
                if (stateTimer >= 4.5f) {
                    if (!introPlayed) {
                        GameApp.logIfEnabled(LocalizedStrings.getString(11), true);
                        introPlayed = true;
                    }
                    // Number of values that reached their target this frame
                    int settled = 0;
                    compassOffsetX += slideSpeedX * delta;
                    // Each value adds delta times its rate and is clamped at its cap; a value
                    // counts as settled only when this frame pushed it past the cap, so with a
                    // delta of zero a capped value is not counted and the switch waits.
                    if (compassOffsetX > initOffsetX) {
                        compassOffsetX = initOffsetX;
                        settled++;
                    }
                    compassOffsetY += slideSpeedY * delta;
                    if (compassOffsetY > initOffsetY) {
                        compassOffsetY = initOffsetY;
                        settled++;
                    }
                    // Rates and caps give full times of 2.0 s for fadeA (1.0 at 0.5 per second),
                    // 1.9 s for B, 2.6 s for C, 2.2 s for D, 2.25 s for E and 2.3 s for F; fadeC
                    // is the slowest, so state 2 starts about 2.6 s into the fade-in.
                    fadeA += delta * 0.5f;
                    if (fadeA > 1.0f) {
                        fadeA = 1.0f;
                        settled++;
                    }
                    fadeB += delta * 0.45f;
                    if (fadeB > 0.85f) {
                        fadeB = 0.85f;
                        settled++;
                    }
                    fadeC += delta * 0.25f;
                    if (fadeC > 0.65f) {
                        fadeC = 0.65f;
                        settled++;
                    }
                    fadeD += delta * 0.25f;
                    if (fadeD > 0.55f) {
                        fadeD = 0.55f;
                        settled++;
                    }
                    fadeE += delta * 0.2f;
                    if (fadeE > 0.45f) {
                        fadeE = 0.45f;
                        settled++;
                    }
                    fadeF += delta * 0.15f;
                    if (fadeF > 0.35f) {
                        fadeF = 0.35f;
                        settled++;
                    }
                    // All eight must clamp in the same frame: two offsets and six fades. A
                    // stateTimer of 1.0 gives the one second fade of the ready text in state 2.
                    if (settled == 8) {
                        state = 2;
                        stateTimer = 1.0f;
                    }
                    HudHelpers.scale(0.95f, GameAssets.fontMain.getData(), 0.8f);
                    // Ready text alpha is fadeC plus 0.35, so it runs from 0.35 to 1.0 as fadeC
                    // climbs to 0.65.
                    GameAssets.fontMain.setColor(0.2f, 0.6f, 0.2f, fadeC + 0.35f);
                    textBuilder.append(LocalizedStrings.getString(23));
                    glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
                    GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 960.0f - (glyphLayout.width / 2.0f), 850.0f);
                    textBuilder.setLength(0);
                } else {
                    // The timer only advances in this branch; the frame that reaches 4.5 still
                    // draws the messages, and the slide begins on the next frame.
                    stateTimer += delta;
                    HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.71f);
                    GameAssets.fontMain.setColor(1.0f, 0.6f, 0.08235294f, 1.0f);
                    // Each new line appears at offset 100 and is highlighted 0.8 s later; earlier
                    // lines move up 50 pixels whenever a new one appears, so from 3.0 s the four
                    // lines sit at offsets 250, 200, 150 and 100.
                    if (stateTimer < 0.8f) {
                        drawMessage18(false, 100);
                    } else if (stateTimer < 1.0f) {
                        drawMessage18(true, 100);
                    } else if (stateTimer < 1.8f) {
                        drawMessage18(true, 150);
                        drawMessage19(false, 100);
                    } else if (stateTimer < 2.0f) {
                        drawMessage18(true, 150);
                        drawMessage19(true, 100);
                    } else if (stateTimer < 2.8f) {
                        drawMessage18(true, 200);
                        drawMessage19(true, 150);
                        drawMessage20(false, 100);
                    } else if (stateTimer < 3.0f) {
                        drawMessage18(true, 200);
                        drawMessage19(true, 150);
                        drawMessage20(true, 100);
                    } else if (stateTimer < 3.8f) {
                        drawMessage18(true, 250);
                        drawMessage19(true, 200);
                        drawMessage20(true, 150);
                        drawMessage21(false, 100);
                    } else {
                        drawMessage18(true, 250);
                        drawMessage19(true, 200);
                        drawMessage20(true, 150);
                        drawMessage21(true, 100);
                    }
                }
                break;
            case 2:
                // stateTimer starts at 1.0 and falls, so the text alpha equals the time left and
                // reaches zero after one second.
                stateTimer -= delta;
                if (stateTimer > 0.0f) {
                    HudHelpers.scale(0.95f, GameAssets.fontMain.getData(), 0.8f);
                    if (stateTimer > 1.0f) {
                        GameAssets.fontMain.setColor(0.2f, 0.6f, 0.2f, 1.0f);
                    } else {
                        GameAssets.fontMain.setColor(0.2f, 0.6f, 0.2f, stateTimer);
                    }
                    textBuilder.append(LocalizedStrings.getString(23));
                    glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
                    GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 960.0f - (glyphLayout.width / 2.0f), 850.0f);
                    textBuilder.setLength(0);
                } else {
                    // A zero timer lets state 3 check the flicker condition on its first frame.
                    state = 3;
                    stateTimer = 0.0f;
                }
                break;
            case 3:
                // Idle state: death leads to the fade out of state 4 and restarts deathTimer for
                // the death overlay; once the wait timer runs out, a reload ratio under 0.3 starts
                // a flicker burst.
                if (player != null) {
                    stateTimer -= delta;
                    if (player.health <= 0.0f) {
                        deathTimer = 0.0f;
                        state = 4;
                    } else if (stateTimer < 0.0f && player.getReloadRatio() < 0.3f) {
                        state = 5;
                        // randomInt(2, 5, false) picks how many fade-out and fade-in pulses this
                        // burst has.
                        pulseCount = GameApp.randomInt(2, 5, false);
                    }
                }
                break;
            case 4:
                // Same rates as the intro, so full values take up to 2.6 s to reach zero; then
                // state 0 waits for a live player and replays the intro.
                fadeA -= delta * 0.5f;
                if (fadeA <= 0.0f) {
                    fadeA = 0.0f;
                }
                fadeB -= delta * 0.45f;
                if (fadeB <= 0.0f) {
                    fadeB = 0.0f;
                }
                fadeC -= delta * 0.25f;
                if (fadeC <= 0.0f) {
                    fadeC = 0.0f;
                }
                fadeD -= delta * 0.25f;
                if (fadeD <= 0.0f) {
                    fadeD = 0.0f;
                }
                fadeE -= delta * 0.2f;
                if (fadeE <= 0.0f) {
                    fadeE = 0.0f;
                }
                fadeF -= 0.15f * delta;
                if (fadeF <= 0.0f) {
                    fadeF = 0.0f;
                }
                if (fadeA <= 0.0f && fadeB <= 0.0f && fadeC <= 0.0f && fadeD <= 0.0f && fadeE <= 0.0f && fadeF <= 0.0f) {
                    state = 0;
                    break;
                }
                break;
            case 5:
                // The factor 21 makes this fade-out 21 times as fast as the intro: fadeA drops
                // from 1.0 in 1.0 / 10.5, about 0.095 s.
                fadeA -= 0.5f * (delta * 21.0f);
                if (fadeA <= 0.0f) {
                    fadeA = 0.0f;
                }
                fadeB -= 0.45f * (delta * 21.0f);
                if (fadeB <= 0.0f) {
                    fadeB = 0.0f;
                }
                fadeC -= (delta * 21.0f) * 0.25f;
                if (fadeC <= 0.0f) {
                    fadeC = 0.0f;
                }
                fadeD -= (delta * 21.0f) * 0.25f;
                if (fadeD <= 0.0f) {
                    fadeD = 0.0f;
                }
                fadeE -= 0.2f * (delta * 21.0f);
                if (fadeE <= 0.0f) {
                    fadeE = 0.0f;
                }
                fadeF -= (delta * 21.0f) * 0.15f;
                if (fadeF <= 0.0f) {
                    fadeF = 0.0f;
                }
                // When everything is zero a dead player is handed to state 3, which sends it
                // straight on to state 4; otherwise the fast fade-in starts.
                if (fadeA <= 0.0f && fadeB <= 0.0f && fadeC <= 0.0f && fadeD <= 0.0f && fadeE <= 0.0f && fadeF <= 0.0f) {
                    if (player != null && player.health <= 0.0f) {
                        state = 3;
                        break;
                    } else {
                        state = 6;
                        break;
                    }
                }
                break;
            case 6: {
                // Number of values that reached their target this frame
                int settled = 0;
                // Mirror of state 5 upward to the intro caps; only the six fades count here, so
                // the check is against 6.
                fadeA += 0.5f * (delta * 21.0f);
                if (fadeA > 1.0f) {
                    fadeA = 1.0f;
                    settled++;
                }
                fadeB += (delta * 21.0f) * 0.45f;
                if (fadeB > 0.85f) {
                    fadeB = 0.85f;
                    settled++;
                }
                fadeC += (delta * 21.0f) * 0.25f;
                if (fadeC > 0.65f) {
                    fadeC = 0.65f;
                    settled++;
                }
                fadeD += (delta * 21.0f) * 0.25f;
                if (fadeD > 0.55f) {
                    fadeD = 0.55f;
                    settled++;
                }
                fadeE += 0.2f * (delta * 21.0f);
                if (fadeE > 0.45f) {
                    fadeE = 0.45f;
                    settled++;
                }
                fadeF += (delta * 21.0f) * 0.15f;
                if (fadeF > 0.35f) {
                    fadeF = 0.35f;
                    settled++;
                }
                // Each full fade-in ends one pulse; after the last one, the next burst may start
                // only after a random 3 to 9 second wait.
                if (settled == 6) {
                    pulseCount--;
                    if (pulseCount != 0) {
                        state = 5;
                        break;
                    } else {
                        stateTimer = GameApp.randomFloat(3.0f, 9.0f, false);
                        state = 3;
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        float alphaA;
        float alphaB;
        float alphaC;
        float alphaD;
        float alphaE;
        float alphaF;
        // Alphas come from the fades except in state 7, where they are pinned to the fade caps so
        // the HUD shows at full strength while held.
        if (state != 7) {
            alphaA = fadeA;
            alphaB = fadeB;
            alphaC = fadeC;
            alphaD = fadeD;
            alphaE = fadeE;
            alphaF = fadeF;
        } else {
            // Fixed alphas while the HUD is held in state 7
            alphaF = 0.35f;
            alphaE = 0.45f;
            alphaD = 0.55f;
            alphaA = 1.0f;
            alphaB = 0.85f;
            alphaC = 0.65f;
        }
        // Menu boxes and icons are drawn in plain white at full alpha, whatever the state.
        GameApp.spriteBatch.enableBlending();
        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.selectPatch.draw(GameApp.spriteBatch, this.soundBoxRect.x, this.soundBoxRect.y, this.soundBoxRect.width, this.soundBoxRect.height);
        this.selectPatch.draw(GameApp.spriteBatch, this.cameraBoxRect.x, this.cameraBoxRect.y, this.cameraBoxRect.width, this.cameraBoxRect.height);
        this.selectPatch.draw(GameApp.spriteBatch, this.pauseBoxRect.x, this.pauseBoxRect.y, this.pauseBoxRect.width, this.pauseBoxRect.height);
        this.selectPatch.draw(GameApp.spriteBatch, this.helpBoxRect.x, this.helpBoxRect.y, this.helpBoxRect.width, this.helpBoxRect.height);
        GameApp.spriteBatch.draw(this.pauseRegion, this.pauseIconRect.x, this.pauseIconRect.y, this.pauseIconRect.width, this.pauseIconRect.height);
        GameApp.spriteBatch.draw(this.helpRegion, this.helpIconRect.x, this.helpIconRect.y, this.helpIconRect.width, this.helpIconRect.height);
        GameApp.spriteBatch.draw(this.cameraRegion, this.cameraIconRect.x, this.cameraIconRect.y, this.cameraIconRect.width, this.cameraIconRect.height);
        if (GameSettings.soundOn) {
            GameApp.spriteBatch.draw(this.soundOnRegion, this.soundIconRect.x, this.soundIconRect.y, this.soundIconRect.width, this.soundIconRect.height);
        } else {
            GameApp.spriteBatch.draw(this.soundOffRegion, this.soundIconRect.x, this.soundIconRect.y, this.soundIconRect.width, this.soundIconRect.height);
        }
        // Fire buttons use a pink tint at 0.75 alpha, and fire2 drops to 0.25 while the weapon is
        // not locked; both are skipped when platformIndex is 2.
        GameApp.spriteBatch.setColor(1.0f, 215 / 255.0f, 215 / 255.0f, 0.75f);
        if (GameApp.platformIndex != 2) {
            GameApp.spriteBatch.draw(this.fire1Region, this.fire1Rect.x, this.fire1Rect.y, this.fire1Rect.width, this.fire1Rect.height);
            if (!player.weapon.isLocked()) {
                GameApp.spriteBatch.setColor(1.0f, 215 / 255.0f, 215 / 255.0f, 0.25f);
            }
            GameApp.spriteBatch.draw(this.fire2Region, this.fire2Rect.x, this.fire2Rect.y, this.fire2Rect.width, this.fire2Rect.height);
        }

        // Compass strip
        float angle = (player.getAngle() - 180.0f) % 360.0f;
        // Java's remainder keeps the sign of the dividend, so negative results are moved into 0 to
        // 360 here: a player angle of 90 gives -90, then 270.
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        float compassWidth = this.radarRect.width;
        // splitX is where the texture seam falls on screen: angle 90 on a 1344 strip gives 336.
        float splitX = (angle * compassWidth) / 360.0f;
        float restWidth = compassWidth - splitX;
        // The colour band under the compass runs red, green, a blue band twice blueWidth across
        // the center, green, red. With x at 288 halfSpan is 672, so red is 186.7, blue 149.3 and
        // green 336, and the bands meet edge to edge.
        float halfSpan = 960.0f - this.radarRect.x;
        float blueWidth = 0.22222222f * halfSpan;
        float redWidth = 0.2777778f * halfSpan;
        float greenWidth = (halfSpan - redWidth) - blueWidth;
        GameApp.spriteBatch.setColor(1.0f, 0.21568628f, 0.21568628f, alphaC);
        // The band sits 40 layout pixels above the strip bottom and is 16 high, both multiplied by
        // the scale factor.
        GameApp.spriteBatch.draw(this.whiteRegion, this.radarRect.x, (GameApp.getScaleFactor() * 40.0f) + this.radarRect.y, redWidth, GameApp.getScaleFactor() * 16.0f);
        float rightRedX = (this.radarRect.x + this.radarRect.width) - redWidth;
        GameApp.spriteBatch.draw(this.whiteRegion, rightRedX, (GameApp.getScaleFactor() * 40.0f) + this.radarRect.y, redWidth, GameApp.getScaleFactor() * 16.0f);
        GameApp.spriteBatch.setColor(0.21568628f, 0.8235294f, 0.21568628f, alphaC);
        GameApp.spriteBatch.draw(this.whiteRegion, this.radarRect.x + redWidth, (GameApp.getScaleFactor() * 40.0f) + this.radarRect.y, greenWidth, GameApp.getScaleFactor() * 16.0f);
        GameApp.spriteBatch.draw(this.whiteRegion, rightRedX - greenWidth, (GameApp.getScaleFactor() * 40.0f) + this.radarRect.y, greenWidth, GameApp.getScaleFactor() * 16.0f);
        GameApp.spriteBatch.setColor(0.21568628f, 0.19607843f, 1.0f, alphaC);
        GameApp.spriteBatch.draw(this.whiteRegion, this.radarRect.x + redWidth + greenWidth, (GameApp.getScaleFactor() * 40.0f) + this.radarRect.y, blueWidth * 2.0f, GameApp.getScaleFactor() * 16.0f);
        GameApp.spriteBatch.setColor(this.colorR, this.colorG, this.colorB, alphaA);
        float regionX = this.compassRegion.getRegionX();
        float regionY = this.compassRegion.getRegionY();
        float regionWidth = this.compassRegion.getRegionWidth();
        float regionHeight = this.compassRegion.getRegionHeight();
        // Seam position in texture pixels, the counterpart of splitX in screen pixels.
        float regionSplit = (angle * regionWidth) / 360.0f;
        // The compass texture wraps around, so it is drawn in two parts
        if (splitX >= 0.0f) {
            // First part: the texture from its left edge up to the seam, drawn from splitX to the
            // strip's right edge. With angle 90, screen x +336 to +1344 shows the first three
            // quarters of the texture.
            GameApp.spriteBatch.draw(this.compassRegion.getTexture(), this.radarRect.x + splitX, this.radarRect.y, 0.0f, 0.0f, this.radarRect.width - splitX, this.radarRect.height, 1.0f, 1.0f, 0.0f, (int) regionX, (int) regionY, ((int) regionWidth) - ((int) regionSplit), (int) regionHeight, false, false);
        }
        if (restWidth > 0.0f) {
            // Second part: the last regionSplit texture columns, drawn from the strip's left edge
            // over splitX pixels, so the two parts together show the whole texture shifted by the
            // angle.
            GameApp.spriteBatch.draw(this.compassRegion.getTexture(), this.radarRect.x, this.radarRect.y, 0.0f, 0.0f, (this.radarRect.width - restWidth) + 0.0f, this.radarRect.height, 1.0f, 1.0f, 0.0f, (int) ((regionX + regionWidth) - regionSplit), (int) regionY, ((int) regionSplit) + 0, (int) regionHeight, false, false);
        }

        // Aim distance follows the closest target smoothly
        float closestDist = player.weapon.closestDist;
        // closestDist is compared with 10000 and then square-rooted, so it is handled as a squared
        // distance: above 10000 the frame sits 100 units ahead, otherwise at the root, so 2500
        // gives 50. Both sides meet at 100.
        float targetZoom = closestDist > 10000.0f ? 100.0f : (float) Math.sqrt(closestDist);
        float currentZoom = this.zoom;
        // zoom moves toward targetZoom through HudHelpers.lerp with a factor of 5 times delta, so
        // the frame drifts rather than jumps when the nearest target changes.
        this.zoom = HudHelpers.lerp(targetZoom, currentZoom, 5.0f * delta, currentZoom);
        // tmpVecC holds the projected aim frame center; it must stay untouched until aimX and aimY
        // are read after the marker loops, which write only tmpVecA and tmpVecB.
        tmpVecC.set(player.getPosition());
        tmpVecA.set(player.getFacing());
        tmpVecC.add(tmpVecA.scl(this.zoom));
        GameApp.perspectiveCamera.project(tmpVecC, 0.0f, 0.0f, 1920.0f, 1200.0f);
        float compassHeight = this.radarRect.height;

        // Enemy markers on the compass and lock boxes in the view
        int index = 1;
        // Screen point of the locked target for the lock triangle; it stays at 0, 0 when no drawn
        // object matches weapon.lastTarget.
        float lockedX = 0.0f;
        float lockedY = 0.0f;
        // Starts at 1 to skip the player at index 0.
        while (index < HelpOverlay.objects.size()) {
            float clampedDot = -1.0f;
            GameObject enemyAi = HelpOverlay.objects.get(index);
            // Only enabled objects in state 3 with flag bit 0x20000 or 0x10000 get a compass
            // marker.
            if (enemyAi.state == 3 && (enemyAi.flags & 0x30000) != 0 && enemyAi.enabled) {
                tmpVecA.set(enemyAi.getPosition());
                tmpVecA.sub(player.getPosition());
                tmpVecA.y = 0.0f;
                // Horizontal squared distance over 14400 gives 1 at 120 units and beyond; at 60
                // units it is 3600 / 14400 = 0.25, so closeness is (1 - 0.25) * 0.8 = 0.6.
                // Closeness is 0 from 120 units out and at most 0.8.
                float distFactor = tmpVecA.len2() / 14400.0f;
                if (distFactor > 1.0f) {
                    distFactor = 1.0f;
                }
                float closeness = (1.0f - distFactor) * 0.8f;
                float markerSize = HudHelpers.lerp(this.radarRect.height, 28.0f, closeness, 28.0f);
                tmpVecA.nor();
                tmpVecB.set(player.getFacing());
                tmpVecB.y = 0.0f;
                tmpVecB.nor();
                // Angle between facing and the direction to the object, both flattened to the
                // ground plane. The dot is capped at 1 for acos; below -1 clampedDot keeps its
                // start value of -1.
                float dot = tmpVecB.dot(tmpVecA);
                if (dot > 1.0f) {
                    dot = 1.0f;
                }
                if (!(dot < -1.0f)) {
                    clampedDot = dot;
                }
                float angleRad = (float) Math.acos(clampedDot);
                // Angles 0 to pi map to 0 to half the strip, so straight ahead is the center and
                // straight behind an edge: 90 degrees on a 1344 strip gives 336 pixels.
                float offset = this.radarRect.width * 0.5f * angleRad / 3.1415927f;
                // The y of facing cross direction tells which side the object is on: positive puts
                // the marker left of 960, otherwise right.
                tmpVecB.crs(tmpVecA);
                float markerCenterX = tmpVecB.y > 0.0f ? 960.0f - offset : offset + 960.0f;
                float markerY = this.radarRect.y + this.radarRect.height;
                float markerX = markerCenterX - (markerSize / 2.0f);
                int flags = enemyAi.flags;
                // Bit 0x20000 objects are red, or yellow while their weapon winds up or has just
                // fired; bit 0x10000 objects are blue. An object with both bits takes the 0x20000
                // colours.
                if ((0x20000 & flags) != 0) {
                    if (enemyAi.weapon != null && (enemyAi.weapon.isWindingUp() || enemyAi.weapon.isRecentlyFired())) {
                        GameApp.spriteBatch.setColor(0.9647059f, 0.9647059f, 0.0f, alphaA);
                    } else {
                        GameApp.spriteBatch.setColor(0.9647059f, 0.023529412f, 0.0f, alphaA);
                    }
                } else if ((flags & 0x10000) != 0) {
                    GameApp.spriteBatch.setColor(0.1764706f, 0.1764706f, 1.0f, alphaA);
                }
                // Bit 0x200 selects the tank marker, or the convoy marker at level 100 and above;
                // bit 0x100 the turret marker; anything else the object marker.
                if ((enemyAi.flags & 0x200) != 0) {
                    if (enemyAi.level < 100) {
                        GameApp.spriteBatch.draw(this.markerTankRegion, markerX, markerY, markerSize, GameApp.getScaleFactor() * markerSize);
                    } else {
                        GameApp.spriteBatch.draw(this.markerConvoyRegion, markerX, markerY, markerSize, GameApp.getScaleFactor() * markerSize);
                    }
                } else if ((enemyAi.flags & 0x100) != 0) {
                    GameApp.spriteBatch.draw(this.markerTurretRegion, markerX, markerY, markerSize, GameApp.getScaleFactor() * markerSize);
                } else {
                    GameApp.spriteBatch.draw(this.markerObjectRegion, markerX, markerY, markerSize, GameApp.getScaleFactor() * markerSize);
                }
                // Lock boxes are drawn only for objects in front, a dot above 0 meaning within 90
                // degrees of facing, and marked inView.
                if (clampedDot > 0.0f && enemyAi.inView) {
                    int baseIndex = HelpOverlay.baseIndex2;
                    Vector3[] aimPoints = enemyAi.aimPoints;
                    // The aim point at HelpOverlay.baseIndex2 goes to tmpVecA and a copy 1.5
                    // radius higher to tmpVecB, so their projected gap gives the object's height
                    // on screen.
                    tmpVecA.x = aimPoints[baseIndex].x;
                    tmpVecA.y = aimPoints[baseIndex].y;
                    tmpVecA.z = aimPoints[baseIndex].z;
                    tmpVecB.x = aimPoints[baseIndex].x;
                    float pointY = tmpVecB.y = aimPoints[baseIndex].y;
                    tmpVecB.z = aimPoints[baseIndex].z;
                    float radius = enemyAi.radius;
                    tmpVecB.y = 1.5f * radius + pointY;
                    // Objects with bit 0x800 have both points lifted by a quarter radius.
                    if ((enemyAi.flags & 0x800) != 0) {
                        float lift = radius * 0.25f;
                        tmpVecA.y = tmpVecA.y + lift;
                        tmpVecB.y = lift + tmpVecB.y;
                    }
                    GameApp.perspectiveCamera.project(tmpVecA, 0.0f, 0.0f, 1920.0f, 1200.0f);
                    GameApp.perspectiveCamera.project(tmpVecB, 0.0f, 0.0f, 1920.0f, 1200.0f);
                    if (index == player.weapon.lastTargetIndex) {
                        float targetX = tmpVecA.x;
                    }
                    if (index == player.weapon.lastTarget) {
                        lockedX = tmpVecA.x;
                        lockedY = tmpVecA.y;
                    }
                    // Box size is the projected height, at least half the lock region height and
                    // at most 256 pixels.
                    float lockSize = this.lockMarkerRegion.getRegionHeight() * 0.5f;
                    float projectedHeight = tmpVecB.y - tmpVecA.y;
                    if (!(projectedHeight < lockSize)) {
                        lockSize = projectedHeight;
                    }
                    if (lockSize > 256.0f) {
                        lockSize = 256.0f;
                    }
                    int pointIndex = HelpOverlay.baseIndex2;
                    Vector3[] enemyPoints = enemyAi.aimPoints;
                    tmpVecB.x = enemyPoints[pointIndex].x;
                    tmpVecB.y = enemyPoints[pointIndex].y;
                    tmpVecB.z = enemyPoints[pointIndex].z;
                    tmpVecB.sub(player.aimPoints[pointIndex]);
                    // fade falls with the squared distance between aim points over 44100, that is
                    // 210 units: at 105 units it is 1 - 0.25 = 0.75. It never goes below 0.21, so
                    // far boxes stay faint but visible.
                    float fade = 1.0f - (tmpVecB.len2() / 44100.0f);
                    if (fade < 0.21f) {
                        fade = 0.21f;
                    }
                    if ((enemyAi.flags & 0x20000) != 0) {
                        if (enemyAi.weapon != null && (enemyAi.weapon.isWindingUp() || enemyAi.weapon.isRecentlyFired())) {
                            GameApp.spriteBatch.setColor(0.9647059f, 0.9647059f, 0.0f, alphaA * fade);
                        } else {
                            GameApp.spriteBatch.setColor(0.9647059f, 0.023529412f, 0.0f, alphaA * fade);
                        }
                    } else {
                        GameApp.spriteBatch.setColor(0.1764706f, 0.1764706f, 1.0f, alphaA * fade);
                    }
                    float halfLock = 0.5f * lockSize;
                    GameApp.spriteBatch.draw(this.lockMarkerRegion, tmpVecA.x - halfLock, tmpVecA.y - (GameApp.getScaleFactor() * halfLock), lockSize, GameApp.getScaleFactor() * lockSize);
                    // Bit 0x40000 adds a green mark above the box, 0.35 of its size.
                    if ((enemyAi.flags & 0x40000) != 0) {
                        GameApp.spriteBatch.setColor(0.023529412f, 0.9647059f, 0.0f, alphaA * fade);
                        float importantSize = lockSize * 0.35f;
                        GameApp.spriteBatch.draw(this.lockImportantRegion, tmpVecA.x - (0.5f * importantSize), tmpVecA.y + (0.45f * lockSize), importantSize, GameApp.getScaleFactor() * importantSize);
                    }
                    // Black backing bar under the box; the shield and health bars on top are 4
                    // pixels narrower and inset by 2 pixels.
                    GameApp.spriteBatch.setColor(0.0f, 0.0f, 0.0f, alphaA * fade);
                    GameApp.spriteBatch.draw(this.barRegion, tmpVecA.x - halfLock, (tmpVecA.y - halfLock) - (GameApp.getScaleFactor() * 20.0f), lockSize, GameApp.getScaleFactor() * 16.0f);
                    // The bars get a higher floor of 0.32 than the box.
                    if (fade < 0.32f) {
                        fade = 0.32f;
                    }
                    float shieldCharge = enemyAi.shieldCharge;
                    // Bar widths are the fill ratio times lockSize - 4: a box of 100 with health
                    // 50 of 200 gives a 24 pixel health bar.
                    float shieldRatio = shieldCharge / enemyAi.shieldTimer;
                    float barWidth = lockSize - 4.0f;
                    float shieldWidth = barWidth * shieldRatio;
                    // The shield bar turns red at a charge of 15 or less.
                    if (shieldCharge > 15.0f) {
                        GameApp.spriteBatch.setColor(0.5019608f, 0.6117647f, 1.0f, alphaA * fade);
                    } else {
                        GameApp.spriteBatch.setColor(1.0f, 0.2509804f, 0.2509804f, alphaA * fade);
                    }
                    GameApp.spriteBatch.draw(this.barRegion, (tmpVecA.x - halfLock) + 2.0f, (tmpVecA.y - halfLock) - (GameApp.getScaleFactor() * 11.0f), shieldWidth, GameApp.getScaleFactor() * 4.0f);
                    float healthWidth = enemyAi.health / enemyAi.maxHealth * barWidth;
                    GameApp.spriteBatch.setColor(0.0f, 0.7058824f, 0.16470589f, fade * alphaA);
                    GameApp.spriteBatch.draw(this.barRegion, (tmpVecA.x - halfLock) + 2.0f, (tmpVecA.y - halfLock) - (GameApp.getScaleFactor() * 18.0f), healthWidth, GameApp.getScaleFactor() * 4.0f);
                }
            } else if (enemyAi.maxHealth == Float.MAX_VALUE) {
                // Sentinel entry ends the scan
                index = HelpOverlay.objects.size();
            }
            index++;
        }

        // Check point markers on the compass
        int firstSlot;
        int endSlot;
        // lodLevels 2 limits the scan to the single slot activeSlots; otherwise every frameCache
        // slot is checked. The same range is reused further down for the check point text.
        if (HelpOverlay.lodLevels == 2) {
            firstSlot = HelpOverlay.activeSlots;
            endSlot = firstSlot + 1;
        } else {
            endSlot = HelpOverlay.frameCache.length;
            firstSlot = 0;
        }
        for (int slot = firstSlot; slot < endSlot; slot++) {
            // Covers the single-slot case when activeSlots is past the end of frameCache.
            if (slot >= HelpOverlay.frameCache.length) {
                break;
            }
            // Bit 4 in count marks a slot with a compass marker; its position comes from the
            // alpha, offsetY and checkZ fields.
            if ((HelpOverlay.frameCache[slot].count & 4) != 0) {
                tmpVecA.set(HelpOverlay.frameCache[slot].alpha, HelpOverlay.frameCache[slot].offsetY, HelpOverlay.frameCache[slot].checkZ);
                tmpVecA.sub(player.getPosition());
                tmpVecA.y = 0.0f;
                float distFactor = tmpVecA.len2() / 14400.0f;
                if (distFactor > 1.0f) {
                    distFactor = 1.0f;
                }
                float closeness = (1.0f - distFactor) * 0.8f;
                // Size and left or right placement follow the same steps as the object markers,
                // with the dot clamped on both sides.
                float markerSize = HudHelpers.lerp(this.radarRect.height, 28.0f, closeness, 28.0f);
                tmpVecA.nor();
                tmpVecB.set(player.getFacing());
                tmpVecB.y = 0.0f;
                tmpVecB.nor();
                float dot = tmpVecB.dot(tmpVecA);
                if (dot > 1.0f) {
                    dot = 1.0f;
                }
                if (dot < -1.0f) {
                    dot = -1.0f;
                }
                float angleRad = (float) Math.acos(dot);
                float offset = this.radarRect.width * 0.5f * angleRad / 3.1415927f;
                tmpVecB.crs(tmpVecA);
                float markerCenterX = tmpVecB.y > 0.0f ? 960.0f - offset : offset + 960.0f;
                float markerY = this.radarRect.y + this.radarRect.height;
                GameApp.spriteBatch.setColor(0.21568628f, 1.0f, 0.21568628f, alphaA);
                GameApp.spriteBatch.draw(this.markerRegion, markerCenterX - (markerSize / 2.0f), markerY, markerSize, GameApp.getScaleFactor() * markerSize);
            }
        }
        GameApp.spriteBatch.setColor(0.8901961f, 0.8901961f, 0.9843137f, alphaA);
        // 32 wide at x 944, so centered on 960, just over the top of the strip.
        GameApp.spriteBatch.draw(this.centerMarkerRegion, 944.0f, (this.radarRect.y + this.radarRect.height) - (GameApp.getScaleFactor() * 18.0f), 32.0f, GameApp.getScaleFactor() * 32.0f);

        // Aim frame
        float sectorSize = this.aimSectorRegion.getRegionWidth();
        // In state 7 the frame is pinned to fixed screen values; otherwise it follows the
        // projected aim point with 1.2 times the current turn and tilt offsets, so the frame grows
        // while they slide in.
        float aimY;
        float aimX;
        float halfHeight;
        float halfWidth;
        if (this.state != 7) {
            aimX = tmpVecC.x;
            aimY = tmpVecC.y;
            halfHeight = this.compassOffsetY * 1.2f;
            halfWidth = this.compassOffsetX * 1.2f;
        } else {
            aimY = 591.21326f;
            aimX = 960.0f;
            halfHeight = 108.852005f;
            halfWidth = 194.38802f;
        }
        GameApp.spriteBatch.setColor(this.colorR, this.colorG, this.colorB, alphaB);
        float left = aimX - halfWidth;
        float top = aimY + halfHeight;
        // Four corner sprites flipped into place: top left as is, bottom left flipped in y, top
        // right in x, bottom right in both.
        drawRegion(this.aimSectorRegion, left, top - this.aimSectorRegion.getRegionHeight(), sectorSize, sectorSize, false, false);
        float bottom = aimY - halfHeight;
        drawRegion(this.aimSectorRegion, left, bottom, sectorSize, sectorSize, false, true);
        float right = aimX + halfWidth;
        drawRegion(this.aimSectorRegion, right - this.aimSectorRegion.getRegionWidth(), top - this.aimSectorRegion.getRegionHeight(), sectorSize, sectorSize, true, false);
        drawRegion(this.aimSectorRegion, right - this.aimSectorRegion.getRegionWidth(), bottom, sectorSize, sectorSize, true, true);

        // Reticle
        player.getOffsetPoint(tmpVecC, player.weapon.baseIndex, this.zoom);
        // Reuses tmpVecC for the reticle point from getOffsetPoint, after aimX and aimY were
        // copied out of it.
        GameApp.perspectiveCamera.project(tmpVecC, 0.0f, 0.0f, 1920.0f, 1200.0f);
        float crossX = tmpVecC.x;
        float crossY = tmpVecC.y;
        float reticleSize;
        // aimState 3 shows the still center sprite; otherwise the targeting sprite spins at 560
        // degrees a second, the other way when turnedLeft, and stays at 0 in aimState 1.
        if (player.weapon.aimState == 3) {
            GameApp.spriteBatch.setColor(this.colorR, this.colorG, this.colorB, alphaB);
            reticleSize = this.aimCenterRegion.getRegionWidth();
            float halfReticle = 0.5f * reticleSize;
            GameApp.drawRegion(this.aimCenterRegion, crossX - halfReticle, crossY - halfReticle, reticleSize, reticleSize);
            this.aimOffset = 0.0f;
        } else {
            float spinSpeed = 560.0f;
            if (player.weapon.turnedLeft) {
                spinSpeed = -560.0f;
            }
            GameApp.spriteBatch.setColor(this.colorR, this.colorG, this.colorB, alphaA);
            reticleSize = this.aimTargetingRegion.getRegionWidth();
            if (player.weapon.aimState == 1) {
                this.aimOffset = 0.0f;
            } else {
                this.aimOffset = spinSpeed * delta + this.aimOffset;
            }
            float halfReticle = 0.5f * reticleSize;
            drawRegionRotated(this.aimTargetingRegion, crossX - halfReticle, crossY - halfReticle, reticleSize, reticleSize, this.aimOffset);
        }
        int lockState = player.weapon.lockState;
        // lockState 3 draws the triangle at the locked target; lockState 2 draws it larger and
        // spinning as the lock closes; any other value resets the spin.
        if (lockState == 3) {
            GameApp.spriteBatch.setColor(this.colorR, this.colorG, this.colorB, alphaC);
            float triangleSize = reticleSize * 0.95f;
            float halfTriangle = 0.5f * triangleSize;
            GameApp.drawRegion(this.triangleRegion, lockedX - halfTriangle, lockedY - halfTriangle, triangleSize, triangleSize);
            this.spinOffset = 0.0f;
        } else if (lockState == 2) {
            GameApp.spriteBatch.setColor(this.colorR, this.colorG, this.colorB, alphaE);
            // Scale is lockTimer * 25 + 0.95, so a lockTimer of 0.02 gives 1.45 and zero gives the
            // same 0.95 as the locked triangle.
            float triangleScale = (player.weapon.lockTimer * 25.0f) + 0.95f;
            float rotation = this.spinOffset -= 250.0f * delta;
            float halfReticle = 0.5f * reticleSize;
            drawRegionScaled(this.triangleRegion, lockedX - halfReticle, lockedY - halfReticle, reticleSize, reticleSize, triangleScale, triangleScale, rotation);
        } else {
            this.spinOffset = 0.0f;
        }

        // Recoil energy dots
        int recoilEnergy = (int) ((1.0f - player.weapon.recoilEnergy) * 10.0f);
        // Filled dots are (int)((1 - recoilEnergy) * 10): 0.35 gives 6.5, cut to 6, shown yellow;
        // 7 or more is pale, 3 or fewer red.
        if (recoilEnergy > 6) {
            GameApp.spriteBatch.setColor(0.8901961f, 0.8901961f, 0.9843137f, alphaB);
        } else if (recoilEnergy > 3) {
            GameApp.spriteBatch.setColor(0.8117647f, 0.8117647f, 0.2f, alphaB);
        } else {
            GameApp.spriteBatch.setColor(0.8901961f, 0.105882354f, 0.105882354f, alphaB);
        }
        float dotSize = this.dotRegion.getRegionWidth() * 2;
        // Ten dots 20 pixels apart start 100 left of aimX; the second loop continues from the
        // filled count and draws the rest up to 10 in grey.
        float dotsX = aimX - 100.0f;
        for (int dotIndex = 0; dotIndex < recoilEnergy; dotIndex++) {
            GameApp.spriteBatch.draw(this.dotRegion, dotIndex * 20 + dotsX, (GameApp.getScaleFactor() * 10.0f) + bottom, dotSize, GameApp.getScaleFactor() * dotSize);
        }
        GameApp.spriteBatch.setColor(0.5019608f, 0.5019608f, 0.5019608f, alphaD);
        for (; recoilEnergy < 10; recoilEnergy++) {
            GameApp.spriteBatch.draw(this.dotRegion, recoilEnergy * 20 + dotsX, (GameApp.getScaleFactor() * 10.0f) + bottom, dotSize, GameApp.getScaleFactor() * dotSize);
        }
        GameApp.spriteBatch.setColor(0.0f, 0.7058824f, 0.16470589f, alphaA);
        // Heart on the frame's top-left corner, shield on its top-right.
        GameApp.spriteBatch.draw(this.heartRegion, left, top - (GameApp.getScaleFactor() * 15.0f), 20.0f, GameApp.getScaleFactor() * 20.0f);
        GameApp.spriteBatch.setColor(0.5019608f, 0.6117647f, 1.0f, alphaA);
        GameApp.spriteBatch.draw(this.shieldRegion, right - (GameApp.getScaleFactor() * 20.0f), top - 15.0f, 20.0f, GameApp.getScaleFactor() * 23.0f);

        // Damage direction indicators
        if (player.trailTimes != null) {
            // trailTimes are decremented here, so this draw is what makes the hit markers expire.
            // Alpha is the time left times alphaA, so a time above 1 shows at full alpha until it
            // drops below 1.
            for (int hit = 0; hit < player.trailTimes.length; hit++) {
                float[] trailTimes = player.trailTimes;
                trailTimes[hit] -= delta;
                if (trailTimes[hit] > 0.0f) {
                    Vector3[] trailPoints = player.trailPoints;
                    // Hit direction flattened to the ground; the signed angle from facing comes
                    // from acos and the sign of the cross product, in degrees.
                    tmpVecA.set(trailPoints[hit].x, 0.0f, trailPoints[hit].z);
                    tmpVecA.nor();
                    tmpVecB.set(player.getFacing());
                    tmpVecB.y = 0.0f;
                    tmpVecB.nor();
                    float dot = tmpVecB.dot(tmpVecA);
                    if (dot > 1.0f) {
                        dot = 1.0f;
                    }
                    if (dot < -1.0f) {
                        dot = -1.0f;
                    }
                    float hitAngle = ((float) Math.acos(dot)) * 57.295776f;
                    tmpVecA.crs(tmpVecB);
                    if (tmpVecA.y > 0.0f) {
                        hitAngle = -hitAngle;
                    }
                    // A unit vector along +Z, rotated by that angle and scaled to 210, places the
                    // marker on a 210 pixel ring around the aim center, x mirrored because it is
                    // subtracted; the sprite turns by the same angle.
                    tmpVecB.set(0.0f, 0.0f, 1.0f);
                    tmpVecB.rotate(hitAngle, 0.0f, 1.0f, 0.0f);
                    GameApp.spriteBatch.setColor(1.0f, 0.0f, 0.0f, player.trailTimes[hit] * alphaA);
                    int indicatorWidth = this.damageRegion.getRegionWidth() * 2;
                    int indicatorHeight = this.damageRegion.getRegionHeight() * 2;
                    tmpVecB.scl(210.0f);
                    drawRegionScaled(this.damageRegion, aimX - tmpVecB.x - indicatorWidth / 2, aimY + tmpVecB.z - indicatorHeight / 2, indicatorWidth, indicatorHeight, 1.5f, 1.5f, hitAngle);
                }
            }
        }
        // A blue marker points along scatterMoves while fireCounter runs down; when it expires the
        // HUD clears player.dying.
        if (player.dying) {
            player.fireCounter -= delta;
            if (player.fireCounter > 0.0f) {
                tmpVecA.set(player.scatterMoves.x, 0.0f, player.scatterMoves.z);
                tmpVecA.nor();
                tmpVecB.set(player.getFacing());
                tmpVecB.y = 0.0f;
                tmpVecB.nor();
                float dot = tmpVecB.dot(tmpVecA);
                if (dot > 1.0f) {
                    dot = 1.0f;
                }
                float angleDeg = ((float) Math.acos(dot < -1.0f ? -1.0f : dot)) * 57.295776f;
                tmpVecA.crs(tmpVecB);
                float hitAngle = tmpVecA.y > 0.0f ? -angleDeg : angleDeg;
                tmpVecB.set(0.0f, 0.0f, 1.0f);
                tmpVecB.rotate(hitAngle, 0.0f, 1.0f, 0.0f);
                GameApp.spriteBatch.setColor(0.09803922f, 0.19607843f, 1.0f, player.fireCounter * alphaA);
                int indicatorWidth = this.damageRegion.getRegionWidth() * 2;
                int indicatorHeight = this.damageRegion.getRegionHeight() * 2;
                tmpVecB.scl(210.0f);
                drawRegionScaled(this.damageRegion, aimX - tmpVecB.x - indicatorWidth / 2, aimY + tmpVecB.z - indicatorHeight / 2, indicatorWidth, indicatorHeight, 1.5f, 1.5f, hitAngle);
            } else {
                player.dying = false;
            }
        }

        // Warnings blink on for one second out of two
        this.flashTimer += delta;
        boolean flashOn;
        // On for the first second, off for the second; the reset at 2 starts the next cycle on the
        // following frame.
        if (this.flashTimer < 1.0f) {
            flashOn = true;
        } else {
            if (!(this.flashTimer < 2.0f)) {
                this.flashTimer = 0.0f;
            }
            flashOn = false;
        }
        float reloadProgress = player.getReloadProgress();
        float reloadRatio = player.getReloadRatio();
        // Death overlay while reloadProgress is zero or less. The debris arrays are made once with
        // 30 entries and reused on later deaths.
        if (reloadProgress <= 0.0f) {
            if (this.debrisRects == null) {
                this.debrisRects = new Rectangle[30];
                this.debrisAngles = new float[30];
                this.debrisSpeeds = new float[30];
                for (int i6 = 0; i6 < this.debrisRects.length; i6++) {
                    this.debrisRects[i6] = new Rectangle();
                }
            }
            float deathTime = this.deathTimer;
            // A deathTimer of zero marks a fresh death: the layout is rolled once, then deathTimer
            // grows, so it is not rolled again until state 3 resets it.
            if (deathTime <= 0.0f) {
                for (int spot = 0; spot < this.debrisRects.length; spot++) {
                    // Spots 0-9 fall in the left third, 10-19 in the middle third and lower half
                    // only, 20-29 in the right third; sizes are 480-960 by 600-1200.
                    if (spot < 10) {
                        this.debrisRects[spot].x = GameApp.randomFloat(0.0f, 640.0f, false);
                        this.debrisRects[spot].y = GameApp.randomFloat(0.0f, 1200.0f, false);
                        this.debrisRects[spot].width = GameApp.randomInt(480, 960, false);
                        this.debrisRects[spot].height = GameApp.randomInt(600, 1200, false);
                    } else if (spot < 20) {
                        this.debrisRects[spot].x = GameApp.randomFloat(640.0f, 1248.0f, false);
                        this.debrisRects[spot].y = GameApp.randomFloat(0.0f, 600.0f, false);
                        this.debrisRects[spot].width = GameApp.randomInt(480, 960, false);
                        this.debrisRects[spot].height = GameApp.randomInt(600, 1200, false);
                    } else {
                        this.debrisRects[spot].x = GameApp.randomFloat(1248.0f, 1920.0f, false);
                        this.debrisRects[spot].y = GameApp.randomFloat(0.0f, 1200.0f, false);
                        this.debrisRects[spot].width = GameApp.randomInt(480, 960, false);
                        this.debrisRects[spot].height = GameApp.randomInt(600, 1200, false);
                    }
                    this.debrisAngles[spot] = GameApp.random.nextFloat() * 360.0f;
                    // 0.25 to 1.0, used as the alpha factor of each spot.
                    this.debrisSpeeds[spot] = (GameApp.random.nextFloat() * 0.75f) + 0.25f;
                }
            } else {
                // Reaches full after 4 seconds: at 2 seconds deathFade is 0.5 and the red overlay
                // alpha 0.85 * 0.5 = 0.425.
                float deathFade = deathTime * 0.25f;
                if (deathFade > 1.0f) {
                    deathFade = 1.0f;
                }
                GameApp.spriteBatch.setColor(1.0f, 0.0f, 0.0f, 0.85f * deathFade);
                GameApp.spriteBatch.draw(this.greyRegion, 0.0f, 0.0f, 1920.0f, 1200.0f);
                for (int spot = 0; spot < this.debrisRects.length; spot++) {
                    GameApp.spriteBatch.setColor(1.0f, 0.0f, 0.0f, this.debrisSpeeds[spot] * deathFade);
                    drawRegionRotated(this.deadSpotRegion, this.debrisRects[spot].x, this.debrisRects[spot].y, this.debrisRects[spot].width, this.debrisRects[spot].height, this.debrisAngles[spot]);
                }
                HudHelpers.scale(1.05f, GameAssets.fontMain.getData(), 0.9f);
                GameAssets.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                textBuilder.append(LocalizedStrings.getString(12));
                glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
                // Text centered on 960 and placed three text heights above 810.
                GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 960.0f - (glyphLayout.width * 0.5f), (glyphLayout.height * 3.0f) + 810.0f);
                textBuilder.setLength(0);
            }
            this.deathTimer += delta;
        }
        // reloadProgress under 0.5 shows text 4 steadily and from 0.5 to 0.8 it blinks with
        // flashOn; reloadRatio follows the same scheme with 0.25 and 0.5 for text 3.
        if (reloadProgress < 0.5f || (reloadProgress < 0.8f && flashOn)) {
            HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.7f);
            GameAssets.fontMain.setColor(1.0f, 0.0f, 0.0f, alphaA);
            textBuilder.append(LocalizedStrings.getString(4));
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            // Texts stack above the frame top plus 50: text 4 at three text heights, text 3 at
            // 1.5, text 2 at the base.
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), (glyphLayout.height * 3.0f) + (halfHeight + 50.0f + aimY));
            textBuilder.setLength(0);
        }
        if (reloadRatio < 0.25f || (reloadRatio < 0.5f && flashOn)) {
            HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.7f);
            GameAssets.fontMain.setColor(0.85f, 0.0f, 0.0f, alphaB);
            textBuilder.append(LocalizedStrings.getString(3));
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), (glyphLayout.height * 1.5f) + (halfHeight + 50.0f + aimY));
            textBuilder.setLength(0);
        }
        // Shown while shieldCount is above zero.
        if (player.shieldCount > 0) {
            HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.7f);
            GameAssets.fontMain.setColor(0.8f, 0.8f, 0.1f, alphaB);
            textBuilder.append(LocalizedStrings.getString(2));
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), halfHeight + 50.0f + aimY);
            textBuilder.setLength(0);
        }
        int fireState = player.weapon.fireState;
        // fireState 1 and 2 put texts 239 and 240 just below the frame center.
        if (fireState == 1) {
            HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.7f);
            GameAssets.fontMain.setColor(0.95f, 0.25f, 0.25f, alphaC);
            textBuilder.append(LocalizedStrings.getString(239));
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), aimY - (0.32f * halfHeight));
            textBuilder.setLength(0);
        } else if (fireState == 2) {
            HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.7f);
            GameAssets.fontMain.setColor(0.85f, 0.85f, 0.0f, alphaC);
            textBuilder.append(LocalizedStrings.getString(240));
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), aimY - (0.32f * halfHeight));
            textBuilder.setLength(0);
        }

        // Leaving the play area
        float distanceSq;
        // areaRule 1 measures the full 3D squared distance from areaCenter; otherwise only the x
        // difference counts. tmpVecA keeps the offset for the facing test below, so nothing may
        // write it in between.
        if (HelpOverlay.areaRule == 1) {
            distanceSq = tmpVecA.set(player.getPosition()).sub(HelpOverlay.areaCenter).len2();
        } else {
            tmpVecA.x = player.getPosition().x;
            tmpVecA.y = 0.0f;
            tmpVecA.z = 0.0f;
            tmpVecA.x -= HelpOverlay.areaCenter.x;
            distanceSq = tmpVecA.len2();
        }
        // Outside the area with a living player; alertTimer resets as soon as either stops
        // holding.
        if (distanceSq > HelpOverlay.areaRangeSq && player.health > 0.0f) {
            this.alertPulseTimer += delta;
            this.alertTimer += delta;
            float pulse;
            // The pulse rises from 0.25 to 1.0 over the first second and falls back over the
            // second; at 2 seconds it wraps and counts a blink. At 1.4 s it is 1 - 0.4 * 0.75 =
            // 0.7.
            if (this.alertPulseTimer < 1.0f) {
                pulse = (this.alertPulseTimer * 0.75f) + 0.25f;
            } else if (this.alertPulseTimer < 2.0f) {
                pulse = 1.0f - ((this.alertPulseTimer - 1.0f) * 0.75f);
            } else {
                this.alertPulseTimer = 0.0f;
                this.blinkCount++;
                if (this.blinkCount > 3) {
                    this.blinkCount = 0;
                }
                pulse = 0.25f;
            }
            float overlayAlpha = pulse * alphaB;
            GameApp.spriteBatch.setColor(1.0f, 0.0f, 0.0f, overlayAlpha);
            GameApp.spriteBatch.draw(this.greyRegion, 0.0f, 0.0f, 1920.0f, 1200.0f);
            // The offset points from the center to the player, so a positive dot means facing
            // outward and an orange tint; facing inward sets green to -dot, so a player heading
            // straight back sees green at 1.
            float facingDot = tmpVecA.nor().dot(player.getFacing());
            if (facingDot > 0.0f) {
                GameApp.spriteBatch.setColor(1.0f, 0.36862746f, 0.23137255f, overlayAlpha);
            } else {
                GameApp.spriteBatch.setColor(0.21568628f, -facingDot, 0.23137255f, overlayAlpha);
            }
            float alertWidth = this.alertRegion.getRegionWidth() * 2.5f;
            float alertHeight = this.alertRegion.getRegionHeight() * 2.5f;
            GameApp.spriteBatch.draw(this.alertRegion, 960.0f - (alertWidth / 2.0f), 600.0f - (alertHeight / 2.0f), alertWidth, alertHeight);
            HudHelpers.scale(0.85f, GameAssets.fontMain.getData(), 0.7f);
            GameAssets.fontMain.setColor(0.8f, 0.8f, 0.1f, alphaB);
            // blinkCount 0 and 1 show text 13 and 2 and 3 text 14, so the line swaps every two
            // pulses, four seconds.
            if (this.blinkCount < 2) {
                textBuilder.append(LocalizedStrings.getString(13));
            } else {
                textBuilder.append(LocalizedStrings.getString(14));
            }
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), (0.6f * halfHeight) + aimY);
            textBuilder.setLength(0);
            // 30 seconds of grace: at alertTimer 12.7 the count shows 18. From 0 to -3 text 17
            // shows; from 34 seconds on, player.activate is called every frame while still
            // outside, and an empty text is drawn.
            int secondsLeft = 30 - ((int) this.alertTimer);
            if (secondsLeft > 0) {
                textBuilder.append(LocalizedStrings.getString(15));
                textBuilder.append(secondsLeft);
                textBuilder.append(LocalizedStrings.getString(16));
            } else if (secondsLeft > -4) {
                textBuilder.append(LocalizedStrings.getString(17));
            } else {
                player.activate();
            }
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), aimY - (0.21f * halfHeight));
            textBuilder.setLength(0);
        } else {
            this.alertTimer = 0.0f;
        }

        // Spoken warnings
        if (reloadProgress < 0.8f && this.warnStage == 0) {
            // Logs text 8 at 0.8, 0.5, 0.25 and 0.1 of reloadProgress, once per step; else-if
            // allows one step per frame, so a drop from 1 to 0.05 logs over four frames. warnStage
            // returns to 0 only in state 0.
            GameApp.logIfEnabled(LocalizedStrings.getString(8), true);
            this.warnStage++;
        } else if (reloadProgress < 0.5f && this.warnStage == 1) {
            GameApp.logIfEnabled(LocalizedStrings.getString(8), true);
            this.warnStage++;
        } else if (reloadProgress < 0.25f && this.warnStage == 2) {
            GameApp.logIfEnabled(LocalizedStrings.getString(8), true);
            this.warnStage++;
        } else if (reloadProgress < 0.1f && this.warnStage == 3) {
            GameApp.logIfEnabled(LocalizedStrings.getString(8), true);
            this.warnStage++;
        }
        // Text 7 logs once under 0.25 and is re-armed only after reloadRatio climbs above 0.5, so
        // a value wavering near 0.25 does not repeat it.
        if (reloadRatio > 0.5f) {
            this.warnedCritical = false;
        }
        if (reloadRatio < 0.25f && !this.warnedCritical) {
            GameApp.logIfEnabled(LocalizedStrings.getString(7), true);
            this.warnedCritical = true;
        }
        if (player.debrisTimes != null) {
            // Counts down positive debrisTimes; on crossing zero it logs text 9 once and parks the
            // slot at -1 so it is not counted again.
            for (int slot = 0; slot < player.debrisTimes.length; slot++) {
                float[] debrisTimes = player.debrisTimes;
                if (debrisTimes[slot] > 0.0f) {
                    debrisTimes[slot] -= delta;
                    if (debrisTimes[slot] <= 0.0f) {
                        GameApp.logIfEnabled(LocalizedStrings.getString(9), false);
                        player.debrisTimes[slot] = -1.0f;
                    }
                }
            }
        }

        // Ammo and status numbers
        HudHelpers.scale(0.56f, GameAssets.fontMain.getData(), 0.465f);
        // Shot count colour: tint while fireState is 0 and shot progress above 0.2, yellow at 0.2
        // or less, red in fireState 1, faint alphaF in any other fire state. burstLeft below
        // follows the same scheme with reloadState and burst progress.
        if (player.weapon.fireState == 0 && player.weapon.getShotProgress() > 0.2f) {
            GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaB);
        } else if (player.weapon.fireState == 0 && player.weapon.getShotProgress() <= 0.2f) {
            GameAssets.fontMain.setColor(1.0f, 1.0f, 0.0f, alphaB);
        } else if (player.weapon.fireState == 1) {
            GameAssets.fontMain.setColor(1.0f, 0.1f, 0.1f, alphaC);
        } else {
            GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaF);
        }
        textBuilder.append(player.weapon.shotsRemaining);
        float bottomTextY = bottom + 30.0f;
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 30.0f + left, bottomTextY);
        textBuilder.setLength(0);
        if (player.weapon.reloadState == 0 && player.weapon.getBurstProgress() > 0.2f) {
            GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaB);
        } else if (player.weapon.reloadState == 0 && player.weapon.getBurstProgress() <= 0.2f) {
            GameAssets.fontMain.setColor(1.0f, 1.0f, 0.0f, alphaB);
        } else if (player.weapon.reloadState == 1) {
            GameAssets.fontMain.setColor(1.0f, 0.1f, 0.1f, alphaC);
        } else {
            GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaF);
        }
        textBuilder.append(player.weapon.burstLeft);
        // 16 is right alignment
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), right - 30.0f, bottomTextY, 0.0f, 16, false);
        textBuilder.setLength(0);
        if (reloadProgress > 0.5f) {
            GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaA);
        } else {
            GameAssets.fontMain.setColor(1.0f, 1.0f, 0.0f, alphaA);
        }
        // The cast truncates: 0.567 shows 56%. Yellow at 0.5 or less.
        textBuilder.append((int) (reloadProgress * 100.0f));
        textBuilder.append("%");
        float topTextY = top + 30.0f;
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), left, topTextY);
        textBuilder.setLength(0);
        // reloadRatio percent at the top right, right aligned: tint above 0.5, then yellow while
        // player shieldCharge is over 15, red otherwise.
        if (reloadRatio > 0.5f) {
            GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaA);
        } else if (player.shieldCharge > 15.0f) {
            GameAssets.fontMain.setColor(1.0f, 1.0f, 0.0f, alphaA);
        } else {
            GameAssets.fontMain.setColor(1.0f, 0.15f, 0.15f, alphaA);
        }
        textBuilder.append((int) (reloadRatio * 100.0f));
        textBuilder.append("%");
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), right, topTextY, 0.0f, 16, false);
        textBuilder.setLength(0);
        // Kinds 0-1 pale yellow, 2-3 yellow, 5-6 red, 7-8 greyish pink, all others near white;
        // alpha is getFraction times alphaA.
        if (HelpOverlay.hintIndicator.isVisible()) {
            HudHelpers.scale(0.9f, GameAssets.fontMain.getData(), 0.75f);
            float fraction = HelpOverlay.hintIndicator.getFraction() * alphaA;
            switch (HelpOverlay.hintIndicator.getKind()) {
                case 0:
                case 1:
                    GameAssets.fontMain.setColor(0.8f, 0.8f, 0.4f, fraction);
                    break;
                case 2:
                case 3:
                    GameAssets.fontMain.setColor(1.0f, 1.0f, 0.1f, fraction);
                    break;
                case 5:
                case 6:
                    GameAssets.fontMain.setColor(1.0f, 0.3f, 0.3f, fraction);
                    break;
                case 7:
                case 8:
                    GameAssets.fontMain.setColor(0.78f, 0.7f, 0.7f, fraction);
                    break;
                default:
                    GameAssets.fontMain.setColor(0.9f, 0.9f, 0.9f, fraction);
                    break;
            }
            textBuilder.append(HelpOverlay.hintIndicator.getText());
            // Width is measured on the full text, so the revealed part starts at the x the
            // finished line will have and does not drift as letters appear.
            glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
            // Typewriter effect: only the revealed part of the hint is drawn
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString().substring(0, HelpOverlay.hintIndicator.getLength()), aimX - (glyphLayout.width * 0.5f), aimY - (halfHeight * 1.21f));
            textBuilder.setLength(0);
        }

        // Check point messages and timers
        int activeSlot = HelpOverlay.activeSlots;
        // While checkpointIndex matches activeSlots, the current slots' messages show; this loop
        // advances firstSlot, which is not read after it.
        if (this.checkpointIndex == activeSlot) {
            for (; firstSlot < endSlot && firstSlot < HelpOverlay.frameCache.length; firstSlot++) {
                HudHelpers.scale(0.9f, GameAssets.fontMain.getData(), 0.75f);
                GameAssets.fontMain.setColor(this.colorR, this.colorG, this.colorB, alphaF);
                if ((HelpOverlay.frameCache[firstSlot].count & 4) != 0) {
                    // Bit 4 slots show a fixed English prompt rather than a LocalizedStrings
                    // entry.
                    textBuilder.append("MOVE TO CHECK POINT");
                    glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
                    GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), aimX - (glyphLayout.width * 0.5f), aimY - 120.0f);
                    textBuilder.setLength(0);
                }
                if ((HelpOverlay.frameCache[firstSlot].count & 0x100) != 0) {
                    HudHelpers.scale(0.9f, GameAssets.fontMain.getData(), 0.75f);
                    GameAssets.fontMain.setColor(0.8f, 0.8f, 0.8f, alphaB);
                    // Bit 0x100 slots show a countdown from baseHeight: at 15 whole seconds or
                    // fewer, even seconds turn red so it blinks once a second; negative time shows
                    // 00:00 in white.
                    int wholeSeconds = (int) HelpOverlay.frameCache[firstSlot].baseHeight;
                    if (wholeSeconds <= 15 && wholeSeconds % 2 == 0) {
                        GameAssets.fontMain.setColor(1.0f, 0.2f, 0.2f, alphaB);
                    }
                    double remaining = HelpOverlay.frameCache[firstSlot].baseHeight;
                    if (remaining < 0.0) {
                        remaining = 0.0;
                        GameAssets.fontMain.setColor(1.0f, 1.0f, 1.0f, 0.95f);
                    }
                    // Whole seconds come from the first element of splitFraction: 135 gives 2
                    // minutes and 15 seconds, printed as 02:15.
                    double[] timeParts = GeometryUtil.splitFraction(remaining);
                    int minutes = ((int) timeParts[0]) / 60;
                    int seconds = ((int) timeParts[0]) - (minutes * 60);
                    // The Formatter appends to timeBuilder, which is copied into textBuilder and
                    // cleared below; without that clear the next timer would be appended to this
                    // one.
                    timeFormatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
                    textBuilder.append(timeBuilder.toString());
                    glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
                    GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 960.0f - (glyphLayout.width * 0.5f), (this.radarRect.y + this.radarRect.height) - 48.0f);
                    textBuilder.setLength(0);
                    timeBuilder.setLength(0);
                }
            }
        } else if ((this.checkpointTimer -= delta) > 0.0f) {
            // Show the time of the check point just passed
            if ((HelpOverlay.frameCache[this.checkpointIndex].count & 0x100) != 0) {
                // After activeSlots changes, the finished slot's time shows in green until
                // checkpointTimer runs out, 3 s on the first change and 5 s after, then
                // checkpointIndex catches up.
                HudHelpers.scale(0.9f, GameAssets.fontMain.getData(), 0.75f);
                GameAssets.fontMain.setColor(0.25f, 0.8f, 0.0f, alphaB);
                double[] timeParts = GeometryUtil.splitFraction(HelpOverlay.frameCache[this.checkpointIndex].baseHeight);
                int minutes = ((int) timeParts[0]) / 60;
                int seconds = ((int) timeParts[0]) - (minutes * 60);
                timeFormatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
                textBuilder.append(timeBuilder.toString());
                glyphLayout.setText(GameAssets.fontMain, textBuilder.toString());
                GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 960.0f - (glyphLayout.width * 0.5f), (this.radarRect.y + this.radarRect.height) - 48.0f);
                textBuilder.setLength(0);
                timeBuilder.setLength(0);
            }
        } else {
            // checkpointIndex takes the new slot and the hold time is set to 5 for the next
            // change.
            this.checkpointIndex = activeSlot;
            this.checkpointTimer = 5.0f;
        }
        // Recomputed every frame: 64 by 64 centered on aimX, straddling the frame bottom.
        this.alertRect.x = aimX - 32.0f;
        this.alertRect.y = bottom - 32.0f;
        this.alertRect.width = 64.0f;
        this.alertRect.height = 64.0f;

        // Barrel indicators
        int barrelCount = player.weapon.barrelCount;
        // Barrel dots are centered on aimX at 16 pixels each, so 4 barrels start at aimX - 32.
        // fireMode 0 highlights nextSlot; other modes light or dim all dots together by canFire.
        if (barrelCount > 1) {
            float barrelX = aimX - barrelCount * 16 * 0.5f;
            if (player.weapon.fireMode == 0) {
                for (int barrel = 0; barrel < player.weapon.barrelCount; barrel++) {
                    if (player.weapon.nextSlot == barrel) {
                        GameApp.spriteBatch.setColor(0.85490197f, 0.85490197f, 0.85490197f, alphaB);
                    } else {
                        GameApp.spriteBatch.setColor(0.85490197f, 0.85490197f, 0.85490197f, alphaD);
                    }
                    GameApp.spriteBatch.draw(this.dotInvertRegion, barrelX, bottom - (GameApp.getScaleFactor() * 16.0f), 16.0f, GameApp.getScaleFactor() * 16.0f);
                    barrelX += 16.0f;
                }
            } else {
                if (player.weapon.canFire()) {
                    GameApp.spriteBatch.setColor(0.85490197f, 0.85490197f, 0.85490197f, alphaB);
                } else {
                    GameApp.spriteBatch.setColor(0.85490197f, 0.85490197f, 0.85490197f, alphaD);
                }
                for (int barrel = 0; barrel < player.weapon.barrelCount; barrel++) {
                    GameApp.spriteBatch.draw(this.dotInvertRegion, barrelX, bottom - (GameApp.getScaleFactor() * 16.0f), 16.0f, GameApp.getScaleFactor() * 16.0f);
                    barrelX += 16.0f;
                }
            }
        }

        // Touch pads
        int controlType = GameSettings.controlType;
        // Pads are drawn for controlType 1 to 4 and 6 and above, at 0.5 alpha for type 1 and 0.35
        // otherwise; heights are multiplied by the scale factor.
        if (controlType >= 1 && controlType != 5) {
            if (controlType == 1) {
                GameApp.spriteBatch.setColor(1.0f, 0.84313726f, 0.84313726f, 0.5f);
            } else {
                GameApp.spriteBatch.setColor(1.0f, 0.84313726f, 0.84313726f, 0.35f);
            }
            GameApp.spriteBatch.draw(GameAssets.padRegion, this.minimapX - this.minimapHalfW, this.minimapY - (GameApp.getScaleFactor() * this.minimapHalfH), this.minimapHalfW * 2, GameApp.getScaleFactor() * (this.minimapHalfH * 2));
            GameApp.spriteBatch.draw(GameAssets.smallPadRegion, this.radarX - this.radarHalfW, this.radarY - (GameApp.getScaleFactor() * this.radarHalfH), this.radarHalfW * 2, this.radarHalfH * 2 * GameApp.getScaleFactor());
        }
    }

    /** Holds the HUD in its fully shown state (7) and restores the previous state afterwards. */
    public void setPaused(boolean paused) {
        // A second pause while already in 7 leaves savedState alone, so the state from before the
        // first pause survives repeated calls; unpausing outside 7 does nothing.
        if (paused) {
            int current = this.state;
            if (current != 7) {
                this.savedState = current;
                this.state = 7;
                return;
            }
        }
        if (!paused && this.state == 7) {
            this.state = this.savedState;
        }
    }

    /**
     * Draws a region with its origin at the bottom-left corner and no rotation, optionally
     * flipped; used for the aim frame corners.
     */
    private void drawRegion(TextureRegion region, float x, float y, float width, float height, boolean flipX, boolean flipY) {
        int regionX = region.getRegionX();
        int regionY = region.getRegionY();
        int regionWidth = region.getRegionWidth();
        int regionHeight = region.getRegionHeight();
        GameApp.drawTexturedRotated(region.getTexture(), x, y, 0.0f, 0.0f, width, height, 1.0f, 1.0f, 0.0f, regionX, regionY, regionWidth, regionHeight, flipX, flipY);
    }

    /**
     * Rotates about the center of the draw box, which keeps the spinning reticle and the death
     * spots in place as they turn.
     */
    private void drawRegionRotated(TextureRegion region, float x, float y, float width, float height, float rotation) {
        int regionX = region.getRegionX();
        int regionY = region.getRegionY();
        int regionWidth = region.getRegionWidth();
        int regionHeight = region.getRegionHeight();
        GameApp.drawTexturedRotated(region.getTexture(), x, y, width * 0.5f, height * 0.5f, width, height, 1.0f, 1.0f, rotation, regionX, regionY, regionWidth, regionHeight, false, false);
    }

    /**
     * Like drawRegionRotated with extra scale factors applied about the center of the box.
     */
    private void drawRegionScaled(TextureRegion region, float x, float y, float width, float height, float scaleX, float scaleY, float rotation) {
        int regionX = region.getRegionX();
        int regionY = region.getRegionY();
        int regionWidth = region.getRegionWidth();
        int regionHeight = region.getRegionHeight();
        GameApp.drawTexturedRotated(region.getTexture(), x, y, width * 0.5f, height * 0.5f, width, height, scaleX, scaleY, rotation, regionX, regionY, regionWidth, regionHeight, false, false);
    }

    /**
     * Converts 0-255 channels to the 0-1 tint that every colorR, colorG and colorB draw uses.
     */
    private void setTint(int red, int green, int blue) {
        this.colorR = red / 255.0f;
        this.colorG = green / 255.0f;
        this.colorB = blue / 255.0f;
    }

    /**
     * Draws intro text 18 at x 750 and y 600 + offsetY; when highlighted it adds text 22 at x 1023
     * on the same line and beeps the first time only.
     */
    private void drawMessage18(boolean highlighted, int offsetY) {
        if (!shown18 && highlighted) {
            shown18 = true;
            GameAssets.playSound(GameAssets.beepSound);
        }
        textBuilder.append(LocalizedStrings.getString(18));
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 750.0f, offsetY + 600);
        textBuilder.setLength(0);
        if (highlighted) {
            textBuilder.append(LocalizedStrings.getString(22));
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 1023.0f, offsetY + 600);
            textBuilder.setLength(0);
        }
    }

    /**
     * Same as drawMessage18 for text 19, with its own shown flag.
     */
    private void drawMessage19(boolean highlighted, int offsetY) {
        if (!shown19 && highlighted) {
            shown19 = true;
            GameAssets.playSound(GameAssets.beepSound);
        }
        textBuilder.append(LocalizedStrings.getString(19));
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 750.0f, offsetY + 600);
        textBuilder.setLength(0);
        if (highlighted) {
            textBuilder.append(LocalizedStrings.getString(22));
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 1023.0f, offsetY + 600);
            textBuilder.setLength(0);
        }
    }

    /**
     * Same as drawMessage18 for text 20, with its own shown flag.
     */
    private void drawMessage20(boolean highlighted, int offsetY) {
        if (!shown20 && highlighted) {
            shown20 = true;
            GameAssets.playSound(GameAssets.beepSound);
        }
        textBuilder.append(LocalizedStrings.getString(20));
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 750.0f, offsetY + 600);
        textBuilder.setLength(0);
        if (highlighted) {
            textBuilder.append(LocalizedStrings.getString(22));
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 1023.0f, offsetY + 600);
            textBuilder.setLength(0);
        }
    }

    /**
     * Same as drawMessage18 for text 21, with its own shown flag.
     */
    private void drawMessage21(boolean highlighted, int offsetY) {
        if (!shown21 && highlighted) {
            shown21 = true;
            GameAssets.playSound(GameAssets.beepSound);
        }
        textBuilder.append(LocalizedStrings.getString(21));
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 750.0f, offsetY + 600);
        textBuilder.setLength(0);
        if (highlighted) {
            textBuilder.append(LocalizedStrings.getString(22));
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), 1023.0f, offsetY + 600);
            textBuilder.setLength(0);
        }
    }

    /**
     * Nothing is released: the regions and the patch come from GameAssets.hudAtlas, which this
     * class does not create.
     */
    @Override
    public void dispose() {
    }
}
