/*
 * Draws the main menu in a fixed 1920x1200 layout and routes each tap to another screen, an
 * external action, or one of four modal dialogs drawn over the menu. The constructor loads the
 * menu atlas, resolves every region and nine-patch, and builds hit rectangles whose positions
 * depend on isLite, platformIndex, likeResult, logLevel and the scale factor. Each frame update()
 * advances two fades and handles at most one back request or touch, tested against the rectangles
 * that belong to the current state. render() draws the menu tinted by menuAlpha and then the
 * dialog chosen by state, tinted by dialogAlpha. A dialog closes by fading dialogAlpha to 0 before
 * state takes returnState.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

/**
 * Main menu screen with four dialogs drawn over it: info, the two exit layouts and the cross-promo
 * panel. All layout is in a fixed 1920x1200 space, and touches are unprojected into that space
 * before hit testing. In this class render() does the drawing, while update() advances the fades and
 * handles input.
 */
public class MainMenuScreen extends Renderable {
    /**
     * Reused for every text measurement in render(). Each setText overwrites the previous width
     * and height, so each label is measured right before the draw that centres it.
     */
    private static final GlyphLayout glyphLayout = new GlyphLayout();
    /**
     * Opacity of the menu layer, from 0 to 1. It starts at 0 and update() raises it by 4 per
     * second, so the fade-in takes about 0.25 s. Music is switched on in the frame it is clamped
     * to 1.
     */
    private float menuAlpha;
    /**
     * Direction of the dialog fade. When true, update() raises dialogAlpha toward 1. When false,
     * it lowers dialogAlpha to 0, then applies returnState and sets this back to true.
     */
    private boolean fadingIn;
    /**
     * Opacity of the open dialog. Every opening path resets it to 0, so each dialog fades in over
     * about 0.25 s. The dimming layer behind a dialog uses dialogAlpha * 0.75.
     */
    private float dialogAlpha;
    /**
     * State that update() applies once a closing dialog has faded to 0.
     */
    private int returnState;
    /**
     * One of the S_ constants. It selects which dialog render() draws and which rectangles update()
     * tests.
     */
    private int state = S_MENU;
    /**
     * GameApp.logLevel as it was when shareButton was last placed. update() compares it with the
     * live value each frame and moves the button only when the two differ.
     */
    private int lastLogLevel;
    /**
     * Never cleared once set. render() stops drawing, and update() saves settings and exits on every
     * frame.
     */
    private boolean quitting = false;
    /**
     * Stays null until loadPromoTexture() first succeeds. Later exit dialogs reuse the same
     * texture without loading it again.
     */
    private Texture promoTexture = null;
    /**
     * Serves both as the full-screen menu background and, stretched, as the fill of every dialog
     * panel.
     */
    private TextureAtlas.AtlasRegion backgroundRegion;
    /**
     * Its doubled height, scaled by the screen scale factor, sets both the drawn banner height and
     * the y of the top icon row.
     */
    private TextureAtlas.AtlasRegion topRegion;
    private TextureAtlas.AtlasRegion sideRegion;
    private TextureAtlas.AtlasRegion bottomRegion;
    /**
     * Its doubled size gives every large menu button and both dialog buttons their width and
     * height.
     */
    private TextureAtlas.AtlasRegion buttonRegion;
    private TextureAtlas.AtlasRegion soundOnRegion;
    private TextureAtlas.AtlasRegion soundOffRegion;
    private TextureAtlas.AtlasRegion exitRegion;
    private TextureAtlas.AtlasRegion infoRegion;
    private TextureAtlas.AtlasRegion liteRegion;
    private TextureAtlas.AtlasRegion googleSignInRegion;
    private TextureAtlas.AtlasRegion googleControlRegion;
    private TextureAtlas.AtlasRegion googleAchievRegion;
    /**
     * Chosen by platformIndex in the constructor: one region for 0, another for 1, and null for
     * any other value.
     */
    private TextureAtlas.AtlasRegion leaderRegion;
    private TextureAtlas.AtlasRegion cloudRegion;
    private TextureAtlas.AtlasRegion googlePlayRegion;
    private TextureAtlas.AtlasRegion twitterRegion;
    private TextureAtlas.AtlasRegion facebookRegion;
    private TextureAtlas.AtlasRegion shareRegion;
    private TextureAtlas.AtlasRegion shareSmallRegion;
    private TextureAtlas.AtlasRegion warningRegion;
    /**
     * Drawn at the four corners of every dialog panel.
     */
    private TextureAtlas.AtlasRegion klepkaRegion;
    /**
     * Stretched behind the four small icon buttons: sound, exit, info and share.
     */
    private NinePatch smallButtonPatch;
    /**
     * Drawn 10 units wider and taller than the dialog panel and shifted down by 10, so it shows
     * along the bottom and right edges.
     */
    private NinePatch dialogShadowPatch;
    private NinePatch selectDownPatch;
    /**
     * Tinted black at dialogAlpha * 0.75 and stretched over the full 1920x1200 space to dim the
     * menu behind an open dialog.
     */
    private NinePatch quadWhitePatch;
    /**
     * Used only in lite mode. In the full version it is zero-sized at the origin, and update()
     * tests it only when isLite is set.
     */
    private Rectangle topButton;
    /**
     * The three large menu buttons, labelled with strings 115, 116 and 117. Tapping them opens
     * MainMenuScreen2, opens ScreenLoader, or calls openMoreGames, in that order.
     */
    private Rectangle firstButton;
    private Rectangle secondButton;
    private Rectangle thirdButton;
    /**
     * Sits at the top-left, at x 16 on the icon row. Tapping it flips GameSettings.soundOn, which
     * render() reads to pick the on or off icon.
     */
    private Rectangle soundButton;
    private Rectangle exitButton;
    private Rectangle infoButton;
    /**
     * Its x follows logLevel, and on platforms 1 and 2 it follows soundButton.x instead. Both the
     * constructor and update() apply this rule.
     */
    private Rectangle shareButton;
    /**
     * A 570-wide strip centred on x 960 at the bottom edge. Tapping it, or warningIconB, calls
     * openMainScreenLink.
     */
    private Rectangle bottomBanner;
    /**
     * The one panel shared by all four dialogs. The dialog buttons and promoRect are placed
     * relative to it.
     */
    private Rectangle dialogPanel;
    /**
     * Back and confirm sit 20 units above the panel bottom, each 150 units in from its side, so
     * the two buttons mirror each other around x 960.
     */
    private Rectangle dialogBackButton;
    private Rectangle dialogConfirmButton;
    /**
     * Holds the cross-promo image. It is inset 260 from each side of the panel and is half as tall
     * as it is wide: 1300x650 at (310, 270).
     */
    private Rectangle promoRect;
    /**
     * The four icon slots of the exit dialog. The constructor and both dialog openers reset their
     * unscaled positions from likeResult.
     */
    private Rectangle googlePlaySlot;
    private Rectangle shareSlot;
    private Rectangle facebookSlot;
    private Rectangle twitterSlot;
    /**
     * An 80x80 template. Both warning icons take their sizes from it before the scaling pass at
     * the end of the constructor.
     */
    private Rectangle iconBounds;
    /**
     * Overlaps the top-right corner of thirdButton. It is drawn while
     * GameSettings.clickedMoreGames is false, and tapping it does the same as thirdButton.
     */
    private Rectangle warningIconA;
    /**
     * Sits just right of bottomBanner at 85% of the template size. It is drawn while
     * GameSettings.clickedWww is false.
     */
    private Rectangle warningIconB;
    /**
     * This and the four Google buttons below are never created when platformIndex is 2, so they
     * stay null on that platform.
     */
    private Rectangle googleSignInButton;
    private Rectangle googleControlButton;
    private Rectangle googleAchievButton;
    private Rectangle leaderboardButton;
    private Rectangle cloudButton;
    // Screen states: main menu, info dialog, the two exit dialog layouts and the cross-promo dialog
    private static final int S_MENU = 0;
    private static final int S_INFO = 1;
    /**
     * S_BUY is the three-slot exit dialog and S_BUY2 the four-slot one. likeResult 1 selects
     * S_BUY2.
     */
    private static final int S_BUY = 2;
    private static final int S_BUY2 = 3;
    /**
     * Entered only through loadPromoTexture(), which keeps this state only after the promo texture
     * exists.
     */
    private static final int S_PROMO = 4;

    /**
     * Resolves every atlas region and builds every hit rectangle in unscaled layout units. It then
     * applies the platform shifts and finally scales them. render() and update() assume all of
     * this is done, since they read these fields without null checks except for
     * googleSignInButton.
     */
    public MainMenuScreen(GameApp gameHandle) {
        super(gameHandle);
        // With logLevel 0 music starts at once; otherwise it waits until the fade-in in update()
        // completes.
        if (GameApp.logLevel == 0) {
            GameApp.setMusicEnabled(true);
        }
        // Both fades start at 0 with fadingIn set, so the menu fades in and the first dialog
        // opened also fades in.
        menuAlpha = 0;
        dialogAlpha = 0;
        fadingIn = true;
        quitting = false;
        // Must run before the lookups below, which all read GameAssets.menuItemsAtlas.
        GameAssets.loadMenuAtlases(true, false);
        backgroundRegion = GameAssets.menuItemsAtlas.findRegion("menu-bkg");
        topRegion = GameAssets.menuItemsAtlas.findRegion("menu-main-top");
        sideRegion = GameAssets.menuItemsAtlas.findRegion("menu-main-side");
        bottomRegion = GameAssets.menuItemsAtlas.findRegion("menu-bottom");
        buttonRegion = GameAssets.menuItemsAtlas.findRegion("menu-button-normal");
        soundOnRegion = GameAssets.menuItemsAtlas.findRegion("menu-sound-on");
        soundOffRegion = GameAssets.menuItemsAtlas.findRegion("menu-sound-off");
        exitRegion = GameAssets.menuItemsAtlas.findRegion("menu-main-exit");
        infoRegion = GameAssets.menuItemsAtlas.findRegion("menu-main-info");
        liteRegion = GameAssets.menuItemsAtlas.findRegion("menu-liteversion");
        googleSignInRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-signin");
        googleControlRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-logged-control");
        googleAchievRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-logged-achiev");
        // Only platforms 0 and 1 get a leaderboard region; for other values leaderRegion is left
        // null.
        if (GameApp.platformIndex == 0) {
            leaderRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-logged-leader");
        } else {
            if (GameApp.platformIndex == 1) {
                leaderRegion = GameAssets.menuItemsAtlas.findRegion("menu-ios-leader");
            }
        }
        cloudRegion = GameAssets.menuItemsAtlas.findRegion("menu-google-logged-cloud");
        googlePlayRegion = GameAssets.menuItemsAtlas.findRegion("google-play");
        twitterRegion = GameAssets.menuItemsAtlas.findRegion("twitter");
        facebookRegion = GameAssets.menuItemsAtlas.findRegion("facebook");
        shareRegion = GameAssets.menuItemsAtlas.findRegion("menu-share");
        shareSmallRegion = GameAssets.menuItemsAtlas.findRegion("menu-share-button-small");
        GameAssets.menuItemsAtlas.findRegion("like");
        warningRegion = GameAssets.menuItemsAtlas.findRegion("warning-icon");
        klepkaRegion = GameAssets.menuItemsAtlas.findRegion("menu-klepka");
        smallButtonPatch = GameAssets.menuItemsAtlas.createPatch("menu-button-small");
        dialogShadowPatch = GameAssets.menuItemsAtlas.createPatch("menu-dialog-shadow");
        selectDownPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-down");
        quadWhitePatch = GameAssets.menuItemsAtlas.createPatch("menu-quad-white");
        // The full version places first at (696, 580) and second and third on y 360. Lite mode
        // adds topButton at y 680 and lowers the others to y 520 and y 320 to make room. The x
        // positions 356, 696 and 1036 are the same in both layouts, a step of 340.
        if (!GameApp.isLite) {
            topButton = new Rectangle(0, 0, 0, 0);
            firstButton = new Rectangle(696, 580, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
            secondButton = new Rectangle(356, 360, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
            thirdButton = new Rectangle(1036, 360, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        } else {
            topButton = new Rectangle(696, 680, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
            firstButton = new Rectangle(696, 520, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
            secondButton = new Rectangle(356, 320, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
            thirdButton = new Rectangle(1036, 320, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        }
        // Icon row sits below the top banner; the margin scales only upwards
        float topHeight = topRegion.getRegionHeight() * 2;
        float screenScale = GameApp.scaleFactor;
        float marginScale = screenScale > 1 ? screenScale : 1;
        // For example, with scaleFactor 0.8 the margin stays 42 while the banner part shrinks to
        // 0.8 * topHeight. The row therefore rises as the banner shrinks but never loses its
        // margin.
        float iconRowY = 1200 - (marginScale * 42 + topHeight * screenScale);
        soundButton = new Rectangle(16, iconRowY, 128, 128);
        // x 1776 leaves the 16-unit margin on the right that soundButton's x 16 leaves on the
        // left, since 1776 + 128 = 1904.
        exitButton = new Rectangle(1776, iconRowY, 128, 128);
        // y = 3 + 11 + 2 = 16, so the info and share buttons share a bottom row 16 units above the
        // edge.
        infoButton = new Rectangle(1776, 3 + 11 + 2, 128, 128);
        // 675 + 570 / 2 = 960, so the strip is centred horizontally.
        bottomBanner = new Rectangle(675, 0, 570, 80);
        lastLogLevel = GameApp.logLevel;
        // For example, logLevel 2 with pixelScale 50 gives x = 56 + 100 = 156.
        if (lastLogLevel != 0) {
            // The share button moves right from x = 56 by logLevel times pixelScale. update()
            // repeats this whenever logLevel changes.
            shareButton = new Rectangle(16 + 40 + (lastLogLevel * GameApp.pixelScale), 3 + 11 + 2, 128, 128);
        } else {
            // With logLevel 0 the button sits at x 216.
            shareButton = new Rectangle(16 + 200, 3 + 11 + 2, 128, 128);
        }
        // The panel spans x 50 to 1870, centred on 960, and y 70 to 1170.
        dialogPanel = new Rectangle(50, 70, 1820, 1100);
        // Back sits at (200, 90). Confirm's x is 1870 - 150 - width, the mirror of back about x
        // 960.
        dialogBackButton = new Rectangle(dialogPanel.x + 150, dialogPanel.y + 20, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        dialogConfirmButton = new Rectangle(dialogPanel.x + dialogPanel.width - 150 - dialogBackButton.width, dialogPanel.y + 20, buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        promoRect = new Rectangle(dialogPanel.x + 260, dialogPanel.y + 200, dialogPanel.width - 260 * 2, (dialogPanel.width - 260 * 2) / 2);
        // Slots are 128 wide on a 228 step. Four slots span 554 to 1366 and three span 668 to
        // 1252, so both layouts are centred on 960. Without likeResult 1, the Google Play slot is
        // zero-sized and the other three are laid out as Facebook, Twitter, share.
        if (GameSettings.likeResult == 1) {
            googlePlaySlot = new Rectangle(554, 472, 128, 128);
            shareSlot = new Rectangle(782, 472, 128, 128);
            facebookSlot = new Rectangle(1010, 472, 128, 128);
            twitterSlot = new Rectangle(1238, 472, 128, 128);
        } else {
            // A zero-sized Google Play slot keeps the rectangle non-null for the shared draw and
            // hit-test code.
            googlePlaySlot = new Rectangle(0, 0, 0, 0);
            facebookSlot = new Rectangle(582 + 86, 472, 128, 128);
            twitterSlot = new Rectangle(810 + 86, 472, 128, 128);
            shareSlot = new Rectangle(1038 + 86, 472, 128, 128);
        }
        iconBounds = new Rectangle(0, 0, 80, 80);
        // The icon's x is the button's right edge minus 40, and its y is the button's top minus
        // 56. This hangs it over the button's top-right corner.
        warningIconA = new Rectangle(thirdButton.x + thirdButton.width - iconBounds.width * 0.5f, thirdButton.y + thirdButton.height - iconBounds.height * 0.7f, iconBounds.width, iconBounds.height);
        // This works out to x 1265 (1245 + 20), y 80 - 39.2 = 40.8, and a size of 68x68.
        warningIconB = new Rectangle(bottomBanner.x + bottomBanner.width + 20, bottomBanner.y + bottomBanner.height - iconBounds.height * 0.5f * 0.98f, iconBounds.width * 0.85f, iconBounds.height * 0.85f);
        if (GameApp.platformIndex != 2) {
            // The sign-in button keeps the region's own size instead of doubling it. It is centred
            // on x 960 with its height stretched by 1 percent.
            googleSignInButton = new Rectangle(960 - googleSignInRegion.getRegionWidth() / 2, 132, googleSignInRegion.getRegionWidth(), googleSignInRegion.getRegionHeight() * 1.01f);
            float googleButtonWidth = googleControlRegion.getRegionWidth() * 2;
            // The buttons are placed on a step of googleButtonWidth starting at 960 - 2w. Four
            // buttons as wide as the control region span 960 - 2w to 960 + 2w.
            float googleButtonX = 960 - 2 * googleButtonWidth;
            googleControlButton = new Rectangle(googleButtonX, 132, googleControlRegion.getRegionWidth() * 2, googleControlRegion.getRegionHeight() * 2);
            googleButtonX += googleButtonWidth;
            googleAchievButton = new Rectangle(googleButtonX, 132, googleAchievRegion.getRegionWidth() * 2, googleAchievRegion.getRegionHeight() * 2);
            googleButtonX += googleButtonWidth;
            leaderboardButton = new Rectangle(googleButtonX, 132, leaderRegion.getRegionWidth() * 2, leaderRegion.getRegionHeight() * 2);
            cloudButton = new Rectangle(googleButtonX + googleButtonWidth, 132, cloudRegion.getRegionWidth() * 2, cloudRegion.getRegionHeight() * 2);
        }
        // On platform 1 the exit button becomes a 3x3 rectangle at (-30, -30), outside the layout.
        // Share drops to x 16 below the sound button, and sign-in takes the achievements row
        // height. The control and cloud buttons move 1920 to the right, past the layout width,
        // which leaves achievements and leaderboard spread 66 units further apart.
        if (GameApp.platformIndex == 1) {
            exitButton.set(-30, -30, 3, 3);
            shareButton.x = soundButton.x;
            googleSignInButton.y = googleAchievButton.y;
            googleSignInButton.height = googleAchievButton.height;
            googleControlButton.x += 1920;
            cloudButton.x += 1920;
            googleAchievButton.x -= 33;
            leaderboardButton.x += 33;
        } else {
            // Platform 2 also moves share to x 16.
            if (GameApp.platformIndex == 2) {
                shareButton.x = soundButton.x;
            }
        }
        // Scaling runs after all platform shifts, so any later move needs its offset in scaled
        // units. The reward slots are not scaled here; the exit button and Back scale them when
        // they open a dialog.
        GameApp.scaleRectangleCentered(topButton);
        GameApp.scaleRectangleCentered(firstButton);
        GameApp.scaleRectangleCentered(secondButton);
        GameApp.scaleRectangleCentered(thirdButton);
        GameApp.scaleRectangleHeight(soundButton);
        GameApp.scaleRectangleHeight(exitButton);
        GameApp.scaleRectangleHeight(shareButton);
        GameApp.scaleRectangleHeight(infoButton);
        GameApp.scaleRectangleHeight(bottomBanner);
        GameApp.scaleRectangleCentered(dialogBackButton);
        GameApp.scaleRectangleCentered(dialogConfirmButton);
        GameApp.scaleRectangleCentered(iconBounds);
        GameApp.scaleRectangleCentered(warningIconA);
        GameApp.scaleRectangleCentered(warningIconB);
        // Same guard as at creation, since these rectangles are null on platform 2.
        if (GameApp.platformIndex != 2) {
            GameApp.scaleRectangleCentered(googleSignInButton);
            GameApp.scaleRectangleCentered(googleControlButton);
            GameApp.scaleRectangleCentered(googleAchievButton);
            GameApp.scaleRectangleCentered(leaderboardButton);
            GameApp.scaleRectangleCentered(cloudButton);
        }
    }

    /**
     * Runs each time an exit dialog opens, after state is already S_BUY or S_BUY2. When
     * GameApp.unusedFlagS is set, a coin flip swaps that state for S_PROMO. The texture is loaded
     * once, and trackPurchaseEvent fires only with that first load. Once the texture is cached,
     * later swaps keep S_PROMO directly.
     */
    private void loadPromoTexture() {
        if (GameApp.unusedFlagS && GameApp.random.nextBoolean()) {
            int prevState = state;
            state = S_PROMO;
            if (promoTexture == null) {
                try {
                    promoTexture = new Texture(Gdx.files.internal("data/textures/cross-promo-gunner-fsd-1024.jpg"), Pixmap.Format.RGBA8888, false);
                    if (promoTexture != null) {
                        // Linear filtering smooths the image, which is stretched to promoRect's
                        // 1300x650 rather than drawn at the file's size.
                        promoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        GameApp.trackPurchaseEvent();
                    } else {
                        state = prevState;
                    }
                } catch (Exception e) {
                    // A missing or unreadable file makes the Texture constructor throw. Restoring
                    // prevState shows the exit dialog instead, so render() never reaches the promo
                    // branch with a null texture.
                    state = prevState;
                }
            }
        }
    }

    /**
     * Draws all of it inside one batch begin/end pair: the menu layer tinted by menuAlpha, then at
     * most one dialog chosen by state. The batch colour and both fonts are shared through GameApp
     * and GameAssets, so each section sets its own tint and font scale before drawing.
     */
    @Override
    public void render(float delta) {
        if (quitting) {
            return;
        }
        // Face culling is turned off so that no sprite quad drawn by this batch is culled.
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        // Uses the same camera that update() unprojects touches through, so drawn positions and
        // hit rectangles line up.
        GameApp.spriteBatch.setProjectionMatrix(GameApp.orthoCamera.combined);
        GameApp.spriteBatch.begin();
        // This tint applies to every region drawn until a dialog branch changes it. That is how
        // the whole menu layer fades.
        GameApp.spriteBatch.setColor(1, 1, 1, menuAlpha * 1);
        GameApp.spriteBatch.draw(backgroundRegion, 0, 0, 1920, 1200);
        float bannerHeight = topRegion.getRegionHeight() * 2;
        float scaledBannerHeight = GameApp.getScaleFactor() * bannerHeight;
        // The banner is pinned to the top edge and drawn 8 units taller than its scaled height, so
        // it overshoots the 1200 line.
        GameApp.spriteBatch.draw(topRegion, 0, 1200 - scaledBannerHeight, 1920, scaledBannerHeight + 8);
        int bottomHalfWidth = bottomRegion.getRegionWidth();
        // bottomRegion is drawn at double size with x = 960 - regionWidth, which centres it. It
        // starts 8 units below the edge.
        GameApp.spriteBatch.draw(bottomRegion, 960 - bottomHalfWidth, -8, bottomHalfWidth * 2, bottomRegion.getRegionHeight() * 2);
        if (GameApp.isLite) {
            int liteHalfWidth = liteRegion.getRegionWidth();
            // The lite strip hangs directly under the scaled top banner. Its height scales with
            // getMinScale while its width stays doubled.
            float liteScaledHeight = GameApp.getMinScale() * (liteRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(liteRegion, 960 - liteHalfWidth, 1200 - scaledBannerHeight - liteScaledHeight, liteHalfWidth * 2, liteScaledHeight);
        }
        int sideWidth = sideRegion.getRegionWidth();
        float sideHeight = GameApp.getMinScale() * sideRegion.getRegionHeight();
        // Both side pieces start at y 214 * getMaxScale and overhang the screen edges slightly:
        // the left at x -6, and the right extending 8 units past 1920.
        GameApp.spriteBatch.draw(sideRegion, -6, 214 * GameApp.getMaxScale(), sideWidth * 2, sideHeight * 2);
        GameApp.spriteBatch.draw(sideRegion, 1920 - sideWidth * 2 + 8, 214 * GameApp.getMaxScale(), sideWidth * 2, sideHeight * 2);
        if (GameApp.isLite) {
            GameApp.spriteBatch.draw(buttonRegion, topButton.x, topButton.y, topButton.width, topButton.height);
        }
        // Only the button backgrounds are drawn here. Their labels follow after the icons, so the
        // text lands on top.
        GameApp.spriteBatch.draw(buttonRegion, firstButton.x, firstButton.y, firstButton.width, firstButton.height);
        GameApp.spriteBatch.draw(buttonRegion, secondButton.x, secondButton.y, secondButton.width, secondButton.height);
        GameApp.spriteBatch.draw(buttonRegion, thirdButton.x, thirdButton.y, thirdButton.width, thirdButton.height);
        if (!GameSettings.clickedMoreGames) {
            GameApp.spriteBatch.draw(warningRegion, warningIconA.x, warningIconA.y, warningIconA.width, warningIconA.height);
        }
        if (!GameSettings.clickedWww) {
            GameApp.spriteBatch.draw(warningRegion, warningIconB.x, warningIconB.y, warningIconB.width, warningIconB.height);
        }
        // The nine-patch frames are drawn first, then each icon is centred on its frame.
        smallButtonPatch.draw(GameApp.spriteBatch, soundButton.x, soundButton.y, soundButton.width, soundButton.height);
        smallButtonPatch.draw(GameApp.spriteBatch, exitButton.x, exitButton.y, exitButton.width, exitButton.height);
        smallButtonPatch.draw(GameApp.spriteBatch, infoButton.x, infoButton.y, infoButton.width, infoButton.height);
        smallButtonPatch.draw(GameApp.spriteBatch, shareButton.x, shareButton.y, shareButton.width, shareButton.height);
        int soundIconWidth = soundOnRegion.getRegionWidth();
        int soundIconHeight = soundOnRegion.getRegionHeight();
        // The icon is drawn at double size starting at centre minus regionWidth, so its centre
        // matches the button's. For example, a button at x 16 that is 128 wide has centre 80, and
        // a 40-wide region is drawn from 40 to 120.
        float soundX = soundButton.x + soundButton.width * 0.5f - soundIconWidth;
        float soundY = soundButton.y + soundButton.height * 0.5f - soundIconHeight;
        if (GameSettings.soundOn) {
            GameApp.spriteBatch.draw(soundOnRegion, soundX, soundY, soundOnRegion.getRegionWidth() * 2, soundIconHeight * 2);
        } else {
            GameApp.spriteBatch.draw(soundOffRegion, soundX, soundY, soundOffRegion.getRegionWidth() * 2, soundIconHeight * 2);
        }
        int exitIconWidth = exitRegion.getRegionWidth();
        int exitIconHeight = exitRegion.getRegionHeight();
        float exitX = exitButton.x + exitButton.width * 0.5f - exitIconWidth;
        float exitY = exitButton.y + exitButton.height * 0.5f - exitIconHeight;
        GameApp.spriteBatch.draw(exitRegion, exitX, exitY, exitRegion.getRegionWidth() * 2, exitIconHeight * 2);
        int infoIconWidth = infoRegion.getRegionWidth();
        int infoIconHeight = infoRegion.getRegionHeight();
        float infoX = infoButton.x + infoButton.width * 0.5f - infoIconWidth;
        float infoY = infoButton.y + infoButton.height * 0.5f - infoIconHeight;
        GameApp.spriteBatch.draw(infoRegion, infoX, infoY, infoRegion.getRegionWidth() * 2, infoIconHeight * 2);
        int shareIconWidth = shareRegion.getRegionWidth();
        int shareIconHeight = shareRegion.getRegionHeight();
        float shareX = shareButton.x + shareButton.width * 0.5f - shareIconWidth;
        float shareY = shareButton.y + shareButton.height * 0.5f - shareIconHeight;
        GameApp.spriteBatch.draw(shareRegion, shareX, shareY, shareRegion.getRegionWidth() * 2, shareIconHeight * 2);
        // Platform 1, or ready achievements, shows the four Google buttons. Otherwise only
        // platform 0 shows the sign-in button, so other platforms draw neither.
        if (GameApp.platformIndex == 1 || GameApp.isAchievementsReady()) {
            GameApp.spriteBatch.draw(googleControlRegion, googleControlButton.x, googleControlButton.y, googleControlButton.width, googleControlButton.height);
            GameApp.spriteBatch.draw(googleAchievRegion, googleAchievButton.x, googleAchievButton.y, googleAchievButton.width, googleAchievButton.height);
            GameApp.spriteBatch.draw(leaderRegion, leaderboardButton.x, leaderboardButton.y, leaderboardButton.width, leaderboardButton.height);
            GameApp.spriteBatch.draw(cloudRegion, cloudButton.x, cloudButton.y, cloudButton.width, cloudButton.height);
        } else {
            if (GameApp.platformIndex == 0) {
                GameApp.spriteBatch.draw(googleSignInRegion, googleSignInButton.x, googleSignInButton.y, googleSignInButton.width, googleSignInButton.height);
            }
        }
        // The labels use menuAlpha as well, so they fade in with the buttons.
        GameAssets.fontMain.setColor(1, 1, 1, menuAlpha * 1);
        // The first label's scale depends on GameSettings.interfaceModeCheck: 2 when it is 0,
        // otherwise 1.85.
        if (GameSettings.interfaceModeCheck == 0) {
            GameAssets.fontMain.getData().setScale(2, 2);
        } else {
            GameAssets.fontMain.getData().setScale(1.85f, 1.85f);
        }
        glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(115));
        float textX = firstButton.x + firstButton.width * 0.5f - glyphLayout.width * 0.5f;
        // BitmapFont draws with y at the top of the text. Adding a little over half the measured
        // height centres the label vertically on the button.
        float textY = firstButton.y + firstButton.height * 0.5f + glyphLayout.height * 0.55f;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(115), textX, textY);
        // The second and third labels share this scale, so it is set once for both.
        GameAssets.fontMain.getData().setScale(1.55f, 1.55f);
        glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(116));
        float textX2 = secondButton.x + secondButton.width * 0.5f - glyphLayout.width * 0.5f;
        float textY2 = secondButton.y + secondButton.height * 0.5f + glyphLayout.height * 0.55f;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(116), textX2, textY2);
        glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(117));
        float textX3 = thirdButton.x + thirdButton.width * 0.5f - glyphLayout.width * 0.5f;
        float textY3 = thirdButton.y + thirdButton.height * 0.5f + glyphLayout.height * 0.55f;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(117), textX3, textY3);
        // The lite-only top label is drawn at a smaller scale of 1.25.
        if (GameApp.isLite) {
            GameAssets.fontMain.getData().setScale(1.25f, 1.25f);
            glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(118));
            float topTextX = topButton.x + topButton.width * 0.5f - glyphLayout.width * 0.5f;
            float topTextY = topButton.y + topButton.height * 0.5f + glyphLayout.height * 0.55f;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(118), topTextX, topTextY);
        }
        // Every dialog branch repeats the same frame: a dimmed screen, the panel fill, the shadow,
        // four corner pieces, an inner patch and the dialog buttons. Each branch then adds its own
        // text and icons.
        if (state == S_INFO) {
            GameApp.spriteBatch.setColor(0, 0, 0, dialogAlpha * 0.75f);
            quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);
            GameApp.spriteBatch.setColor(1, 1, 1, dialogAlpha * 1);
            GameApp.spriteBatch.draw(backgroundRegion, dialogPanel.x, dialogPanel.y, dialogPanel.width, dialogPanel.height);
            dialogShadowPatch.draw(GameApp.spriteBatch, dialogPanel.x, dialogPanel.y - 10, dialogPanel.width + 10, dialogPanel.height + 10);
            int klepkaWidth = klepkaRegion.getRegionWidth() * 2;
            GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
            // The right-hand pieces end at 1920 - dialogPanel.x - 12 = 1858, which is 12 units
            // inside the panel's right edge at 1870. The left pieces start 8 units inside the left
            // edge.
            GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
            // The inner area runs from (90, 230) and is 1740x835, so its top edge is at y 1065.
            selectDownPatch.draw(GameApp.spriteBatch, dialogPanel.x + 40, dialogPanel.y + 160, dialogPanel.width - 80, dialogPanel.height - 265);
            GameApp.spriteBatch.draw(buttonRegion, dialogBackButton.x, dialogBackButton.y, dialogBackButton.width, dialogBackButton.height);
            GameAssets.fontMain.setColor(1, 1, 1, dialogAlpha * 1);
            GameAssets.fontMain.getData().setScale(1.5f, 1.5f);
            glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
            textX = dialogBackButton.x + dialogBackButton.width * 0.5f - glyphLayout.width * 0.5f;
            textY = dialogBackButton.y + dialogBackButton.height * 0.5f + glyphLayout.height * 0.55f;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), textX, textY);
            if (GameSettings.likeResult == 1) {
                // The confirm button and its label appear only when likeResult is 1.
                GameApp.spriteBatch.draw(buttonRegion, dialogConfirmButton.x, dialogConfirmButton.y, dialogConfirmButton.width, dialogConfirmButton.height);
                if (GameSettings.interfaceModeCheck == 0) {
                    GameAssets.fontMain.getData().setScale(1.5f, 1.5f);
                } else {
                    GameAssets.fontMain.getData().setScale(1.35f, 1.35f);
                }
                glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(136));
                textX = dialogConfirmButton.x + dialogConfirmButton.width * 0.5f - glyphLayout.width * 0.5f;
                textY = dialogConfirmButton.y + dialogConfirmButton.height * 0.5f + glyphLayout.height * 0.55f;
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(136), textX, textY);
            }
            GameAssets.fontMain.getData().setScale(1.5f, 1.5f);
            glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(133));
            textX = dialogPanel.x + dialogPanel.width * 0.5f - glyphLayout.width * 0.5f;
            // The title baseline is 21 units below the panel top, at y 1149.
            textY = dialogPanel.y + dialogPanel.height - 21;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(133), textX, textY);
            // Body text uses the second font at 75% of the dialog's opacity.
            GameAssets.fontConsolas.setColor(1, 1, 1, dialogAlpha * 0.75f);
            GameAssets.fontConsolas.getData().setScale(1.7f, 1.7f);
            if (!GameApp.isLite) {
                glyphLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(135));
                textX = 960 - glyphLayout.width * 0.5f;
                // The block is centred by its measured width and drawn left-aligned with no
                // wrapping. A multi-line string therefore keeps its lines left-aligned inside a
                // block that is centred as a whole. It sits 120 units below the title line.
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(135), textX, textY - 120, 0, Align.left, false);
            } else {
                // Lite mode shows string 134 instead of 135 in the info body.
                glyphLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(134));
                textX = 960 - glyphLayout.width * 0.5f;
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(134), textX, textY - 120, 0, Align.left, false);
            }
        } else {
            if (state == S_PROMO) {
                GameApp.spriteBatch.setColor(0, 0, 0, dialogAlpha * 0.75f);
                quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);
                GameApp.spriteBatch.setColor(1, 1, 1, dialogAlpha * 1);
                GameApp.spriteBatch.draw(backgroundRegion, dialogPanel.x, dialogPanel.y, dialogPanel.width, dialogPanel.height);
                dialogShadowPatch.draw(GameApp.spriteBatch, dialogPanel.x, dialogPanel.y - 10, dialogPanel.width + 10, dialogPanel.height + 10);
                int klepkaWidth = klepkaRegion.getRegionWidth() * 2;
                GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                selectDownPatch.draw(GameApp.spriteBatch, dialogPanel.x + 40, dialogPanel.y + 160, dialogPanel.width - 80, dialogPanel.height - 265);
                GameApp.spriteBatch.draw(buttonRegion, dialogBackButton.x, dialogBackButton.y, dialogBackButton.width, dialogBackButton.height);
                GameApp.spriteBatch.draw(buttonRegion, dialogConfirmButton.x, dialogConfirmButton.y, dialogConfirmButton.width, dialogConfirmButton.height);
                // promoTexture is non-null here, because S_PROMO survives loadPromoTexture() only
                // once the texture exists.
                GameApp.spriteBatch.draw(promoTexture, promoRect.x, promoRect.y, promoRect.width, promoRect.height);
                GameAssets.fontMain.setColor(1, 1, 1, dialogAlpha * 1);
                GameAssets.fontMain.getData().setScale(1.5f, 1.5f);
                glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
                textX = dialogBackButton.x + dialogBackButton.width * 0.5f - glyphLayout.width * 0.5f;
                textY = dialogBackButton.y + dialogBackButton.height * 0.5f + glyphLayout.height * 0.55f;
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), textX, textY);
                glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(137));
                textX = dialogConfirmButton.x + dialogConfirmButton.width * 0.5f - glyphLayout.width * 0.5f;
                textY = dialogConfirmButton.y + dialogConfirmButton.height * 0.5f + glyphLayout.height * 0.55f;
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(137), textX, textY);
                glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(138));
                textX = dialogPanel.x + dialogPanel.width * 0.5f - glyphLayout.width * 0.5f;
                textY = dialogPanel.y + dialogPanel.height - 21;
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(138), textX, textY);
                GameAssets.fontConsolas.setColor(1, 1, 1, dialogAlpha * 0.75f);
                GameAssets.fontConsolas.getData().setScale(1.7f, 1.7f);
                glyphLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(255));
                textX = 960 - glyphLayout.width * 0.5f;
                // The promo body sits 130 units below the title line, above the image.
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(255), textX, textY - 130, 0, Align.left, false);
            } else {
                if (state == S_BUY) {
                    GameApp.spriteBatch.setColor(0, 0, 0, dialogAlpha * 0.75f);
                    quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);
                    GameApp.spriteBatch.setColor(1, 1, 1, dialogAlpha * 1);
                    GameApp.spriteBatch.draw(backgroundRegion, dialogPanel.x, dialogPanel.y, dialogPanel.width, dialogPanel.height);
                    dialogShadowPatch.draw(GameApp.spriteBatch, dialogPanel.x, dialogPanel.y - 10, dialogPanel.width + 10, dialogPanel.height + 10);
                    int klepkaWidth = klepkaRegion.getRegionWidth() * 2;
                    GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                    GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                    GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                    GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                    selectDownPatch.draw(GameApp.spriteBatch, dialogPanel.x + 40, dialogPanel.y + 160, dialogPanel.width - 80, dialogPanel.height - 265);
                    GameApp.spriteBatch.draw(buttonRegion, dialogBackButton.x, dialogBackButton.y, dialogBackButton.width, dialogBackButton.height);
                    GameApp.spriteBatch.draw(buttonRegion, dialogConfirmButton.x, dialogConfirmButton.y, dialogConfirmButton.width, dialogConfirmButton.height);
                    // Three-slot layout: the share, Facebook and Twitter icons, while the
                    // Google Play slot stays zero-sized.
                    GameApp.spriteBatch.draw(shareSmallRegion, shareSlot.x, shareSlot.y, shareSlot.width, shareSlot.height);
                    GameApp.spriteBatch.draw(facebookRegion, facebookSlot.x, facebookSlot.y, facebookSlot.width, facebookSlot.height);
                    GameApp.spriteBatch.draw(twitterRegion, twitterSlot.x, twitterSlot.y, twitterSlot.width, twitterSlot.height);
                    GameAssets.fontMain.setColor(1, 1, 1, dialogAlpha * 1);
                    GameAssets.fontMain.getData().setScale(1.5f, 1.5f);
                    glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
                    textX = dialogBackButton.x + dialogBackButton.width * 0.5f - glyphLayout.width * 0.5f;
                    textY = dialogBackButton.y + dialogBackButton.height * 0.5f + glyphLayout.height * 0.55f;
                    GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), textX, textY);
                    glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(137));
                    textX = dialogConfirmButton.x + dialogConfirmButton.width * 0.5f - glyphLayout.width * 0.5f;
                    textY = dialogConfirmButton.y + dialogConfirmButton.height * 0.5f + glyphLayout.height * 0.55f;
                    GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(137), textX, textY);
                    glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(138));
                    textX = dialogPanel.x + dialogPanel.width * 0.5f - glyphLayout.width * 0.5f;
                    textY = dialogPanel.y + dialogPanel.height - 21;
                    GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(138), textX, textY);
                    GameAssets.fontConsolas.setColor(1, 1, 1, dialogAlpha * 0.75f);
                    GameAssets.fontConsolas.getData().setScale(1.7f, 1.7f);
                    glyphLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(235));
                    textX = 960 - glyphLayout.width * 0.5f;
                    // The body sits 200 units below the title line, at y 949.
                    GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(235), textX, textY - 200, 0, Align.left, false);
                } else {
                    if (state == S_BUY2) {
                        GameApp.spriteBatch.setColor(0, 0, 0, dialogAlpha * 0.75f);
                        quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);
                        GameApp.spriteBatch.setColor(1, 1, 1, dialogAlpha * 1);
                        GameApp.spriteBatch.draw(backgroundRegion, dialogPanel.x, dialogPanel.y, dialogPanel.width, dialogPanel.height);
                        dialogShadowPatch.draw(GameApp.spriteBatch, dialogPanel.x, dialogPanel.y - 10, dialogPanel.width + 10, dialogPanel.height + 10);
                        int klepkaWidth = klepkaRegion.getRegionWidth() * 2;
                        GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                        GameApp.spriteBatch.draw(klepkaRegion, dialogPanel.x + 8, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                        GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + dialogPanel.height - klepkaWidth - 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                        GameApp.spriteBatch.draw(klepkaRegion, 1920 - klepkaWidth - dialogPanel.x - 12, dialogPanel.y + 16, klepkaRegion.getRegionWidth() * 2, klepkaRegion.getRegionHeight() * 2);
                        selectDownPatch.draw(GameApp.spriteBatch, dialogPanel.x + 40, dialogPanel.y + 160, dialogPanel.width - 80, dialogPanel.height - 265);
                        GameApp.spriteBatch.draw(buttonRegion, dialogBackButton.x, dialogBackButton.y, dialogBackButton.width, dialogBackButton.height);
                        GameApp.spriteBatch.draw(buttonRegion, dialogConfirmButton.x, dialogConfirmButton.y, dialogConfirmButton.width, dialogConfirmButton.height);
                        // The four-slot layout adds the Google Play icon.
                        GameApp.spriteBatch.draw(googlePlayRegion, googlePlaySlot.x, googlePlaySlot.y, googlePlaySlot.width, googlePlaySlot.height);
                        GameApp.spriteBatch.draw(shareSmallRegion, shareSlot.x, shareSlot.y, shareSlot.width, shareSlot.height);
                        GameApp.spriteBatch.draw(facebookRegion, facebookSlot.x, facebookSlot.y, facebookSlot.width, facebookSlot.height);
                        GameApp.spriteBatch.draw(twitterRegion, twitterSlot.x, twitterSlot.y, twitterSlot.width, twitterSlot.height);
                        GameAssets.fontMain.setColor(1, 1, 1, dialogAlpha * 1);
                        GameAssets.fontMain.getData().setScale(1.5f, 1.5f);
                        glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
                        textX = dialogBackButton.x + dialogBackButton.width * 0.5f - glyphLayout.width * 0.5f;
                        textY = dialogBackButton.y + dialogBackButton.height * 0.5f + glyphLayout.height * 0.55f;
                        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), textX, textY);
                        glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(137));
                        textX = dialogConfirmButton.x + dialogConfirmButton.width * 0.5f - glyphLayout.width * 0.5f;
                        textY = dialogConfirmButton.y + dialogConfirmButton.height * 0.5f + glyphLayout.height * 0.55f;
                        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(137), textX, textY);
                        glyphLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(138));
                        textX = dialogPanel.x + dialogPanel.width * 0.5f - glyphLayout.width * 0.5f;
                        textY = dialogPanel.y + dialogPanel.height - 21;
                        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(138), textX, textY);
                        GameAssets.fontConsolas.setColor(1, 1, 1, dialogAlpha * 0.75f);
                        GameAssets.fontConsolas.getData().setScale(1.7f, 1.7f);
                        glyphLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(139));
                        textX = 960 - glyphLayout.width * 0.5f;
                        // The four-slot dialog shows string 139 in the body and moves string 235
                        // below the icons.
                        GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(139), textX, textY - 200, 0, Align.left, false);
                        GameAssets.fontConsolas.setColor(1, 1, 1, dialogAlpha * 0.65f);
                        GameAssets.fontConsolas.getData().setScale(1.25f, 1.25f);
                        glyphLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(235));
                        textX = 960 - glyphLayout.width * 0.5f;
                        // The line is placed 80 units under the scaled Facebook slot. It tracks
                        // the icon row on any screen scale, at a smaller size and 65% of the
                        // dialog's opacity.
                        textY = facebookSlot.y - 80;
                        GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(235), textX, textY, 0, Align.left, false);
                    }
                }
            }
        }
        // The only end() call. The quitting check returns before begin(), so the pair always stays
        // balanced.
        GameApp.spriteBatch.end();
    }

    /**
     * Advances the menu and dialog fades and carries out a pending exit. It then handles one input
     * per frame: either the flag set by backPressed() or a fresh touch, never both.
     */
    @Override
    public void update(float delta) {
        // Cleared every frame. Touch coordinates are written into it only when a touch is handled
        // below.
        GameApp.tempVector.x = 0;
        GameApp.tempVector.y = 0;
        if (menuAlpha < 1) {
            // At 60 frames per second, delta is about 0.0167, so each frame adds about 0.067 and
            // the fade completes in about 15 frames.
            menuAlpha += delta * 4;
            if (menuAlpha > 1) {
                menuAlpha = 1;
                GameApp.setMusicEnabled(true);
            }
        }
        if (fadingIn) {
            if (dialogAlpha < 1) {
                dialogAlpha += delta * 4;
                if (dialogAlpha > 1) {
                    dialogAlpha = 1;
                }
            }
        } else {
            // When the fade-out reaches 0, the stored returnState is applied, the next dialog is
            // set to fade in, and the music muted at opening is switched back on.
            if (dialogAlpha > 0) {
                dialogAlpha -= delta * 4;
                if (dialogAlpha <= 0) {
                    dialogAlpha = 0;
                    state = returnState;
                    fadingIn = true;
                    GameApp.setMusicEnabled(true);
                }
            }
        }
        // The rest of update() still runs in this frame after the save and exit request.
        if (quitting) {
            GameSettings.save();
            Gdx.app.exit();
        }
        // Repeats the constructor's share-button placement whenever logLevel changes, including
        // the platform 1 and 2 override to soundButton.x.
        if (lastLogLevel != GameApp.logLevel) {
            lastLogLevel = GameApp.logLevel;
            if (lastLogLevel != 0) {
                shareButton.x = 16 + 40 + (lastLogLevel * GameApp.pixelScale);
            } else {
                shareButton.x = 16 + 200;
            }
            if (GameApp.platformIndex == 1 || GameApp.platformIndex == 2) {
                shareButton.x = soundButton.x;
            }
        }
        // Checked every frame rather than on an event.
        if (GameSettings.loadCounter == 0 && GameApp.isAchievementsReady()) {
            GameApp.requestNewGame();
        }
        // A back request is handled first and returns, so a touch in the same frame is dropped.
        if (Gdx.input.justTouched() || backRequested) {
            if (backRequested) {
                backRequested = false;
                // From the menu, back opens the exit dialog exactly as the exit button does,
                // including the slot reset and rescale and the promo coin flip.
                if (state == S_MENU) {
                    dialogAlpha = 0;
                    if (GameSettings.likeResult == 1) {
                        state = S_BUY2;
                        googlePlaySlot.set(554, 472, 128, 128);
                        shareSlot.set(782, 472, 128, 128);
                        facebookSlot.set(1010, 472, 128, 128);
                        twitterSlot.set(1238, 472, 128, 128);
                    } else {
                        state = S_BUY;
                        googlePlaySlot.set(0, 0, 0, 0);
                        facebookSlot.set(582 + 86, 472, 128, 128);
                        twitterSlot.set(810 + 86, 472, 128, 128);
                        shareSlot.set(1038 + 86, 472, 128, 128);
                    }
                    GameApp.scaleRectangleCentered(googlePlaySlot);
                    GameApp.scaleRectangleCentered(facebookSlot);
                    GameApp.scaleRectangleCentered(twitterSlot);
                    GameApp.scaleRectangleCentered(shareSlot);
                    loadPromoTexture();
                    GameApp.setMusicEnabled(false);
                } else {
                    // From any dialog, back starts the fade-out to the menu. state changes only
                    // once dialogAlpha reaches 0.
                    if (state == S_INFO) {
                        returnState = S_MENU;
                        fadingIn = false;
                    } else {
                        if (state == S_BUY2 || state == S_BUY || state == S_PROMO) {
                            returnState = S_MENU;
                            fadingIn = false;
                        }
                    }
                }
                return;
            }
            // Converts the touch from window pixels into the 1920x1200 layout space in which every
            // rectangle is defined.
            GameApp.orthoCamera.unproject(GameApp.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            // The tests run in a fixed order and the first hit wins. warningIconA overlaps
            // thirdButton, but both lead to openMoreGames.
            if (state == S_MENU) {
                if (GeometryUtil.contains(firstButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                    GameAssets.playTickAlt();
                    GameApp.setMusicEnabled(false);
                    // Music is stopped before the 0.25 s transition to the next screen.
                    game.setNextScreen(new MainMenuScreen2(game), 0.25f);
                } else {
                    if (GeometryUtil.contains(secondButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        GameApp.setMusicEnabled(false);
                        game.setNextScreen(new ScreenLoader(game), 0.25f);
                    } else {
                        if (GeometryUtil.contains(thirdButton, GameApp.tempVector.x, GameApp.tempVector.y) || GeometryUtil.contains(warningIconA, GameApp.tempVector.x, GameApp.tempVector.y)) {
                            GameAssets.playTickAlt();
                            GameApp.openMoreGames();
                        } else {
                            if (GameApp.isLite && GeometryUtil.contains(topButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                GameAssets.playTickAlt();
                                GameApp.openFullVersionLink();
                            } else {
                                if (GeometryUtil.contains(bottomBanner, GameApp.tempVector.x, GameApp.tempVector.y) || GeometryUtil.contains(warningIconB, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    GameAssets.playTickAlt();
                                    GameApp.openMainScreenLink();
                                } else {
                                    if (GeometryUtil.contains(shareButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                        GameAssets.playTickAlt();
                                        GameApp.shareGame();
                                    } else {
                                        if (GeometryUtil.contains(soundButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                            GameAssets.playTickAlt();
                                            // Only the in-memory setting flips here.
                                            // GameSettings.save() is called in this class only on
                                            // the quit path.
                                            GameSettings.soundOn = !GameSettings.soundOn;
                                        } else {
                                            // likeResult picks the exit layout: four icon slots
                                            // when it is 1, otherwise three with the Google Play slot
                                            // zero-sized. The slots are reset to unscaled
                                            // positions before scaling, so repeated opens do not
                                            // scale them twice.
                                            if (GeometryUtil.contains(exitButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                // Resetting dialogAlpha to 0 makes the chosen exit
                                                // layout fade in. loadPromoTexture() may then swap
                                                // state to S_PROMO.
                                                GameAssets.playTickAlt();
                                                dialogAlpha = 0;
                                                if (GameSettings.likeResult == 1) {
                                                    state = S_BUY2;
                                                    googlePlaySlot.set(554, 472, 128, 128);
                                                    shareSlot.set(782, 472, 128, 128);
                                                    facebookSlot.set(1010, 472, 128, 128);
                                                    twitterSlot.set(1238, 472, 128, 128);
                                                } else {
                                                    state = S_BUY;
                                                    googlePlaySlot.set(0, 0, 0, 0);
                                                    facebookSlot.set(582 + 86, 472, 128, 128);
                                                    twitterSlot.set(810 + 86, 472, 128, 128);
                                                    shareSlot.set(1038 + 86, 472, 128, 128);
                                                }
                                                GameApp.scaleRectangleCentered(googlePlaySlot);
                                                GameApp.scaleRectangleCentered(facebookSlot);
                                                GameApp.scaleRectangleCentered(twitterSlot);
                                                GameApp.scaleRectangleCentered(shareSlot);
                                                loadPromoTexture();
                                                GameApp.setMusicEnabled(false);
                                            } else {
                                                if (GeometryUtil.contains(infoButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                    GameAssets.playTickAlt();
                                                    dialogAlpha = 0;
                                                    // The info dialog needs no slot setup. Music is
                                                    // muted and trackStart is called as it opens.
                                                    state = S_INFO;
                                                    GameApp.setMusicEnabled(false);
                                                    GameApp.trackStart();
                                                } else {
                                                    // Every Google action requires the touch to lie
                                                    // inside googleSignInButton first. The inner tests
                                                    // then choose between the control/achievements pair
                                                    // and the leaderboard/cloud pair.
                                                    if (googleSignInButton != null && GeometryUtil.contains(googleSignInButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                        GameAssets.playTickAlt();
                                                        if (GameApp.platformIndex == 1 || GameApp.isAchievementsReady()) {
                                                            if (GeometryUtil.contains(googleControlButton, GameApp.tempVector.x, GameApp.tempVector.y) || GeometryUtil.contains(googleAchievButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                                GameApp.showAchievements();
                                                            } else {
                                                                if (GeometryUtil.contains(leaderboardButton, GameApp.tempVector.x, GameApp.tempVector.y) || GeometryUtil.contains(cloudButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                                    GameApp.unlockAchievement(256);
                                                                }
                                                            }
                                                        } else {
                                                            // Sign-in is offered only on platform 0, the same
                                                            // condition under which render() draws its button.
                                                            if (GameApp.platformIndex == 0) {
                                                                GameApp.signIn();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The confirm button answers only when likeResult is 1, the same condition under
                // which render() draws it.
                if (state == S_INFO) {
                    // During the fade-out, state keeps its dialog value, so the dialog stays
                    // visible and its buttons keep answering taps until dialogAlpha reaches 0.
                    if (GeometryUtil.contains(dialogBackButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        returnState = S_MENU;
                        fadingIn = false;
                    } else {
                        if (GameSettings.likeResult == 1 && GeometryUtil.contains(dialogConfirmButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                            GameAssets.playTickAlt();
                            GameApp.openBuyLink();
                        }
                    }
                } else {
                    // Back closes the dialog. Confirm, or any icon slot, sets quitting. The slot's
                    // external action is started first, and update() saves and exits at its next
                    // call.
                    if (state == S_BUY) {
                        if (GeometryUtil.contains(dialogBackButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                            GameAssets.playTickAlt();
                            returnState = S_MENU;
                            fadingIn = false;
                        } else {
                            if (GeometryUtil.contains(dialogConfirmButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                GameAssets.playTickAlt();
                                quitting = true;
                            } else {
                                if (GeometryUtil.contains(shareSlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    GameAssets.playTickAlt();
                                    GameApp.shareGame();
                                    quitting = true;
                                } else {
                                    if (GeometryUtil.contains(facebookSlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                        GameAssets.playTickAlt();
                                        GameApp.openFacebook();
                                        quitting = true;
                                    } else {
                                        if (GeometryUtil.contains(twitterSlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                            GameAssets.playTickAlt();
                                            GameApp.openTwitter();
                                            quitting = true;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (state == S_BUY2) {
                            if (GeometryUtil.contains(dialogBackButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                GameAssets.playTickAlt();
                                returnState = S_MENU;
                                fadingIn = false;
                            } else {
                                if (GeometryUtil.contains(dialogConfirmButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    GameAssets.playTickAlt();
                                    quitting = true;
                                } else {
                                    // In S_BUY2 this slot is always the 128-unit one at x 554, set
                                    // when the dialog opened.
                                    if (GeometryUtil.contains(googlePlaySlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                        GameAssets.playTickAlt();
                                        GameApp.openBuyLink();
                                        quitting = true;
                                    } else {
                                        if (GeometryUtil.contains(shareSlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                            GameAssets.playTickAlt();
                                            GameApp.shareGame();
                                            quitting = true;
                                        } else {
                                            if (GeometryUtil.contains(facebookSlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                GameAssets.playTickAlt();
                                                GameApp.openFacebook();
                                                quitting = true;
                                            } else {
                                                if (GeometryUtil.contains(twitterSlot, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                                    GameAssets.playTickAlt();
                                                    GameApp.openTwitter();
                                                    quitting = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // In the promo dialog, both confirm and the promo image set quitting.
                            // Only the image tap also calls trackMenuOpen.
                            if (state == S_PROMO) {
                                if (GeometryUtil.contains(dialogBackButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    GameAssets.playTickAlt();
                                    returnState = S_MENU;
                                    fadingIn = false;
                                } else {
                                    if (GeometryUtil.contains(dialogConfirmButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                        GameAssets.playTickAlt();
                                        quitting = true;
                                    } else {
                                        if (GeometryUtil.contains(promoRect, GameApp.tempVector.x, GameApp.tempVector.y)) {
                                            GameAssets.playTickAlt();
                                            quitting = true;
                                            GameApp.trackMenuOpen();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases nothing. The atlases are reached through GameAssets, and promoTexture is not
     * disposed here.
     */
    @Override
    public void dispose() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Only raises backRequested. The next update() reads it and either opens an exit dialog from
     * the menu or starts closing the current dialog.
     */
    @Override
    public void backPressed() {
        backRequested = true;
    }
}
