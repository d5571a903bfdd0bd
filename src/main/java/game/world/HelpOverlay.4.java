package game.world;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

/**
 * Static help screen of four pages, chosen by menuCursor and drawn into GameApp.spriteBatch, which
 * must already be begun. It changes the shared fonts' scale and color and the batch color, and
 * leaves them changed afterwards.
 */
public class HelpOverlay {
    public static boolean complete;
    public static int baseIndex2;
    public static int stateIndex = 0;
    public static float elapsed2 = 0;
    private static StringBuilder textBuffer = new StringBuilder();
    private static final GlyphLayout layout = new GlyphLayout();
    public static NinePatch panelPatch = null;
    public static NinePatch buttonPatch = null;
    public static Rectangle confirmButtonBounds = null;
    /**
     * Page index, shown as menuCursor + 1 of 4. Only 0 to 3 draw page content; any other value
     * still draws the title and the buttons.
     */
    public static int menuCursor = 0;
    public static Rectangle backButton = null;
    public static Rectangle clipBounds = null;
    public static Rectangle exitIconBounds = null;
    private static TextureAtlas.AtlasRegion cachedRegion = null;

    /**
     * delta is not read; the page 1 highlight cycle follows elapsed2. backButton,
     * confirmButtonBounds, clipBounds, exitIconBounds, panelPatch, buttonPatch and cachedRegion
     * are used without null checks, so they must be set before the first call.
     */
    public static void render2(float delta) {

        // This tint applies to every panelPatch draw in the page branch below until the batch
        // color is set again.
        GameApp.spriteBatch.setColor(0.0f, 0.0f, 0.0f, 0.91f);
        if (menuCursor == 0) {

            // Four dark panels cover a 1920 by 1200 area except a window at x 275 to 1645, y 940
            // to 1080. The half-unit offsets make the pieces overlap so no seam shows.
            panelPatch.draw(GameApp.spriteBatch, 0, 0, 275.5f, 1200);
            panelPatch.draw(GameApp.spriteBatch, 1644.5f, 0, 276, 1200);

            panelPatch.draw(GameApp.spriteBatch, 275, 0, 1370, 940);
            panelPatch.draw(GameApp.spriteBatch, 275, 1080, 1370, 120);


            GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.7f);

            switch (GameSettings.interfaceModeCheck) {
                case 0: {
                    // Only the x scale depends on interfaceModeCheck; the y scale follows
                    // GameApp.scaleFactor. The scale must be set before layout.setText, because
                    // measured widths depend on it.
                    GameAssets.fontConsolas.getData().setScale(1.18f, GameApp.scaleFactor * 1.41f);
                    break;
                }
                default: {
                    GameAssets.fontConsolas.getData().setScale(1.1f, GameApp.scaleFactor * 1.41f);
                    break;
                }
            }
            float helpY = 920 - GameApp.scaleFactor * 130;
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(204));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(204), 275, 920, 0, Align.left, false);


            // pad3 is negative, so helpY - pad3 lies 27 scaled units above helpY. pad4 puts string
            // 207 23 units below it.
            final float pad3 = GameApp.scaleFactor * -27;
            final float pad4 = GameApp.scaleFactor * 23;

            GameAssets.fontConsolas.setColor(1f, 0f, 0f, 1f);
            // This measurement must stay right before pad5. The blue text starts 21 units after
            // the end of the red text, so a 300-wide string puts it at x 596.
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(205));
            final float pad5 = 275 + layout.width + 6 * 3.5f;
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(205), 275, helpY - pad3, 0, Align.left, false);


            GameAssets.fontConsolas.setColor(0f, 0f, 1f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(206));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(206), pad5, helpY - pad3, 0, Align.left, false);
            final float pad6 = layout.width;


            GameAssets.fontConsolas.setColor(1f, 1f, 0f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(207));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(207), 275 + 0, helpY - pad4, 0, Align.left, false);


            helpY = 920 - GameApp.scaleFactor * 255;

            GameAssets.fontConsolas.setColor(1.f, 1.f, 1.f, 0.7f);
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(208), 275, helpY + GameApp.scaleFactor * 50, 0, Align.left, false);


            // findRegion returns null for a name missing from hudAtlas. Each marker is 50 wide and
            // 50 scaled units high, in columns at x 275, 325 and 375. The red, blue and yellow
            // tints match the colored strings above.
            final TextureAtlas.AtlasRegion region2 = GameAssets.hudAtlas.findRegion("hud-marker-tank-32-w800");
            GameApp.spriteBatch.setColor(1f, 0f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region2, 275, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(0f, 0f, 1f, 1.0f);
            GameApp.spriteBatch.draw(region2, 275 + 50, helpY, 50, GameApp.scaleFactor * 50);
            GameApp.spriteBatch.setColor(1f, 1f, 0f, 1.0f);
            GameApp.spriteBatch.draw(region2, 275 + 100, helpY, 50, GameApp.scaleFactor * 50);

            // Rows step down by 50, 45 and 55 scaled units. The convoy and object rows show only
            // the red and blue markers.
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

            float dim, e;
            float rectHelpY2 = 850;
            float rectHelp2;
            // Phases of elapsed2 mod 12: below 1 nothing is highlighted, 1 to 4 string 210, 4 to
            // 7.5 string 211, 7.5 to 11 string 212, and 11 to 12 nothing. df picks the line that
            // gets ">>". That line's tint value drops from 0.5 to 0 so it shows in full color.
            int df = -1;


            // highlight one explanation line after another over a cycle of 12
            if ((elapsed2 % 12) < 1) {

                dim = 0.5f;
                e = 0.5f;
                rectHelp2 = 0.5f;

            } else if ((elapsed2 % 12) < 4) {

                GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.75f);
                // These shades cover the window (y 939.5 to 1080) at 0.75 alpha, except x 813 to
                // 1107.
                panelPatch.draw(GameApp.spriteBatch, 275, rectHelpY2 + 89.5f, 538, 140.5f);
                panelPatch.draw(GameApp.spriteBatch, 275 + 832, rectHelpY2 + 89.5f, 538, 140.5f);

                df = 0;

                dim = 0.0f;
                e = 0.5f;
                rectHelp2 = 0.5f;

            } else if ((elapsed2 % 12) < 7.5f) {

                GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.75f);
                // Leaves x 475 to 808 and 1112 to 1445 unshaded.
                panelPatch.draw(GameApp.spriteBatch, 275 + 533, rectHelpY2 + 89.5f, 304, 140.5f);
                panelPatch.draw(GameApp.spriteBatch, 275, rectHelpY2 + 89.5f, 200, 140.5f);
                panelPatch.draw(GameApp.spriteBatch, 275 + 1170, rectHelpY2 + 89.5f, 200, 140.5f);

                df = 1;

                dim = 0.5f;
                e = 0.0f;
                rectHelp2 = 0.5f;

            } else if ((elapsed2 % 12) < 11) {

                GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.75f);
                // Leaves only the two ends, x 275 to 475 and 1445 to 1645, unshaded.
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

            float helpY = 920;
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(209));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(209), 275, helpY, 0, Align.left, false);

            // dim 0 gives pure blue and 0.5 a pale blue. e and rectHelp2 do the same for green and
            // red.
            GameAssets.fontConsolas.setColor(dim, dim, 1f, 1f);
            layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(210));
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(210), 275, rectHelpY2, 0, Align.left, false);

            if (df == 0) {

                GameAssets.fontConsolas.setColor(1.f, 1.f, 1.f, 1.0f);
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

            // The window here is x 760 to 1160, y 480 to 735.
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

            // The window here is x 756 to 1164, y 470 to 740. The smaller boxes below shade its
            // corners and a strip near its bottom at 0.35 alpha.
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

            // With a target width of 0, Align.right ends the text at x, 21 units left of the
            // window. The left-aligned labels start 20 units right of the window, and Align.center
            // centres string 220 on x 960.
            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(216), 756 - 21, 730 + 40, 0, Align.right, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(218), 756 - 21, 490 + 10, 0, Align.right, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(217), 1164.5f + 20, 760 + 40, 0, Align.left, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(219), 1164.5f + 20, 490 + 10, 0, Align.left, false);

            GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(220), 960, 350 - 29, 0, Align.center, false);
        }

        GameAssets.fontMain.setColor(1f, 1f, 1f, 1f);
        GameAssets.fontMain.getData().setScale(1.05f, GameApp.scaleFactor * 1.28f);
        // The total 4 is fixed and must match the number of pages; cursor 2 gives string 214
        // followed by " (3/4)". The buffer is cleared after drawing so the next frame starts
        // empty.
        textBuffer.append(LocalizedStrings.getString(214));
        textBuffer.append(' ');
        textBuffer.append('(');
        textBuffer.append(menuCursor + 1);
        textBuffer.append('/');
        textBuffer.append('4');
        textBuffer.append(')');
        GameAssets.fontMain.draw(GameApp.spriteBatch, textBuffer.toString(), 960, 1166, 0, Align.center, false);
        textBuffer.setLength(0);

        if (menuCursor > 0) {
            
            // The fill is inset by 1 unit at half alpha. The frame is then drawn on top in opaque
            // white so it is not tinted.
            GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            panelPatch.draw(GameApp.spriteBatch, backButton.x + 1, backButton.y + 1, backButton.width - 2, backButton.height - 2);
            GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            buttonPatch.draw(GameApp.spriteBatch, backButton.x, backButton.y, backButton.width, backButton.height);
            final BitmapFont font2 = GameAssets.fontMain;

            font2.setColor(1.f, 1.f, 1.f, 1.0f);

            font2.getData().setScale(1.f, GameApp.scaleFactor * 1.25f);
            layout.setText(GameAssets.fontMain, LocalizedStrings.getString(119));
            // The label is centred horizontally on the button. The y value adds 0.58 of the text
            // height because the font is drawn downward from y.
            font2.draw(GameApp.spriteBatch, LocalizedStrings.getString(119), backButton.x + backButton.width * 0.5f - layout.width / 2.0f, backButton.y + backButton.height * 0.5f + layout.height * 0.58f);

        }

        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
        panelPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x + 1, confirmButtonBounds.y + 1, confirmButtonBounds.width - 2, confirmButtonBounds.height - 2);
        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        buttonPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x, confirmButtonBounds.y, confirmButtonBounds.width, confirmButtonBounds.height);
        final BitmapFont font3 = GameAssets.fontMain;

        font3.setColor(1.f, 1.f, 1.f, 1.0f);

        font3.getData().setScale(1.f, GameApp.scaleFactor * 1.25f);

        // String 137 shows on page 3 while complete is false, and for any higher cursor. Page 3
        // with complete true, and pages 0 to 2, show string 203.
        if (menuCursor >= 3 && (menuCursor != 3 || !complete)) {

            layout.setText(GameAssets.fontMain, LocalizedStrings.getString(137));
            // This label uses 0.5 of the text height where the other labels use 0.58.
            font3.draw(GameApp.spriteBatch, LocalizedStrings.getString(137), confirmButtonBounds.x + confirmButtonBounds.width * 0.5f - layout.width / 2.0f, confirmButtonBounds.y + confirmButtonBounds.height * 0.5f + layout.height * 0.5f);

        } else {

            layout.setText(GameAssets.fontMain, LocalizedStrings.getString(203));
            font3.draw(GameApp.spriteBatch, LocalizedStrings.getString(203), confirmButtonBounds.x + confirmButtonBounds.width * 0.5f - layout.width / 2.0f, confirmButtonBounds.y + confirmButtonBounds.height * 0.5f + layout.height * 0.58f);

        }

        // 0.2157 is 55/255, giving a red tint at 0.85 alpha.
        GameApp.spriteBatch.setColor(1.0f, 0.21568627450980393f, 0.21568627450980393f, 0.850f);
        panelPatch.draw(GameApp.spriteBatch, clipBounds.x + 1, clipBounds.y + 1, clipBounds.width - 2, clipBounds.height - 2);
        GameApp.spriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        buttonPatch.draw(GameApp.spriteBatch, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        GameApp.spriteBatch.draw(cachedRegion, exitIconBounds.x, exitIconBounds.y, exitIconBounds.width, exitIconBounds.height);

    }

}
