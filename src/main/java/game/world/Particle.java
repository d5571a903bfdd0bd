package game.world;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Vector3;

public class Particle
{
	// Temp vector to save new allocations
	private static Vector3 tmp = new Vector3();
	
	// Particle types
	// 0 = electro explosion
	// 1 = fire
	// 2 = animated particle that grows and fades once its animation has finished
	// 3 = smoke
	// 4 = corona flash
	// 5 = shockwave (not turned toward the camera)
	// 6 = shards
	public int type;
	
	// Lifetime (in seconds)
	public float age;
	/**
	 * Seconds, like age; the particle counts as expired once age reaches lifetime.
	 */
	public float lifetime;
	
	// Current size (scale of decal)
	public float size;
	
	// Scale speed
	public float sizeSpeed;

	// Will animation loop
	public boolean looping;
	
	// Current rotation angle
	public float angle;
	
	// Particle configure() parameters
	// Delay before the particle starts updating
	public float delay = 0;
	
	// Will this particle use a velocity vector for updating position
	public boolean hasVelocity = false;
	
	// Velocity vector for updating position
	public Vector3 velocity = null;
	
	// Animation object for animated particle effects
	public Animation animation = null;
	
	// Decal object for static image particle effects
	public Decal decal = null;
	
	// Particle alpha color
	public float alpha = 1;

	// Particle RGB color
	public float red = 1;
	public float green = 1;
	public float blue = 1;
	
	// Current alpha fade for particle
	public float alphaFade = 1f;
	
	// Current color fade for particle
	public float redFade = 0f;
	public float greenFade = 0f;
	public float blueFade = 0f;
	
	// Angle speed in degrees (angles appended per second)
	public float rotationSpeed = 0;

	// 3D world position
	public Vector3 position = new Vector3();
	public Vector3 initialPosition = new Vector3();
	
	// Constructor
	public Particle(int type, float lifetime)
	{
		// Configure particle
		this.configure(type, lifetime);
	}
	
	// Set visual decal size (scale)
	public void setSize(float w, float h)
	{
		// Set decal size
		size = w;
		// Only the width is kept in size; types that grow in update reset the decal to size x size
		// on their first update.
		decal.setDimensions(w, h);
	}
	
	// Set particle position
	public void setPosition(float x, float y, float z)
	{
		// Set position
		position.set(x, y, z);
		// Both positions are reset together. The decal must already exist, so call this after
		// configure.
		initialPosition.set(x, y, z);
		decal.setPosition(x, y, z);
	}
	
	// Configure velocity vector
	public void setVelocity(boolean hasVelocity, float x, float y, float z)
	{
		// Create velocity objec if needed
		this.hasVelocity = hasVelocity;
		// The vector is created once and reused on later calls. Passing false stops movement but
		// keeps the vector.
		if (this.velocity == null)
			this.velocity = new Vector3();
		
		// Set veloity
		this.velocity.set(x, y, z);
	}
	
	// Set particle color
	public void setColor(float r, float g, float b, float a,
			boolean fadeR, boolean fadeG, boolean fadeB, boolean fadeA)
	{
		// Set color
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
		
		// Setup color fades
		if (fadeR)
			this.redFade = r / this.lifetime;
		if (fadeG)
			this.greenFade = this.green / this.lifetime;
		if (fadeB)
			this.blueFade = this.blue / this.lifetime;
		if (fadeA)
			this.alphaFade = this.alpha / this.lifetime;
		
		// Set decal color
		this.decal.setColor(this.red, this.green, this.blue, this.alpha);
	}
	
	// Configure particle
	public void configure(int type, float lifetime)
	{
		// Set particle type
		this.type = type;
		
		// Create new particle object based on type
		// Electric explosion particle
		if (this.type == 0)
		{
			// Reset animation
			this.age = 0;
			// The frames, and the 0.8 s default lifetime, are only set when no animation exists
			// yet. A reconfigured particle keeps its earlier lifetime and frame timing.
			if (this.animation == null)
			{
				// Create sub-textures for each frame, since the larger texture map is an animation
				// strip showing different animation frames. The texture is split into a 4x4 grid
				// of 16 animation frames.
				TextureRegion[] regions = new TextureRegion[16];			
				
				// Size of animation frame
				int animInterval = GameAssets.electroExplosionTexture.getWidth() / 4;
				int animLeft = 0;

				// Create 16 frames of animation
				for (int a = 0; a < 4; a++)
				{
					// Frames are taken as square, each a quarter of the texture width. For
					// example, a 512-pixel-wide texture gives 128-pixel frames, and row a=2 starts
					// at y=256.
					int animTop = (animInterval * a) + 0;
					
					TextureRegion r1 = new TextureRegion(GameAssets.electroExplosionTexture, (animInterval * 0) + animLeft, animTop, animInterval, animInterval);
					TextureRegion r2 = new TextureRegion(GameAssets.electroExplosionTexture, (animInterval * 1) + animLeft, animTop, animInterval, animInterval);
					TextureRegion r3 = new TextureRegion(GameAssets.electroExplosionTexture, (animInterval * 2) + animLeft, animTop, animInterval, animInterval);
					TextureRegion r4 = new TextureRegion(GameAssets.electroExplosionTexture, (animInterval * 3) + animLeft, animTop, animInterval, animInterval);
					
					// Storing the frames row by row plays them left to right, then top to bottom.
					regions[(a * 4) + 0] = r1;
					regions[(a * 4) + 1] = r2;
					regions[(a * 4) + 2] = r3;
					regions[(a * 4) + 3] = r4;
				}
				
				// Set lifetime
				float fdur = (lifetime > 0 ? lifetime : 0.8f);
				// Each of the 16 frames lasts fdur/16. The 0.8 s default gives 0.05 s per frame,
				// so the last frame ends as the particle expires.
				this.lifetime = fdur;
				
				// Create animation (do not loop)
				this.animation = new Animation(fdur / 16f, regions);
			}
			
			// Set animation to non-looping
			this.looping = false;
			
			// Create decal texture
			this.decal = Decal.newDecal((TextureRegion) this.animation.getKeyFrame(this.age, false), true);
			
			// Setup color
			this.red = 0.8f;
			this.green = 0.8f;
			this.blue = 1f;
			this.alpha = 0.95f;
			this.alphaFade = 0.5f;
			this.decal.setColor(this.red, this.green, this.blue, this.alpha);

			// Set additive blending mode (this ensures that black is totally transparent)
			this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			// Random angle
			this.angle = GameApp.random.nextInt(360);
		}
		
		// Shards particle
		if (this.type == 6)
		{
			// Other particle parameters
			this.age = 0;
			this.lifetime = (lifetime > 0 ? lifetime : 2.5f);
			// A random grey level in [0,1), applied equally to all three channels.
			float rCol = GameApp.random.nextFloat();
			this.red = rCol;
			this.green = rCol;
			this.blue = rCol;
			this.alpha = 1;
			// Alpha runs from 1 down to 0 over the lifetime. The 2.5 s default gives 0.4 per
			// second.
			this.alphaFade = 1 / this.lifetime;
			
			// Create decal texture
			this.decal = Decal.newDecal(GameAssets.shardsRegion, true);
			this.decal.setColor(rCol, rCol, rCol, 1);
			
			// Other particle parameters
			this.size = 0.1f;
			this.sizeSpeed = 1.0f;

			// Set additive blending mode (this ensures that black is totally transparent)
			this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			// Random angle
			this.angle = GameApp.random.nextInt(360);
		}
		
		// Shockwave particle (not turned toward the camera)
		if (this.type == 5)
		{
			// Other particle parameters
			this.age = 0;
			this.lifetime = (lifetime > 0 ? lifetime : 2.5f);
			float rCol = GameApp.random.nextFloat();
			this.red = rCol;
			this.green = rCol;
			this.blue = rCol;
			this.alpha = 1;
			this.alphaFade = 1 / this.lifetime;
			
			// Create decal texture
			this.decal = Decal.newDecal(GameAssets.shockwaveRegion, true);
			this.decal.setColor(rCol, rCol, rCol, 1);
			
			// Other particle parameters
			this.size = 0.1f;
			this.sizeSpeed = 1.0f;

			// Set additive blending mode (this ensures that black is totally transparent)
			this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			// Random angle
			this.angle = GameApp.random.nextInt(360);
		}
		
		// Energy corona flash particle
		if (this.type == 4)
		{
			// Other particle parameters
			this.age = 0;
			this.lifetime = (lifetime > 0 ? lifetime : 2.5f);
			float rCol = GameApp.random.nextFloat();
			this.red = rCol;
			this.green = rCol;
			this.blue = rCol;
			this.alpha = 1;
			this.alphaFade = 1 / this.lifetime;
			
			// Create decal texture
			this.decal = Decal.newDecal(GameAssets.coronaRegion, true);
			this.decal.setColor(rCol, rCol, rCol, 1);
			
			// Other particle parameters
			this.size = 0.1f;
			this.sizeSpeed = 1.5f;

			// Set additive blending mode (this ensures that black is totally transparent)
			this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			// Random angle
			this.angle = GameApp.random.nextInt(360);
		}
		
		// Smoke particle
		if (this.type == 3)
		{
			// Select random region
			TextureRegion subRegion = null;
			// nextInt(4) returns 0 to 3, so one of the four 128-pixel cells is always chosen.
			switch (GameApp.random.nextInt(4))
			{
				case 0: subRegion = new TextureRegion(GameAssets.smokeRegion, 0, 0, 128, 128); break;
				case 1: subRegion = new TextureRegion(GameAssets.smokeRegion, 128, 0, 128, 128); break;
				case 2: subRegion = new TextureRegion(GameAssets.smokeRegion, 0, 128, 128, 128); break;
				case 3: subRegion = new TextureRegion(GameAssets.smokeRegion, 128, 128, 128, 128); break;
			}
			
			// Other particle parameters
			this.age = 0;
			this.lifetime = (lifetime > 0 ? lifetime : 2.5f);
			float rCol = GameApp.random.nextFloat();
			this.red = rCol;
			this.green = rCol;
			this.blue = rCol;
			this.alpha = 1;
			this.alphaFade = 1 / this.lifetime;
			
			// Create decal texture
			this.decal = Decal.newDecal(subRegion, true);
			this.decal.setColor(rCol, rCol, rCol, 1);

			// Other particle parameters
			this.size = 0.1f;
			this.sizeSpeed = 1.5f;

			// Set standard alpha blending mode
			this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			// Random angle
			this.angle = GameApp.random.nextInt(360);
		}
		
		// Fire particle
		if (this.type == 1)
		{
			// Select random region
			TextureRegion subRegion = null;
			switch (GameApp.random.nextInt(4))
			{
				case 0: subRegion = new TextureRegion(GameAssets.fireRegion, 0, 0, 128, 128); break;
				case 1: subRegion = new TextureRegion(GameAssets.fireRegion, 128, 0, 128, 128); break;
				case 2: subRegion = new TextureRegion(GameAssets.fireRegion, 0, 128, 128, 128); break;
				case 3: subRegion = new TextureRegion(GameAssets.fireRegion, 128, 128, 128, 128); break;
			}
			
			// Other particle parameters
			this.age = 0;
			this.lifetime = (lifetime > 0 ? lifetime : 2.5f);
			float rCol = GameApp.random.nextFloat();
			this.red = rCol;
			this.green = rCol;
			this.blue = rCol;
			this.alpha = 1;
			this.alphaFade = 1 / this.lifetime;
			
			// Create decal texture
			this.decal = Decal.newDecal(subRegion, true);
			this.decal.setColor(rCol, rCol, rCol, 1);

			// Other particle parameters
			this.size = 0.1f;
			this.sizeSpeed = 1.5f;

			// Set additive blending mode (this ensures that black is totally transparent)
			this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			// Random angle
			this.angle = GameApp.random.nextInt(360);
		}

		// Type 0 does not set size here, so its decal takes the current size value (0 on a new
		// particle) until setSize is called.
		this.decal.setDimensions(this.size, this.size);
	}
	
	// Returns true if item has expired
	public boolean isExpired()
	{
		// Return if we've aged past our lifetime
		return (this.age < this.lifetime ? false : true);
	}
	
	// Updates a single item, programmed independently of any
	// other item updates or settings
	// Returns true if particle is not yet expired (false if removal needed)
	public boolean update(float deltaTime)
	{
		// Update item while its delay is expired
		this.delay -= deltaTime;
		// Delay keeps going down, below zero, after it runs out. Returning true keeps a waiting
		// particle alive, and its age does not start until the delay has passed.
		if (this.delay > 0)
		{
			// Not ready for processing, delay
			return true;
		}
		
		// Particle is updating, age it
		this.age += deltaTime;
		
		// Remove if aged beyond lifetime
		if (this.age >= this.lifetime)
		{
			// Remove it
			return false;
		}
			
		// See if position update is needed
		if (hasVelocity)
		{
			// Increment position vector
			this.position.x += this.velocity.x * deltaTime;
			// Movement is frame-rate independent: velocity is in units per second, scaled by the
			// frame time.
			this.position.y += this.velocity.y * deltaTime;
			this.position.z += this.velocity.z * deltaTime;
			this.decal.setPosition(this.position.x, this.position.y, this.position.z);
		}
		
		// See if we're currently animated (if object has been initialized)
		if (animation != null)
		{
			// Set texture region of drawable based on current animation frame (age and loop setting)
			this.decal.setTextureRegion((TextureRegion) this.animation.getKeyFrame(age, looping));
			
			// Grow object and fade alpha, based on animation
			if (this.type == 2)
			{
				// Increase scale
				if (this.animation.isAnimationFinished(this.age))
				{
					// Type 2 only grows and fades once its non-looping animation has played
					// through.
					this.size += (this.sizeSpeed * deltaTime);
					this.decal.setDimensions(this.size, this.size);
				
					// Diminish color intensity
					this.alpha -= (this.alphaFade * deltaTime);
					if (this.alpha < 0)
						this.alpha = 0;
					this.decal.setColor(this.red, this.green, this.blue, this.alpha);
				}
			}
		}
		
		// See if scale and color fades should be applied
		if (this.type == 3 || this.type == 1 || this.type == 4 || this.type == 5 || this.type == 6)
		{
			// Increase sprite scale, fade alpha and color
			this.size += (this.sizeSpeed * deltaTime);
			this.decal.setDimensions(this.size, this.size);
			this.alpha -= (this.alphaFade * deltaTime);
			this.red -= (this.redFade * deltaTime);
			this.green -= (this.greenFade * deltaTime);
			this.blue -= (this.blueFade * deltaTime);
			// Channels are clamped at 0, because fade rates keep subtracting until the particle
			// expires.
			if (this.alpha < 0)
				this.alpha = 0;
			if (this.red < 0)
				this.red = 0;
			if (this.green < 0)
				this.green = 0;
			if (this.blue < 0)
				this.blue = 0;
			this.decal.setColor(this.red, this.green, this.blue, this.alpha);
		}
		
		// Set decal rotation based on camera and angle of decal (sprite orientation
		// and rotation, skipped for type 5)
		if (this.type != 5)
		{
			// Direction from the particle toward the camera, so the decal faces the viewer.
			tmp.set(GameApp.perspectiveCamera.position).sub(this.position).nor();
			this.decal.setRotation(tmp, GameApp.perspectiveCamera.up);
			this.angle += (this.rotationSpeed * deltaTime);
			// setRotation replaces the orientation every frame, so the accumulated angle has to be
			// applied again on top of it.
			this.decal.rotateZ(this.angle);
		}
		
		// Item has not expired
		return true;
	}
}
