package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;
import game.shared.util.math.FloatOps;
import java.util.ArrayList;

/**
 * Static state and drawing for the help overlay. The overlay is laid out in a fixed 1920x1200
 * space, and input is hit-tested in that same space after unprojection.
 */
public class HelpOverlay {
    public static boolean complete;
    public static int stage;
    public static int frame;
    public static Skybox currentSession;
    public static HeightmapTerrain camera;
    public static Vector3 lightDirection = new Vector3(1.0F, 1.0F, 0.0F).nor();
    public static float elapsed = 0.0F;
    public static int baseIndex = 0;
    public static int grassCount = 0;
    public static final ArrayList<GameObject> objects = new ArrayList<>();
    public static int tickCount = 0;
    public static float elapsed2 = 0.0F;
    private static final GlyphLayout layout = new GlyphLayout();
    public static NinePatch panelPatch = null;
    public static NinePatch buttonPatch = null;
    public static Rectangle hudBounds = null;
    public static Rectangle menuBounds = null;
    public static Rectangle confirmButtonBounds = null;
    public static int selectedButton = -1;
    public static Texture animTexture7 = null;
    public static Texture animTexture9 = null;
    public static int menuCursor = 0;
    public static Rectangle backButton = null;
    public static Rectangle clipBounds = null;

    // Returns 2 when the overlay is closed, 0 otherwise.
    public static int handleInput(float delta) {
        // elapsed2 counts time since the last button press, and every button handled below resets
        // it to zero.
        HelpOverlay.elapsed2 += delta;
        GameApp.tempVector.x = 0.0F;
        GameApp.tempVector.y = 0.0F;
        int action = 0;
        if (Gdx.input.justTouched()) {
            // Touch coordinates are in screen space with Y pointing down, so they go through the
            // ortho camera to match the overlay rectangles.
            GameApp.orthoCamera.unproject(GameApp.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
            // The confirm button is tested first, so it wins over back and close wherever their
            // rectangles overlap.
            if (confirmButtonBounds != null && GeometryUtil.contains(confirmButtonBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
                // Confirm steps through pages 0 to 3. Only on the last page does it either close
                // the overlay (not complete) or move to stage 1.
                if (menuCursor < 3) {
                    ++menuCursor;
                    action = 0;
                } else if (!complete) {
                    menuCursor = 0;
                    elapsed2 = 0.0F;
                    stage = 4;
                    frame = 0;
                    elapsed2 = 0.0F;

                    for (int i = 0; i < 3; ++i) {
                        if (Gdx.input.isTouched(i)) {
                            GameApp.tempVector.set(Gdx.input.getX(i), Gdx.input.getY(i), 0.0F);
                        }
                    }

                    action = 2;
                } else {
                    stage = 1;
                    loadHelpTextures();
                }

                // The shared scratch vector is zeroed before every return, so other code never
                // sees a stale touch point.
                HelpOverlay.elapsed2 = 0.0F;
                GameApp.tempVector.x = 0.0F;
                GameApp.tempVector.y = 0.0F;
                return action;
            }

            // Back is ignored on page 0, so menuCursor never drops below zero.
            if (menuCursor != 0 && backButton != null && GeometryUtil.contains(backButton, GameApp.tempVector.x, GameApp.tempVector.y)) {
                --menuCursor;
                HelpOverlay.elapsed2 = 0.0F;
                action = 0;
                GameApp.tempVector.x = 0.0F;
                GameApp.tempVector.y = 0.0F;
                return action;
            }

            // The close area works from any page and returns 2 just as finishing does. It does not
            // return early, so control falls through to the common reset.
            if (clipBounds != null && GeometryUtil.contains(clipBounds, GameApp.tempVector.x, GameApp.tempVector.y)) {
                menuCursor = 0;
                HelpOverlay.elapsed2 = 0.0F;
                stage = 4;
                frame = 0;
                HelpOverlay.elapsed2 = 0.0F;
                action = 2;
            }
        }

        GameApp.tempVector.x = 0.0F;
        GameApp.tempVector.y = 0.0F;
        return action;
    }

    private static void generateLightmap() {
        GameAssets.blurFrameBufferX.begin();
        Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        // 16640 is COLOR|DEPTH and 1024 is STENCIL, so all three buffers are cleared. 2884 and
        // 1029 below enable culling of back faces.
        Gdx.gl.glClear(16640 | 1024);
        Gdx.gl.glEnable(2884);
        Gdx.gl.glCullFace(1029);
        GameAssets.shadowGenShader.begin();
        GameAssets.shadowGenShader.setUniformMatrix("u_vpMatrix", GameAssets.secondaryCamera.combined);

        // Index 0 is skipped, and so are objects that are not armed or that have flag bit 8 set.
        // Only the rest cast into the shadow map.
        for (int i = 1; i < objects.size(); ++i) {
            GameObject model = objects.get(i);
            if (model.armed && (model.flags & 8) == 0) {
                for (int m = 0; m < model.parts.length; ++m) {
                    model.parts[m].mesh.bind(GameAssets.shadowGenShader);
                    GameAssets.shadowGenShader.setUniformMatrix("u_mMatrix", model.parts[m].worldMatrix);
                    model.parts[m].mesh.render(GameAssets.shadowGenShader, 4);
                    model.parts[m].mesh.unbind(GameAssets.shadowGenShader);
                }
            }
        }

        GameAssets.shadowGenShader.end();
        GameAssets.blurFrameBufferX.end();
        // This is a top-down orthographic view covering the whole map. With up set to +Z, world Z
        // runs along the texture's vertical axis. far 500 must reach past the camera height of
        // 300.
        OrthographicCamera camera3 = new OrthographicCamera(HeightmapTerrain.mapWidth, HeightmapTerrain.mapHeight);
        camera3.far = 500.0F;
        camera3.position.set(lightDirection.x * 10.0F, 300.0F, lightDirection.z * 10.0F);
        camera3.up.set(0.0F, 0.0F, 1.0F);
        camera3.lookAt(0.0F, 0.0F, 0.0F);
        camera3.update();
        ShaderProgram genShader = new ShaderProgram(Gdx.files.internal("data/Shaders/lightmapgen-01.vert").readString(), Gdx.files.internal("data/Shaders/lightmapgen-01.frag").readString());
        // A compile failure aborts lightmap generation with the shader log instead of rendering
        // with a broken program.
        if (!genShader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile lightmap gen shader: " + genShader.getLog());
        }

        HelpOverlay.camera.buildChunks(true);
        GameAssets.shadowClearBuffer.begin();
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClearColor(1.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClear(16640 | 1024);
        Gdx.gl.glEnable(2884);
        Gdx.gl.glCullFace(1029);
        genShader.begin();
        genShader.setUniformMatrix("u_vpMatrix", camera3.combined);
        genShader.setUniformMatrix("u_lightProjTrans", GameAssets.secondaryCamera.combined);
        // 33984 is GL_TEXTURE0. It matches the u_shadowMap sampler set to unit 0 just below.
        Gdx.gl20.glActiveTexture(33984);
        GameAssets.blurFrameBufferX.getColorBufferTexture().bind();
        genShader.setUniformi("u_shadowMap", 0);
        int camX2 = (int) (0.0F / HeightmapTerrain.scaleY);
        int camY2 = HeightmapTerrain.mapWidth / 2;
        int camZ2 = HeightmapTerrain.mapHeight / 2;
        float terrainHeight = HelpOverlay.camera.getHeightAt(0.0F, 0.0F);
        genShader.setUniformf("u_camPosWorld", camX2, -terrainHeight + 0.0F, camX2);
        genShader.setUniformf("u_mapCenter", HeightmapTerrain.mapWidth / 2, HeightmapTerrain.mapHeight / 2, HeightmapTerrain.scaleY, HeightmapTerrain.scaleX);

        for (int k = 0; k < HelpOverlay.camera.chunks.length; ++k) {
            HeightmapTerrain.TerrainChunk chunk = HelpOverlay.camera.chunks[k];

            for (int j = 0; j < chunk.meshes.length; ++j) {
                chunk.meshes[j].bind(genShader);
                chunk.meshes[j].render(genShader, 4);
                chunk.meshes[j].unbind(genShader);
            }
        }

        genShader.end();
        GameAssets.shadowClearBuffer.end();
        HelpOverlay.camera.buildChunks(false);
        // The buffer is bound again so the pixel read comes from the lightmap target and not from
        // the screen.
        GameAssets.shadowClearBuffer.begin();
        int sizeTarget = GameAssets.shadowMapSizeLarge;
        // The read is a square of shadowMapSizeLarge starting at the origin, so the buffer must be
        // at least that size.
        Pixmap shadowPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, sizeTarget, sizeTarget);
        // Mipmaps are requested because the minification filter below is MipMapLinearLinear. The
        // texture data takes ownership of the pixmap for disposal.
        PixmapTextureData data = new PixmapTextureData(shadowPixmap, shadowPixmap.getFormat(), true, true);
        GameAssets.shadowClearBuffer.end();
        HelpOverlay.camera.extraTexture2 = new Texture(data);
        HelpOverlay.camera.extraTexture2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        HelpOverlay.camera.extraTexture2.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
    }

    public static void renderOverlay(float delta) {
        // Batch color persists between draws. The dark 0.8-alpha tint applies only to the backing
        // panel and is reset to white right after.
        GameApp.spriteBatch.setColor(0.0F, 0.0F, 0.0F, 0.8F);
        if (panelPatch != null) {
            panelPatch.draw(GameApp.spriteBatch, 0.0F, 0.0F, 1920.0F, 1200.0F);
            GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            float ftmp1;
            // Card 0 uses hudBounds and card 1 uses menuBounds. buttonPatch and that card's
            // texture must be loaded whenever its bounds are set.
            if (hudBounds != null) {
                buttonPatch.draw(GameApp.spriteBatch, hudBounds.x, hudBounds.y, hudBounds.width, hudBounds.height);
                // Interface mode 1 narrows text horizontally to 0.85 while keeping the same
                // height.
                if (GameSettings.interfaceModeCheck == 1) {
                    GameAssets.fontMain.getData().setScale(0.85F, GameApp.scaleFactor * 1.25F);
                } else {
                    GameAssets.fontMain.getData().setScale(1.0F, GameApp.scaleFactor * 1.25F);
                }

                if (selectedButton == 0) {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 0.0F, 1.0F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.95F);
                    // The selected card gets a yellow title, brighter text and an image enlarged
                    // 1.2 times. For example, a 200x100 texture is drawn 240x120.
                    ftmp1 = 1.2F;
                } else {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 0.85F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 0.3F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.45F);
                    ftmp1 = 1.0F;
                }

                layout.setText(GameAssets.fontMain, LocalizedStrings.getString(154));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(154), hudBounds.x + hudBounds.width * 0.5F - layout.width / 2.0F, hudBounds.y + hudBounds.height - 25.0F);
                GameAssets.fontConsolas.getData().setScale(0.84F, GameApp.scaleFactor * 1.0F);
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(200), hudBounds.x + hudBounds.width * 0.5F, hudBounds.y + 150.0F, 0.0F, 1, false);
                float ftmp2 = animTexture7.getHeight() * ftmp1;
                ftmp1 *= animTexture7.getWidth();
                float ftmp3 = FloatOps.interpolate(ftmp1, 0.5F, hudBounds.width * 0.5F, hudBounds.x);
                GameApp.spriteBatch.draw(animTexture7, ftmp3, hudBounds.y + 270.0F, ftmp1, ftmp2);
            }

            if (menuBounds != null) {
                buttonPatch.draw(GameApp.spriteBatch, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);
                if (GameSettings.interfaceModeCheck == 1) {
                    GameAssets.fontMain.getData().setScale(0.85F, GameApp.scaleFactor * 1.25F);
                } else {
                    GameAssets.fontMain.getData().setScale(1.0F, GameApp.scaleFactor * 1.25F);
                }

                if (selectedButton == 1) {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 0.0F, 1.0F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.95F);
                    ftmp1 = 1.2F;
                } else {
                    GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 0.85F);
                    GameAssets.fontConsolas.setColor(1.0F, 1.0F, 1.0F, 0.3F);
                    GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.45F);
                    ftmp1 = 1.0F;
                }

                layout.setText(GameAssets.fontMain, LocalizedStrings.getString(155));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(155), menuBounds.x + menuBounds.width * 0.5F - layout.width / 2.0F, menuBounds.y + menuBounds.height - 25.0F);
                GameAssets.fontConsolas.getData().setScale(0.84F, GameApp.scaleFactor * 1.0F);
                GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(201), menuBounds.x + menuBounds.width * 0.5F, menuBounds.y + 150.0F, 0.0F, 1, false);
                float ftmp2 = animTexture9.getHeight() * ftmp1;
                ftmp1 *= animTexture9.getWidth();
                float ftmp3 = FloatOps.interpolate(ftmp1, 0.5F, menuBounds.width * 0.5F, menuBounds.x);
                GameApp.spriteBatch.draw(animTexture9, ftmp3, menuBounds.y + 270.0F, ftmp1, ftmp2);
            }

            // The confirm button appears only once a card is selected.
            if (selectedButton != -1 && confirmButtonBounds != null) {
                GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.5F);
                panelPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x + 1.0F, confirmButtonBounds.y + 1.0F, confirmButtonBounds.width - 2.0F, confirmButtonBounds.height - 2.0F);
                GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                buttonPatch.draw(GameApp.spriteBatch, confirmButtonBounds.x, confirmButtonBounds.y, confirmButtonBounds.width, confirmButtonBounds.height);
                GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameAssets.fontMain.getData().setScale(1.0F, GameApp.scaleFactor * 1.25F);
                layout.setText(GameAssets.fontMain, LocalizedStrings.getString(198));
                GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(198), confirmButtonBounds.x + confirmButtonBounds.width * 0.5F - layout.width / 2.0F, confirmButtonBounds.y + confirmButtonBounds.height * 0.5F + layout.height * 0.58F);
            }
        }

        // Colors are reset to white so that text and sprites drawn after the overlay are not
        // tinted.
        GameApp.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        GameAssets.fontMain.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        GameAssets.fontMain.getData().setScale(1.7F, GameApp.scaleFactor * 1.7F);
        layout.setText(GameAssets.fontMain, LocalizedStrings.getString(144));
        // 960 is half of the 1920 layout width, so titles are centered by subtracting half the
        // measured width.
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(144), 960.0F - layout.width / 2.0F, 1050.0F);
        if (GameSettings.interfaceModeCheck == 1) {
            GameAssets.fontMain.getData().setScale(0.85F, GameApp.scaleFactor * 0.95F);
        } else {
            GameAssets.fontMain.getData().setScale(0.95F, GameApp.scaleFactor * 0.95F);
        }

        layout.setText(GameAssets.fontMain, LocalizedStrings.getString(199));
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(199), 960.0F - layout.width / 2.0F, hudBounds.y - 20.0F);
    }

    public static void adjustObjects(float density) {
        // Both counts scale grassCount. For example, 500 grass with density 0.4 and a setting of
        // 0.6 gives 200 and 300, so 100 are spawned.
        int targetCount = (int) (grassCount * density);
        int maxCount = (int) (grassCount * GameSettings.getGrassDensity());
        int i;
        GameObject obj;
        int count;
        int shipID;
        // When shrinking, the first maxCount objects whose flags equal exactly 1048576 are kept
        // and later ones are disposed. Index 0 is never touched.
        if (targetCount > maxCount) {
            count = 0;

            for (i = 1; i < objects.size(); ++i) {
                obj = objects.get(i);
                if (obj.flags == 1048576) {
                    ++count;
                    if (count > maxCount) {
                        obj.dispose();
                        objects.remove(i);
                        // The index steps back after a removal so the element shifted into this
                        // slot is not skipped.
                        --i;
                    }
                }
            }
        } else if (targetCount < maxCount) {
            shipID = objects.size();
            int grassDistance = (int) GameSettings.grassDistance;

            // New IDs continue from the last object's shipType, so the list must not be empty
            // here.
            int maxSpawn = objects.get(shipID - 1).shipType + 1;

            for (i = maxSpawn; i < maxSpawn + (maxCount - targetCount); ++i) {
                spawnObject(i, 1048576, grassDistance, grassDistance, baseIndex);
            }

            // This blocks until the assets queued by the spawns have loaded, before their bounds
            // are computed.
            GameAssets.assetManager.finishLoading();

            // Only objects appended by this call are initialized. The previous aim point starts
            // equal to the current one.
            for (i = shipID; i < objects.size(); ++i) {
                obj = objects.get(i);
                obj.aimPoints[1].set(obj.aimPoints[0]);
                obj.computeBounds();
            }
        }

    }
}
