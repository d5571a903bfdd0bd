/*
 * Static store for the game's rendering and audio resources, shared by the rest of the game
 * through public fields. initialize loads fonts, atlases, regions, textures, shaders and sounds
 * directly, and queues a few textures, meshes and a shader on the AssetManager. It then sizes the
 * main frame buffer and calls reloadFrameBuffers, which rebuilds the shadow buffers, cameras,
 * shaders and screen quad from the current GameSettings. initialize needs a live GL context,
 * Gdx.files and Gdx.audio, and must run before isPreloadedTexture. The sound helpers play nothing
 * when GameSettings.soundOn is off or the sound is null.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.Graphics;

public class GameAssets {
    /**
     * Assets queued here in initialize are only available once the manager has finished loading
     * them.
     */
    public static AssetManager assetManager;

    /**
     * Chosen from the display's channel bit depths in initialize and used for frameBuffer.
     */
    public static Pixmap.Format bufferFormat;
    public static FrameBuffer frameBuffer;
    public static ShaderProgram frameOutShader;
    /**
     * Screen size multiplied by GameSettings.frameBufferScale, truncated to int.
     */
    public static int viewportWidth;
    public static int viewportHeight;

    //--- Shadows
    public static FrameBuffer shadowFrameBuffer;
    /**
     * Both blur buffers are shadowMapSizeLarge square and exist only when the shadow method is
     * nonzero.
     */
    public static FrameBuffer blurFrameBufferX;
    public static FrameBuffer blurFrameBufferY;
    /**
     * Created only for shadow method 2 and cleared to opaque white once when it is built.
     */
    public static FrameBuffer shadowClearBuffer;
    public static OrthographicCamera shadowCamera;
    public static OrthographicCamera secondaryCamera;
    public static ShaderProgram shadowGenShader;
    /**
     * These defaults are replaced with GameSettings values on every reloadFrameBuffers call.
     */
    public static int shadowMapSize = 64; 
    public static int shadowMapSizeLarge = 1024; 
    public static ShaderProgram shadowBlurXShader;
    public static ShaderProgram shadowBlurYShader;
    /**
     * A four-vertex quad of shadowMapSize, rebuilt in reloadFrameBuffers and viewed through
     * quadCamera.
     */
    public static Mesh quadMesh;
    public static OrthographicCamera quadCamera;
    
    public static BitmapFont fontConsolas;
    public static BitmapFont fontMain;    
    public static TextureAtlas menuItemsAtlas;
    public static TextureAtlas menuTanksAtlas;
    public static TextureAtlas hudAtlas;

    public static Texture electroExplosionTexture;
    public static Texture lightningRayTexture;
    public static Texture auxTexture1;
    public static Texture auxTexture2;
    public static Texture auxTexture3;
    
    public static TextureRegion padRegion;
    public static TextureRegion smallPadRegion;
    public static Texture hudPadTexture;

    public static ShaderProgram particleSpriteShader;    
    public static ShaderProgram skyboxShader;
    public static ShaderProgram terrainBumpShader;
    public static ShaderProgram simpleModelShader;
    
    public static TextureAtlas bbGfxAtlas;
    public static TextureAtlas.AtlasRegion smokeRegion;
    public static TextureAtlas.AtlasRegion fireRegion;
    public static TextureAtlas.AtlasRegion coronaRegion;
    public static TextureAtlas.AtlasRegion shockwaveRegion;
    public static TextureAtlas.AtlasRegion trackMarkRegion;
    public static TextureAtlas.AtlasRegion particleRegion1;
    public static TextureAtlas.AtlasRegion particleRegion2;
    public static TextureAtlas.AtlasRegion shardsRegion;

    
    public static Sound tankFiringSound1;
    public static Sound tankFiringSound2;
    public static Sound tankFiringSound3;
    
    public static Sound ionCannonSound1;
    public static Sound ionCannonSound2;
    public static Sound ionCannonSound3;
    
    public static Sound explosionSound2;
    public static Sound explosionSound5;
    
    public static Sound explodeSound3;
    
    public static Sound beepSound;
    public static Sound tickSound;
    public static Sound tickSoundAlt;
    
    public static Sound energyShieldSound;

    public static Sound missileSound2;
    public static Sound missileSound3;
    
    public static Sound tankEngineSound0;
    public static Sound tankEngineSound1;
    public static Sound tankEngineSound3;
        
    /**
     * Stays null until the end of initialize, so isPreloadedTexture cannot be used before then.
     */
    private static String[] textureNames;
    
	/**
	 * Scratch vector reused by playSpatialSound; its contents mean nothing between calls.
	 */
	private static Vector3 tempVector = new Vector3();

    public static void initialize() {
        assetManager = new AssetManager();
        // The custom loaders must be registered before any ShaderProgram or Mesh is queued, since
        // AssetManager rejects types it has no loader for.
        assetManager.setLoader(ShaderProgram.class, new ShaderLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(Mesh.class, new MeshLoader(new InternalFileHandleResolver()));

        TextureFilter filter = TextureFilter.Linear;
        // One parameter object is shared by every texture queued below; it is filled in before the
        // first load call.
        TextureParameter loadParam = new TextureParameter();

        //--- Fonts
        fontMain = new BitmapFont(
                Gdx.files.internal("data/arch-512.fnt"),
                Gdx.files.internal("data/arch-512_0.png"), false);
        fontMain.getRegion().getTexture().setFilter(filter, filter);
        fontMain.setColor(1f, 1f, 1f, 0.99f);
        fontConsolas = new BitmapFont(
                Gdx.files.internal("data/consolas-256.fnt"),
                Gdx.files.internal("data/consolas-256_0.png"), false);
        fontConsolas.getRegion().getTexture().setFilter(filter, filter);

        menuItemsAtlas = new TextureAtlas(Gdx.files.internal("data/textures/menu/menu_items.atlas"));
        menuTanksAtlas = new TextureAtlas(Gdx.files.internal("data/textures/menu/menu_tanks.atlas"));
        hudAtlas = new TextureAtlas(Gdx.files.internal("data/textures/hud/hud.atlas"));

        bbGfxAtlas = new TextureAtlas(Gdx.files.internal("data/textures/bb_gfx/bb_gfx.atlas"));
        smokeRegion = bbGfxAtlas.findRegion("smoke-05");
        bbGfxAtlas.findRegion("smoke-anim");
        fireRegion = bbGfxAtlas.findRegion("fire-01");
        coronaRegion = bbGfxAtlas.findRegion("corona-01");
        shockwaveRegion = bbGfxAtlas.findRegion("shockwave");
        particleRegion1 = bbGfxAtlas.findRegion("particle-01");
        particleRegion2 = bbGfxAtlas.findRegion("particle-02");
        shardsRegion = bbGfxAtlas.findRegion("particle-03");
        bbGfxAtlas.findRegion("particle-04");
        trackMarkRegion = bbGfxAtlas.findRegion("track-mark-01");

        //--- Textures
        loadParam.genMipMaps = true;
        loadParam.minFilter = filter;
        loadParam.magFilter = filter;
        // Only queues the load; the asset is fetched from assetManager once loading completes.
        assetManager.load("data/textures/plasma-ball.png", Texture.class, loadParam);
        assetManager.load("data/textures/bullet-01.png", Texture.class, loadParam);    
        assetManager.load("data/mesh/bullet-01.obj", Mesh.class);
        assetManager.load("data/mesh/missile-01.obj", Mesh.class);
        assetManager.load("data/textures/missile-01.png", Texture.class, loadParam);
        assetManager.load("data/Shaders/simple-model-damaged-00", ShaderProgram.class);
        // These textures are built immediately with mipmaps, the true argument, rather than going
        // through the AssetManager.
        hudPadTexture = new Texture(
                Gdx.files.internal("data/textures/hud/hud-pad-ctrl.png"), Pixmap.Format.RGBA8888, true);
        hudPadTexture.setFilter(filter, filter);
        electroExplosionTexture = new Texture(
                Gdx.files.internal("data/textures/electro-expl-01.png"), Pixmap.Format.RGBA8888, true);
        lightningRayTexture = new Texture(
                Gdx.files.internal("data/textures/lightning-ray-02.png"), Pixmap.Format.RGBA8888, true);
        // MipMap minification with linear magnification.
        electroExplosionTexture.setFilter(TextureFilter.MipMap, TextureFilter.Linear);
        lightningRayTexture.setFilter(TextureFilter.MipMap, TextureFilter.Linear);
        // Repeat wrapping makes texture coordinates outside 0..1 tile the image along both axes.
        lightningRayTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        
        // Two sub-images of the pad texture: a 180x180 square at the origin and a 70x70 square
        // starting at x = 185.
        padRegion = new TextureRegion(hudPadTexture, 0, 0, 180, 180);
        smallPadRegion = new TextureRegion(hudPadTexture, 185, 0, 70, 70);
        
        particleSpriteShader = new ShaderProgram(
                Gdx.files.internal("data/Shaders/patricle-point-sprite-03.vert").readString(),
                Gdx.files.internal("data/Shaders/patricle-point-sprite-03.frag").readString());
        // For these four shaders a compile failure is only logged and startup continues, whereas
        // the frame-out and shadow shaders below throw.
        if (particleSpriteShader.isCompiled() == false) {
            Gdx.app.log("Game5", particleSpriteShader.getLog());
        }
        skyboxShader = new ShaderProgram(
                Gdx.files.internal("data/Shaders/skybox.vert").readString(),
                Gdx.files.internal("data/Shaders/skybox.frag").readString());
        if (skyboxShader.isCompiled() == false) {
            Gdx.app.log("Game5", skyboxShader.getLog());
        }
        
        terrainBumpShader = new ShaderProgram(
                Gdx.files.internal("data/Shaders/terrain-normal-bump-04.vert").readString(),
                Gdx.files.internal("data/Shaders/terrain-normal-bump-04.frag").readString());
        if (terrainBumpShader.isCompiled() == false) {
            Gdx.app.log("Game5", terrainBumpShader.getLog());
        }
        
        simpleModelShader = new ShaderProgram(
                Gdx.files.internal("data/Shaders/simple-model-00.vert").readString(),
                Gdx.files.internal("data/Shaders/simple-model-00.frag").readString());
        if (simpleModelShader.isCompiled() == false) {
            Gdx.app.log("Game5", simpleModelShader.getLog());
        }
        
        // For example, a 1920x1080 screen with a scale of 0.5 gives 960x540; fractions are dropped
        // by the cast.
        viewportWidth = (int) (Gdx.graphics.getWidth() * GameSettings.frameBufferScale);
        viewportHeight = (int) (Gdx.graphics.getHeight() * GameSettings.frameBufferScale);

        Graphics.BufferFormat frameBufferFmt = Gdx.graphics.getBufferFormat();
        // RGB565 is the fallback. RGBA8888 is used only when all four channels are 8 bits, and
        // RGBA4444 only when all four are 4 bits. Any other mix, such as 8-bit RGB with no alpha,
        // stays RGB565.
        bufferFormat = Pixmap.Format.RGB565;
        if (frameBufferFmt.a == 8 && frameBufferFmt.r == 8 && frameBufferFmt.g == 8 && frameBufferFmt.b == 8) {
            bufferFormat = Pixmap.Format.RGBA8888;
        } else if (frameBufferFmt.a == 4 && frameBufferFmt.r == 4 && frameBufferFmt.g == 4 && frameBufferFmt.b == 4) {
            bufferFormat = Pixmap.Format.RGBA4444;
        }
        // The last argument requests a depth attachment for the main buffer.
        frameBuffer = new FrameBuffer(bufferFormat, viewportWidth, viewportHeight, true);

		// FXAA changes only the fragment shader; both variants share the same vertex shader.
		if (GameSettings.fxaaEnabled == true) {
			frameOutShader = new ShaderProgram(
	                Gdx.files.internal("data/Shaders/frame-out-01.vert").readString(),
	                Gdx.files.internal("data/Shaders/frame-out-fxaa-01.frag").readString());
		} else {
			frameOutShader = new ShaderProgram(
	                Gdx.files.internal("data/Shaders/frame-out-01.vert").readString(),
	                Gdx.files.internal("data/Shaders/frame-out-01.frag").readString());
		}

        if (frameOutShader.isCompiled() == false) {
            throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + GameAssets.frameOutShader.getLog());
        }

        // Runs after the main buffer exists. The method disposes whatever it built earlier, so it
        // can also be called again on its own.
        reloadFrameBuffers();

        beepSound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/beep-01m.mp3"));
        tickSound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tick-02m.mp3"));
        // A second Sound for the same file as tickSound, played through playTickAlt.
        tickSoundAlt = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tick-02m.mp3"));
        tankFiringSound1 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tank-firing-01m.mp3"));
        tankFiringSound2 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tank-firing-04m.mp3"));
        tankFiringSound3 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tank-firing-06m.mp3"));
        ionCannonSound1 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/ioncannon-04m.mp3"));
        ionCannonSound2 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/ioncannon-04m.mp3"));
        ionCannonSound3 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/ioncannon-04m.mp3"));
        tankEngineSound0 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tank-engine-0m.wav"));
        tankEngineSound1 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tank-engine-1m.wav"));
        tankEngineSound3 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/tank-engine-3m.wav"));
        
        explosionSound2 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/explosion-02m.mp3"));
        explosionSound5 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/explosion-05m.mp3"));

        explodeSound3 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/explode-03m.mp3"));
        
        energyShieldSound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/energy-shield-02m.mp3"));
        
        missileSound2 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/missile-02m.mp3"));
        missileSound3 = Gdx.audio.newSound(Gdx.files.internal("data/sounds/missile-03m.mp3"));
        
        // Only a list of paths that isPreloadedTexture checks against; nothing here loads them.
        textureNames = new String[] 
        {
    	    "data/textures/bush-001.png",
    	    "data/textures/bush-001-alpha.png",
    	    "data/textures/bush-002.png",
    	    "data/textures/bush-002-alpha.png",
    	    "data/textures/bush-003.png",
    	    "data/textures/bush-003-alpha.png",
    	    "data/textures/rock_face-512.png",
    	    "data/textures/shield-04.png",
    	    "data/textures/simple_norm_map.png"	    
        };
    }

    public static void playTickAlt() {
        // Does nothing when sound is off or before initialize has created the sound.
        if (GameSettings.soundOn && tickSoundAlt != null) {
            tickSoundAlt.play(1f);
        }
    }
        
    public static void reloadFrameBuffers() {
        // Each old resource is disposed and nulled first, so a repeat call releases its GL
        // objects. With shadow method 0 the fields stay null afterwards.
        if (shadowFrameBuffer != null) {
            shadowFrameBuffer.dispose();
            shadowFrameBuffer = null;
        }
        if (blurFrameBufferX != null) {
            blurFrameBufferX.dispose();
            blurFrameBufferX = null;
        }
        if (blurFrameBufferY != null) {
            blurFrameBufferY.dispose();
            blurFrameBufferY = null;
        }
        if (shadowClearBuffer != null) {
            shadowClearBuffer.dispose();
            shadowClearBuffer = null;
        }
        // Cameras hold no GL resources, so the camera is simply dropped.
        if (shadowCamera != null) {
        	shadowCamera = null;
        }
        if (shadowGenShader != null) {
        	shadowGenShader.dispose();
        	shadowGenShader = null;
        }
        if (shadowBlurXShader != null) {
        	shadowBlurXShader.dispose();
        	shadowBlurXShader = null;
        }
        if (shadowBlurYShader != null) {
        	shadowBlurYShader.dispose();
        	shadowBlurYShader = null;
        }
        
        // Sizes are reread on every call, so changed settings take effect here.
        shadowMapSize = GameSettings.getShadowMapSize();
        shadowMapSizeLarge = GameSettings.getShadowMapWorldSize();
        
        // Method 0 builds no shadow resources at all. Any other value builds a shadowMapSize
        // buffer, two large blur buffers, the camera and three shaders, and method 2 also adds the
        // clear buffer.
        if (GameSettings.getShadowMethod() != 0) {
	        shadowFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, shadowMapSize, shadowMapSize, false);
	        blurFrameBufferX = new FrameBuffer(Pixmap.Format.RGBA8888, shadowMapSizeLarge, shadowMapSizeLarge, false);
	        blurFrameBufferY = new FrameBuffer(Pixmap.Format.RGBA8888, shadowMapSizeLarge, shadowMapSizeLarge, false);
	        if (GameSettings.getShadowMethod() == 2) {
		        shadowClearBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, shadowMapSizeLarge, shadowMapSizeLarge, false);
		        // The clear sits between begin and end so that it targets this buffer, filling it
		        // with opaque white.
		        shadowClearBuffer.begin();
		        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		        shadowClearBuffer.end();
	        }
	        
	        // The camera has a 50x50 world-unit view, sits at (-15, 15, 0) looking at the origin,
	        // and reaches 300 units deep.
	        shadowCamera = new OrthographicCamera(50, 50);
	        shadowCamera.far = 300f;
	        shadowCamera.position.set(-15f, 15f, 0f);
	        shadowCamera.up.set(0, 1, 0);
	        shadowCamera.lookAt(0, 0, 0);
	        shadowCamera.update();
	        
	        shadowGenShader = new ShaderProgram(
	                Gdx.files.internal("data/Shaders/shadowgen-01.vert").readString(),
	                Gdx.files.internal("data/Shaders/shadowgen-01.frag").readString());
	        // A compile failure in any shadow shader stops startup with the shader's log in the
	        // message.
	        if (shadowGenShader.isCompiled() == false) {
	            throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + shadowGenShader.getLog());
	        }

	        shadowBlurXShader = new ShaderProgram(
	                Gdx.files.internal("data/Shaders/shadow-blur-01.vert").readString(), 
	                Gdx.files.internal("data/Shaders/shadow-blurX-01.frag").readString());
	        if (shadowBlurXShader.isCompiled() == false) {
	            throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + shadowBlurXShader.getLog());
	        }
	        shadowBlurYShader = new ShaderProgram(
	                Gdx.files.internal("data/Shaders/shadow-blur-01.vert").readString(), 
	                Gdx.files.internal("data/Shaders/shadow-blurY-01.frag").readString());
	        if (shadowBlurYShader.isCompiled() == false) {
	            throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + shadowBlurYShader.getLog());
	        }
	        
	        // Starts the shadow map as opaque white, the same fill used for shadowClearBuffer.
	        shadowFrameBuffer.begin();
	        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
	        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	        shadowFrameBuffer.end();
        }
        
        // The quad is rebuilt on every call, whatever the shadow method, after the previous mesh
        // is disposed.
        if (quadMesh != null) {
            quadMesh.dispose();
        }
        quadMesh = new Mesh(true, 4, 0, new VertexAttribute[] {new VertexAttribute(Usage.Position, 3, "a_position"),
                                                                 new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords")});
        // half size, computed with integer division
        float size = shadowMapSize / 2;
        // Each vertex is x, y, z, u, v, going counterclockwise from the bottom-left corner with
        // texture coordinates 0..1. For shadowMapSize 64, the corners are at ±32, and an odd size
        // such as 65 also gives ±32.
        quadMesh.setVertices(new float[] {-size, -size, 0, 0, 0,
                                            size, -size, 0, 1, 0,
                                            size,  size, 0, 1, 1,
                                            -size,  size, 0, 0, 1});
        // The viewport matches shadowMapSize, so the quad spanning ±size fills it exactly.
        quadCamera = new OrthographicCamera(shadowMapSize, shadowMapSize);
        quadCamera.update();        
    }
    
    public static void loadMenuAtlases(boolean loadItemsAtlas, boolean skipTanksAtlas) {
    	// When the items atlas already exists, this whole branch is skipped, so a missing tanks
    	// atlas is not loaded either.
    	if (loadItemsAtlas == true && GameAssets.menuItemsAtlas == null) {
    		menuItemsAtlas = new TextureAtlas(Gdx.files.internal("data/textures/menu/menu_items.atlas"));
    		if (skipTanksAtlas == false && GameAssets.menuTanksAtlas == null) {
    			menuTanksAtlas = new TextureAtlas(Gdx.files.internal("data/textures/menu/menu_tanks.atlas"));
    		}
    	} else if (loadItemsAtlas == false) {
	        // Passing false for items releases both atlases, whatever skipTanksAtlas is.
	        if (menuItemsAtlas != null) {
	        	menuItemsAtlas.dispose();
	        	menuItemsAtlas = null;
	        }
	        if (menuTanksAtlas != null) {
	        	menuTanksAtlas.dispose();
	        	menuTanksAtlas = null;
	        }
    	}
    }
  
    /**
     * Plays once at full volume.
     */
    public static void playSound(Sound sound) {
        if (GameSettings.soundOn == true && sound != null) {
            sound.play(1f);
        }
    }
    
    /**
     * Returns the looping instance id from Sound.loop, or -1 when sound is off or the sound is
     * null.
     */
    public static long loopSound(Sound sound, float volume, float pitch, float pan) {
        if (GameSettings.soundOn == true && sound != null) {
            return sound.loop(volume, pitch, pan);
        }
        
        return -1;
    }

    /**
     * Volume falls off linearly with distance from the perspective camera and is scaled by power.
     * Pan comes from the source's direction relative to where the camera faces. The method returns
     * -1 on every path.
     */
    public static long playSpatialSound(Sound sound, float x, float y, float z, float maxDistance, float power) {
        if (GameSettings.soundOn == true && sound != null) {
        	float		vol, distance, pan, value;
        	
        	tempVector.set(x, y, z)
        		.sub(GameApp.perspectiveCamera.position);

            // calc volume
            distance = (float)Math.sqrt(tempVector.len2());
            // For example, distance 25, maxDistance 100 and power 1 give 0.75. At or beyond
            // maxDistance the value is zero or negative and gets clamped to 0.001, so the sound
            // still plays faintly.
            vol = 1f - (distance / maxDistance);
            vol = vol * power;
            if (vol < 0.001f) {
            	vol = 0.001f;
            }
            
            // calc left/right pan
            tempVector.nor();
            // The dot product with the view direction is near ±1 when the source is straight ahead
            // or behind, giving pan 0 (centred). It is 0 when the source is fully to the side,
            // giving a pan magnitude of 1. A dot of 0.6 gives 0.4.
            pan = tempVector.dot(GameApp.perspectiveCamera.direction);
            value = pan < 0 ? -pan : pan;
            pan = 1f - value;
            // The sign of the cross product's y component tells which side of the view direction
            // the source lies on; a negative y makes the pan negative.
            tempVector.crs(GameApp.perspectiveCamera.direction);
            if (tempVector.y < 0) {
            	pan = -pan;
            }
            
        	sound.play(vol, 1f, pan);
        }
        
        return -1;
    } 
    
    /**
     * An exact, case-sensitive match against textureNames by linear scan; any unlisted path
     * returns false.
     */
    public static boolean isPreloadedTexture(String name) {
        boolean result = false;
        
        for (int i = 0; i < textureNames.length; i++) {
            if (textureNames[i].equals(name)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
}
