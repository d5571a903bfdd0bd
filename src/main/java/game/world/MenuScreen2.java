/*
 * Runs a tank-selection menu screen laid out in a 1920 by 1200 coordinate space. The constructor
 * loads atlas regions, places fixed rectangles and a horizontal Carousel, and installs the
 * carousel as the input processor. Depending on shared GameSettings flags, it may also grant
 * upgrade points and open a reward dialog, and it finally caches the formatted stat strings
 * through refreshLabels. On each frame update() advances the fades, applies any carousel fling,
 * derives the screen state from the selected index, handles a tap or back request, and refreshes
 * the labels after an upgrade or tank change. render() draws whatever state is current and also
 * moves the small and large arrow hit boxes, so update() tests taps against where render() last
 * placed them. GameSettings tank levels and upgrade points are changed in place by both the
 * constructor and update().
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

import java.util.Formatter;

import game.input.TouchInputAdapter;
import game.util.FontScaler;

/**
 * Tank selection menu: a carousel of tanks with upgrade controls and info dialogs.
 */
public class MenuScreen2 extends Renderable {
    /**
     * Shared measuring layout. Each setText overwrites the previous result, so text has to be
     * measured with the same font and scale that draw it right before its width or height is used
     * for centring.
     */
    private static final GlyphLayout titleLayout = new GlyphLayout();

    /**
     * Static scratch builder shared by the constructor, refreshLabels and render. Every user reads
     * it with toString() and then calls setLength(0). If a reset were skipped, its text would
     * become the prefix of the next string built.
     */
    private static StringBuilder textBuilder = new StringBuilder();
    /**
     * Backing buffer for valueFormatter. After a format call, valueBuilder.toString() holds the
     * formatted text, and it has to be cleared before the next format or the results pile up.
     */
    private static StringBuilder valueBuilder = new StringBuilder();
    /**
     * A Formatter built on an Appendable uses the default format locale, so "%.02f" may print a
     * comma as the decimal separator on some devices.
     */
    private static Formatter valueFormatter = new Formatter(valueBuilder);

    /**
     * 0 is the stats panel and 1 the upgrade dialog with large arrows. 2 is help, and 3 and 4 are
     * notices for a locked tank. 5 to 7 are the reward dialogs opened from the constructor. update()
     * derives 0, 3 and 4 from the carousel on every frame.
     */
    private int state = 0;

    /**
     * State that update() switches to once a fade-out brings dialogAlpha to 0. Each assignment in
     * this class stores 0, either directly or as previousState after checking that previousState
     * is 0.
     */
    private int returnState;
    /**
     * tankLast at the last refreshLabels call. update() compares against it to spot a tank change.
     */
    private int lastLevel;
    /**
     * State the help dialog (2) goes back to. When it is 0, OK or back fades out through
     * returnState. Otherwise the switch happens at once, so help opened from the upgrade dialog
     * returns to state 1 without a fade.
     */
    private int previousState;

    /**
     * One region per tank index, looked up as "menu-tanks-<i>" and handed to the carousel as its
     * item images.
     */
    private TextureAtlas.AtlasRegion[] tankRegions = null;

    /**
     * Seconds summed from deltaTime since construction. The constructor sets it to 0 again before
     * first use.
     */
    private float elapsed = 0;

    /**
     * Cached display strings, built together by refreshLabels and only read by render(). They stay
     * null until the constructor's refreshLabels call.
     */
    private String summaryText = null;
    private String descriptionText = null;
    private String speedStat = null;
    private String armorStat = null;
    private String powerStat = null;
    private String reloadStat = null;
    private String rangeStat = null;
    private String hullStat = null;
    private String costStat = null;
    private String speedCount = null;
    private String armorCount = null;
    private String powerCount = null;
    private String reloadCount = null;
    private String rangeCount = null;
    private String hullCount = null;
    private String unitsText = null;
    private String upgradeCostText = null;

    /**
     * Item strip that picks the tank. Its selectedIndex decides tankLast and the state in
     * update().
     */
    Carousel carousel = null;
    /**
     * Installed as the Gdx input processor by the constructor, with the carousel as its only added
     * processor, so button taps are not routed through it but polled in update().
     */
    InputMultiplexer inputProcessor;

    /**
     * Whole-screen fade. It starts at 0 and update() raises it by 4 per second up to 1, so the
     * screen is fully opaque after a quarter of a second.
     */
    private float alpha = 0;
    /**
     * Dialog fade, driven in either direction by update() according to fadingIn.
     */
    private float dialogAlpha = 0;
    /**
     * When true, dialogAlpha climbs toward 1. When false it falls, and on reaching 0 update()
     * switches state to returnState and sets this back to true.
     */
    private boolean fadingIn = true;

    /**
     * Regions taken from GameAssets.menuItemsAtlas in the constructor. They are shared atlas
     * regions and are drawn scaled, mostly at twice their pixel size.
     */
    private TextureAtlas.AtlasRegion backgroundRegion;
    private TextureAtlas.AtlasRegion cornerRegion;
    private TextureAtlas.AtlasRegion rivetRegion;
    private TextureAtlas.AtlasRegion buttonRegion;
    private TextureAtlas.AtlasRegion arrowLeftRegion;
    private TextureAtlas.AtlasRegion arrowRightRegion;
    private TextureAtlas.AtlasRegion arrowBigLeftRegion;
    private TextureAtlas.AtlasRegion arrowBigRightRegion;
    private TextureAtlas.AtlasRegion helpRegion;

    /**
     * Nine-patches built from the same atlas; they stretch to whatever rectangle render() or
     * Carousel.draw() pass in.
     */
    private NinePatch selectDownPatch;
    private NinePatch selectUpPatch;
    private NinePatch dialogShadowPatch;
    private NinePatch quadWhitePatch;
    private NinePatch gradientLeftPatch;
    private NinePatch gradientRightPatch;

    /**
     * Bottom row of buttons, each twice the button region's size. playButton is drawn in every
     * state, and options and exit only outside the locked-notice states.
     */
    private Rectangle playButton;
    private Rectangle optionsButton;
    private Rectangle exitButton;
    private Rectangle helpButton;

    /**
     * Frame of the upgrade dialog (state 1) and the help dialog (state 2), centred horizontally:
     * 300 + 1320 + 300 = 1920.
     */
    private Rectangle dialogPanel;
    /**
     * Frame of the reward dialogs (states 5 to 7), also centred: 100 + 1720 + 100 = 1920.
     */
    private Rectangle wideDialog;
    private Rectangle okButton;
    /**
     * Copy of exitButton's geometry. In state 4 render() draws a pulsing button in it and a tap
     * opens the full version link.
     */
    private Rectangle copyRect;
    /**
     * Square at the top right of menuPanel. render() draws the help icon in it, and a tap in state
     * 0 opens the help dialog.
     */
    private Rectangle closeButton;
    private Rectangle menuPanel;
    /**
     * Inner framed area of dialogPanel. update() rebuilds it from dialogPanel whenever the upgrade
     * dialog opens.
     */
    private Rectangle dialogInner;
    /**
     * Buttons along the bottom of wideDialog: leftButton centred for states 5 and 7, middleButton
     * and rightButton at the quarter points for state 6.
     */
    private Rectangle leftButton;
    private Rectangle middleButton;
    private Rectangle rightButton;

    /**
     * Small 55 by 55 arrow hit boxes for the stats panel in state 0. Each Down box refunds a point
     * and each Up box spends one.
     */
    private Rectangle speedDown;
    private Rectangle speedUp;
    private Rectangle armorDown;
    private Rectangle armorUp;
    private Rectangle powerDown;
    private Rectangle powerUp;
    private Rectangle reloadDown;
    private Rectangle reloadUp;
    private Rectangle rangeDown;
    private Rectangle rangeUp;
    private Rectangle hullDown;
    private Rectangle hullUp;

    /**
     * Large 120 by 120 arrow hit boxes for the upgrade dialog in state 1. render()'s state 1
     * branch positions them.
     */
    private Rectangle speedDownLarge;
    private Rectangle speedUpLarge;
    private Rectangle armorDownLarge;
    private Rectangle armorUpLarge;
    private Rectangle powerDownLarge;
    private Rectangle powerUpLarge;
    private Rectangle reloadDownLarge;
    private Rectangle reloadUpLarge;
    private Rectangle rangeDownLarge;
    private Rectangle rangeUpLarge;
    private Rectangle hullDownLarge;
    private Rectangle hullUpLarge;

    /**
     * Builds the whole screen at once. It needs GameAssets atlases and fonts loaded and
     * GameSettings.tankLast to index GameSettings.tanks, and it replaces whatever input processor
     * was active.
     */
    public MenuScreen2(final GameApp game) {
        super(game);

        // The array length follows GameSettings.tankCount, which is also the carousel's item
        // count, so item index i draws tankRegions[i].
        tankRegions = new TextureAtlas.AtlasRegion[GameSettings.tankCount];
        for (int i = 0; i < GameSettings.tankCount; i++) {
            textBuilder.append("menu-tanks-");
            textBuilder.append(i);

            // With i = 2 the builder holds "menu-tanks-2" at this point. The reset below keeps the
            // next name from being appended to this one.
            tankRegions[i] = GameAssets.menuTanksAtlas.findRegion(textBuilder.toString());

            textBuilder.setLength(0);
        }

        backgroundRegion = GameAssets.menuItemsAtlas.findRegion("menu-bkg");
        cornerRegion = GameAssets.menuItemsAtlas.findRegion("menu-corner");
        rivetRegion = GameAssets.menuItemsAtlas.findRegion("menu-klepka");
        buttonRegion = GameAssets.menuItemsAtlas.findRegion("menu-button-normal");
        arrowLeftRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-left");
        arrowRightRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-right");
        arrowBigLeftRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-big-left");
        arrowBigRightRegion = GameAssets.menuItemsAtlas.findRegion("menu-arrow-big-right");
        helpRegion = GameAssets.menuItemsAtlas.findRegion("menu-help");

        selectDownPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-down");
        selectUpPatch = GameAssets.menuItemsAtlas.createPatch("menu-select-up");
        dialogShadowPatch = GameAssets.menuItemsAtlas.createPatch("menu-dialog-shadow");
        quadWhitePatch = GameAssets.menuItemsAtlas.createPatch("menu-quad-white");
        gradientLeftPatch = GameAssets.menuItemsAtlas.createPatch("menu-gradient-left");
        gradientRightPatch = GameAssets.menuItemsAtlas.createPatch("menu-gradient-right");

        // Buttons sit 40 units above the bottom. Options starts 80 units right of play's right
        // edge and exit 80 right of options. With a region width w, options.x = 90 + 2w + 80.
        playButton = new Rectangle(90, 40,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        optionsButton = new Rectangle(playButton.x + playButton.width + 80, 40,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        exitButton = new Rectangle(optionsButton.x + optionsButton.width + 80, 40,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);

        // accum is the top of the button row plus a 50-unit gap. Adding 345.8, the carousel item
        // height, reserves the carousel row between the buttons and menuPanel.
        float accum = 50 + playButton.y + playButton.height;
        float offset = accum + 345.8F;

        // The height is chosen so the panel's top is at 1200 - 50 = 1150 whatever the button
        // height is. render() lays out the stat rows down from that top.
        menuPanel = new Rectangle(50, offset, 1820, 1200 - offset - 50);

        dialogPanel = new Rectangle(300, 10, 1320, 1180);
        // Inner area starts 165 units above the dialog bottom, leaving a band for okButton at y +
        // 20, and ends 175 below the top for the title.
        dialogInner = new Rectangle(dialogPanel.x + 4, dialogPanel.y + 165, dialogPanel.width - 4, dialogPanel.height - 340);
        okButton = new Rectangle(dialogPanel.x + 100, dialogPanel.y + 20,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
        // Taken before the scaling calls at the end of the constructor. It is then scaled on its
        // own, so it ends up with the same geometry as exitButton.
        copyRect = new Rectangle(exitButton);
        // 110-unit square inset 10 from menuPanel's right and top edges: x = 50 + 1820 - 120 =
        // 1750, ending at 1860 against a panel edge at 1870.
        closeButton = new Rectangle(menuPanel.x + menuPanel.width - 120, menuPanel.y + menuPanel.height - 120, 110, 110);
        // 130-unit square inset 10 from the top right corner of dialogPanel, which places it on
        // the upgrade dialog's title band.
        helpButton = new Rectangle(dialogPanel.x + dialogPanel.width - 140, dialogPanel.y + dialogPanel.height - 140, 130, 130);

        wideDialog = new Rectangle(100, 370, 1720, 600);
        // Starting one region width left of the point at half the dialog's width centres a 2w-wide
        // button on x = 100 + 860 = 960, the screen centre.
        leftButton = new Rectangle(wideDialog.x + wideDialog.width * 0.5F - buttonRegion.getRegionWidth(), wideDialog.y + 20,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);

        // Same centring on the quarter point: 100 + 1720 * 0.25 = 530 is the button's centre.
        middleButton = new Rectangle(wideDialog.x + wideDialog.width * 0.25F - buttonRegion.getRegionWidth(), wideDialog.y + 20,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);

        // Centred on the three-quarter point: 100 + 1720 * 0.75 = 1390.
        rightButton = new Rectangle(wideDialog.x + wideDialog.width * 0.75F - buttonRegion.getRegionWidth(), wideDialog.y + 20,
                buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);

        // Arrow hit boxes start at the origin. render() moves them each frame next to the value
        // they change, so taps are tested against the positions of the last drawn frame.
        float iw = 55F;
        float ih = 55F;
        speedDown = new Rectangle(0, 0, iw, ih);
        speedUp = new Rectangle(0, 0, iw, ih);

        armorDown = new Rectangle(0, 0, iw, ih);
        armorUp = new Rectangle(0, 0, iw, ih);

        powerDown = new Rectangle(0, 0, iw, ih);
        powerUp = new Rectangle(0, 0, iw, ih);

        reloadDown = new Rectangle(0, 0, iw, ih);
        reloadUp = new Rectangle(0, 0, iw, ih);

        rangeDown = new Rectangle(0, 0, iw, ih);
        rangeUp = new Rectangle(0, 0, iw, ih);

        hullDown = new Rectangle(0, 0, iw, ih);
        hullUp = new Rectangle(0, 0, iw, ih);

        // iw and ih are reused for the large dialog arrows, which are more than twice the size of
        // the panel arrows.
        iw = 120F;
        ih = 120F;
        speedDownLarge = new Rectangle(0, 0, iw, ih);
        speedUpLarge = new Rectangle(0, 0, iw, ih);

        armorDownLarge = new Rectangle(0, 0, iw, ih);
        armorUpLarge = new Rectangle(0, 0, iw, ih);

        powerDownLarge = new Rectangle(0, 0, iw, ih);
        powerUpLarge = new Rectangle(0, 0, iw, ih);

        reloadDownLarge = new Rectangle(0, 0, iw, ih);
        reloadUpLarge = new Rectangle(0, 0, iw, ih);

        rangeDownLarge = new Rectangle(0, 0, iw, ih);
        rangeUpLarge = new Rectangle(0, 0, iw, ih);

        hullDownLarge = new Rectangle(0, 0, iw, ih);
        hullUpLarge = new Rectangle(0, 0, iw, ih);

        // Restarts the pulse timer used by the locked notice in render().
        elapsed = 0.0F;

        tankRegions[0].getRegionHeight();
        tankRegions[0].getRegionWidth();

        // false makes the strip horizontal, so the horizontal branches below and in Carousel
        // decide the layout.
        carousel = new Carousel(GameSettings.tankCount, false);
        carousel.itemRegions = tankRegions;

        // The casts truncate: itemHeight is 345 and itemWidth 606, so three items take 1818 of the
        // 1820-wide viewport.
        final int itemHeight = (int) 345.8F;
        final int itemWidth = (int) 606.6667F;

        // Viewport spans the panel's width just below menuPanel, with a gap of about 10 units.
        carousel.viewport.set(50, (int)(menuPanel.y - 345.8F - 10), 1820, itemHeight);
        if (carousel.vertical) {
            carousel.itemRect.set((int)carousel.viewport.x,
                    carousel.viewport.height / 2.0F + (int)carousel.viewport.y - itemHeight / 2,
                    itemWidth, itemHeight);
        } else {
            // Centre slot x = 1820 / 2 + 50 - 606 / 2 = 657 using integer halving of the width.
            // The side slots then start at 51 and 1263.
            carousel.itemRect.set(carousel.viewport.width / 2.0F + (int)carousel.viewport.x - itemWidth / 2,
                    (int)carousel.viewport.y, itemWidth, itemHeight);
        }
        // First pass uses the Carousel constructor's selectedIndex of 0. Items before it go one
        // width left and items after it one width right, so items past the first neighbour share
        // the same rectangle. Only the two on each side of the selection are drawn.
        for (int i = 0; i < carousel.itemCount; i++) {
            int x = (int)carousel.itemRect.x;
            int y = (int)carousel.itemRect.y;

            if (i < carousel.selectedIndex) {
                if (carousel.vertical) {
                    y -= itemHeight;
                } else {
                    x -= itemWidth;
                }
            } else if (i > carousel.selectedIndex) {
                if (carousel.vertical) {
                    y += itemHeight;
                } else {
                    x += itemWidth;
                }
            }

            carousel.itemRects[i].set(x, y, itemWidth, itemHeight);
        }

        // Restores the last chosen tank when it is a valid index. Otherwise the selection stays at
        // 0.
        final int si = GameSettings.tankLast;
        if (si >= 0 && si < carousel.itemCount) {
            carousel.selectedIndex = si;
        }

        int x = (int)carousel.itemRect.x;
        int y = (int)carousel.itemRect.y;

        // Re-places the slots around the restored selection: the selection in the centre slot, the
        // previous item and the one before it both in the left slot, and the next two both in the
        // right slot.
        carousel.itemRects[carousel.selectedIndex].set(x, y, carousel.itemRect.width, carousel.itemRect.height);
        if (carousel.selectedIndex > 0) {
            if (carousel.vertical) {
                y -= carousel.itemRect.height;
            } else {
                x -= carousel.itemRect.width;
            }

            carousel.itemRects[carousel.selectedIndex - 1].set(x, y, carousel.itemRect.width, carousel.itemRect.height);
            if (carousel.selectedIndex - 2 >= 0) {
                carousel.itemRects[carousel.selectedIndex - 2].set(x, y, carousel.itemRect.width, carousel.itemRect.height);
            }
        }

        // x and y are reset to the centre slot because the left-side pass above moved them.
        x = (int)carousel.itemRect.x;
        y = (int)carousel.itemRect.y;
        if (carousel.selectedIndex + 1 < carousel.itemCount) {
            if (carousel.vertical) {
                y += carousel.itemRect.height;
            } else {
                x += carousel.itemRect.width;
            }

            carousel.itemRects[carousel.selectedIndex + 1].set(x, y, carousel.itemRect.width,
                    carousel.itemRect.height);
            if (carousel.selectedIndex + 2 < carousel.itemCount) {
                carousel.itemRects[carousel.selectedIndex + 2].set(x, y, carousel.itemRect.width,
                        carousel.itemRect.height);
            }
        }

        // Registering the carousel here sends touchDown, touchDragged and touchUp to it, while
        // update() polls Gdx.input.justTouched() separately for button taps.
        inputProcessor = new InputMultiplexer();
        Gdx.input.setInputProcessor(inputProcessor);
        inputProcessor.addProcessor(carousel);

        // Uses tankLast, not carousel.selectedIndex, so the reward points below go to the tank
        // whose index is stored in GameSettings even when that index was out of range for the
        // carousel.
        final GameSettings.Tank activeTank = GameSettings.tanks[GameSettings.tankLast];

        // Reward dialogs are only considered while this tank's pointsTotal() is below 18.
        if (activeTank.pointsTotal() < 18.0F) {
            // A pending promotion is consumed once: promoWorking is set and promoPending cleared
            // before the extra point is added, so constructing the screen again does not repeat
            // it.
            if (GameSettings.promoPending && !GameSettings.promoWorking) {
                GameSettings.promoWorking = true;
                GameSettings.promoPending = false;

                activeTank.upgradePoints += 1.0F;

                // State 5 is a wide reward dialog; update() skips the carousel while it is open
                // and its button fades it back to 0.
                previousState = state;
                state = 5;

                GameApp.trackLeaderboard();
            } else if (GameApp.platformIndex == 0 && GameSettings.promoBonusState != 3) {
                if (!GameApp.unusedFlagT) {
                    // Counts constructions down. From 3 the dialog opens on the third qualifying
                    // construction and the counter goes back to 3. The middle button in state 6
                    // instead sets 5, delaying the next one to the fifth.
                    GameSettings.promoBonusInterval--;
                    if (GameSettings.promoBonusInterval <= 0) {
                        GameSettings.promoBonusInterval = 3;
                        GameSettings.promoBonusState = 1;
                        state = 6;
                    }
                } else {
                    GameSettings.promoBonusState = 3;
                    state = 7;

                    activeTank.upgradePoints += 1.0F;
                    // Grants a second point only when pointsTotal() is still below 18 after the
                    // first one was added.
                    if (activeTank.pointsTotal() < 18.0F) activeTank.upgradePoints += 1.0F;
                }
            }
        }

        // Fills the cached strings before the first render() reads them and records lastLevel, so
        // update() does not see a tank change on its first call.
        refreshLabels();

        // Scaling runs last, after every rectangle derived from these (dialogInner, the wide
        // dialog buttons, copyRect) has been computed from unscaled values. The panels, dialogs
        // and arrow hit boxes are not passed through these calls.
        GameApp.scaleRectangleCentered(playButton);
        GameApp.scaleRectangleCentered(optionsButton);
        GameApp.scaleRectangleCentered(exitButton);
        GameApp.scaleRectangleCentered(okButton);
        GameApp.scaleRectangleCentered(copyRect);
        GameApp.scaleRectangleCentered(leftButton);
        GameApp.scaleRectangleCentered(middleButton);
        GameApp.scaleRectangleCentered(rightButton);
        // closeButton and helpButton go through scaleRectangleY instead of the centred variant
        // used for the button-shaped rectangles.
        GameApp.scaleRectangleY(closeButton);
        GameApp.scaleRectangleY(helpButton);
    }

    /**
     * Rebuilds every string the stats panel and upgrade dialog draw, so render() formats no stats
     * per frame. It must run again after any change to tankLast or to an upgrade level; update()
     * does this through changed.
     */
    private void refreshLabels() {
        // Recorded first so that update()'s comparison with tankLast treats this tank as already
        // shown.
        lastLevel = GameSettings.tankLast;

        // getUnit receives tankLast + 1, so tank index 0 looks up unit 1.
        UnitCatalog.UnitSpec us = UnitCatalog.getUnit(GameSettings.tankLast + 1);

        // us.engineType selects the row in playerStats and us.ammoType the row in enemyStats; both
        // have to be valid indices for those tables.
        final UnitStatsTable.UnitStats as = UnitStatsTable.playerStats[us.engineType];
        final UnitStatsTable.UnitStats es = UnitStatsTable.enemyStats[us.ammoType];
        final GameSettings.Tank activeTank = GameSettings.tanks[GameSettings.tankLast];

        // Summary reads string 178, unit name, " / ", string 222, ": ", mission number, " / ",
        // string 223, ": ", difficulty label. With missionLast 4 the mission shows as 5.
        textBuilder.append(LocalizedStrings.getString(178));
        textBuilder.append(us.unitName);
        textBuilder.append(" / ");
        textBuilder.append(LocalizedStrings.getString(222));
        textBuilder.append(": ");
        textBuilder.append(GameSettings.missionLast + 1);
        textBuilder.append(" / ");
        textBuilder.append(LocalizedStrings.getString(223));
        textBuilder.append(": ");

        // A difficulty outside 0 to 3 appends no label, leaving the summary ending in ": ".
        if (GameSettings.difficulty == 0) textBuilder.append(LocalizedStrings.getString(224));
        else if (GameSettings.difficulty == 1) textBuilder.append(LocalizedStrings.getString(225));
        else if (GameSettings.difficulty == 2) textBuilder.append(LocalizedStrings.getString(226));
        else if (GameSettings.difficulty == 3) textBuilder.append(LocalizedStrings.getString(227));

        summaryText = textBuilder.toString();
        textBuilder.setLength(0);

        // The localized pattern receives the tank's unspent upgradePoints and its pointsTotal(),
        // in that order.
        valueFormatter.format(LocalizedStrings.getString(179),
                activeTank.upgradePoints, activeTank.pointsTotal());
        descriptionText = valueBuilder.toString();
        valueBuilder.setLength(0);

        // Shared pattern for upgraded values: a level of 0 shows the base value, and level n
        // multiplies by multipliers[n - 1]. For example level 2 uses index 1. Levels are kept at
        // or below the table length by update().
        float moveSpeed = us.reloadTime;
        if (activeTank.moveSpeed > 0) {
            moveSpeed *= GameObject.moveSpeedMultipliers[activeTank.moveSpeed - 1];
        }
        // Two decimals in the default locale. A base of 1.5 with a multiplier of 1.2 shows "1.80".
        valueFormatter.format("%.02f", moveSpeed);
        speedStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        // The second value of each pair is shown without any multiplier, so upgrades do not change
        // it.
        float moveSpeedMax = us.maxSpeed;
        valueFormatter.format("%.02f", moveSpeedMax);
        speedCount = valueBuilder.toString();
        valueBuilder.setLength(0);

        float armorRecharge = us.armor;
        if (activeTank.shieldRechargeSpeed >= 1) {
            armorRecharge *= GameObject.shieldRechargeMultipliers[activeTank.shieldRechargeSpeed - 1];
        }
        valueFormatter.format("%.02f", armorRecharge);
        armorStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        float armorMax = us.hitPoints;
        valueFormatter.format("%.02f", armorMax);
        armorCount = valueBuilder.toString();
        valueBuilder.setLength(0);

        // Same base-times-multiplier rule, with weaponTurretSpeed as the level. render() draws
        // this value next to the power arrows, which change the same level.
        float powerTurret = us.trackWidth;
        if (activeTank.weaponTurretSpeed >= 1) {
            powerTurret *= GameObject.turretSpeedMultipliers[activeTank.weaponTurretSpeed - 1];
        }
        valueFormatter.format("%.02f", powerTurret);
        powerStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        float powerDamage = as.hullWidth;
        valueFormatter.format("%.02f", powerDamage);
        powerCount = valueBuilder.toString();
        valueBuilder.setLength(0);

        // reloadSpeed keeps the fire-rate multiplier and is reused below in hullStat, so a
        // fire-rate upgrade also changes that value.
        float reloadSpeed  = as.powerRatio;
        if (activeTank.weaponFireRate >= 1) {
            reloadSpeed *= GameObject.fireRateMultipliers[activeTank.weaponFireRate - 1];
        }
        valueFormatter.format("%.02f", reloadSpeed);
        reloadStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        // weaponCooling scales this value, and render() places the range arrows, which change
        // weaponCooling, beside it.
        float reloadShots = as.shotCount;
        if (activeTank.weaponCooling >= 1) {
            reloadShots *= GameObject.weaponCoolingMultipliers[activeTank.weaponCooling - 1];
        }
        // Shown as a whole number of thousandths: 0.25 becomes 250.0 and the int cast yields
        // "250". The cast truncates, so 0.2504 also shows 250.
        reloadShots *= 1000;
        // Built with textBuilder, not the formatter, so no decimals or locale separators appear.
        reloadCount = textBuilder.append((int)reloadShots).toString();
        textBuilder.setLength(0);

        // weaponRechargeSpeed scales this value; render() puts the hull arrows, which change that
        // level, beside it.
        float rangeRange = as.turretSize;
        if (activeTank.weaponRechargeSpeed >= 1) {
            rangeRange *= GameObject.weaponRechargeMultipliers[activeTank.weaponRechargeSpeed - 1];
        }
        valueFormatter.format("%.02f", rangeRange);
        rangeStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        // as.range is appended with StringBuilder's own conversion for its type, with no
        // formatting.
        rangeCount = textBuilder.append(as.range).toString();
        textBuilder.setLength(0);

        // Equals hullWidth / reloadSpeed * armorType using the upgraded reloadSpeed: 10 / 2 * 1.5
        // = 7.5 shows "7.50". A reloadSpeed of 0 gives Infinity as float division, which %.02f
        // prints as "Infinity".
        float hullTime = as.hullWidth * (1.0F / reloadSpeed) * us.armorType;
        valueFormatter.format("%.02f", hullTime);
        hullStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        // The remaining values come from the enemy stats row es and take no upgrade multiplier.
        float costFraction = es.hullWidth;
        valueFormatter.format("%.02f", costFraction);
        costStat = valueBuilder.toString();
        valueBuilder.setLength(0);

        float costUpgrades = es.powerRatio;
        valueFormatter.format("%.02f", costUpgrades);
        upgradeCostText = valueBuilder.toString();
        valueBuilder.setLength(0);

        unitsText = textBuilder.append(es.range).toString();
        textBuilder.setLength(0);

        // Computes es.hullWidth / es.powerRatio * us.mobility: 4 / 2 * 3 = 6 shows "6.00".
        float speedEnemy = 1.0F / es.powerRatio;
        float speedRatio = es.hullWidth * speedEnemy * us.mobility;
        valueFormatter.format("%.02f", speedRatio);
        hullCount = valueBuilder.toString();
        valueBuilder.setLength(0);
    }

    @Override
    public void dispose() {
    }

    /**
     * Marks a back request. update() handles it on its next call in place of a tap and clears the
     * flag.
     */
    @Override
    public void backPressed() {
        // Only the flag is set here, so the back action runs inside update(), in step with the
        // fades and state checks there.
        backRequested = true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Renders the current state; all timing and input handling is in update(). States 0, 1, 2 and 5
     * draw the stats panel first. Every other state from 3 up draws the locked notice. Dialog
     * states are then drawn on top.
     */
    @Override
    public void render(final float deltaTime) {
        // Everything below is drawn in one SpriteBatch pass between this begin and the end at the
        // bottom. Batch colour and font scale carry over from one draw to the next, so each block
        // sets its own first.
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);

        // Uses the same orthoCamera that update() and the carousel unproject touches with, so
        // drawn rectangles and hit tests share coordinates.
        GameApp.spriteBatch.setProjectionMatrix(GameApp.orthoCamera.combined);
        GameApp.spriteBatch.begin();

        // The background, corners, rivets and play button all fade in with alpha.
        GameApp.spriteBatch.setColor(1, 1, 1, 1 * alpha);
        GameApp.spriteBatch.draw(backgroundRegion, 0, 0, 1920, 1200);

        // Corners are drawn at double size starting one region width outside each screen corner,
        // so each is centred on it. With a 40-wide region the sprite spans -40 to 40.
        float o = cornerRegion.getRegionWidth();
        GameApp.spriteBatch.draw(cornerRegion, -o, -o,
                cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
        GameApp.spriteBatch.draw(cornerRegion, -o, 1200 - o,
                cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
        GameApp.spriteBatch.draw(cornerRegion, 1920 - o, 1200 - o,
                cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);
        GameApp.spriteBatch.draw(cornerRegion, 1920 - o, -o,
                cornerRegion.getRegionWidth() * 2, cornerRegion.getRegionHeight() * 2);

        // o is the doubled rivet size, so the top and right rivets end flush with the screen
        // edges.
        o = rivetRegion.getRegionWidth() * 2;
        GameApp.spriteBatch.draw(rivetRegion, 0, 0,
                rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
        GameApp.spriteBatch.draw(rivetRegion, 0, 1200 - o,
                rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
        GameApp.spriteBatch.draw(rivetRegion, 1920 - o + 1, 1200 - o,
                rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
        GameApp.spriteBatch.draw(rivetRegion, 1920 - o + 1, 0,
                rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);

        // playButton is drawn before the state branches because every state shows it.
        GameApp.spriteBatch.draw(buttonRegion, playButton.x, playButton.y, playButton.width, playButton.height);

        // Panel and viewport frames go under the carousel and the text drawn later.
        selectDownPatch.draw(GameApp.spriteBatch, menuPanel.x, menuPanel.y,
                menuPanel.width, menuPanel.height);
        selectDownPatch.draw(GameApp.spriteBatch, carousel.viewport.x, carousel.viewport.y,
                carousel.viewport.width, carousel.viewport.height);

        // The scale is set before titleLayout measures the label so the measured width matches the
        // drawn glyphs.
        GameAssets.fontMain.setColor(1, 1, 1, 1);
        FontScaler.scaleFont(1.55F, GameAssets.fontMain.getData(), 1.55F);
        titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
        // BitmapFont draws downward from y, so adding 55% of the measured height to the button's
        // centre puts the text roughly in its middle.
        o = playButton.x + playButton.width * 0.5F - titleLayout.width * 0.5F;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), o,
                playButton.y + playButton.height * 0.5F + titleLayout.height * 0.55F);

        // Draws inside this batch and leaves fontMain at the small item scale; later text sets its
        // own scale first.
        carousel.draw();

        final BitmapFont textFont = GameAssets.fontConsolas;
        // textFont is the same object as fontConsolas, so the scale set here also applies to the
        // later fontConsolas calls.
        textFont.getData().setScale(1.45F);

        float left = menuPanel.x;
        float top = menuPanel.y;

        // These lookups repeat refreshLabels' for the current tank. render() reads only
        // activeTank's levels and us.unitName from them; all numbers come from the cached strings.
        final UnitCatalog.UnitSpec us = UnitCatalog.getUnit(GameSettings.tankLast + 1);

        final UnitStatsTable.UnitStats as = UnitStatsTable.playerStats[us.engineType];
        final UnitStatsTable.UnitStats es = UnitStatsTable.enemyStats[us.ammoType];

        final GameSettings.Tank activeTank = GameSettings.tanks[GameSettings.tankLast];

        // Running text cursor reused by the panel and both dialogs.
        float x0 = 0;
        float y0 = 0;

        // Set to 30 once the main panel has been laid out; shifts the upgrade dialog labels.
        float columnOffset = 0;

        // True for states 3, 4, 6 and 7. States 6 and 7 therefore draw the locked-notice layout
        // under their dark overlay.
        if (state >= 3 && state != 5) {
            // Locked notice that fades with dialogAlpha rather than alpha, and shows the mission
            // threshold of the selected tank.
            if (state == 3) {
                GameAssets.fontMain.setColor(1, 1, 1, 1 * dialogAlpha);
                FontScaler.scaleFont(1.5F, GameAssets.fontMain.getData(), 1.5F);
                titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(127));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(127), left + menuPanel.width * 0.5F - titleLayout.width * 0.5F, top + menuPanel.height - 25);

                FontScaler.scaleFont(1.85F, GameAssets.fontConsolas.getData(), 1.85F);
                // The formatted text is measured and drawn from valueBuilder, then cleared, so the
                // formatter's next user starts empty.
                valueFormatter.format(LocalizedStrings.getString(128), GameSettings.getMissionThreshold(carousel.selectedIndex));
                titleLayout.setText(GameAssets.fontConsolas, valueBuilder.toString());
                // A target width of 0 with Align.left and no wrapping draws at the given x, which
                // was computed from the measured width to centre the line.
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, valueBuilder.toString(), left + menuPanel.width * 0.5F - titleLayout.width * 0.5F, top + menuPanel.height - 125, 0, Align.left, false);
                valueBuilder.setLength(0);
            } else {
                // Triangle wave with a 2-second period between 0.5 and 1: elapsed 0.5 gives 0.75,
                // elapsed 1.5 gives 1.25, folded to 0.75.
                float c = ((elapsed * 0.5F) % 1.0F) + 0.5F;
                if (c > 1.0F) c = 1.0F - (c - 1.0F);
                // Red and green follow c while blue stays at 1, so the button pulses toward blue.
                GameApp.spriteBatch.setColor(c, c, 1, 1);
                GameApp.spriteBatch.draw(buttonRegion, copyRect.x, copyRect.y, copyRect.width, copyRect.height);

                // This notice fades with alpha, unlike state 3, which uses dialogAlpha.
                GameAssets.fontMain.setColor(1, 1, 1, 1 * alpha);
                FontScaler.scaleFont(1.5F, GameAssets.fontMain.getData(), 1.5F);
                titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(127));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(127), left + menuPanel.width * 0.5F - titleLayout.width * 0.5F, top + menuPanel.height - 25);
                textBuilder.setLength(0);

                FontScaler.scaleFont(1.85F, GameAssets.fontConsolas.getData(), 1.85F);
                titleLayout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(130));
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(130), left + menuPanel.width * 0.5F - titleLayout.width * 0.5F, top + menuPanel.height - 125, 0, Align.left, false);

                // The button label is centred on copyRect with the same 0.55 height rule as the
                // other buttons.
                FontScaler.scaleFont(1.25F, GameAssets.fontMain.getData(), 1.25F);
                titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(132));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(132),
                        copyRect.x + copyRect.width * 0.5F - titleLayout.width * 0.5F,
                        copyRect.y + copyRect.height * 0.5F + titleLayout.height * 0.55F);
            }
        } else {
            // Description panel.
            GameApp.spriteBatch.setColor(1, 1, 0, 1 * alpha);
            // Help button is a yellow filled square inset 8, framed by selectUpPatch, with the
            // dark help icon inset 15 on top.
            quadWhitePatch.draw(GameApp.spriteBatch, closeButton.x + 8, closeButton.y + 8,
                    closeButton.width - 16, closeButton.height - 16);
            selectUpPatch.draw(GameApp.spriteBatch, closeButton.x, closeButton.y, closeButton.width, closeButton.height);

            GameApp.spriteBatch.setColor(0, 0, 0, 1 * alpha);
            GameApp.spriteBatch.draw(helpRegion, closeButton.x + 15, closeButton.y + 15,
                    closeButton.width - 30, closeButton.height - 30);

            // Options and exit are drawn only in this branch, which covers states 0, 1, 2 and 5.
            GameApp.spriteBatch.setColor(1, 1, 1, 1 * alpha);
            GameApp.spriteBatch.draw(buttonRegion, optionsButton.x, optionsButton.y,
                    optionsButton.width, optionsButton.height);
            GameApp.spriteBatch.draw(buttonRegion, exitButton.x, exitButton.y,
                    exitButton.width, exitButton.height);

            GameAssets.fontMain.setColor(1, 1, 1, 1 * alpha);
            FontScaler.scaleFont(1.55F, GameAssets.fontMain.getData(), 1.55F);
            titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(120));
            o = optionsButton.x + optionsButton.width * 0.5F - titleLayout.width * 0.5F;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(120), o,
                    optionsButton.y + optionsButton.height * 0.5F + titleLayout.height * 0.55F);

            titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(121));
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(121), exitButton.x + exitButton.width * 0.5F - titleLayout.width * 0.5F,
                    exitButton.y + exitButton.height * 0.5F + titleLayout.height * 0.55F);

            // Text starts 21 units inside the panel's left edge and 12 below its top of 1150, so
            // y0 is 1138.
            x0 = menuPanel.x + 21;
            y0 = menuPanel.y + menuPanel.height - 12;

            // Both column offsets include menuPanel.x, and x0 includes it too. col1 = 71 + 0.306 *
            // 1820 + 50 = 677.92 and col2 = 71 + 0.648 * 1820 + 50 = 1300.36.
            float c2 = menuPanel.width * 0.306F + menuPanel.x;
            float c3 = menuPanel.width * 0.648F + menuPanel.x;

            final float col1 = x0 + c2;
            final float col2 = x0 + c3;

            // Faint two-unit dividers 20 units left of each column, running up from 34 above the
            // panel bottom.
            GameApp.spriteBatch.setColor(0.8F, 0.9F, 1.0F, 0.15F * alpha);
            quadWhitePatch.draw(GameApp.spriteBatch, col1 - 20, menuPanel.y + 34,
                    2, menuPanel.height - 150);
            quadWhitePatch.draw(GameApp.spriteBatch, col2 - 20, menuPanel.y + 34,
                    2, menuPanel.height - 150);

            // The summary stays full strength. The description below is dimmed to 0.65 when no
            // whole point is left to spend.
            textFont.setColor(1, 1, 155.0F / 255.0F, 1 * alpha);
            textFont.draw(GameApp.spriteBatch, summaryText, x0, y0);
            if (activeTank.upgradePoints >= 1) {
                textFont.setColor(1, 1, 1, 1 * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.65F * alpha);
            }
            textFont.getData().setScale(1.23F);
            final float descriptionY = y0 - 52;
            textFont.draw(GameApp.spriteBatch, descriptionText, x0, descriptionY);

            textFont.setColor(1, 1, 1, 0.85F * alpha);
            // A non-zero interfaceModeCheck keeps the horizontal scale at 1 and only stretches
            // vertically, which narrows the text.
            if (GameSettings.interfaceModeCheck == 0) {
                textFont.getData().setScale(1.15F);
            } else {
                textFont.getData().setScale(1, 1.15F);
            }

            // Rows step 66 units down: with y0 1138, descriptionY is 1086, row0 1020 and row6 624.
            final float row0 = descriptionY - 66;
            final float row1 = row0 - 66;
            final float row2 = row1 - 66;
            final float row3 = row2 - 66;
            final float row4 = row3 - 66;
            final float row5 = row4 - 66;
            final float row6 = row5 - 66;

            // Each column has a heading at its left edge in row0 and items indented 30 in the rows
            // below.
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(180), x0, row0);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(181), x0 + 30, row1);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(182), x0 + 30, row2);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(183), x0 + 30, row3);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(184), x0 + 30, row4);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(185), x0 + 30, row5);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(186), col1, row0);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(188), col1 + 30, row1);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(189), col1 + 30, row2);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(190), col1 + 30, row3);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(191), col1 + 30, row4);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(192), col1 + 30, row5);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(193), col1 + 30, row6);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(187), col2, row0);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(188), col2 + 30, row1);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(189), col2 + 30, row2);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(192), col2 + 30, row3);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(193), col2 + 30, row4);

            // Measures a single digit at the current scale to get one line's height for centring
            // the arrows on the values.
            titleLayout.setText(textFont, "0");

            final float o0 = titleLayout.height * 0.55F;
            // o0 + o1 drops an arrow box so its centre sits 55% of a digit's height below the row,
            // near the middle of the text drawn downward from it.
            final float o1 = speedDown.height * 0.5F;

            // Right edge of the first value column: 50 + 548 = 598. Values are drawn with width 0
            // and Align.right, so each string ends at o.
            o = menuPanel.x + 548;
            // A value tinted yellow shows that its level is above 0.
            if (activeTank.moveSpeed > 0) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * alpha);
            }
            textFont.draw(GameApp.spriteBatch, speedStat, o, row1,
                    0, Align.right, false);
            // Down box at o - 165 (433) and Up box at o + 3 (601). These positions are what
            // update() tests on the next tap in state 0.
            speedDown.x = o - 165;
            speedDown.y = row1 - o0 - o1;
            speedUp.x = o + 3;
            speedUp.y = speedDown.y;

            textFont.setColor(1, 1, 1, 0.85F * alpha);
            textFont.draw(GameApp.spriteBatch, speedCount, o, row2,
                    0, Align.right, false);

            if (activeTank.shieldRechargeSpeed >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * alpha);
            }
            textFont.draw(GameApp.spriteBatch, armorStat, o, row3,
                    0, Align.right, false);

            armorDown.x = o - 165;
            armorDown.y = row3 - o0 - o1;
            armorUp.x = o + 3;
            armorUp.y = armorDown.y;

            textFont.setColor(1, 1, 1, 0.85F * alpha);
            textFont.draw(GameApp.spriteBatch, armorCount, o, row4,
                    0, Align.right, false);

            if (activeTank.weaponTurretSpeed >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * alpha);
            }
            textFont.draw(GameApp.spriteBatch, powerStat, o, row5,
                    0, Align.right, false);

            powerDown.x = o - 165;
            powerDown.y = row5 - o0 - o1;
            powerUp.x = o + 3;
            powerUp.y = powerDown.y;

            textFont.setColor(1, 1, 1, 0.85F * alpha);
            // Second-column values end at o + c2, which is 598 + 606.92 = 1204.92, and its up
            // arrows sit 12 units right of that.
            textFont.draw(GameApp.spriteBatch, powerCount, o + c2, row1,
                    0, Align.right, false);
            if (activeTank.weaponFireRate >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * alpha);
            }
            textFont.draw(GameApp.spriteBatch, reloadStat, o + c2, row2,
                    0, Align.right, false);

            reloadDown.x = o - 165 + c2;
            reloadDown.y = row2 - o0 - o1;
            reloadUp.x = o + 12 + c2;
            reloadUp.y = reloadDown.y;

            // reloadCount takes the weaponCooling tint because its value is scaled by that level
            // in refreshLabels.
            if (activeTank.weaponCooling >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * alpha);
            }

            textFont.draw(GameApp.spriteBatch, reloadCount, o + c2, row3,
                    0, Align.right, false);
            rangeDown.x = o - 165 + c2;
            // armorDown.y is row3 - o0 - o1, the same row as reloadCount, so the range arrows line
            // up with the value they change.
            rangeDown.y = armorDown.y;
            rangeUp.x = o + 12 + c2;
            rangeUp.y = armorDown.y;

            if (activeTank.weaponRechargeSpeed >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * alpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * alpha);
            }
            textFont.draw(GameApp.spriteBatch, rangeStat, o + c2, row4,
                    0, Align.right, false);

            // Hull arrows go on row4, beside rangeStat, which weaponRechargeSpeed scales.
            hullDown.x = o - 165 + c2;
            hullDown.y = row4 - o0 - o1;
            hullUp.x = o + 12 + c2;
            hullUp.y = hullDown.y;

            // Values without arrows are drawn at a fixed 0.85 alpha with no level tint.
            textFont.setColor(1, 1, 1, 0.85F * alpha);
            textFont.draw(GameApp.spriteBatch, rangeCount, o + c2, row5,
                    0, Align.right, false);
            textFont.draw(GameApp.spriteBatch, hullStat, o + c2, row6,
                    0, Align.right, false);
            // Third-column values end at o + c3: 598 + 1229.36 = 1827.36.
            textFont.draw(GameApp.spriteBatch, costStat, o + c3, row1,
                    0, Align.right, false);
            textFont.draw(GameApp.spriteBatch, upgradeCostText, o + c3, row2,
                    0, Align.right, false);
            textFont.draw(GameApp.spriteBatch, unitsText, o + c3, row3,
                    0, Align.right, false);
            textFont.draw(GameApp.spriteBatch, hullCount, o + c3, row4,
                    0, Align.right, false);

            // Down arrows turn red when their level is above 0, the condition for a refund in
            // update(), and are faded otherwise.
            if (activeTank.moveSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowLeftRegion, speedDown.x, speedDown.y,
                    speedDown.width, speedDown.height);

            if (activeTank.shieldRechargeSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowLeftRegion, armorDown.x, armorDown.y,
                    armorDown.width, armorDown.height);

            if (activeTank.weaponTurretSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowLeftRegion, powerDown.x, powerDown.y,
                    powerDown.width, powerDown.height);

            if (activeTank.weaponFireRate > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowLeftRegion, reloadDown.x, reloadDown.y,
                    reloadDown.width, reloadDown.height);

            if (activeTank.weaponCooling > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowLeftRegion, rangeDown.x, rangeDown.y,
                    rangeDown.width, rangeDown.height);

            if (activeTank.weaponRechargeSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowLeftRegion, hullDown.x, hullDown.y,
                    hullDown.width, hullDown.height);

            // Up arrows turn green under the same condition update() checks before spending a point.
            // Keep the two in step.
            if (activeTank.upgradePoints >= 1 &&
                    activeTank.moveSpeed < GameObject.moveSpeedMultipliers.length) {

                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowRightRegion, speedUp.x, speedUp.y,
                    speedUp.width, speedUp.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.shieldRechargeSpeed < GameObject.shieldRechargeMultipliers.length) {

                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowRightRegion, armorUp.x, armorUp.y,
                    armorUp.width, armorUp.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponTurretSpeed < GameObject.turretSpeedMultipliers.length) {

                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowRightRegion, powerUp.x, powerUp.y,
                    powerUp.width, powerUp.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponFireRate < GameObject.fireRateMultipliers.length) {

                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowRightRegion, reloadUp.x, reloadUp.y,
                    reloadUp.width, reloadUp.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponCooling < GameObject.weaponCoolingMultipliers.length) {

                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowRightRegion, rangeUp.x, rangeUp.y,
                    rangeUp.width, rangeUp.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponRechargeSpeed < GameObject.weaponRechargeMultipliers.length) {

                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * alpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * alpha);
            }
            GameApp.spriteBatch.draw(arrowRightRegion, hullUp.x, hullUp.y,
                    hullUp.width, hullUp.height);

            columnOffset = 30;
        }

        // Upgrade dialog drawn over the stats panel. Everything in it fades with dialogAlpha.
        if (state == 1) {
            // The overlay is 1950 wide, a little past the 1920 screen width.
            GameApp.spriteBatch.setColor(0, 0, 0, 0.75F * dialogAlpha);
            quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1950, 1200);

            GameApp.spriteBatch.setColor(1, 1, 1, 1 * dialogAlpha);
            GameApp.spriteBatch.draw(backgroundRegion, dialogPanel.x, dialogPanel.y,
                    dialogPanel.width, dialogPanel.height);
            dialogShadowPatch.draw(GameApp.spriteBatch, dialogPanel.x, dialogPanel.y - 10,
                    dialogPanel.width + 10, dialogPanel.height + 10);

            // Rivet corners mirror across the screen because dialogPanel is centred. The top edge
            // is 1200 - 10 - o - 16, 16 below its top at 1190, and the right edge is 1920 - o -
            // 312, 12 inside its right edge at 1620.
            o = rivetRegion.getRegionWidth() * 2;
            GameApp.spriteBatch.draw(rivetRegion, dialogPanel.x + 8, dialogPanel.y + 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, dialogPanel.x + 8, 1200 - dialogPanel.y - o - 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, 1920 - o - dialogPanel.x - 12, 1200 - dialogPanel.y - o - 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, 1920 - o - dialogPanel.x - 12, dialogPanel.y + 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);

            // dialogInner and okButton are read as update() last rebuilt them when the dialog
            // opened.
            selectDownPatch.draw(GameApp.spriteBatch, dialogInner.x, dialogInner.y,
                    dialogInner.width, dialogInner.height);
            GameApp.spriteBatch.draw(buttonRegion, okButton.x, okButton.y,
                    okButton.width, okButton.height);

            // Help button drawn like the panel's, in the dialog's top right corner.
            GameApp.spriteBatch.setColor(1, 1, 0, 1 * dialogAlpha);
            quadWhitePatch.draw(GameApp.spriteBatch, helpButton.x + 8, helpButton.y + 8,
                    helpButton.width - 16, helpButton.height - 16);
            selectUpPatch.draw(GameApp.spriteBatch, helpButton.x, helpButton.y, helpButton.width, helpButton.height);

            GameApp.spriteBatch.setColor(0, 0, 0, 1 * dialogAlpha);
            GameApp.spriteBatch.draw(helpRegion, helpButton.x + 15, helpButton.y + 15,
                    helpButton.width - 30, helpButton.height - 30);

            // OK uses string 119, the same label as playButton.
            GameAssets.fontMain.setColor(1, 1, 1, 1 * dialogAlpha);
            FontScaler.scaleFont(1.5F, GameAssets.fontMain.getData(), 1.5F);
            titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
            o = okButton.x + okButton.width * 0.5F - titleLayout.width * 0.5F;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), o,
                    okButton.y + okButton.height * 0.5F + titleLayout.height * 0.55F);

            // Title text.
            x0 = dialogPanel.x + 85;
            y0 = dialogPanel.y + dialogPanel.height - 16;
            // The heading is measured before drawing so the unit name can follow it at x0 plus the
            // measured width.
            textBuilder.append(LocalizedStrings.getString(120)).append(" : ");
            titleLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), x0, y0);
            textBuilder.setLength(0);

            // The unit name is drawn in the same yellow used for upgraded values.
            GameAssets.fontMain.setColor(1, 1, 155.0F / 255.0F, 1 * dialogAlpha);
            GameAssets.fontMain.draw(GameApp.spriteBatch, us.unitName, x0 + titleLayout.width, y0);

            if (activeTank.upgradePoints >= 1) {
                textFont.setColor(1, 1, 1, 1 * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.65F * dialogAlpha);
            }

            // Description at scale 2. y0 moves down by the title height less 15 before the
            // description row is placed.
            textFont.getData().setScale(2);
            x0 = dialogPanel.x + 85;
            y0 -= titleLayout.height - 15;
            final float descriptionY = y0 - 46;
            textFont.draw(GameApp.spriteBatch, descriptionText, x0, descriptionY);

            textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            textFont.getData().setScale(1.85F);

            // Labels are indented 41 more, and rows are 112 apart starting 126 below the
            // description.
            x0 += 41;
            final float row0 = descriptionY - 126;
            final float row1 = row0 - 112;
            final float row2 = row1 - 112;
            final float row3 = row2 - 112;
            final float row4 = row3 - 112;
            final float row5 = row4 - 112;

            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(181), x0, row0);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(183), x0, row1);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(185), x0, row2);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(186), x0, row3);
            // columnOffset is 30 here, because state 1 always passes through the panel branch
            // above, so this group is indented 60.
            final float labelX = columnOffset * 2 + x0;
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(189), labelX, row4);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(190), labelX, row5);
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(191), labelX, row5 - 112);

            // Values end 160 units left of the inner area's right edge: 304 + 1316 - 160 = 1460.
            // The large Down box sits at 1140 and the Up box at 1463.
            final float valueX = dialogInner.x + dialogInner.width - 160;
            if (activeTank.moveSpeed > 0) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            }
            // Measured with fontMain, not textFont, and the height is cut to 56%. That height is
            // reused to place every large arrow below.
            titleLayout.setText(GameAssets.fontMain, speedStat);
            titleLayout.height *= 0.56F;
            textFont.draw(GameApp.spriteBatch, speedStat, valueX, row0, 0, Align.right, false);
            // Each arrow box is anchored to the row below its value plus that height, so its
            // 120-unit height reaches up beside the value's line.
            speedDownLarge.x = valueX - 320;
            speedDownLarge.y = row1 + titleLayout.height;
            speedUpLarge.x = valueX + 3;
            speedUpLarge.y = row1 + titleLayout.height;

            textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            if (activeTank.shieldRechargeSpeed >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            }
            textFont.draw(GameApp.spriteBatch, armorStat, valueX, row1, 0, Align.right, false);
            armorDownLarge.x = valueX - 320;
            armorDownLarge.y = row2 + titleLayout.height;
            armorUpLarge.x = valueX + 3;
            armorUpLarge.y = row2 + titleLayout.height;

            textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            if (activeTank.weaponTurretSpeed >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            }
            textFont.draw(GameApp.spriteBatch, powerStat, valueX, row2, 0, Align.right, false);
            powerDownLarge.x = valueX - 320;
            powerDownLarge.y = row3 + titleLayout.height;
            powerUpLarge.x = valueX + 3;
            powerUpLarge.y = row3 + titleLayout.height;

            // The second group of values continues from row2 - 122, so row8 is row2 - 234, 10
            // units below the label row4 at row2 - 224.
            final float row7 = row2 - 122;
            final float row8 = row7 - 112;
            final float row9 = row8 - 112;
            final float row10 = row9 - 112;
            final float row11 = row10 - 112;

            textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            if (activeTank.weaponFireRate >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            }
            // Values sit beside the labels for their stat, with the arrows changing the same level
            // as in the stats panel.
            textFont.draw(GameApp.spriteBatch, reloadStat, valueX, row8, 0, Align.right, false);
            reloadDownLarge.x = valueX - 320;
            reloadDownLarge.y = row9 + titleLayout.height;
            reloadUpLarge.x = valueX + 3;
            reloadUpLarge.y = row9 + titleLayout.height;

            if (activeTank.weaponCooling >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            }
            textFont.draw(GameApp.spriteBatch, reloadCount, valueX, row9, 0, Align.right, false);
            rangeDownLarge.x = valueX - 320;
            rangeDownLarge.y = row10 + titleLayout.height;
            rangeUpLarge.x = valueX + 3;
            rangeUpLarge.y = row10 + titleLayout.height;

            if (activeTank.weaponRechargeSpeed >= 1) {
                textFont.setColor(1, 1, 155.0F / 255.0F, 0.85F * dialogAlpha);
            } else {
                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
            }
            textFont.draw(GameApp.spriteBatch, rangeStat, valueX, row10, 0, Align.right, false);
            hullDownLarge.x = valueX - 320;
            hullDownLarge.y = row11 + titleLayout.height;
            hullUpLarge.x = valueX + 3;
            hullUpLarge.y = row11 + titleLayout.height;

            textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);

            // Down arrows use the same red/faded rule as the panel, now faded by dialogAlpha.
            if (activeTank.moveSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigLeftRegion, speedDownLarge.x, speedDownLarge.y,
                    speedDownLarge.width, speedDownLarge.height);

            if (activeTank.shieldRechargeSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigLeftRegion, armorDownLarge.x, armorDownLarge.y,
                    armorDownLarge.width, armorDownLarge.height);

            if (activeTank.weaponTurretSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigLeftRegion, powerDownLarge.x, powerDownLarge.y,
                    powerDownLarge.width, powerDownLarge.height);

            if (activeTank.weaponFireRate > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigLeftRegion, reloadDownLarge.x, reloadDownLarge.y,
                    reloadDownLarge.width, reloadDownLarge.height);

            if (activeTank.weaponCooling > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigLeftRegion, rangeDownLarge.x, rangeDownLarge.y,
                    rangeDownLarge.width, rangeDownLarge.height);

            if (activeTank.weaponRechargeSpeed > 0) {
                GameApp.spriteBatch.setColor(1, 0.5F, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigLeftRegion, hullDownLarge.x, hullDownLarge.y,
                    hullDownLarge.width, hullDownLarge.height);

            // Up arrows use the same green condition as the panel arrows and as update()'s
            // large-arrow handlers.
            if (activeTank.upgradePoints >= 1 &&
                    activeTank.moveSpeed < GameObject.moveSpeedMultipliers.length) {
                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigRightRegion, speedUpLarge.x, speedUpLarge.y,
                    speedUpLarge.width, speedUpLarge.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.shieldRechargeSpeed < GameObject.shieldRechargeMultipliers.length) {
                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigRightRegion, armorUpLarge.x, armorUpLarge.y,
                    armorUpLarge.width, armorUpLarge.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponTurretSpeed < GameObject.turretSpeedMultipliers.length) {
                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigRightRegion, powerUpLarge.x, powerUpLarge.y,
                    powerUpLarge.width, powerUpLarge.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponFireRate < GameObject.fireRateMultipliers.length) {
                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigRightRegion, reloadUpLarge.x, reloadUpLarge.y,
                    reloadUpLarge.width, reloadUpLarge.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponCooling < GameObject.weaponCoolingMultipliers.length) {
                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigRightRegion, rangeUpLarge.x, rangeUpLarge.y,
                    rangeUpLarge.width, rangeUpLarge.height);

            if (activeTank.upgradePoints >= 1 &&
                    activeTank.weaponRechargeSpeed < GameObject.weaponRechargeMultipliers.length) {
                GameApp.spriteBatch.setColor(0, 1, 0.5F, 1 * dialogAlpha);
            } else {
                GameApp.spriteBatch.setColor(1, 1, 1, 0.25F * dialogAlpha);
            }
            GameApp.spriteBatch.draw(arrowBigRightRegion, hullUpLarge.x, hullUpLarge.y,
                    hullUpLarge.width, hullUpLarge.height);
        } else if (state == 2) {
            // Help dialog drawn with the same frame and rivets as the upgrade dialog.
            GameApp.spriteBatch.setColor(0, 0, 0, 0.75F * dialogAlpha);
            quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1950, 1200);

            GameApp.spriteBatch.setColor(1, 1, 1, 1 * dialogAlpha);
            GameApp.spriteBatch.draw(backgroundRegion, dialogPanel.x, dialogPanel.y,
                    dialogPanel.width, dialogPanel.height);
            dialogShadowPatch.draw(GameApp.spriteBatch, dialogPanel.x, dialogPanel.y - 10,
                    dialogPanel.width + 10, dialogPanel.height + 10);

            o = rivetRegion.getRegionWidth() * 2;
            GameApp.spriteBatch.draw(rivetRegion, dialogPanel.x + 8, dialogPanel.y + 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, dialogPanel.x + 8, 1200 - dialogPanel.y - o - 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, 1920 - o - dialogPanel.x - 12, 1200 - dialogPanel.y - o - 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, 1920 - o - dialogPanel.x - 12, dialogPanel.y + 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);

            // Its inner area is 75 units taller than the upgrade dialog's, since there is no title
            // band to leave free.
            selectDownPatch.draw(GameApp.spriteBatch, dialogInner.x, dialogInner.y,
                    dialogInner.width, dialogInner.height + 75);
            GameApp.spriteBatch.draw(buttonRegion, okButton.x, okButton.y,
                    okButton.width, okButton.height);

            GameAssets.fontMain.setColor(1, 1, 1, 1 * dialogAlpha);
            FontScaler.scaleFont(1.5F, GameAssets.fontMain.getData(), 1.5F);
            titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
            o = okButton.x + okButton.width * 0.5F - titleLayout.width * 0.5F;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), o,
                    okButton.y + okButton.height * 0.5F + titleLayout.height * 0.55F);

            // Title text.
            titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(194));
            // The title is centred on dialogPanel from its measured width, using the scale set for
            // the OK label.
            o = dialogPanel.x + dialogPanel.width * 0.5F - titleLayout.width * 0.5F;

            x0 = o;
            y0 = dialogPanel.y + dialogPanel.height - 16;
            textBuilder.append(LocalizedStrings.getString(194));
            titleLayout.setText(GameAssets.fontMain, textBuilder.toString());
            GameAssets.fontMain.draw(GameApp.spriteBatch, textBuilder.toString(), x0, y0);
            textBuilder.setLength(0);

            textFont.setColor(1, 1, 1, 0.75F * dialogAlpha);
            // A non-zero interfaceModeCheck passes a different second factor, as the stats panel
            // does.
            if (GameSettings.interfaceModeCheck == 0) {
                FontScaler.scaleFont(1.35F, GameAssets.fontConsolas.getData(), 1.35F);
            } else {
                FontScaler.scaleFont(1.35F, GameAssets.fontConsolas.getData(), 1.25F);
            }
            titleLayout.setText(textFont, LocalizedStrings.getString(195));
            // The body text is centred on the screen's middle, x = 960, from its measured width.
            o = 960 - titleLayout.width * 0.5F;
            textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(195), o,
                    y0 - 120, 0, Align.left, false);
        } else if (state == 5 || state == 6 || state == 7) {
            // Reward dialogs darken the screen more (0.90) than the upgrade and help dialogs
            // (0.75).
            GameApp.spriteBatch.setColor(0, 0, 0, 0.90F * dialogAlpha);
            quadWhitePatch.draw(GameApp.spriteBatch, 0, 0, 1920, 1200);

            GameApp.spriteBatch.setColor(1, 1, 1, 1 * dialogAlpha);
            GameApp.spriteBatch.draw(backgroundRegion, wideDialog.x, wideDialog.y,
                    wideDialog.width, wideDialog.height);
            dialogShadowPatch.draw(GameApp.spriteBatch, wideDialog.x, wideDialog.y - 10,
                    wideDialog.width + 10, wideDialog.height + 10);

            o = rivetRegion.getRegionWidth() * 2;
            GameApp.spriteBatch.draw(rivetRegion, wideDialog.x + 8, wideDialog.y + 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            // wideDialog is centred, so its right rivets use the mirrored x 1920 - o - 100 - 12.
            GameApp.spriteBatch.draw(rivetRegion, wideDialog.x + 8, wideDialog.y + wideDialog.height - o - 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, 1920 - o - wideDialog.x - 12, wideDialog.y + wideDialog.height - o - 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);
            GameApp.spriteBatch.draw(rivetRegion, 1920 - o - wideDialog.x - 12, wideDialog.y + 16,
                    rivetRegion.getRegionWidth() * 2, rivetRegion.getRegionHeight() * 2);

            // Inner area inset 40 at the sides, 160 from the bottom for the buttons and 105 from
            // the top for the heading.
            selectDownPatch.draw(GameApp.spriteBatch, wideDialog.x + 40, wideDialog.y + 160,
                    wideDialog.width - 80, wideDialog.height - 265);

            // States 5 and 7 offer one centred button; state 6 offers two, matching the buttons
            // update() tests.
            if (state != 6) {
                GameApp.spriteBatch.draw(buttonRegion, leftButton.x, leftButton.y,
                        leftButton.width, leftButton.height);
            } else {
                GameApp.spriteBatch.draw(buttonRegion, middleButton.x, middleButton.y,
                        middleButton.width, middleButton.height);
                GameApp.spriteBatch.draw(buttonRegion, rightButton.x, rightButton.y,
                        rightButton.width, rightButton.height);
            }

            GameAssets.fontMain.setColor(1, 1, 1, 1 * dialogAlpha);
            FontScaler.scaleFont(1.45F, GameAssets.fontMain.getData(), 1.45F);

            if (state != 6) {
                titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(203));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(203),
                        leftButton.x + leftButton.width * 0.5F - titleLayout.width * 0.5F,
                        leftButton.y + leftButton.height * 0.5F + titleLayout.height * 0.55F);
            } else {
                titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(119),
                        middleButton.x + middleButton.width * 0.5F - titleLayout.width * 0.5F,
                        middleButton.y + middleButton.height * 0.5F + titleLayout.height * 0.55F);

                titleLayout.setText(GameAssets.fontMain, LocalizedStrings.getString(259));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(259),
                        rightButton.x + rightButton.width * 0.5F - titleLayout.width * 0.5F,
                        rightButton.y + rightButton.height * 0.5F + titleLayout.height * 0.55F);
            }

            // Heading and body are drawn with width 0 and Align.center at x 960, so they are
            // centred on the screen. States 6 and 7 share the heading and differ in the body.
            if (state == 5) {
                FontScaler.scaleFont(1.55F, GameAssets.fontMain.getData(), 1.55F);
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(251), 960,
                        wideDialog.y + wideDialog.height - 24, 0, Align.center, false);

                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
                FontScaler.scaleFont(1.85F, GameAssets.fontConsolas.getData(), 1.85F);
                textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(252), 960,
                        wideDialog.y + wideDialog.height - 150, 0, Align.center, false);
            } else if (state == 6) {
                FontScaler.scaleFont(1.55F, GameAssets.fontMain.getData(), 1.55F);
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(256), 960,
                        wideDialog.y + wideDialog.height - 24, 0, Align.center, false);

                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
                FontScaler.scaleFont(1.85F, GameAssets.fontConsolas.getData(), 1.85F);
                textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(257), 960,
                        wideDialog.y + wideDialog.height - 150, 0, Align.center, false);
            } else if (state == 7) {
                FontScaler.scaleFont(1.55F, GameAssets.fontMain.getData(), 1.55F);
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(256), 960,
                        wideDialog.y + wideDialog.height - 24, 0, Align.center, false);

                textFont.setColor(1, 1, 1, 0.85F * dialogAlpha);
                FontScaler.scaleFont(1.85F, GameAssets.fontConsolas.getData(), 1.85F);
                textFont.draw(GameApp.spriteBatch, LocalizedStrings.getString(258), 960,
                        wideDialog.y + wideDialog.height - 150, 0, Align.center, false);
            }
        }

        // Closes the batch opened at the top; all the state branches draw inside it.
        GameApp.spriteBatch.end();
    }

    /**
     * Per-frame logic: fades, carousel update, tap and back handling, and label refresh. Rendering
     * is in render().
     */
    @Override
    public void update(final float deltaTime) {
        // elapsed drives the pulsing button in render().
        elapsed += deltaTime;

        // At 60 frames per second deltaTime is about 0.0167, so alpha reaches 1 in 15 frames.
        if (alpha < 1) {
            alpha += deltaTime * 4.0F;
            if (alpha > 1) {
                alpha = 1;
            }
        }

        // Fading in runs at the same rate as alpha. Openers set dialogAlpha to 0 first so the
        // dialog fades in from transparent.
        if (fadingIn) {
            if (dialogAlpha < 1) {
                dialogAlpha += deltaTime * 4.0F;
                if (dialogAlpha > 1) {
                    dialogAlpha = 1;
                }
            }
        } else {
            // During a fade-out state is kept, so render() keeps drawing the fading dialog until
            // it is gone.
            if (dialogAlpha > 0) {
                dialogAlpha -= deltaTime * 4.0F;
                if (dialogAlpha <= 0) {
                    dialogAlpha = 0;

                    // The switch to returnState happens before the carousel block below, so state
                    // 0 is re-derived from the selection within the same call.
                    state = returnState;
                    fadingIn = true;
                }
            }
        }

        boolean changed = false;
        // Dialog states freeze the carousel's fling and keep state from being overwritten by the
        // selection.
        if (state == 1 || state == 2 ||
                state == 5 || state == 6 || state == 7) {
            // Skip.
        } else {
            // applyFling runs before the selection is read, so a fling that moves the selection is
            // seen in the same frame.
            carousel.applyFling();

            // Unlocked tanks set tankLast and state 0. With missionUnlocked 3 and
            // missionUnlockedMax 5, index 2 gives state 0, indices 3 and 4 give 3, and 5 or more
            // give 4. On locked tanks tankLast keeps the last unlocked one.
            if (carousel.selectedIndex < GameSettings.missionUnlocked) {
                GameSettings.tankLast = carousel.selectedIndex;
                state = 0;
            } else {
                if (carousel.selectedIndex < GameSettings.missionUnlockedMax) {
                    state = 3;
                } else {
                    state = 4;
                }
            }

            // lastLevel is tankLast as of the last refreshLabels, so this flags a new tank for a
            // label refresh and a tick below.
            if (GameSettings.tankLast != lastLevel) {
                changed = true;
            }
        }

        // tempVector is shared with the carousel's touch handlers, so it is cleared before this
        // call uses it.
        GameApp.tempVector.x = 0;
        GameApp.tempVector.y = 0;
        // A back request from backPressed() takes this path and skips tap handling.
        if (Gdx.input.justTouched() || backRequested) {
			if (!backRequested) {
				// Converts the screen touch into the camera's world space, where the hit
				// rectangles were laid out and drawn.
				GameApp.orthoCamera.unproject(GameApp.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));

				// Hit tests run in order and the first match wins, so where boxes overlap the
				// earlier one takes the tap.
				if (state == 0) {
					if (GeometryUtil.contains(playButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        // The same call and argument as the back path from state 0.
                        game.setNextScreen(new MainMenuScreen2(game), 0.25F);
					} else if (GeometryUtil.contains(optionsButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
						// Setting dialogAlpha to 0 makes the upgrade dialog fade in from
						// transparent.
						dialogAlpha = 0;

						state = 1;
						// dialogInner and okButton are rebuilt from dialogPanel's unscaled
						// geometry before scaleRectangleCentered, so the scaling call receives the
						// same input each time the dialog opens.
						dialogInner.set(dialogPanel.x + 4, dialogPanel.y + 165,
								dialogPanel.width - 4, dialogPanel.height - 340);
						okButton.set(dialogPanel.x + 100, dialogPanel.y + 20,
								buttonRegion.getRegionWidth() * 2, buttonRegion.getRegionHeight() * 2);
                        GameApp.scaleRectangleCentered(okButton);
					} else if (GeometryUtil.contains(exitButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        // Exit moves to MenuScreen with 0 as the second argument, unlike the play
                        // and back paths.
                        game.setNextScreen(new MenuScreen(game), 0);
					} else if (GeometryUtil.contains(closeButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
						dialogAlpha = 0;

						// previousState 0 lets help's OK fade back out to the stats panel.
						previousState = state;
						state = 2;
					} else if (GeometryUtil.contains(speedDown, GameApp.tempVector.x, GameApp.tempVector.y)) {
						// A down arrow refunds one point and lowers its level, but only while the
						// level is above 0. An up arrow spends one point, but only when at least
						// one is left and the level is below its multiplier table's length.
						// Together these keep every level in 0..length, which refreshLabels relies
						// on when it reads multipliers[level - 1]. They also keep upgradePoints
						// plus the sum of the six levels constant. render() colours the arrows
						// with the same conditions, so change both together.
						if (GameSettings.tanks[GameSettings.tankLast].moveSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].moveSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(speedUp, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].moveSpeed < GameObject.moveSpeedMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].moveSpeed += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(armorDown, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(armorUp, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed < GameObject.shieldRechargeMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(powerDown, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(powerUp, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed < GameObject.turretSpeedMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(reloadDown, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponFireRate > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponFireRate  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(reloadUp, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponFireRate < GameObject.fireRateMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponFireRate += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(rangeDown, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponCooling > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponCooling  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(rangeUp, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponCooling < GameObject.weaponCoolingMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponCooling += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(hullDown, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(hullUp, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed < GameObject.weaponRechargeMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed += 1;

							changed = true;
						}
					}
				} else if (state == 1) {
					// OK only starts the fade-out; state stays 1 until dialogAlpha reaches 0 in a
					// later update.
					if (GeometryUtil.contains(okButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        returnState = 0;
						fadingIn = false;
					} else if (GeometryUtil.contains(helpButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        previousState = state;
						state = 2;
					} else if (GeometryUtil.contains(speedDownLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].moveSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].moveSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(speedUpLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].moveSpeed < GameObject.moveSpeedMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].moveSpeed += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(armorDownLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(armorUpLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed < GameObject.shieldRechargeMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].shieldRechargeSpeed += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(powerDownLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(powerUpLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed < GameObject.turretSpeedMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponTurretSpeed += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(reloadDownLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponFireRate > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponFireRate  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(reloadUpLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponFireRate < GameObject.fireRateMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponFireRate += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(rangeDownLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponCooling > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponCooling  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(rangeUpLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponCooling < GameObject.weaponCoolingMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponCooling += 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(hullDownLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed > 0) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints += 1;
							GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed  -= 1;

							changed = true;
						}
					} else if (GeometryUtil.contains(hullUpLarge, GameApp.tempVector.x, GameApp.tempVector.y)) {
						if (GameSettings.tanks[GameSettings.tankLast].upgradePoints >= 1 &&
								GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed < GameObject.weaponRechargeMultipliers.length) {
							GameSettings.tanks[GameSettings.tankLast].upgradePoints -= 1;
							GameSettings.tanks[GameSettings.tankLast].weaponRechargeSpeed += 1;

							changed = true;
						}
					}
				} else if (state == 2) {
					// With previousState 0 the help dialog fades out. With previousState 1 the
					// switch is immediate, so the upgrade dialog reappears at full dialogAlpha.
					if (GeometryUtil.contains(okButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        if (previousState == 0) {
                            returnState = previousState;
                            fadingIn = false;
                        } else {
                            state = previousState;
                        }
                    }
				} else if (state == 3) {
					// The locked notice in state 3 only reacts to playButton.
					if (GeometryUtil.contains(playButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        game.setNextScreen(new MainMenuScreen2(game), 0.25F);
					}
				} else if (state == 4) {
					if (GeometryUtil.contains(playButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        game.setNextScreen(new MainMenuScreen2(game), 0.25F);
					} else if (GeometryUtil.contains(copyRect, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        GameApp.openFullVersionLink();
					}
				} else if (state == 5) {
					if (GeometryUtil.contains(leftButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        returnState = 0;
						fadingIn = false;
					}
				} else if (state == 7) {
					if (GeometryUtil.contains(leftButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        returnState = 0;
						fadingIn = false;
					}
				} else if (state == 6) {
					// Dismissing with the middle button sets the counter to 5, so the constructor
					// shows this dialog again on the fifth qualifying construction instead of the
					// third.
					if (GeometryUtil.contains(middleButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameAssets.playTickAlt();
                        returnState = 0;
						fadingIn = false;
						GameSettings.promoBonusInterval = 5;
					} else if (GeometryUtil.contains(rightButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                        // The right button records promoBonusState 2 and opens the cross
                        // promotion, leaving the interval at the 3 the constructor set.
                        GameAssets.playTickAlt();
                        GameSettings.promoBonusState = 2;
						GameApp.openCrossPromo();

						returnState = 0;
						fadingIn = false;
					}
				}
			} else {
				// The flag is cleared first so the request runs once. States 0, 3 and 4 leave the
				// screen, the dialog states fade out to 0, and help behaves as its OK button.
				backRequested = false;
				if (state == 0 || state == 3 || state == 4) {
					game.setNextScreen(new MainMenuScreen2(game), 0.25F);
				} else if (state == 1 || state == 5 || state == 6 || state == 7) {
					returnState = 0;
					fadingIn = false;
				} else if (state == 2) {
					// Back from help follows the same rule as its OK button.
					if (previousState == 0) {
						returnState = previousState;
						fadingIn = false;
					} else {
						state = previousState;
					}
				}
			}
        }

        // changed is set both by a level change and by a tank switch from the carousel, so
        // scrolling to another unlocked tank also plays the tick.
        if (changed) {
            GameAssets.playTickAlt();
            refreshLabels();
        }
    }

    /**
     * Touch-driven item strip. touchDown, touchDragged and touchUp track one pointer and turn its
     * movement into offsets and index changes. update() calls applyFling once per frame for taps
     * on a neighbour, and render() calls draw() inside its open batch. It reads the enclosing
     * screen's alpha and nine-patches.
     */
    class Carousel extends TouchInputAdapter {
        /**
         * Number of items; indices run from 0 to itemCount - 1.
         */
        int itemCount = 0;
        /**
         * Index of the item in the centre slot. The constructor sets 0, and scrollNext and
         * scrollPrevious keep it between 0 and itemCount - 1.
         */
        int selectedIndex = -1;
        /**
         * One rectangle per item. Only the selection and the two on each side are placed and
         * drawn, with the outer neighbours sharing the inner ones' slots.
         */
        Rectangle[] itemRects = null;
        /**
         * Images indexed like itemRects. The screen assigns them after construction, and draw()
         * needs one for every index it reaches.
         */
        TextureAtlas.AtlasRegion[] itemRegions = null;

        /**
         * Pointer id being tracked, or -1 when none. touchDown claims it and touchUp releases it.
         */
        int pointer = -1;
        /**
         * Drag displacement of the strip in world units, kept within one item size by updateOffset
         * and cleared on release.
         */
        int offsetX = 0;
        int offsetY = 0;
        /**
         * touchStart value copied at release, before any fling rebases touchStart. applyFling
         * measures the fling's distance from it.
         */
        int dragStartX = 0;
        int dragStartY = 0;

        /**
         * Per-frame step added to touchX or touchY by applyFling. touchUp sets it to plus or minus
         * flingSpeed when a neighbour is tapped.
         */
        int flingX = 0;
        int flingY = 0;
        /**
         * 60 units per update; with 606-wide items a fling runs 11 frames, since 10 * 60 = 600 is
         * still short.
         */
        int flingSpeed = 60;

        /**
         * viewport is where touchDown accepts touches and draw() frames the strip; itemRect is the
         * centre slot that the scroll methods place items around.
         */
        Rectangle viewport = new Rectangle();
        Rectangle itemRect = new Rectangle();
        /**
         * Set when a scroll happens during the current touch. touchUp then skips its neighbour-tap
         * check, and it is cleared on release or when a fling ends.
         */
        boolean dragging = false;

        /**
         * true stacks items vertically and moves them along Y; the screen passes false.
         */
        boolean vertical = true;
        /**
         * Passed to FontScaler.interpolate as two of its arguments when scaling items in draw().
         */
        float spacingFactor = 0.35F;

        /**
         * Current touch position in world units, updated by touchDragged and touchUp and advanced
         * by applyFling.
         */
        int touchX;
        int touchY;

        /**
         * Origin of the drag. The scroll methods shift it by one item size so the offset stays
         * relative to the new selection.
         */
        int touchStartX;
        int touchStartY;

        public Carousel(final int max, final boolean orientation) {
            vertical = orientation;

            itemCount = max;
            // Starts at 0. The screen later moves it to tankLast and re-places the rectangles
            // itself.
            selectedIndex = 0;

            itemRects = new Rectangle[max];
            for (int i = 0; i < itemCount; i++) {
                itemRects[i] = new Rectangle();
            }
            // Left null here; the screen fills it in right after construction.
            itemRegions = null;
        }

        /**
         * Recomputes the offset from the touch origin and scrolls once when it passes half an
         * item. With 606-wide items, a 310 drag right calls scrollPrevious, touchStartX grows by
         * 606 and the offset becomes -296, so motion continues smoothly. At index 0 nothing moves
         * the origin, and the offset is clamped to 606 instead.
         */
        private void updateOffset() {
            offsetX = 0;
            offsetY = 0;

            if (vertical) {
                offsetY = touchY - touchStartY;
                if (offsetY > itemRect.height / 2.0F) {
                    // scrollPrevious shifts touchStart, so the offset has to be recomputed from
                    // the new origin before clamping.
                    scrollPrevious();

                    offsetY = touchY - touchStartY;
                    if (offsetY > itemRect.height) {
                        offsetY = (int)itemRect.height;
                    } else if (-offsetY > itemRect.height) {
                        offsetY = -(int)itemRect.height;
                    }
                } else if (-offsetY > itemRect.height / 2.0F) {
                    scrollNext();

                    offsetY = touchY - touchStartY;

                    if (offsetY > itemRect.height) {
                        offsetY = (int)itemRect.height;
                    } else if (-offsetY > itemRect.height) {
                        offsetY = -(int)itemRect.height;
                    }
                }
            } else {
                offsetX = touchX - touchStartX;
                // Half an item width is the trigger: 303 with 606-wide items. One call scrolls at
                // most one item.
                if (offsetX > itemRect.width / 2.0F) {
                    scrollPrevious();

                    offsetX = touchX - touchStartX;
                    // The clamp limits the offset to one item either way, which is the range
                    // draw() normalises over.
                    if (offsetX > itemRect.width) {
                        offsetX = (int)itemRect.width;
                    } else if (-offsetX > itemRect.width) {
                        offsetX = -(int)itemRect.width;
                    }
                } else if (-offsetX > itemRect.width / 2.0F) {
                    // Dragging left by more than half an item selects the next one; scrollNext
                    // moves touchStartX back by a width.
                    scrollNext();

                    offsetX = touchX - touchStartX;
                    if (offsetX > itemRect.width) {
                        offsetX = (int)itemRect.width;
                    } else if (-offsetX > itemRect.width) {
                        offsetX = -(int)itemRect.width;
                    }
                }
            }
        }

        /**
         * Draws the frame, a faint highlight on the centre slot, up to two items on each side and
         * the selection, then an edge highlight while dragging past either end. Opacity and size
         * come from the current offset.
         */
        public void draw() {
            GameApp.spriteBatch.setColor(1, 1, 1, 1 * alpha);

            selectDownPatch.draw(GameApp.spriteBatch, viewport.x, viewport.y,
                    viewport.width, viewport.height);
            // The inner patch is inset 2 at the sides and 3 at top and bottom inside the outer
            // frame.
            selectUpPatch.draw(GameApp.spriteBatch, viewport.x + 2, viewport.y + 3,
                    viewport.width - 4, viewport.height - 6);

            GameApp.spriteBatch.setColor(0.69411764705882352941176470588235F,
                    0.76078431372549019607843137254902F,
                    0.92941176470588235294117647058824F,
                    0.145F * alpha);
            // The highlight follows the selected item's rectangle, shrunk 4 from the bottom and 8
            // from the top.
            quadWhitePatch.draw(GameApp.spriteBatch,
                    itemRects[selectedIndex].x, itemRects[selectedIndex].y + 4,
                    itemRects[selectedIndex].width, itemRects[selectedIndex].height - 12);

            // Drag amounts normalised to the item size, which drive each slot's opacity and scale
            // below.
            float offsetPreviousNormalized = 0;
            float offsetNextNormalized = 0;
            float offsetCenterNormalized = 0;

            float factor = 0;

            int offX = 0;
            int offY = 0;

            if (vertical) {
                if (offsetY > 0 && offsetY <= itemRect.height) {
                    offsetCenterNormalized = offsetY / (2.0F * itemRect.height);
                    offsetNextNormalized = offsetY / itemRect.height;
                    offsetPreviousNormalized = -offsetNextNormalized;
                } else if (offsetY < 0 && -offsetY <= itemRect.height) {
                    offsetPreviousNormalized = -offsetY / (itemRect.height * 2.0F);
                    offsetNextNormalized = -offsetPreviousNormalized;
                    offsetCenterNormalized = offsetPreviousNormalized;
                }
            } else {
                // With a positive offset (dragging right), centre is offset / (2w), next is offset
                // / w and previous is its negative. A 303 drag on 606 gives 0.25, 0.5 and -0.5.
                if (offsetX > 0 && offsetX <= itemRect.width) {
                    offsetCenterNormalized = offsetX / (2.0F * itemRect.width);
                    offsetNextNormalized = offsetX / itemRect.width;
                    offsetPreviousNormalized = -offsetNextNormalized;
                } else if (offsetX < 0 && -offsetX <= itemRect.width) {
                    // For a negative offset the signs swap: previous becomes |offset| / w and next
                    // its negative.
                    offsetCenterNormalized = -offsetX / (2.0F * itemRect.width);
                    offsetPreviousNormalized = -offsetX / itemRect.width;
                    offsetNextNormalized = -offsetPreviousNormalized;
                }
            }

            // This scale stays on fontMain afterwards. render() sets its own scale before any
            // later text.
            GameAssets.fontMain.getData().setScale(0.55F, 0.60F);

            // Second item to the left. It is drawn only while dragging right, when the previous
            // value is negative.
            int i = selectedIndex - 2;

            if (i >= 0) {
                offX = 0;
                offY = 0;

                // Zero at rest. With previous at -0.5 the factor is 0.25, so this item fades and
                // grows in as the drag proceeds.
                factor = -(offsetPreviousNormalized * 0.5F);
                if (factor < 0) factor = 0;

                float scale = FontScaler.interpolate(1.0F, spacingFactor, factor, spacingFactor);

                // dx and dy centre the scaled image inside its rectangle.
                float dx = (itemRects[i].width - (itemRects[i].width * scale)) * 0.5F;
                float dy = (itemRects[i].height - (itemRects[i].height * scale)) * 0.5F;

                // Items at or past missionUnlocked are drawn as black silhouettes; their "#n"
                // label stays white.
                if (i < GameSettings.missionUnlocked) {
                    GameApp.spriteBatch.setColor(1, 1, 1, 1 * factor * alpha);
                } else {
					GameApp.spriteBatch.setColor(0, 0, 0, 1 * factor * alpha);
				}
                GameApp.spriteBatch.draw(itemRegions[i],
                        offX + itemRects[i].x + dx, offY + itemRects[i].y + dy,
                        itemRects[i].width * scale, itemRects[i].height * scale);

                GameAssets.fontMain.setColor(1, 1, 1, 1 * factor * alpha);
                // Labels are 1-based: index 0 shows "#1", placed 25 right and 64 up from the
                // rectangle's corner.
                GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.toBuilder("#").append(i + 1).toString(),
                        offX + itemRects[i].x + 25, offY + itemRects[i].y + 64);
            }

            // The left neighbour moves with the offset only when dragging toward it, that is
            // rightward.
            i = selectedIndex - 1;

            if (i >= 0) {
                offX = 0;
                offY = 0;

                if (vertical && offsetY > 0) {
                    offY = offsetY;
                } else if (!vertical && offsetX > 0) {
                    offX = offsetX;
                }

                // 0.5 at rest, rising toward 1 when dragging right and falling toward 0 when
                // dragging left. An offset of -303 gives 0.25.
                factor = 0.5F - (offsetPreviousNormalized * 0.5F);
                if (factor < 0) factor = 0;

                float scale = FontScaler.interpolate(1.0F, spacingFactor, factor, spacingFactor);

                float dx = (itemRects[i].width - (itemRects[i].width * scale)) * 0.5F;
                float dy = (itemRects[i].height - (itemRects[i].height * scale)) * 0.5F;

                if (i < GameSettings.missionUnlocked) {
                    GameApp.spriteBatch.setColor(1, 1, 1, 1 * factor * alpha);
                } else {
					GameApp.spriteBatch.setColor(0, 0, 0, 1 * factor * alpha);
				}
                GameApp.drawRegion(itemRegions[i],
                        offX + itemRects[i].x + dx, offY + itemRects[i].y + dy,
                        itemRects[i].width * scale, itemRects[i].height * scale);

                if (factor < 0) factor = 0;
                GameAssets.fontMain.setColor(1, 1, 1, 1 * factor * alpha);
                GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.toBuilder("#").append(i + 1).toString(),
                        offX + itemRects[i].x + 25, offY + itemRects[i].y + 64);
            }

            // Second item to the right, visible only while dragging left, by the same rule as the
            // second item on the left.
            i = selectedIndex + 2;

            if (i < itemCount) {
                offX = 0;
                offY = 0;

                factor = -(0.5F * offsetNextNormalized);
                if (factor < 0) factor = 0;

                float scale = FontScaler.interpolate(1.0F, spacingFactor, factor, spacingFactor);

                float dx = (itemRects[i].width - (itemRects[i].width * scale)) * 0.5F;
                float dy = (itemRects[i].height - (itemRects[i].height * scale)) * 0.5F;

                if (i < GameSettings.missionUnlocked) {
                    GameApp.spriteBatch.setColor(1, 1, 1, 1 * factor * alpha);
                } else {
					GameApp.spriteBatch.setColor(0, 0, 0, 1 * factor * alpha);
				}
                GameApp.drawRegion(itemRegions[i],
                        offX + itemRects[i].x + dx, offY + itemRects[i].y + dy,
                        itemRects[i].width * scale, itemRects[i].height * scale);

                GameAssets.fontMain.setColor(1, 1, 1, 1 * factor * alpha);
                GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.toBuilder("#").append(i + 1).toString(),
                        offX + itemRects[i].x + 25, offY + itemRects[i].y + 64);
            }

            // The right neighbour moves only when dragging left.
            i = selectedIndex + 1;

            if (i < itemCount) {
                offX = 0;
                offY = 0;

                if (vertical && offsetY < 0) {
                    offY = offsetY;
                } else if (!vertical && offsetX < 0) {
                    offX = offsetX;
                }

                factor = 0.5F - (offsetNextNormalized * 0.5F);
                if (factor < 0) factor = 0;

                float scale = FontScaler.interpolate(1.0F, spacingFactor, factor, spacingFactor);

                float dx = (itemRects[i].width - (itemRects[i].width * scale)) * 0.5F;
                float dy = (itemRects[i].height - (itemRects[i].height * scale)) * 0.5F;

                if (i < GameSettings.missionUnlocked) {
                    GameApp.spriteBatch.setColor(1, 1, 1, 1 * factor * alpha);
                } else {
					GameApp.spriteBatch.setColor(0, 0, 0, 1 * factor * alpha);
				}
                GameApp.drawRegion(itemRegions[i],
                        offX + itemRects[i].x + dx, offY + itemRects[i].y + dy,
                        itemRects[i].width * scale, itemRects[i].height * scale);

                GameAssets.fontMain.setColor(1, 1, 1, 1 * factor * alpha);
                GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.toBuilder("#").append(i + 1).toString(),
                        offX + itemRects[i].x + 25, offY + itemRects[i].y + 64);
            }

            // The selection follows the offset in both directions.
            offX = offsetX;
            offY = offsetY;

            // 1 at rest, down to 0.5 at a full item offset. An offset of 303 gives 0.75.
            factor = 1.0F - (1.0F * offsetCenterNormalized);
            float scale = FontScaler.interpolate(1.0F, spacingFactor, factor, spacingFactor);

            float dx = (itemRects[selectedIndex].width - (itemRects[selectedIndex].width * scale)) * 0.5F;
            float dy = (itemRects[selectedIndex].height - (itemRects[selectedIndex].height * scale)) * 0.5F;

            if (selectedIndex < GameSettings.missionUnlocked) {
                GameApp.spriteBatch.setColor(1, 1, 1, 1 * factor * alpha);
            } else {
				GameApp.spriteBatch.setColor(0, 0, 0, 1 * factor * alpha);
			}
            GameApp.drawRegion(itemRegions[selectedIndex],
                    offX + itemRects[selectedIndex].x + dx, offY + itemRects[selectedIndex].y + dy,
                    itemRects[selectedIndex].width * scale, itemRects[selectedIndex].height * scale);

            GameAssets.fontMain.setColor(1, 1, 1, 1 * factor * alpha);
            GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.toBuilder("#").append(selectedIndex + 1).toString(),
                    offX + itemRects[selectedIndex].x + 25, offY + itemRects[selectedIndex].y + 64);

            // Restores plain white at the screen's alpha after the per-item tints.
            GameApp.spriteBatch.setColor(1, 1, 1, 1 * alpha);

            // Edge highlight while dragging past the first or the last item.
            if (!vertical) {
                // Dragging right at the first item, or left at the last, draws a gradient whose
                // width is 210 * centre. At a full 606 offset, centre is 0.5 and it is 105 wide at
                // a quarter of alpha.
                if (selectedIndex == 0 && factor != 1.0F && offsetX > 0) {
                    GameApp.spriteBatch.setColor(0.25F, 0.5F, 1.0F,
                            0.5F * offsetCenterNormalized * alpha);
                    gradientRightPatch.draw(GameApp.spriteBatch, viewport.x + 4, viewport.y + 4,
                            210 * (1.0F - factor), viewport.height - 10);
                } else if (selectedIndex == itemCount - 1 && factor != 1.0F && offsetX < 0) {
                    GameApp.spriteBatch.setColor(0.25F, 0.5F, 1.0F,
                            0.5F * offsetCenterNormalized * alpha);
                    gradientLeftPatch.draw(GameApp.spriteBatch, viewport.x - 4 + viewport.width - (210 * (1.0F - factor)),
                            viewport.y + 4, 210 * (1.0F - factor), viewport.height - 10);
                }
            }
        }

        /**
         * Moves the selection one step forward. At the last item the increment is undone and
         * nothing else changes.
         */
        public void scrollNext() {
            selectedIndex += 1;
            if (selectedIndex == itemCount) {
                selectedIndex -= 1;
            } else {
                // Marks that this touch scrolled, so touchUp does not also treat it as a tap.
                dragging = true;

                int x = (int)itemRect.x;
                int y = (int)itemRect.y;

                // The new selection takes the centre slot, and the neighbours are placed around it
                // below.
                itemRects[selectedIndex].set(x, y, itemRect.width, itemRect.height);

                if (vertical) {
                    y -= itemRect.height;

                    touchStartY -= itemRect.height;
                } else {
                    x -= itemRect.width;

                    // Moving the origin back by one width turns an offset of -310 into +296 in
                    // updateOffset.
                    touchStartX -= itemRect.width;
                }

                // The previous item and the one before it share the left slot.
                itemRects[selectedIndex - 1].set(x, y, itemRect.width, itemRect.height);
                if (selectedIndex - 2 >= 0) {
                    itemRects[selectedIndex - 2].set(x, y, itemRect.width, itemRect.height);
                }

                if (selectedIndex + 1 < itemCount) {
                    if (vertical) {
                        y += itemRect.height * 2;
                    } else {
                        // From the left slot, two widths forward reach the right slot: with the
                        // centre at 657, left is 51 and right 1263.
                        x += itemRect.width * 2;
                    }

                    itemRects[selectedIndex + 1].set(x, y, itemRect.width, itemRect.height);
                    if (selectedIndex + 2 < itemCount) {
                        itemRects[selectedIndex + 2].set(x, y, itemRect.width, itemRect.height);
                    }
                }
            }
        }

        /**
         * Moves the selection one step back. At index 0 it clamps and leaves the rectangles and
         * origin as they were.
         */
        public void scrollPrevious() {
            selectedIndex -= 1;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            } else {
                dragging = true;

                int x = (int)itemRect.x;
                int y = (int)itemRect.y;

                itemRects[selectedIndex].set(x, y, itemRect.width, itemRect.height);

                if (vertical) {
                    touchStartY += itemRect.height;
                } else {
                    // Mirror of scrollNext: moving the origin forward keeps the offset continuous
                    // with the new selection.
                    touchStartX += itemRect.width;
                }

                if (selectedIndex > 0) {
                    if (vertical) {
                        y -= itemRect.height;
                    } else {
                        x -= itemRect.width;
                    }
                    itemRects[selectedIndex - 1].set(x, y, itemRect.width, itemRect.height);
                    if (selectedIndex - 2 >= 0) {
                        itemRects[selectedIndex - 2].set(x, y, itemRect.width, itemRect.height);
                    }
                }

                // x and y are reset to the centre slot before placing the right neighbours, since
                // the left pass moved them.
                x = (int)itemRect.x;
                y = (int)itemRect.y;

                if (selectedIndex + 1 < itemCount) {
                    if (vertical) {
                        y += itemRect.height;
                    } else {
                        x += itemRect.width;
                    }

                    itemRects[selectedIndex + 1].set(x, y, itemRect.width, itemRect.height);
                    if (selectedIndex + 2 < itemCount) {
                        itemRects[selectedIndex + 2].set(x, y, itemRect.width, itemRect.height);
                    }
                }
            }
        }

        /**
         * Advances a fling started by a tap on a neighbour. Each call moves the touch by the fling
         * step and lets updateOffset scroll once it passes half an item. It stops after one item's
         * distance from the release point.
         */
        public void applyFling() {
            if (flingX != 0) {
                touchX += flingX;
                updateOffset();

                // Distance from dragStartX, which is not rebased by scrolling. With a step of -60
                // the scroll happens on the sixth frame (360 past 303), and the stop comes on the
                // eleventh (660 ≥ 606).
                int threshold = touchX - dragStartX;
                if (threshold < 0) threshold = -threshold;

                // itemRects[0].width serves as the item size; all rectangles are set to the same
                // size.
                if (threshold >= itemRects[0].width) {
                    flingX = 0;

                    // Ending the fling clears the offset and releases the pointer so the strip
                    // rests exactly on the new selection.
                    offsetX = 0;
                    pointer = -1;
                    dragging = false;
                }
            }

            if (flingY != 0) {
                touchY += flingY;
                updateOffset();

                int threshold = touchY - dragStartY;
                if (threshold < 0) threshold = -threshold;

                if (threshold >= itemRects[0].height) {
                    flingY = 0;

                    offsetY = 0;
                    pointer = -1;
                    dragging = false;
                }
            }
        }

        /**
         * Ends the tracked touch. If no scroll happened and the touch moved less than 10 units, a
         * tap on a neighbour starts a fling toward it. Offset, pointer and dragging are cleared in
         * every case, so a partial drag snaps back.
         */
        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            boolean touchConsumed = false;
            // Events from other pointers are ignored, but the cleanup below still clears the
            // tracked state.
            if (this.pointer == -1 || this.pointer != pointer) {
                // Skip.
            } else {
                // The touch is converted to world units before being compared with the item
                // rectangles.
                GameApp.orthoCamera.unproject(GameApp.tempVector.set(screenX, screenY, 0));

                touchX = (int)GameApp.tempVector.x;
                touchY = (int)GameApp.tempVector.y;

                if (!dragging) {
                    offsetX = 0;
                    offsetY = 0;

                    if (vertical) {
                        offsetY = touchY - touchStartY;

                        dragStartY = touchStartY;

                        if (Math.abs(offsetY) < 10) {
                            if (selectedIndex > 0) {
                                if (GeometryUtil.contains(itemRects[selectedIndex - 1], GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    flingY = -flingSpeed;
                                }
                            }

                            if (selectedIndex + 1 < itemCount) {
                                if (GeometryUtil.contains(itemRects[selectedIndex + 1], GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    flingY = flingSpeed;
                                }
                            }
                        }
                    } else {
                        offsetX = touchX - touchStartX;

                        // The release copies the origin so applyFling can measure the fling from
                        // it.
                        dragStartX = touchStartX;

                        if (Math.abs(offsetX) < 10) {
                            if (selectedIndex > 0) {
                                if (GeometryUtil.contains(itemRects[selectedIndex - 1], GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    // Tapping the left neighbour sets a positive step, which makes
                                    // the offset grow until scrollPrevious fires. The right
                                    // neighbour gets the negative step.
                                    flingX = flingSpeed;
                                }
                            }

                            if (selectedIndex + 1 < itemCount) {
                                if (GeometryUtil.contains(itemRects[selectedIndex + 1], GameApp.tempVector.x, GameApp.tempVector.y)) {
                                    flingX = -flingSpeed;
                                }
                            }
                        }
                    }
                }

                // Returning true tells the InputMultiplexer that the event was handled.
                touchConsumed = true;
            }

            // Runs for any touch release, so a drag that had not passed half an item returns to
            // the resting layout.
            dragging = false;

            offsetX = 0;
            offsetY = 0;

            this.pointer = -1;

            return touchConsumed;
        }

        /**
         * Claims a pointer only when none is tracked, no fling is running and the touch lands
         * inside the viewport. Start and current positions are both set to the touch point.
         */
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            boolean touchConsumed = false;
            if (this.pointer != -1 || flingX != 0 || flingY != 0) {
                // Skip.
            } else {
                GameApp.orthoCamera.unproject(GameApp.tempVector.set(screenX, screenY, 0));

                if (GeometryUtil.contains(viewport, GameApp.tempVector.x, GameApp.tempVector.y)) {
                    this.pointer = pointer;

                    touchStartX = (int)GameApp.tempVector.x;
                    touchStartY = (int)GameApp.tempVector.y;

                    touchX = (int)GameApp.tempVector.x;
                    touchY = (int)GameApp.tempVector.y;

                    // tempVector is cleared after use because update() and the other handlers
                    // reuse it.
                    GameApp.tempVector.set(0, 0, 0);

                    touchConsumed = true;
                }
            }

            return touchConsumed;
        }

        /**
         * Follows only the tracked pointer, updating the touch position and letting updateOffset
         * scroll as the drag passes half an item.
         */
        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            boolean touchConsumed = false;
            if (this.pointer != -1 && this.pointer == pointer) {
                GameApp.orthoCamera.unproject(GameApp.tempVector.set(screenX, screenY, 0));

                touchX = (int)GameApp.tempVector.x;
                touchY = (int)GameApp.tempVector.y;

                updateOffset();

                touchConsumed = true;
            }

            return touchConsumed;
        }

        /**
         * Mouse movement and wheel scrolling are not handled; returning false leaves them for
         * other processors.
         */
        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            boolean touchConsumed = false;

            return touchConsumed;
        }

        @Override
        public boolean scrolled(int amount) {
            boolean touchConsumed = false;

            return touchConsumed;
        }
    }
}
