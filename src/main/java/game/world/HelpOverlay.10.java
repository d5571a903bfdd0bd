package game.world;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class HelpOverlay {

    public static boolean complete;

    public static int stage;
    public static int nextStage;

    private final static int STAGE_MENU = 2;

    private final static int MENU_OPTION_CONTINUE = 0;

    public static Skybox currentSession;

    public static HeightmapTerrain camera;
    public static int baseIndex2;
    public static int angleIndex = 1;

    public static Vector3 lightDirection = new Vector3(1.0f, 1.0f, 0.0f).nor();
    public static Vector3 ambientColor = new Vector3(0.3f, 0.3f, 0.3f);
    public static Vector3 diffuseColor = new Vector3(1.0f, 1.0f, 1.0f);
    public static Vector3 lightColor = new Vector3(1.0f, 1.0f, 1.0f);
    public static float elapsed = 0.0f;
    public static Vector3 blackColor = new Vector3(0.0f, 0.0f, 0.0f);
    public static float fadeStart = 1000.0f;
    public static float fadeEnd = 1000.0f;

    public static int heightmapIndex = 0;
    public static int extraBonus = 0;

    public static int frame = 0;

    public static NinePatch panelPatch = null;
    public static NinePatch buttonPatch = null;
    public static Rectangle confirmButtonBounds = null;
    public static int menuCursor = 0;
    public static Rectangle backButton = null;
    public static Rectangle clipBounds = null;
    public static Rectangle exitIconBounds = null;

    private static TextureAtlas.AtlasRegion cachedRegion = null;

    /**
     * A session outside 1 to 8 leaves every light and fade value as the previous call set it.
     * Colours given as n/255 convert 8-bit channels to the 0 to 1 range.
     */
    private static void applyLighting(int session) {
        switch(session) {
            case 1:
                // The direction is normalized after set, so only the ratio of the three components
                // matters.
                HelpOverlay.lightDirection.set(1.0f, 0.9f, 0.6f).nor();
                HelpOverlay.ambientColor.set(0.71f, 0.67f, 0.52f);
                HelpOverlay.diffuseColor.set(0.87f, 0.84f, 0.62f);
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                HelpOverlay.elapsed = 1.0f;
                HelpOverlay.blackColor.set((134.0f/255.0f), (129.0f/255.0f), (106.0f/255.0f));
                HelpOverlay.fadeStart = 100.0f;
                // Fade values are written as products. For example 200 * 200 stores 40000 and 1000
                // * 1000 stores 1000000.
                HelpOverlay.fadeEnd = 200.0f * 200.0f;
            break;
            case 2:
                HelpOverlay.lightDirection.set(1.0f, 0.7f, 0.7f).nor();
                HelpOverlay.ambientColor.set((200.0f/255.0f), (220.0f/255.0f), (230.0f/255.0f));
                HelpOverlay.diffuseColor.set((240.0f/255.0f), (250.0f/255.0f), (255.0f/255.0f));
                HelpOverlay.lightColor.set(1.0f, 1.0f, 1.0f);
                HelpOverlay.elapsed = 0.0f;
                HelpOverlay.blackColor.set((199.0f/255.0f), (249.0f/255.0f), (255.0f/255.0f));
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

    private static void buildTerrain(int theme, int seed) {

        // A new terrain object replaces the previous one on every call.
        HelpOverlay.camera = null;
        HelpOverlay.camera = new HeightmapTerrain();

        String diffuse = null;
        String detail = null;

        // A theme outside 1 to 8 leaves diffuse and detail null and keeps the terrain's static
        // scales from the previous call.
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

        // The order here is not the file numbering, and the multiplier switch below is keyed on
        // the position in this array. Reordering it changes which terrain each seed produces.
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
        // Seeding with the caller's seed makes the heightmap choice and both multipliers repeat
        // exactly for the same seed. The three draws must stay in this order (nextInt, then two
        // nextFloat) or existing seeds give different terrain.
        GameApp.random.setSeed(seed);

        float heightmapMoltiplier;
        float texcoordMoltiplier;

        // Lower seeds only pick from the first four heightmaps
        if (seed < 25000) {
            HelpOverlay.heightmapIndex = GameApp.random.nextInt(4);
        } else {
            HelpOverlay.heightmapIndex = GameApp.random.nextInt(8);
        }
        // With seed below 25000 the index is 0 to 3. Otherwise it is 0 to 7, so it always fits the
        // array.
        currentHeightmap = heightmaps[HelpOverlay.heightmapIndex];

        float hm = GameApp.random.nextFloat();
        float tm = GameApp.random.nextFloat();

        // Cases 2 to 7 scale texture coordinates from hm, so there height and tiling rise
        // together. Only case 1 uses the independent tm. Example, case 1 with hm = 0.5 and tm =
        // 0.5: height 8 * 0.5 + 16 = 20, texcoord 1 + 0.5 * 1.2 = 1.6.
        switch (HelpOverlay.heightmapIndex) {
            case 0:
                heightmapMoltiplier = 48.0f;
                texcoordMoltiplier = 1.0f;
                break;
            case 1:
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

        // Reseeds from the clock so random use after terrain building does not repeat for every
        // player of the same seed.
        GameApp.random.setSeed(System.currentTimeMillis());

        // The skybox is built only on the first call, with that call's theme and heightmap index.
        // Later calls reuse it and only reload textures for the new theme.
        if (HelpOverlay.currentSession == null) {
            HelpOverlay.currentSession = new Skybox(theme, HelpOverlay.heightmapIndex);
        }
        HelpOverlay.currentSession.loadTextures(theme);

        HelpOverlay.camera.load(currentHeightmap, heightmapMoltiplier, texcoordMoltiplier, diffuse, detail);
    }

    public static void enterMenu(boolean _complete) {
        Gdx.input.setCursorCatched(false);
        // The current stage is kept in nextStage so leaving the menu can return to it.
        HelpOverlay.nextStage = HelpOverlay.stage;
        HelpOverlay.stage = HelpOverlay.STAGE_MENU;
        HelpOverlay.complete = _complete;
        HelpOverlay.menuCursor = HelpOverlay.MENU_OPTION_CONTINUE;
        // The nine-patches are created once and reused on later menu entries.
        if (HelpOverlay.panelPatch == null) { HelpOverlay.panelPatch = GameAssets.hudAtlas.createPatch("white-quad"); }
        if (HelpOverlay.buttonPatch == null) { HelpOverlay.buttonPatch = GameAssets.hudAtlas.createPatch("menu-select-up"); }
        HelpOverlay.confirmButtonBounds = null;
        // Button rectangles are laid out in 1920x1080 reference coordinates and scaled to the
        // screen at the end. The confirm button sits 100 from the right edge: x = 1920 - 450 - 100
        // = 1370.
        HelpOverlay.confirmButtonBounds = new Rectangle(1920.0f - 450.0f - 100.0f, 100.0f, 450.0f, 120.0f);
        HelpOverlay.backButton = null;
        HelpOverlay.backButton = new Rectangle(100.0f, 100.0f, 450.0f, 120.0f);

        HelpOverlay.clipBounds = null;
        // x = 1784 and y = 1056, so this 128 x 136 box reaches past the top of the 1080 reference
        // height.
        HelpOverlay.clipBounds = new Rectangle(1920.0f - 136.0f, 1080.0f - 24.0f, 128.0f, 128.0f + 8.0f);
        HelpOverlay.cachedRegion = GameAssets.hudAtlas.findRegion("menu-main-exit");
        final int regionWidth = HelpOverlay.cachedRegion.getRegionWidth();
        final int regionHeight = HelpOverlay.cachedRegion.getRegionHeight();
        // Subtracting the full region size from the box centre, then using twice the size, centres
        // the icon on clipBounds. For a 32-wide region: centre 1784 + 64 = 1848, x = 1816, width
        // 64.
        final float regionX = (HelpOverlay.clipBounds.x + (HelpOverlay.clipBounds.width * 0.5f)) - (float)regionWidth;
        final float regionY = (HelpOverlay.clipBounds.y + (HelpOverlay.clipBounds.height * 0.5f)) - (float)regionHeight;
        HelpOverlay.exitIconBounds = new Rectangle(regionX, regionY, regionWidth * 2, regionHeight * 2);

        // Scaling happens only after exitIconBounds is derived from the unscaled clipBounds.
        // Scaling all four together keeps them aligned.
        GameApp.scaleRectangleCentered(HelpOverlay.confirmButtonBounds);
        GameApp.scaleRectangleCentered(HelpOverlay.backButton);
        GameApp.scaleRectangleCentered(HelpOverlay.clipBounds);
        GameApp.scaleRectangleCentered(HelpOverlay.exitIconBounds);
    }

    /**
     * A single-slot auto-reset latch. A release before await is not lost, but several releases
     * before one await count as one.
     */
    static class Signal {
        private final Object locker = new Object();
        private boolean signal = false;
        /**
         * notify wakes at most one waiting thread.
         */
        public void release() { synchronized (HelpOverlay.Signal.this.locker) { HelpOverlay.Signal.this.signal = true; HelpOverlay.Signal.this.locker.notify(); } }
        public void await() {
            synchronized (HelpOverlay.Signal.this.locker) {
                // The loop guards against spurious wakeups. An interrupt is printed and waiting
                // resumes, so await returns only after a release.
                while (!HelpOverlay.Signal.this.signal) { try { HelpOverlay.Signal.this.locker.wait(); } catch (InterruptedException e) { e.printStackTrace(); } }
                // Consuming the flag means the next await blocks until another release.
                HelpOverlay.Signal.this.signal = false;
            }
        }
    }

    static class HeightmapData {
        int fromIndex = 0;
        int count = 0;
        int[] enemyIds = null;
        int[] backPages = null;
        float baseHeight;
        int enemyCountTarget;
        int backOffset;
        float alpha;
        float offsetY;
        float checkZ;
        float alpha2;
    }

}
