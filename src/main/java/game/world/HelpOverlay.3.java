package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import engine.input.Peripherals;
import java.util.ArrayList;

public class HelpOverlay {
    public static float fadeStart = 0.0f;
    public static int lodLevels = 2;
    public static int activeSlots = 0;
    public static HeightmapData[] frameCache = null;
    public static final ArrayList<GameObject> objects = new ArrayList<GameObject>();
    public static final ArrayList<Projectile> bullets = new ArrayList<Projectile>();
    public static final Pool<Projectile> bulletPool = new Pool<Projectile>() {
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> bulletPoolTier2 = new Pool<Projectile>() {
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> bulletPoolTier3 = new Pool<Projectile>() {
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> bulletPoolTier4 = new Pool<Projectile>() {
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> bulletPoolTier5 = new Pool<Projectile>() {
		protected Projectile newObject() {
			return new Projectile();
		}
	};    
    public static HeightmapTerrain camera;
    public static Skybox currentSession;
    public static int extraBonus = 0;
    public static int frame = 0; 
    public static float elapsed = 0.0f;
    public static MessageQueue hintIndicator = null;
    public static MessageQueue arrowIndicator = null;
    private static Thread loadThread = null;
    static volatile boolean isLoading = false;  
    static Signal loadSignal = null;
    /**
     * Reloads the frame buffers, prepares the shadows for the selected method and reloads the terrain shader.
     */
    public static void prepareHelp() {
        // Called from reloadTextures before any texture is swapped. camera must be non-null here,
        // and releaseHelp sets it to null, so it must not run after a release without a new
        // camera.
        GameAssets.reloadFrameBuffers();
        // Only shadow methods 1 and 2 do extra work; any other value reloads the frame buffers and
        // shader only.
        if (GameSettings.getShadowMethod() == 1) {
            renderShadows();
        } else if (GameSettings.getShadowMethod() == 2) {
            generateLightmap();
        }
        camera.loadShader();        
    }

    /**
     * Reload all textures with the new texture folder.
     */
    public static void reloadTextures() {
        prepareHelp();
        for(int i = 0; i < objects.size(); i++) {
            GameObject obj = objects.get(i);
            for (int j = 0; j < obj.parts.length; j++) {
                ModelObject part = obj.parts[j];
                // Read the mip-map settings before the unload and the nulling below, so each
                // reloaded texture keeps the mip-map choice of the one it replaces.
                boolean diffuseGenMipMaps = part.diffuseTexture.getTextureData().useMipMaps();
                boolean bumpGenMipMaps = part.bumpTexture != null && part.bumpTexture.getTextureData().useMipMaps();
                GameAssets.assetManager.unload(part.diffusePath);
                if (part.bumpPath != null) {
                    GameAssets.assetManager.unload(part.bumpPath);
                }
                part.diffuseTexture = null;
                part.bumpTexture = null;
                TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
                param.genMipMaps = diffuseGenMipMaps;
                param.minFilter = Texture.TextureFilter.Linear;
                param.magFilter = Texture.TextureFilter.Linear;
                param.wrapU = Texture.TextureWrap.Repeat;
                param.wrapV = Texture.TextureWrap.Repeat;
                // Split on runs of slashes. Only paths with exactly four segments are rewritten:
                // the third segment is replaced by the texture folder and other paths load
                // unchanged. No slash is added around the folder, so it must carry its own, e.g.
                // "a/b/old/c.png" with "/new/" gives "a/b/new/c.png".
                String[] paths = part.diffusePath.split("[/]+");
                if (paths.length == 4) {
                	part.diffusePath = paths[0] + "/" + paths[1] + GameSettings.getTextureFolder() + paths[3];
                }
                GameAssets.assetManager.load(part.diffusePath, Texture.class, param);
                if (part.bumpPath != null) {
                    paths = part.bumpPath.split("[/]+");
                    if (paths.length == 4) {
                    	part.bumpPath = paths[0] + "/" + paths[1] + GameSettings.getTextureFolder() + paths[3];
                    }
                    // The same parameter object is reused for the bump map, with only the mip-map
                    // flag changed.
                    param.genMipMaps = bumpGenMipMaps;
                    GameAssets.assetManager.load(part.bumpPath, Texture.class, param);
                }
            }
        }
        // Blocks until every queued texture has loaded. get() below needs this, because it only
        // returns loaded assets.
        GameAssets.assetManager.finishLoading();
        for(int i = 0; i < objects.size(); i++) {
            GameObject obj = objects.get(i);
            for (int j = 0; j < obj.parts.length; j++) {
                ModelObject part = obj.parts[j];
                part.diffuseTexture = GameAssets.assetManager.get(part.diffusePath, Texture.class);
                if (part.bumpPath != null) {
                    part.bumpTexture = GameAssets.assetManager.get(part.bumpPath, Texture.class);
                }
            }
        }
    }    
 
    /**
     * Release all resources used by the mission.
     */
    public static void releaseHelp() {
        if (loadThread != null) {
        	// Set the flag and signal so a load thread waiting on loadSignal wakes up. The thread
        	// reference is dropped without waiting for the thread to finish.
        	isLoading = true;
        	loadSignal.notifySignal();
        	loadThread = null;
        }        
        if (currentSession != null) {
            currentSession.dispose();
            currentSession = null;
        }
        if (camera != null) {
            camera.dispose2();
            camera = null;
        }
        if (hintIndicator != null) {
            hintIndicator = null;
        }
        if (arrowIndicator != null) {
            arrowIndicator = null;
        }
        // return the bullets to the pool matching their tier flag
        for (int i = 0; i < bullets.size(); i++) {
            Projectile p = bullets.get(i);
            // Only the first matching tier bit counts. A bullet with none of these bits is not
            // returned to any pool.
            if ((p.flags & 0x10000) != 0) {
                bulletPool.free(p);
            } else if ((p.flags & 0x20000) != 0) {
                bulletPoolTier2.free(p);
            } else if ((p.flags & 0x40000) != 0) {
                bulletPoolTier3.free(p);
            } else if ((p.flags & 0x80000) != 0) {
                bulletPoolTier4.free(p);
            }  else if ((p.flags & 0x100000) != 0) {
                bulletPoolTier5.free(p);
            } 
        }
        Gdx.app.log("Game5", "m_bulletPoolT1 after mission size : " + bulletPool.getFree());        
        Gdx.app.log("Game5", "m_bulletPoolT2 after mission size : " + bulletPoolTier2.getFree());
        Gdx.app.log("Game5", "m_bulletPoolT3 after mission size : " + bulletPoolTier3.getFree());
        Gdx.app.log("Game5", "m_bulletPoolT4 after mission size : " + bulletPoolTier4.getFree());
        Gdx.app.log("Game5", "m_bulletPoolT5 after mission size : " + bulletPoolTier5.getFree());
        // Take the free count before the loop, since each obtain lowers it. Every pooled bullet is
        // taken out once and has initUnits run on it before the pools are cleared below.
        int free = bulletPool.getFree();
        for (int i = 0; i < free; i++) {
            Projectile p = bulletPool.obtain();
            p.initUnits();
        }
        int freeTier2 = bulletPoolTier2.getFree();
        for (int i = 0; i < freeTier2; i++) {
            Projectile p = bulletPoolTier2.obtain();
            p.initUnits();
        }
        int freeTier3 = bulletPoolTier3.getFree();
        for (int i = 0; i < freeTier3; i++) {
            Projectile p = bulletPoolTier3.obtain();
            p.initUnits();
        }
        int freeTier4 = bulletPoolTier4.getFree();
        for (int i = 0; i < freeTier4; i++) {
            Projectile p = bulletPoolTier4.obtain();
            p.initUnits();
        }
        int freeTier5 = bulletPoolTier5.getFree();
        for (int i = 0; i < freeTier5; i++) {
            Projectile p = bulletPoolTier5.obtain();
            p.initUnits();
        } 
        // Dispose each object before the list is cleared, or its references are lost.
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).dispose();
        }
        objects.clear();
        bullets.clear();
        bulletPool.clear();
        bulletPoolTier2.clear();
        bulletPoolTier3.clear();
        bulletPoolTier4.clear();
        bulletPoolTier5.clear();
        // Back to the field's initial values.
        lodLevels = 2;
        activeSlots = 0;
        frameCache = null;
        if (panelPatch != null) {
            panelPatch = null;
        }
        if (handTexture != null) {
			handTexture.dispose();
			handTexture = null;
		}
		if (convoyTexture != null) {
			convoyTexture.dispose();
			convoyTexture = null;
		}
		if (arrowTexture != null) {
			arrowTexture.dispose();
			arrowTexture = null;
		}
		if (cardTexture != null) {
			cardTexture.dispose();
			cardTexture = null;
		}
		if (cardHighlightTexture != null) {
			cardHighlightTexture.dispose();
			cardHighlightTexture = null;
		}
		if (animTexture3 != null) {
			animTexture3.dispose();
			animTexture3 = null;
		}
		if (animTexture5 != null) {
			animTexture5.dispose();
			animTexture5 = null;
		}
		if (animTexture7 != null) {
			animTexture7.dispose();
			animTexture7 = null;
		}
		if (animTexture9 != null) {
			animTexture9.dispose();
			animTexture9 = null;
		}
    }

	public static NinePatch panelPatch = null;
	public static Rectangle hudBounds = null;
	public static Rectangle menuBounds = null;
	public static Rectangle panelBounds = null;
	public static Rectangle buttonBounds = null;
	public static Rectangle confirmButtonBounds = null;
	public static int selectedButton = -1;
	// textures
	public static Texture handTexture = null;
	public static Texture convoyTexture = null;
	public static Texture arrowTexture = null;
	public static Texture cardTexture = null;
	public static Texture cardHighlightTexture = null;
	public static Texture animTexture3 = null;
	public static Texture animTexture5 = null;
	public static Texture animTexture7 = null;
	public static Texture animTexture9 = null;
	public static TextureRegion arrowRegion = null;
	private static void loadHelpTextures() {
		Gdx.input.setCursorCatched(false);
		selectedButton = -1;
		elapsed = 0.0f;
		// Panel step: a panel 452.96 wide plus a 4 gap. Rows are centred on x = 960 of a 1920-wide
		// layout.
		float width = 456.96002f;
        if (Gdx.input.isPeripheralAvailable(Peripherals.Peripheral.Compass) &&
			Gdx.input.isPeripheralAvailable(Peripherals.Peripheral.Accelerometer)) {
			// Four panels: 960 - 2 * 456.96 = 46.08, then +456.96 for each next panel.
			hudBounds = new Rectangle(46.079956f, 300.0f, 452.96002f, 645.0f);
			menuBounds = new Rectangle(503.03998f, 300.0f, 452.96002f, 645.0f);
			panelBounds = new Rectangle(960.0f, 300.0f, 452.96002f, 645.0f);
			buttonBounds = new Rectangle(1416.96f, 300.0f, 452.96002f, 645.0f);
		} else if (Gdx.input.isPeripheralAvailable(Peripherals.Peripheral.Accelerometer)) {
			// Three panels: 960 - 1.5 * 456.96 = 274.56. panelBounds is not assigned in this
			// branch, so it keeps any earlier value.
			hudBounds = new Rectangle(274.55994f, 300.0f, 452.96002f, 645.0f);
			menuBounds = new Rectangle(731.51996f, 300.0f, 452.96002f, 645.0f);
			buttonBounds = new Rectangle(1188.48f, 300.0f, 452.96002f, 645.0f);
		} else if (Gdx.input.isPeripheralAvailable(Peripherals.Peripheral.Compass)) {
			// buttonBounds is not assigned in this branch, so it keeps any earlier value.
			hudBounds = new Rectangle(274.55994f, 300.0f, 452.96002f, 645.0f);
			menuBounds = new Rectangle(731.51996f, 300.0f, 452.96002f, 645.0f);
			panelBounds = new Rectangle(1188.48f, 300.0f, 452.96002f, 645.0f);
		} else {
			if (GameApp.platformIndex == 2) {
				// 685.44 is 1.5 * 456.96, so platform 2 shows two wider panels starting at 274.56.
				width = 685.44006f;
			}
			// Two panels meeting at the centre. With the default width they start at 503.04 and
			// 960.
			float x = 960.0f - width;
			hudBounds = new Rectangle(x, 300.0f, width - 4.0f, 645.0f);
			x += width;
			menuBounds = new Rectangle(x, 300.0f, width - 4.0f, 645.0f);
		}
		// Right-aligned with a 30 margin, so on platform 2 the wider width is used. With the
		// default width: x = 1920 - 456.96 - 30 = 1433.04, w = 411.264.
		confirmButtonBounds = new Rectangle(1920.0f - width - 30.0f, 100.0f, width * 0.9f, 120.0f);
		GameApp.scaleRectangleCentered(confirmButtonBounds);
		// load textures
		handTexture = new Texture(Gdx.files.internal("data/textures/help/hand.png"), Pixmap.Format.RGBA8888, true);
		convoyTexture = new Texture(Gdx.files.internal("data/textures/help/touch.png"), Pixmap.Format.RGBA8888, true);
		arrowTexture = new Texture(Gdx.files.internal("data/textures/help/arrow.png"), Pixmap.Format.RGBA8888, true);
		cardTexture = new Texture(Gdx.files.internal("data/textures/help/tablet.png"), Pixmap.Format.RGBA8888, true);
		cardHighlightTexture = new Texture(Gdx.files.internal("data/textures/help/tablet-pad.png"), Pixmap.Format.RGBA8888, true);
		// On platform 2 only animTexture7 and animTexture9 are loaded. The other two stay null,
		// and releaseHelp checks each one before disposing it.
		if (GameApp.platformIndex != 2) {
			animTexture3 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-left.png"), Pixmap.Format.RGBA8888, true);
			animTexture5 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-right.png"), Pixmap.Format.RGBA8888, true);
			animTexture7 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-up.png"), Pixmap.Format.RGBA8888, true);
			animTexture9 = new Texture(Gdx.files.internal("data/textures/help/tablet-tilt-down.png"), Pixmap.Format.RGBA8888, true);
		} else {
			animTexture7 = new Texture(Gdx.files.internal("data/textures/help/mouse.png"), Pixmap.Format.RGBA8888, true);
			animTexture9 = new Texture(Gdx.files.internal("data/textures/help/keyboard.png"), Pixmap.Format.RGBA8888, true);
		}
		// The region covers the whole arrow texture.
		arrowRegion = new TextureRegion(arrowTexture, 0, 0, arrowTexture.getWidth(), arrowTexture.getHeight());			
    }	
	
}
