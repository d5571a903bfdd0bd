/*
 * Acts as the game's application listener and its global hub: static fields hold the cameras,
 * sprite batch, random source, screen scale values and the platform and achievement bridges that
 * other code reads directly. The constructor must run first, because it stores the GameBridge and
 * CommandSink that every static tracking, link, share, achievement and cloud helper calls. create
 * then sizes both cameras, derives the aspect-based scale values, probes the GPU and builds the
 * sprite batch and the intro screen. Each render call smooths the frame time and either updates
 * and draws the current screen or runs a timed cross-over to a screen queued by setNextScreen. The
 * draw and rectangle helpers squash heights by scaleFactor so layouts made for a 1.6 aspect fit
 * other screens.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;
import com.badlogic.gdx.utils.BufferUtils;
import com.vellelia.game5.lite.GameBridge;
import game.core.GameListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.IntBuffer;
import java.util.Locale;
import java.util.Random;

public class GameApp implements GameListener {

    /**
     * Bridge to the host platform for event tracking, links, sharing, locale, music and speech;
     * assigned only by the constructor, so every static helper that uses it needs a GameApp to
     * have been built first.
     */
    private static GameBridge platform;
    /**
     * Sink for achievement, sign-in and cloud-save calls; like platform, it is set only in the
     * constructor.
     */
    private static CommandSink achievements;

    static public int scratchValue = 1;
    /**
     * Filled by create only when platformIndex is not 1; otherwise it keeps its default of 0.
     */
    static public int totalRamMb; // amount of RAM in Mb
    /**
     * Recomputed in create from the GL renderer and vendor strings; false unless one of the two
     * markers matches.
     */
    static public boolean isWeakGpu;
    /**
     * The pair currentScreen/nextScreen drives transitions: a non-null nextScreen means a
     * cross-over is running, and transitionTime counts it down in render.
     */
    static private Renderable currentScreen;
    static private Renderable nextScreen;
    static private float transitionTime;
    static public OrthographicCamera orthoCamera;
    static public PerspectiveCamera perspectiveCamera;
    static public SpriteBatch spriteBatch;
    static public Vector3 tempVector;
    static public Random random;
    /**
     * Used as the index into every three-element URL and hashtag array below, so it must be 0, 1
     * or 2 before those helpers run; the default -1 would throw ArrayIndexOutOfBoundsException.
     * Index 2 is the one isWindowsPlatform tests for.
     */
    public static int platformIndex = -1;
    public static boolean isLite;
    /**
     * Moving average over the last 20 clamped frame times; render feeds it each frame and it is
     * cleared whenever a screen becomes current.
     */
    private static WindowedMean frameTimeMean = new WindowedMean(20);

    public static boolean debugFlag = false;
    public static volatile int logLevel = 0;
    public static boolean flipUvV = false;
    public static boolean flipUvH = false;
    static public volatile boolean paused = false;

    public static boolean isPromoEnabled = false;
    public static int sharePromptCount = 0;
    /**
     * Each link array here and below is ordered by platformIndex, entries 0, 1 and 2.
     */
    public static final String[] fullRateUrls = {
            "https://goo.gl/r503xp",
            "https://itunes.apple.com/app/apple-store/idFULL_APP_ID?pt=PROVIDER_TOKEN&ct=share&mt=8",
            "https://www.developer.example"
    };
    public static final String[] liteRateUrls = {
            "https://goo.gl/oWht40",
            "https://itunes.apple.com/app/apple-store/idLITE_APP_ID?pt=PROVIDER_TOKEN&ct=share&mt=8",
            "https://www.developer.example"
    };

    /**
     * Indexed by platformIndex and measured by shareGame when it fits tags into its 140-character
     * budget.
     */
    public static final String[] gameHashtags = {"#androidgames", "#iosgames", "#windowsgame"};
    public static final String[] platformHashtags = {"#android", "#ios", "#winpc"};
    public static final String[] moreGamesUrls = {
            "market://search?q=\"Example Developer\"",
            "itms-apps://itunes.com/apps/exampledeveloper",
            "http://www.developer.example/?utm_source=inapp-windows&utm_medium=moregames&utm_campaign=armored-forces-wow"
    };

    public static final String[] mainScreenUrls = {
            "https://www.developer.example/?utm_source=inapp-android&utm_medium=main-screen&utm_campaign=armored-forces-wow",
            "https://www.developer.example/?utm_source=inapp-ios&utm_medium=main-screen&utm_campaign=armored-forces-wow",
            "https://www.developer.example/?utm_source=inapp-windows&utm_medium=main-screen&utm_campaign=armored-forces-wow"
    };

    public static final String[] fullVersionUrls = {
            "market://details?id=FULL_APP_PACKAGE&referrer=utm_source%3Dinapp%26utm_medium%3Dmain-screen%26utm_campaign%3Darmored-forces-wow",
            "https://itunes.apple.com/app/apple-store/idFULL_APP_ID?pt=PROVIDER_TOKEN&ct=share&mt=8",
            "https://www.developer.example/armored-forces-world-of-war-game-order.php?utm_source=inapp-windows&utm_medium=version-lite&utm_campaign=armored-forces-wow"
    };

    public static final String[] liteVersionUrls = {
            "market://details?id=LITE_APP_PACKAGE&referrer=utm_source%3Dinapp%26utm_medium%3Dmain-screen%26utm_campaign%3Darmored-forces-wow",
            "https://itunes.apple.com/app/apple-store/idLITE_APP_ID?pt=PROVIDER_TOKEN&ct=share&mt=8",
            "https://www.developer.example/?utm_source=inapp-windows&utm_medium=version-lite&utm_campaign=armored-forces-wow"
    };
    static public int pendingAction = 0;
    static public int lastAction = -1;
    static public boolean fpsFlag = false;
    /**
     * Matches the 1920 by 1200 virtual viewport set in create; the scale values below compare the
     * real screen against it.
     */
    static public float referenceAspect = 1.6f;
    static public int screenWidth = 0;
    static public int screenHeight = 0;
    static public float aspectRatio = 1.0f;
    static public float cameraScaleY = 1.0f;
    static public float scaleFactor = 1.0f;
    static public float pixelScale = 1.0f;
    /**
     * Read by signIn; volatile so a value written on another thread is seen.
     */
    static public volatile int pauseState = 0;
    public static String tempLog = "";
    public static boolean lastMissionWon, unusedFlagS, unusedFlagT;



    /**
     * All arguments land in static fields, so a second GameApp replaces them for the whole
     * program. The cameras are made here, but their viewports are set only in create.
     */
    public GameApp(GameBridge platform, CommandSink playGameServicesController, boolean isLite, int platformIndex) {
        this.platform = platform;
        this.achievements = playGameServicesController;
        this.isLite = isLite;
        orthoCamera = new OrthographicCamera();
        perspectiveCamera = new PerspectiveCamera();
        this.platformIndex = platformIndex;

        System.out.println("Default locale:" + Locale.getDefault().toString());  // from system settings
        System.out.println("\nSetting default locale to US");
        // With the JVM default forced to en_US, later default-locale operations in this process,
        // such as the toUpperCase checks in create, behave as in that locale whatever the system
        // setting is.
        Locale.setDefault(new Locale("en", "US"));
        System.out.println("New default locale:" + Locale.getDefault().toString());

    }

    public static void trackPromoView() {
        platform.trackEvent(111);
    }

    public static void openCrossPromo() {
        platform.trackEvent(115);
        platform.openUrl("market://details?id=CROSS_PROMO_APP_PACKAGE&referrer=utm_source%3Dinapp%26utm_medium%3Dcross-promo%26utm_campaign%3Darmored-forces-wow");
    }

    public static void openBuyLink() {
        platform.trackEvent(106);
        // The lite flag picks the array and platformIndex picks the entry.
        platform.openUrl(GameApp.isLite ? liteVersionUrls[platformIndex] : fullVersionUrls[platformIndex]);
    }
    /**
     * Returns the total amount of memory installed in the device in Megabytes (Mb)
     */
    static public synchronized int readTotalRamMb() {
        // Stays 0 on platformIndex 1 and whenever reading fails, so callers must treat 0 as
        // unknown.
        int totRam = 0;

        if (platformIndex != 1) {  // not on iOS
            try {
                // Only the first line of the file is read; the code expects it to carry the total.
                RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                String load = reader.readLine();
                reader.close();

                // first line looks like "MemTotal:  123456 kB"
                String[] arr = load.split(" kB")[0].split(" ");
                // Splitting at " kB" and then at spaces leaves the number as the last token:
                // "MemTotal:  3000000 kB" becomes "MemTotal:  3000000", whose last token is
                // 3000000.
                totRam = Integer.parseInt(arr[arr.length - 1]);

                // 1 MB = 1024 kB
                totRam = Math.round(totRam / 1024);

            } catch (IOException ex) {
                // An IOException is only printed; the method still returns, with totRam left at
                // whatever it held.
                ex.printStackTrace();
            }
        }
        return totRam;
    }




    /**
     * platformIndex 2 only opens a web share page; other indexes build a random preview text and a
     * hashtag string and hand them to the platform share call with string 229 as its first
     * argument.
     */
    static public void shareGame() {
        platform.trackEvent(103);

        String sharePreview;
        String hashTags;

        if (platformIndex == 2) {
            Gdx.net.openURI("http://www.developer.example/share.php?gID=9&shareID=Facebook");

        } else {
            // nextInt(5) yields 0 to 4, so the preview is one of strings 230 to 234; random must
            // already exist, which create ensures.
            sharePreview = LocalizedStrings.getString(random.nextInt(5) + 230);

            // Android, iOS

            // Compose hashtags and cut them so total sharePreview + rate link + hashtags are not more than 140 symbols

            int remainingLimit = 140 - (33 + sharePreview.length() + liteRateUrls[platformIndex].length());    // total limit = 140 symbols

            if (remainingLimit > gameHashtags[platformIndex].length()) {
                hashTags = "" + gameHashtags[platformIndex];
                // Each later tag is added only if the previous one was, so the chain stops at the
                // first tag that does not fit.
                if (140 - (hashTags.length() + 34 + sharePreview.length() + liteRateUrls[platformIndex].length()) > 6) {
                    hashTags = hashTags + " #games";
                    if (140 - (hashTags.length() + 34 + sharePreview.length() + liteRateUrls[platformIndex].length()) > platformHashtags[platformIndex].length()) {
                        hashTags = hashTags + " " + platformHashtags[platformIndex];
                        if (140 - (hashTags.length() + 34 + sharePreview.length() + liteRateUrls[platformIndex].length()) > 14) {
                            hashTags = hashTags + " #exampledeveloper";
                        }
                    }
                }
            } else if (remainingLimit > gameHashtags[platformIndex].length()) {
                hashTags = "" + gameHashtags[platformIndex];
            } else {
                hashTags = "";
            }

            // Only platformIndex 1 passes null as the second share argument; the others pass the
            // game title.
            if (platformIndex != 1) {
                platform.share(LocalizedStrings.getString(229), "Armored Forces: World of War", sharePreview, GameApp.isLite ? liteRateUrls[platformIndex] : fullRateUrls[platformIndex], hashTags);
            } else {
                platform.share(LocalizedStrings.getString(229), null, sharePreview, GameApp.isLite ? liteRateUrls[platformIndex] : fullRateUrls[platformIndex], hashTags);
            }
        }
    }

    public static void trackMenuOpen() {
        platform.trackEvent(108);
    }

    public static void trackStart() {
        platform.trackEvent(100);
    }

    public static void openMainScreenLink() {
        // The click flag is recorded only while promotion is enabled; the tracking event and link
        // are sent either way.
        if (isPromoEnabled) {
            GameSettings.clickedWww = true;
        }
        platform.trackEvent(107);
        platform.openUrl(mainScreenUrls[platformIndex]);

    }

    /**
     * Thresholds are cumulative: with missionOpen 30, indexes 0 and 1 are selected; with 97 or
     * more, all eight are. Earlier ones are selected again on every call, and nothing happens
     * while the sink reports not ready.
     */
    public static void unlockScoreAchievements() {

        if (isAchievementsReady() == true) {

            if (GameSettings.missionOpen > 12) achievements.select(0);
            if (GameSettings.missionOpen > 24) achievements.select(1);
            if (GameSettings.missionOpen > 36) achievements.select(2);
            if (GameSettings.missionOpen > 48) achievements.select(3);
            if (GameSettings.missionOpen > 60) achievements.select(4);
            if (GameSettings.missionOpen > 72) achievements.select(5);
            if (GameSettings.missionOpen > 84) achievements.select(6);
            if (GameSettings.missionOpen > 96) achievements.select(7);
        }
    }


    // Achievements
    static public boolean isAchievementsReady() {
        // Throws NullPointerException if no GameApp was constructed, since achievements is still
        // null then.
        return  achievements.isReady();
    }

    public static void signIn() {
        // Not started while pauseState is 1 or 2 (signing in, signed in).
        if ((pauseState != 1) && (pauseState != 2)) {
            achievements.start();
        }
    }

    public static void showAchievements() {
        achievements.stop();
    }

    /**
     * Mode 0 selects English; any other mode takes the first installed locale whose country code
     * is "RU". If none is installed, setLocale is not called and the platform keeps its previous
     * locale.
     */
    public static void applyLanguage() {
        if (GameSettings.interfaceModeCheck == 0) {
            platform.setLocale(Locale.ENGLISH);
        } else {
            Locale[] availableLocales = Locale.getAvailableLocales();
            for (int i = 0; i < availableLocales.length; i++) {
                if ("RU".equals(availableLocales[i].getCountry())) {
                    platform.setLocale(availableLocales[i]);
                    i = availableLocales.length; // stop at the first match
                }
            }
        }
    }

    public static void openFullVersionLink() {
        platform.trackEvent(102);
        platform.openUrl(fullVersionUrls[platformIndex]);
    }

      public static void openCrossPromoLink() {
        platform.trackEvent(113);
        platform.openUrl("market://details?id=CROSS_PROMO_APP_PACKAGE&referrer=utm_source%3Dinapp%26utm_medium%3Dcross-promo%26utm_campaign%3Darmored-forces-wow");
     }

    @Override
    public void create() {
        // A fixed 1920 by 1200 virtual canvas, centred so that (0, 0) is its bottom-left corner,
        // whatever the real screen size.
        orthoCamera.viewportWidth = 1920;
        orthoCamera.viewportHeight = 1200;
        orthoCamera.position.set(orthoCamera.viewportWidth * .5f, orthoCamera.viewportHeight * .5f, 0f);
        orthoCamera.update();

        // THIS CODE DETECTS AMOUNT OF RAM INSTALLED IN THE DEVICE

        if (GameApp.platformIndex != 1)
            GameApp.totalRamMb = readTotalRamMb(); // read total RAM exists on the device

        Gdx.app.log("Game5", "readTotalRam() =" + GameApp.totalRamMb);
        System.out.println("" + GameApp.totalRamMb + "Mb");

        // THIS CODE CALCULATES THE CORRECT ASPECT RATIO FOR THE SCREEN USING
        // CORRECT STANDARD REFERENCE ASPECT (1.6 width x 1 height here)

        Gdx.app.log("Game5", "Screen width = " + Gdx.app.getGraphics().getWidth() + "  height = " + Gdx.app.getGraphics().getHeight());
        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();
        // Example for 2560 by 1440: aspectRatio 1.778, cameraScaleY 1.6 / 1.778 = 0.9, scaleFactor
        // 1.111, pixelScale 1920 / 2560 = 0.75. For 1024 by 768: aspectRatio 1.333, cameraScaleY
        // 1.2, scaleFactor 0.833.
        aspectRatio = (float) screenWidth / screenHeight;
        cameraScaleY = referenceAspect / aspectRatio;
        scaleFactor = aspectRatio / referenceAspect;
        pixelScale = orthoCamera.viewportWidth / screenWidth;

        // Set perspective camera

        perspectiveCamera.fieldOfView = 55;
        perspectiveCamera.viewportWidth = 1920;
        // Keeps the 3D view's aspect equal to the screen's: 1200 × 0.9 = 1080 on a 16:9 screen
        // gives 1920 by 1080.
        perspectiveCamera.viewportHeight = 1200 * cameraScaleY; // vertical camera scale
        perspectiveCamera.near = 0.1f;
        perspectiveCamera.far = 2000f;
        perspectiveCamera.position.set(0f, 0f, 0f);
        // Camera at the origin looking down +z with +y up; update below bakes these into its
        // matrices.
        perspectiveCamera.lookAt(0f, 0f, 1.0f); // Horizontal 3D camera orientation
        perspectiveCamera.up.x = 0;
        perspectiveCamera.up.y = 1;
        perspectiveCamera.up.z = 0;
        perspectiveCamera.update();

        // CHECK GPU VERSION

        try {
            String renderer = Gdx.gl.glGetString(GL20.GL_RENDERER);
            String vendor = Gdx.gl.glGetString(GL20.GL_VENDOR);
            // Reset before the checks, so a later create recomputes it from scratch.
            isWeakGpu = false;

            // glGetString may return null, so both strings are checked before they are
            // upper-cased.
            if ((renderer != null) && (vendor != null))
                 if (renderer.toUpperCase().contains("GC1000") || (vendor.toUpperCase().contains("VIVANTE"))) {
                     isWeakGpu = true;
                 }

            // One buffer serves all three queries; clear resets its position so each get reads the
            // newly written first value. The limits are only logged, not stored.
            IntBuffer caps = BufferUtils.newIntBuffer(16);
            Gdx.gl.glGetIntegerv(GL20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, caps);
            int max = caps.get();
            Gdx.app.log("Game5", "MaxVertexTextureImageUnits = " + max);

            caps.clear();
            Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_IMAGE_UNITS, caps);
            max = caps.get();
            Gdx.app.log("Game5", "MaxTextureImageUnits = " + max);

            caps.clear();
            Gdx.gl.glGetIntegerv(GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, caps);
            max = caps.get();
            Gdx.app.log("Game5", "MaxCombinedTextureImageUnits = " + max);
        }
        catch (Exception e) {
            // Any failure in the probe is only logged; isWeakGpu keeps whatever was set before the
            // exception.
            Gdx.app.log("Game5", "GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS = FAILED");
        }

        // Created here rather than in the constructor because a SpriteBatch needs the GL context,
        // which exists once create runs.
        spriteBatch = new SpriteBatch();
        tempVector = new Vector3();
        random = new Random();
        // The intro screen gets this instance so it can queue the next screen through
        // setNextScreen.
        currentScreen = new ScreenIntro(this);
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        // The queued screen, if a transition was still running, is disposed as well as the current
        // one.
        if (currentScreen != null) currentScreen.dispose();
        if (nextScreen != null) nextScreen.dispose();
        currentScreen = null;
        nextScreen = null;
        HelpOverlay.releaseHelp();
    }

    @Override
    public void backPressed() {
        try {
            // An exception from the screen's Back handler is swallowed here and never reaches the
            // caller.
            currentScreen.backPressed();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void pause() {
        System.out.println("set game paused");
        // Read by render, which then sleeps instead of drawing; continuous rendering is turned off
        // so frames are only requested on demand.
        paused = true;
        if (currentScreen != null)
            currentScreen.pause();

        Gdx.graphics.setContinuousRendering(false);


    }

    @Override
    public void render() {
        if (!paused) {
            float delta = Gdx.graphics.getDeltaTime();

            // Clamping stops a long stall from jumping the game forward: a 0.5 s hitch counts as
            // 0.1 s. The clamped value is then averaged over the last 20 frames.
            if (delta > 0.1f) delta = 0.1f;

            frameTimeMean.addValue(delta);
            delta = frameTimeMean.getMean();

            // Normal frame: update first, then clear colour, depth and stencil, then draw, so the
            // screen draws its updated state.
            if (nextScreen == null) {
                currentScreen.update(delta);
                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
                currentScreen.render(delta);
            } else {
                // During a transition both screens draw, but only the incoming one updates, until
                // transitionTime runs out.
                if (transitionTime > 0) {
                    // The countdown uses the smoothed delta: a 0.5 s transition at 60 frames per
                    // second lasts about 30 frames. The frame that performs the swap below draws
                    // nothing.
                    transitionTime -= delta;
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
                    currentScreen.render(delta);
                    nextScreen.update(delta);
                    nextScreen.render(delta);
                } else {
                    // Once the time is used up, the outgoing screen is paused and disposed
                    // before the swap. The average is reset so the new screen does not
                    // inherit old frame times.
                    currentScreen.pause();
                    currentScreen.dispose();
                    currentScreen = null;
                    currentScreen = nextScreen;
                    nextScreen = null;
                    frameTimeMean.clear();
                }
            }
        } else {
            try {
                System.out.println("game sleep");
                // While paused, each render call blocks for one second; an interrupt ends the
                // sleep early and restores the interrupt flag.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                System.out.println("game sleep interrupt");
            }
        }
    } // Render cycle

    @Override
    public void resume() {
        System.out.println("set game resume");
        paused = false;
        if (currentScreen != null)
            currentScreen.resume();
        // Resumes per-frame rendering that pause turned off.
        Gdx.graphics.setContinuousRendering(true);
    }

    public static void trackOptionsOpen() {
        platform.trackEvent(109);
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }

    public static float getMinScale() {            // return the scale factor, at most 1

        // Example: 0.833 on a 4:3 screen, 1 on 16:9 where scaleFactor is 1.111.
        float val = scaleFactor;
        if (val < 1) return val;
        return 1;                                  // default
    }

    public static float getMaxScale() {            // return the vertical camera scale, at least 1

        // Example: 1.2 on a 4:3 screen, 1 on 16:9 where cameraScaleY is 0.9.
        float val = cameraScaleY;
        if (val > 1) return val;
        return 1;                                   // default
    }

    public static void setMusicEnabled(boolean enable) {
        platform.setMusicEnabled(enable);
    }
    public static void trackLeaderboard() {
        platform.trackEvent(112);
    }

    public static boolean isWindowsPlatform() {
        return (GameApp.platformIndex == 2);

    }

    public static void requestNewGame() {
        // Marks state 1 before the sink is cleared; loadSettingsFromCloud later moves the counter
        // to 2 on a successful load or 3 when there is no data.
        GameSettings.loadCounter = 1;
        achievements.clear();
    }

    public static void markSettingsDefault() {
        // Same result as loadSettingsFromCloud receiving null or empty data.
        GameSettings.loadCounter = 3;
        GameSettings.reloadPending = true;
    }

    public static void scaleRectangleY(Rectangle rectangle) {
        if (scaleFactor != 1.0f) {
            // Keeps the top edge fixed: Java evaluates y + height with the old height before the
            // compound assignment shrinks it. Example y 100, height 50, scaleFactor 0.8: height
            // becomes 40 and y becomes 100 + 50 - 40 = 110, so the top stays at 150.
            rectangle.y = rectangle.y + rectangle.height - (rectangle.height *= scaleFactor);
        }
    }

    public static void setPlatformFlag(boolean enabled) {
        platform.setPlatformFlag(enabled);
    }

    public static void trackEvent(int event) {
        platform.trackEvent(event);
    }

    public static void openMoreGames() {
        if (isPromoEnabled) GameSettings.clickedMoreGames = true;
        platform.trackEvent(101);
        // Index 0 uses a platform command instead of a link.
        if (platformIndex == 0) {
            platform.sendCommand(11);
        } else {
            Gdx.net.openURI(moreGamesUrls[platformIndex]);
        }
    }

    public static void trackSettingsOpen() {
        platform.trackEvent(110);
    }

    public void setNextScreen(Renderable renderable, float time) {
        // With a screen showing, the new one is only queued and swapped in by render once time
        // runs out; a later call before the swap replaces the queued screen. With none showing, it
        // becomes current at once.
        if (currentScreen != null) {
            transitionTime = time;
            nextScreen = renderable;
        } else {
            currentScreen = renderable;
            frameTimeMean.clear();
        }
    }

    static public float randomFloat(float min, float max, boolean includeNegative) {
        // return a float between min and max
        float rtn = (max - min) * random.nextFloat() + min;
        if (includeNegative) {
            if (!random.nextBoolean()) {
                rtn = -rtn;
            }
        }
        return (rtn);
    }

    public static int randomInt(int min, int max, boolean includeNegative) {
        // return an int between min (inclusive) and max (exclusive)

        int rtn;
        // nextInt needs a positive bound, so max must exceed min or IllegalArgumentException is
        // thrown; min 3, max 7 gives 3 to 6.
        rtn = random.nextInt(max - min) + min;
        if (includeNegative) {
            if (!random.nextBoolean()) {
                rtn = -rtn;
            }
        }
        return (rtn);
    }

    public static void logIfEnabled(String message, boolean isCriticalMessage) {
        // && binds tighter than ||, so the message is spoken when sound is on with voiceMode 1, or
        // when voiceMode is 2 and the message is critical regardless of soundOn.
        if (GameSettings.soundOn && GameSettings.voiceMode == 1 || (GameSettings.voiceMode == 2) && isCriticalMessage) {
            platform.speak(message);
        }
    }

    public static void scaleRectangleCentered(Rectangle rectangle) {
        if (scaleFactor != 1.0f) {
            float rectHeight = rectangle.height;
            // Keeps the vertical centre fixed: y 100, height 50, scaleFactor 0.8 gives y 105 and
            // height 40, so the centre stays at 125.
            rectangle.y = rectangle.y + 0.5f * rectHeight - 0.5f * rectHeight * scaleFactor;
            rectangle.height = rectHeight * scaleFactor;
        }
    }

    public static void trackPurchaseEvent() {
        platform.trackEvent(114);
    }
    public static void openFacebook() {
        platform.trackEvent(104);
        // Index 2 opens the page through Gdx.net; the others go through the platform bridge.
        if (platformIndex != 2) {
            platform.openFacebookPage();
        } else {
            Gdx.net.openURI("https://www.facebook.com/exampledeveloper");
        }

    }
    public static void openTwitter() {
        platform.trackEvent(105);
        platform.openUrl("https://twitter.com/exampledeveloper");
    }


    public static void unlockAchievement(int achievement) {
        achievements.seek(achievement);
    }

    public static void setAchievementScore(int achievement, int score) {
        // The sink takes the score first and the achievement second, the reverse of this method's
        // order.
        achievements.move(score, achievement);
    }

    public static void shareWithMessage(String shareText, String caption, int platformIndex) {
        platform.shareMessage(shareText, caption, platformIndex);
    }
    public static void setSignedIn(boolean isSignedIn) {
        // Forwarded only in the lite build; in the full build the call does nothing.
        if (GameApp.isLite) platform.setSignedIn(isSignedIn);

    }

    public static void loadSettingsFromCloud(byte[] cloudData) {
        // Null and empty data are treated alike: default settings are marked for reload, as
        // markSettingsDefault does.
        if ((cloudData == null) || (cloudData.length == 0)) {
            // No cloud data
            GameSettings.loadCounter = 3;
            GameSettings.reloadPending = true;
        } else {
            try {
                GameSettings.load(cloudData);
                // Set only after GameSettings.load returns. If it throws, loadCounter keeps its
                // previous value, such as the 1 set by requestNewGame.
                GameSettings.loadCounter = 2;
            } catch (Exception e) {
                // The exception is logged and printed, not rethrown, so the caller cannot tell a
                // failed load from a good one.
                Gdx.app.debug("GAME TAG5", "Game.LoadGame : exception in GameSettings.LoadFromCloudBytes");
                e.printStackTrace();
            }
        }

    }

    public static void sendToggleEvent(boolean promoIsActive) {

        if (GameApp.isLite) {
            // Lite only. With promotion inactive the call alternates by counter: even counts send
            // command 14 with value 1, odd counts send 15. The counter also advances on
            // active-promotion calls, which shifts that alternation.
            if ((promoIsActive == true) || (sharePromptCount % 2 == 0)) {
                platform.sendCommandWithValue(14, 1);
            } else {
                platform.sendCommand(15);
            }
            sharePromptCount++;
        }

    }

    static public void saveCloudData(byte[] data) {
        // The loaded flag is set before the bytes go to the sink.
        GameSettings.settingsLoaded = true;
        achievements.write(data);
    }

    public static void scaleRectangleHeight(Rectangle rectangle) {
        if (scaleFactor != 1.0f) {
            // Only the height shrinks, so the bottom edge at y stays fixed, unlike scaleRectangleY
            // and scaleRectangleCentered.
            rectangle.height = rectangle.height * scaleFactor;
        }
    }

    static public void drawRegion(TextureRegion region, float x, float y, float width, float height) {
        // Passes the region's pixel rectangle on, unflipped, so regions get the same vertical
        // squash as whole textures.
        GameApp.drawTextured(region.getTexture(), x, y, width, height, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight(), false, false);
    }

    static public void drawTextured(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        // Same centred squash as scaleRectangleCentered: only height and y change, width is drawn
        // as given.
        if (scaleFactor != 1.0f) {
            float rectHeight = height;
            y = y + 0.5f * rectHeight - 0.5f * rectHeight * scaleFactor;
            rectHeight *= scaleFactor;
            spriteBatch.draw(texture, x, y, width, rectHeight, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
        } else
            spriteBatch.draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    /**
     * One quad is 4 vertices of x, y, colour, u, v, hence 20 floats. The array is shared by every
     * call, so drawing must come from one thread at a time.
     */
    static final float[] vertices = new float[20];
    static public void drawTexturedRotated(Texture texture,
                                           float x, float y, float originX, float originY,
                                           float width, float height,
                                           float scaleX, float scaleY,
                                           float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
                                           boolean flipX, boolean flipY) {
        // With scaleFactor 1 the batch's own rotated draw is used; otherwise the quad is built by
        // hand so its corners can be squashed after rotation.
        if (scaleFactor != 1.0f) {
            // corner points relative to the origin
            float worldOriginX = x + originX;
            float worldOriginY = y + originY;
            float fx = -originX;
            float fy = -originY;
            float fx2 = width - originX;
            float fy2 = height - originY;
            // Scaling applies to the origin-relative offsets, so the quad grows or shrinks around
            // the origin point.
            if (scaleX != 1.0f || scaleY != 1.0f) {
                fx *= scaleX;
                fy *= scaleY;
                fx2 *= scaleX;
                fy2 *= scaleY;
            }
            float x1;
            float y1;
            float x2;
            float y2;
            float x3;
            float y3;
            float x4;
            float y4;
            if (rotation != 0) {
                float cos = MathUtils.cosDeg(rotation);
                float sin = MathUtils.sinDeg(rotation);
                x1 = cos * fx - sin * fy;
                y1 = sin * fx + cos * fy;
                x2 = cos * fx - sin * fy2;
                y2 = sin * fx + cos * fy2;
                x3 = cos * fx2 - sin * fy2;
                y3 = sin * fx2 + cos * fy2;
                // The fourth corner completes the parallelogram from the other three rather than
                // being rotated on its own.
                x4 = x1 + (x3 - x2);
                y4 = y3 - (y2 - y1);
            } else {
                x1 = fx;
                y1 = fy;
                x2 = fx;
                y2 = fy2;
                x3 = fx2;
                y3 = fy2;
                x4 = fx2;
                y4 = fy;
            }
            x1 += worldOriginX;
            y1 += worldOriginY;
            x2 += worldOriginX;
            y2 += worldOriginY;
            x3 += worldOriginX;
            y3 += worldOriginY;
            x4 += worldOriginX;
            y4 += worldOriginY;

            // u and u2 are the left and right texture edges; v comes from the bottom pixel row
            // srcY + srcHeight and v2 from srcY, matching corners 1 and 4 at the bottom and 2 and
            // 3 at the top.
            float u = srcX * (1f / texture.getWidth());
            float v = (srcY + srcHeight) * (1f / texture.getHeight());
            float u2 = (srcX + srcWidth) * (1f / texture.getWidth());
            float v2 = srcY * (1f / texture.getHeight());
            if (flipX) {
                float tmp = u;
                u = u2;
                u2 = tmp;
            }
            if (flipY) {
                float tmp = v;
                v = v2;
                v2 = tmp;
            }

            // scale the quad vertically around its center
            float centerY = (y1 + y2 + y3 + y4) * 0.25f;

            y1 = centerY - ((centerY - y1) * scaleFactor);
            y2 = centerY - ((centerY - y2) * scaleFactor);
            y3 = centerY - ((centerY - y3) * scaleFactor);
            y4 = centerY - ((centerY - y4) * scaleFactor);

            // Every corner takes the batch's current tint, as the batch's own draw calls do.
            float color = spriteBatch.getColor().toFloatBits();
            float[] vertices = GameApp.vertices;
            vertices[SpriteBatch.X1] = x1;
            vertices[SpriteBatch.Y1] = y1;
            vertices[SpriteBatch.C1] = color;
            vertices[SpriteBatch.U1] = u;
            vertices[SpriteBatch.V1] = v;

            vertices[SpriteBatch.X2] = x2;
            vertices[SpriteBatch.Y2] = y2;
            vertices[SpriteBatch.C2] = color;
            vertices[SpriteBatch.U2] = u;
            vertices[SpriteBatch.V2] = v2;

            vertices[SpriteBatch.X3] = x3;
            vertices[SpriteBatch.Y3] = y3;
            vertices[SpriteBatch.C3] = color;
            vertices[SpriteBatch.U3] = u2;
            vertices[SpriteBatch.V3] = v2;

            vertices[SpriteBatch.X4] = x4;
            vertices[SpriteBatch.Y4] = y4;
            vertices[SpriteBatch.C4] = color;
            vertices[SpriteBatch.U4] = u2;
            vertices[SpriteBatch.V4] = v;
            // Offset 0 and count 20 submit exactly one quad.
            spriteBatch.draw(texture, vertices, 0, 20);
        } else
            spriteBatch.draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }
}
