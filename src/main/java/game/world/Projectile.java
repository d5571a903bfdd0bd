/*
 * Simulates one pooled weapon shot from launch until it is removed. launch copies values from
 * UnitStatsTable and then builds or reuses a model, trail particles, dot decals or a bolt flare,
 * chosen by the first set bit among 0x10000, 0x20000, 0x40000, 0x80000 and 0x100000 in flags.
 * update is then called each frame with the frame time and a DecalRenderer; it steers and moves
 * the shot, tests it against HelpOverlay.objects, applies hits through fireShot, calls playEffects
 * for impact visuals and queues whatever is visible. The state field carries the shot through
 * flying (1), shield hit (2), part or ground hit (3) and finished (4), and update returns false
 * only from state 4. reset clears per-flight vectors for pool reuse while keeping cached visuals,
 * and initUnits drops those caches.
 */
package game.world;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Pool;
import game.support.math.ops.Interpolation;

/**
 * Pool.Poolable lets a libGDX Pool hand instances out again and call reset when one is freed, so
 * launch has to set each per-shot value that update reads before the first update.
 */
public class Projectile implements Pool.Poolable {

    /**
     * Static scratch vectors, rays, matrices and quaternions are shared by every instance, so
     * their contents only mean something within the call that last wrote them and must never be
     * expected to survive between methods.
     */
    private static final Vector3 tmpOffset = new Vector3();

    /**
     * World up axis; it is the up reference when building the missile transform and the bolt's
     * right vector.
     */
    private static final Vector3 UP = new Vector3(0, 1, 0);

    private static final Vector3 tmpHit = new Vector3();
    private static final Vector3 tmpVec = new Vector3();
    private static final Vector3 tmpDir = new Vector3();
    /**
     * Reused for the collision ray of each update, which resets its origin to prevPosition and its
     * direction to direction before any test.
     */
    private static final Ray tmpRay = new Ray(new Vector3(0, 0, 0), new Vector3(1, 0, 0));

    private static final Matrix4 tmpMatrix = new Matrix4();

    private static final Quaternion tmpQuatA = new Quaternion();
    private static final Quaternion tmpQuatB = new Quaternion();
    private static final Quaternion tmpQuat = new Quaternion();

    /**
     * Orientation of a missile, created only in launch when bit 0x100000 is set; the mode 2
     * steering in update reads it, so homing relies on that bit having built it.
     */
    public Matrix4 transform;

    public float damage;
    public float speed;
    /**
     * Reference speed for the speed decay and gravity drop in update; after an impact, playEffects
     * and the model animation reuse it as the colour fade rate per second.
     */
    public float initialSpeed;
    /**
     * Added to all three model scale axes per second; negative values shrink the body until update
     * clamps the scale at zero.
     */
    public float growRate;
    /**
     * Filled from the stats' maxSpeed; it is the range used for the flight time, the fixed step
     * length in mode 3 and for bit 0x80000, and later a countdown that switches the model's grow
     * and fade rates.
     */
    public float burnTimer;
    /**
     * Total flight time set at launch, kept so update can measure elapsed time as lifeMax -
     * lifeLeft.
     */
    public float lifeMax;

    /**
     * Tint shared by trails, dots and the bolt flare; only the 0x20000 and 0x80000 branches of
     * launch set it.
     */
    private float colorR;
    private float colorG;
    private float colorB;
    private float colorA;

    /**
     * Used both as the shipType that collision skips and as the index into HelpOverlay.objects for
     * the owner's speed and weapon.
     */
    public int ownerId = -1;
    public int targetId = -1;
    /**
     * Index into HelpOverlay.objects of the object struck, with hitPart the index into its parts;
     * both are -1 after a ground hit, and hitPart is -1 after a shield hit.
     */
    public int hitUnit = -1;
    public int hitPart = -1;
    public int mode = 0; // 2 tracks its target, 3 is updated through the owner's weapon.

    /**
     * Passed to the owner's weapon getMuzzle call on each mode 3 step.
     */
    private int kind; // Weapon kind.
    public int flags = 0; // Weapon flags.

    public int tier = 0; // Weapon tier.

    public int state = 1; // 1 flying, 2 hit a shielded target, 3 hit a part or the ground, 4 finished and ready to be removed

    /**
     * Seconds of flight left; update subtracts each frame's delta and leaves the flight branch
     * once it is no longer positive.
     */
    public float lifeLeft = 13.5f;

    /**
     * Squared distance to the target on the previous update, so a homing shot can tell when it has
     * started to move away.
     */
    private float closestDist2 = Float.MAX_VALUE;

    /**
     * Steering phase index; phases 0 to 4 each set a turn-rate multiplier for a fixed time, and
     * any later value keeps the final rate.
     */
    private int phase = 0;

    private float phaseTime = 0;

    private boolean attached = false; // Attached to an object or not.
    public final Vector3 hitNormal; // attached == true -> point of attachment (in local space).
    /**
     * Distance the attached point is pulled back along the impact direction; set to 0.5 when a
     * part is hit.
     */
    private float embedDepth = 0;

    /**
     * Dots drawn behind the shot at 0.1-unit spacing: five for bit 0x20000 and ten for bit
     * 0x100000.
     */
    private Decal[] decals = null;

    /**
     * Rendered body for bits 0x10000, 0x40000 and 0x100000; it is kept across pool reuse and
     * reconfigured in launch rather than reloaded.
     */
    private ModelObject model = null;

    /**
     * Stretched bolt decal for bit 0x80000, resized each frame to span prevPosition to position.
     */
    private Decal flare = null;
    /**
     * Seconds left before the bolt texture shifts again; used only when the low 16 bits of flags
     * equal 1.
     */
    private float flareScroll = 0;
    private float flareLength = 0;

    /**
     * Trail particles: five for bits 0x10000 and 0x20000 and four for 0x80000, where playEffects
     * and the mode 3 step address indices 2 and 3 directly.
     */
    private Particle[] trails = null;

    /**
     * Impact emitters started by playEffects and kept running by update until they expire, which
     * is what keeps a shot alive after it stops moving.
     */
    private Particle emitterMain = null;
    private Particle emitterSmoke = null;
    private Particle emitterSpark = null;

    /**
     * Launch point, set in launch and cleared in reset.
     */
    public final Vector3 origin;
    /**
     * Position at the start of the latest step; the collision ray starts here, and the bolt and
     * attachment direction are measured from it.
     */
    public final Vector3 prevPosition;
    public final Vector3 position;
    public final Vector3 direction;

    /**
     * All vectors are allocated once and afterwards only overwritten, so the final references stay
     * valid across pool reuse.
     */
    public Projectile() {
        origin = new Vector3(0, 0, 0);
        position = new Vector3(0, 0, 0);
        direction = new Vector3(0, 0, 0);
        prevPosition = new Vector3(0, 0, 0);
        hitNormal = new Vector3(0, 0, 0);
    }

    /**
     * Starts the impact sound and visuals at the current position for the first matching weapon
     * bit, with state picking the variant. Existing emitters are reconfigured instead of
     * reallocated, so a pooled object reuses them across shots. The 0x10000, 0x40000 and 0x100000
     * branches write to model and the 0x80000 branch to trails[2] and trails[3], so launch must
     * have built these for the same bits.
     */
    private void playEffects() {
        // A shield hit adds the shield sound on top of whatever the weapon bit plays below.
        if (this.state == 2) {
            GameAssets.playSpatialSound(GameAssets.energyShieldSound, position.x, position.y, position.z, 125.0f, 1.0f);
        }
        // Because of the else-if order, a flags value with several bits set only gets the effects
        // of the first of 0x10000, 0x20000, 0x40000, 0x80000 and 0x100000.
        if  ((flags & 0x10000) != 0) {
            // Sound and body.
            GameAssets.playSpatialSound(GameAssets.explosionSound2, position.x, position.y, position.z, 128.0f, 1.0f);

            // Hiding the body leaves only the explosion particles and also stops the model
            // animation block in update.
            model.enabled = false;

            // Explosion.
            if (emitterMain == null) {
                emitterMain = new Particle(0, 0.0f);
            } else {
                emitterMain.configure(0, 0);
            }
            emitterMain.setPosition(position.x, position.y, position.z);
            emitterMain.setColor(1.0f, 0.8f, 0.2f, 1.0f, false, false, false, true);
            emitterMain.setSize(5, 5);

            // Smoke.
            if (emitterSmoke == null) {
                emitterSmoke = new Particle(3, 0.0f);
            } else {
                emitterSmoke.configure(3, 0);
            }
            emitterSmoke.setColor(0, 1, 0, 1, false, false, false, true);
            emitterSmoke.setPosition(position.x, position.y, position.z);

            // Sparks.
            if (emitterSpark == null) {
                emitterSpark = new Particle(1, 0.0f);
            } else {
                emitterSpark.configure(1, 0);
            }
            emitterSpark.setColor(1.0f, 0.8f, 0.4f, 1.0f, false, false, false, true);
            emitterSpark.setPosition(position.x, position.y, position.z);
            emitterSpark.setSize(1, 1);
        }
        else if ((flags & 0x20000) != 0) {
            GameAssets.playSpatialSound(GameAssets.explosionSound5, position.x, position.y, position.z, 128.0f, 1.0f);

            // A shield hit gets only the 6-unit flash; other hits add smoke.
            if (this.state == 2) {
                if (emitterMain == null) {
                    emitterMain = new Particle(0, 0.0f);
                } else {
                    emitterMain.configure(0, 0);
                }
                emitterMain.setPosition(position.x, position.y, position.z);
                emitterMain.setSize(6, 6);
            } else {
                if (emitterMain == null) {
                    emitterMain = new Particle(0, 0.0f);
                } else {
                    emitterMain.configure(0, 0);
                }
                emitterMain.setPosition(position.x, position.y, position.z);
                emitterMain.setSize(6, 6);

                // Smoke.
                if (emitterSmoke == null) {
                    emitterSmoke = new Particle(3, 0.0f);
                } else {
                    emitterSmoke.configure(3, 0);
                }
                emitterSmoke.setPosition(position.x, position.y, position.z);
            }
        }
        else if ((flags & 0x40000) != 0) {

            // On a shield hit the ball stops growing and is highlighted; with burnTimer at zero,
            // the next update switches it to fading at 0.6 per second.
            if (this.state == 2) {
                growRate = 0;
                initialSpeed = 0.4f;
                burnTimer = 0;
                model.highlighted = true;

                // Explosion.
                if (emitterMain == null) {
                    emitterMain = new Particle(0, 0.0f);
                } else {
                    emitterMain.configure(0, 0);
                }
                emitterMain.setPosition(position.x, position.y, position.z);
                emitterMain.setColor(0, 1, 0, 1, false, false, false, true);
                emitterMain.setSize(2.6f, 2.6f);
            } else {
                // Otherwise the ball swells at 1.5 units per second for 0.05 s, after which update
                // sets growRate to -0.20; a 0.09 ball thus peaks near 0.165 and shrinks to zero in
                // about 0.8 s.
                growRate = 1.5f;
                initialSpeed = 0.4f;
                burnTimer = 0.05f;

                // Explosion.
                if (emitterMain == null) {
                    emitterMain = new Particle(0, 0.0f);
                } else {
                    emitterMain.configure(0, 0);
                }
                emitterMain.setPosition(position.x, position.y, position.z);
                emitterMain.setColor(0, 1, 0, 1, false, false, false, true);
                emitterMain.setSize(2.3f, 2.3f);

                // Smoke.
                if (emitterSmoke == null) {
                    emitterSmoke = new Particle(3, 0.0f);
                } else {
                    emitterSmoke.configure(3, 0);
                }
                emitterSmoke.setColor(0, 1, 0, 1, false, false, false, true);
                emitterSmoke.setPosition(position.x, position.y, position.z);
            }
        }
        else if ((flags & 0x80000) != 0) {
            // Grow the trailing particles on impact.
            trails[2].setSize(3, 3);
            // Indices 2 and 3 are the pair that follow position in mode 3, and each mode 3 step in
            // update sets them back to zero size.
            trails[3].setSize(3, 3);

            if (emitterSmoke == null) {
                emitterSmoke = new Particle(3, 0.0f);
            } else {
                emitterSmoke.configure(3, 0);
            }
            emitterSmoke.setPosition(position.x, position.y, position.z);
            emitterSmoke.setSize(1.6f, 1.6f);
        }
        else if ((flags & 0x100000) != 0) {
            // Sound and body.
            GameAssets.playSpatialSound(GameAssets.explosionSound2, position.x, position.y, position.z, 128.0f, 1.0f);

            // Same pattern as the 0x10000 case but with a 9-unit flash and 3-unit sparks.
            model.enabled = false;

            // Explosion.
            if (emitterMain == null) {
                emitterMain = new Particle(0, 0.0f);
            } else {
                emitterMain.configure(0, 0);
            }
            emitterMain.setPosition(position.x, position.y, position.z);
            emitterMain.setColor(1.0f, 0.8f, 0.2f, 1.0f, false, false, false, true);
            emitterMain.setSize(9.0f, 9.0f);

            // Smoke.
            if (emitterSmoke == null) {
                emitterSmoke = new Particle(3, 0.0f);
            } else {
                emitterSmoke.configure(3, 0);
            }
            emitterSmoke.setColor(0.0f, 1.0f, 0.0f, 1.0f, false, false, false, true);
            emitterSmoke.setPosition(position.x, position.y, position.z);

            // Sparks.
            if (emitterSpark == null) {
                emitterSpark = new Particle(1, 0.0f);
            } else {
                emitterSpark.configure(1, 0);
            }
            emitterSpark.setColor(1.0f, 0.8f, 0.4f, 1.0f, false, false, false, true);
            emitterSpark.setPosition(position.x, position.y, position.z);
            emitterSpark.setSize(3.0f, 3.0f);
        }
    }

    /**
     * Sets this object up for a new shot from position along direction: singleShot and tier select
     * the stats entry, shipType is the owner index, and targetId is the object to home on or
     * negative for none. The owner, and in mode 2 the target, are read from HelpOverlay.objects
     * without a null check.
     */
    public void launch(int kind, Vector3 position, Vector3 direction, int tier, boolean singleShot, int shipType, int targetId) {

        // An object taken from the pool may still hold state 4 from its last flight, so it is set
        // back to flying first.
        this.state = 1;

        this.origin.set(position);
        this.position.set(position);
        this.direction.set(direction);

        this.ownerId = shipType;
        this.targetId = targetId;
        this.kind = kind;

        // The stats are copied as follows: unitType becomes mode, reloadTime the effect flags,
        // maxSpeed burnTimer, armor the damage and hitPoints the speed.
        final UnitStatsTable.UnitStats stats = UnitStatsTable.getStats(singleShot, tier);

        this.mode = stats.unitType;
        this.flags = stats.reloadTime;

        this.tier = tier;

        this.burnTimer = stats.maxSpeed;
        this.damage = stats.armor;
        this.speed = stats.hitPoints;

        // For example, a burnTimer of 300 and a speed of 150 give 2 seconds of flight, while a
        // speed of zero falls back to 1 second instead of dividing by zero.
        this.lifeLeft = this.speed != 0 ? burnTimer / this.speed : 1.0f; // Time calculated based off of speed and max range.
        this.lifeMax = lifeLeft;

        // Kept as the reference for the speed decay and gravity in update, which both scale by
        // initialSpeed.
        this.initialSpeed = speed;

        // Seeds closestDist2 so the first homing update has a previous distance to compare with.
        if (this.mode == 2 && targetId >= 0) {
            // Initial distance to the target.
            final GameObject object = HelpOverlay.objects.get(targetId);
            tmpOffset.set(object.getPosition());
            tmpOffset.sub(this.position);
            closestDist2 = tmpOffset.len2();
        }

        // Owner 0 gets the difficulty multiplier; at HelpOverlay stage 4 each such shot also
        // counts in playerShots, and bonusScore drops by one while pendingAction plus bonusScore
        // is positive.
        if (shipType == 0) {
            if (HelpOverlay.stage == 4) {
                HelpOverlay.playerShots++;
                if (GameApp.pendingAction+HelpOverlay.bonusScore > 0) {
                    HelpOverlay.bonusScore--;
                }
            }

            // Adjust for difficulty.
            this.damage *= GameSettings.getDifficultyScale();
        }

        // Particle n sits at s = 0.1n along direction, so s runs from 0 to 0.4; its velocity adds
        // 2s along direction to the owner-based base, and sizeSpeed runs from 0.1 to 1.3, so the
        // farther puffs swell faster.
        if ((flags & 0x10000) != 0) {
            // Trail velocity follows the owner's speed.
            tmpVec.set(direction);
            tmpVec.scl(HelpOverlay.objects.get(shipType).currentSpeed * 0.8f);

            // The array survives pool reuse; only missing particles are allocated and the rest are
            // reconfigured.
            if (trails == null) {
                trails = new Particle[5];
            }

            float s = 0;
            for (int n = 0; n < trails.length; n++) {
                if (trails[n] == null) {
                    trails[n] = new Particle(3, 0.0f);
                } else {
                    trails[n].configure(3, 0);
                }
                trails[n].setColor(1.0f, 1.0f, 1.0f, 1.0f, true, true, true, true);
                trails[n].setPosition(position.x + direction.x * s, position.y + direction.y * s, position.z + direction.z * s);
                trails[n].setVelocity(true, tmpVec.x+direction.x*s*2.0f, tmpVec.y+direction.y*s*2.0f, tmpVec.z+direction.z*s*2.0f);
                trails[n].size = 0.4f;
                trails[n].sizeSpeed = 0.1f+3.0f*s;
                trails[n].rotationSpeed = GameApp.randomFloat(0, 45, true);
                trails[n].decal.setBlending(GL20.GL_SRC_COLOR, GL20.GL_ONE_MINUS_SRC_COLOR);
                s += 0.1f;
            }

            growRate = 0;

            // First use loads the mesh, texture and shader; later launches keep the loaded assets
            // and only reset the render flags, scale and matrix.
            if (model == null) {
                model = new ModelObject();
                model.highlighted = false;
                model.useLighting = false;
                model.useFog = false;
                model.useColorMult = true;
                model.meshPath = "data/mesh/bullet-01.obj";
                model.diffuseTexturePath = "data/textures/bullet-01.png";
                model.bumpTexturePath = null;
                model.shaderPath = "data/Shaders/energy-shield-00";
                model.collisionMeshPath = null;
                model.colorMultiplier = 1.0f;
                model.scale.set(0.500f, 0.500f, 0.250f);
                model.loadAssets(false);
            } else {
                model.enabled = true;
                model.highlighted = false;
                model.useLighting = false;
                model.useFog = false;
                model.useColorMult = true;
                model.colorMultiplier = 1.0f;
                model.scale.set(0.500f, 0.500f, 0.250f);
                model.updateWorldMatrix();
            }
            // Points the body along direction; update rebuilds this matrix on every visible frame.
            model.worldMatrix.setToLookAt(direction, GameApp.perspectiveCamera.up);
        }
        else if ((flags & 0x20000) != 0) {
            // Blue tint shared by the trails and the dots of this bit.
            colorR = 0.5f;
            colorG = 0.5f;
            colorB = 1.0f;
            colorA = 1.0f;

            // Trail velocity follows the owner's speed.
            tmpVec.set(direction);
            tmpVec.scl(HelpOverlay.objects.get(shipType).currentSpeed * 0.8f);

            if (trails == null) {
                trails = new Particle[5];
            }

            float s = 0;
            // Sizes fall by 3.5 per 0.1 of s, giving 1.55, 1.2, 0.85, 0.5 and 0.15, and each keeps
            // shrinking at 0.5 per second; alphaFade is the reciprocal of the 0.21 s lifetime,
            // about 4.76.
            for (int n = 0; n < trails.length; n++) {
                if (trails[n] == null) {
                    trails[n] = new Particle(4, 0.0f);
                } else {
                    trails[n].configure(4, 0);
                }
                trails[n].setColor(colorR, colorG, colorB, colorA, true, true, true, true);
                trails[n].setPosition(position.x + direction.x * s, position.y + direction.y * s, position.z + direction.z * s);
                trails[n].setVelocity(true, tmpVec.x + direction.x * 1, tmpVec.y + direction.y * 1f, tmpVec.z + direction.z * 1f);
                trails[n].setSize(1.55f - 3.50f * s, 1.55f - 3.50f * s);
                trails[n].lifetime = 0.21f;
                trails[n].sizeSpeed = -0.5f;
                trails[n].redFade = 0;
                trails[n].greenFade = 0;
                trails[n].blueFade = 0;
                trails[n].alphaFade = 1.0f / trails[n].lifetime;
                trails[n].rotationSpeed = GameApp.randomFloat(0, 45, true);
                s += 0.1f;
            }

            if (decals == null) {
                // Particle dots.
                decals = new Decal[5];
            }
            // Dot n gets alpha 1 - 0.1n and side 0.25 - 0.02n, so the fifth dot has 0.6 alpha and
            // 0.17 units; additive blending brightens overlaps.
            for (int n = 0; n < decals.length; n++) {
                if (decals[n] == null) {
                    decals[n] = Decal.newDecal(GameAssets.particleRegion2);
                }
                decals[n].setColor(colorR, colorG, colorB, 1 - 0.10f * n);
                decals[n].setDimensions(0.25f - 0.02f * n, 0.25f - 0.02f * n);
                decals[n].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            }
        }
        else if ((flags & 0x40000) != 0) {
            // A random initial yaw and pitch give each ball a different starting orientation,
            // which update advances by 15 degrees per second.
            if (model == null) {
                model = new ModelObject();
                model.highlighted = false;
                model.useLighting = false;
                model.useFog = false;
                model.useColorMult = true;
                model.meshPath = "data/mesh/energy-shield-02.obj";
                model.diffuseTexturePath = "data/textures/plasma-ball.png";
                model.bumpTexturePath = null;
                model.shaderPath = "data/Shaders/energy-shield-00";
                model.collisionMeshPath = null;
                model.colorMultiplier = 1.0f;
                model.yaw = GameApp.random.nextFloat() * 360.0f;
                model.pitch = GameApp.random.nextFloat() * 360.0f;
                model.scale.set(0.090f, 0.090f, 0.090f);
                model.loadAssets(false);
            } else {
                model.enabled = true;
                model.highlighted = false;
                model.useLighting = false;
                model.useFog = false;
                model.useColorMult = true;
                model.colorMultiplier = 1.0f;
                model.yaw = GameApp.random.nextFloat() * 360.0f;
                model.pitch = GameApp.random.nextFloat() * 360.0f;
                model.scale.set(0.090f, 0.090f, 0.090f);
                model.updateWorldMatrix();
            }
        }
        else if ((flags & 0x80000) != 0) {
            colorR = 0.5f;
            colorG = 0.5f;
            colorB = 1.0f;
            colorA = 1.0f;

            // The low 16 bits pick the bolt variant: type 1 gets a 0.65 flare height and texture
            // scrolling after an initial 0.10 s, and any other value gets a 0.25 height with no
            // scrolling.
            final int type = (flags & 0xffff);

            if (type == 1) {
                // A new decal and region are made on every launch of this bit, unlike the cached
                // visuals of the other bits.
                flare = Decal.newDecal(new TextureRegion(GameAssets.lightningRayTexture, 0, 0, 64, 64));
                flareScroll = 0.10f;
                flareLength = 0.65f;
            } else {
                flare = Decal.newDecal(new TextureRegion(GameAssets.lightningRayTexture, 0, 0, 64, 64));
                flareLength = 0.25f;
            }
            flare.setColor(colorR, colorG, colorB, colorA);
            flare.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

            if (trails == null) {
                // Particle trails.
                trails = new Particle[4];
            }
            // All four start stacked at the muzzle; in mode 3, update moves the first two to
            // prevPosition and the last two to position, and indices 2 and 3 start at zero size.
            for (int n = 0; n < trails.length; n++) {
                if (trails[n] == null) {
                    trails[n] = new Particle(4, 0.0f);
                } else {
                    trails[n].configure(4, 0);
                }
                trails[n].setColor(colorR, colorG, colorB, colorA, true, true, true, true);
                trails[n].setPosition(this.position.x, this.position.y, this.position.z); // Keep initially stacked.
                if (n < 2) {
                    // Start at a moderate size.
                    trails[n].setSize(1, 1);
                } else {
                    // Start at zero.
                    trails[n].setSize(0, 0);
                }
                trails[n].lifetime = 1.0f;
                trails[n].sizeSpeed = 0.0f;
                trails[n].redFade = 0;
                trails[n].greenFade = 0;
                trails[n].blueFade = 0;
                trails[n].alphaFade = 0;
                trails[n].rotationSpeed = GameApp.randomFloat(0, 45, true);
            }

            // Take the first step immediately.
            this.prevPosition.set(this.position);
            // Moving burnTimer units now means the first update already has a bolt of that length
            // between prevPosition and position.
            tmpVec.set(direction).scl(burnTimer);
            this.position.add(tmpVec);
        }
        else if ((flags & 0x100000) != 0) {
            // Increments shieldCount on the target for each missile aimed at it; update decrements
            // it when the missile passes the target or finishes, so the two are meant to stay
            // paired.
            if (targetId >= 0) {
                // Count the missiles tracking the target.
                final GameObject targetObject = HelpOverlay.objects.get(targetId);
                if (targetObject != null) {
                    targetObject.shieldCount++;
                }
            }

            if (model == null) {
                model = new ModelObject();
                model.highlighted = false;
                model.useLighting = false;
                model.useFog = false;
                model.useColorMult = true;
                model.meshPath = "data/mesh/missile-01.obj";
                model.diffuseTexturePath = "data/textures/missile-01.png";
                model.bumpTexturePath = null;
                model.shaderPath = "data/Shaders/energy-shield-00";
                model.collisionMeshPath = null;
                model.colorMultiplier = 1.0f;
                model.yaw = 0;
                model.pitch = 0;
                model.scale.set(0.090f, 0.090f, 0.090f);
                model.loadAssets(false);
            } else {
                model.enabled = true;
                model.highlighted = false;
                model.useLighting = false;
                model.useFog = false;
                model.useColorMult = true;
                model.colorMultiplier = 1.0f;
                model.yaw = 0;
                model.pitch = 0;
                model.scale.set(0.090f, 0.090f, 0.090f);
                model.updateWorldMatrix();
            }

            // Allocated once and then reused; the homing code in update reads it.
            if (transform == null) {
                transform = new Matrix4();
            }

            // Init model transform.
            final Matrix4 t = transform;
            final Vector3 zi = this.direction;
            final Vector3 up = UP;
            final Vector3 pos = this.position;
            // Builds a rotation whose forward axis is direction with UP as the up reference and
            // places it at the launch point; the model matrix copies it.
            GeometryUtil.setFromAxes(t, zi, up);
            t.setTranslation(pos);
            model.worldMatrix.set(t).setTranslation(this.position);

            // Trail color by damage.
            float ii, jj, kk;
            // Damage bands pick the dot colour: below 25, from 25 up to 45, and 45 or more, with
            // red fixed at 1 and green rising from 0.35 through 0.55 to 0.85.
            if (stats.armor < 25.0f) {
                jj = 0.35f;
                ii = 1.0f;
                kk = 0.0f;
            } else if (stats.armor < 45.0f) {
                jj = 0.55f;
                ii = 1.0f;
                kk = 0.0f;
            } else {
                jj = 0.85f;
                ii = 1.0f;
                kk = 0.10f;
            }

            if (decals == null) {
                // Particle dots.
                decals = new Decal[10];
            }
            // The ten dots fade from alpha 1 to 0.1 and shrink from 0.25 to 0.07 units.
            for (int n = 0; n < decals.length; n++) {
                if (decals[n] == null) {
                    decals[n] = Decal.newDecal(GameAssets.particleRegion1);
                }
                decals[n].setColor(ii, jj, kk, 1 - 0.10f * n);
                decals[n].setDimensions(0.25f - 0.02f * n, 0.25f - 0.02f * n);
                decals[n].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            }
        }
    }

    /**
     * Clears the per-flight vectors and the attachment and homing-phase state when the object
     * returns to the pool. Values that launch assigns, such as state, flags and speeds, are left
     * for launch; cached visuals stay, and initUnits is the way to drop them.
     */
    @Override
    public void reset() {

        this.origin.set(0, 0, 0);
        this.position.set(0, 0, 0);
        this.direction.set(0, 0, 0);
        this.prevPosition.set(0, 0, 0);
        this.hitNormal.set(0, 0, 0);

        this.attached = false;
        this.closestDist2 = Float.MAX_VALUE;
        this.phase = 0;
        this.phaseTime = 0;
    }

    /**
     * Advances the shot by delta seconds and queues what is visible on decalRenderer. While
     * lifeLeft stays positive the flight branch steers, moves and collides; after it, attachment,
     * emitters and model animation keep running so impacts can play out. When nothing is visible
     * or active any more, state becomes 4, and the next call releases the missile tracking count
     * and returns false.
     */
    public boolean update(float delta, DecalRenderer decalRenderer) {

        // State 4 is set only at the end of an earlier update, so removal happens one call after
        // the last visible output.
        if (this.state == 4) {
            // Finished: release the tracking count on the target.
            if (this.targetId >= 0 && (this.flags & 0x100000) != 0) {
                final GameObject targetObject = HelpOverlay.objects.get(this.targetId);
                if (targetObject != null) {
                    targetObject.shieldCount--;
                }
            }
            return false;
        }

        // anyVisible gathers whether any trail, emitter, active flight or live body remains, and
        // decides the switch to state 4 at the end.
        boolean anyVisible = false;
        boolean visible;
        boolean active;

        // Update trail particles.
        if (trails != null) {
            for (int n = 0; n < trails.length; n++) {
                if (trails[n] != null && !trails[n].isExpired()) {
                    // In mode 3 the trails are pinned to the ends of the current step rather than
                    // drifting freely.
                    if (this.mode == 3) {
                        // Fade out during the last half second.
                        if (this.lifeLeft < 0.5f) {
                            // At 0.25 s left the alpha is 0.5, and it reaches 0 along with
                            // lifeLeft.
                            trails[n].alpha = 2.0f * this.lifeLeft;
                        }
                        // The first two follow the previous position, the rest the current one.
                        if (n < 2) {
                            trails[n].setPosition(this.prevPosition.x, this.prevPosition.y, this.prevPosition.z);
                        } else {
                            trails[n].setPosition(this.position.x, this.position.y, this.position.z);
                        }
                    }

                    // Particles are updated even off screen so their lifetimes keep running; only
                    // the draw is culled, by a unit-radius frustum test.
                    visible = trails[n].update(delta);
                    anyVisible |= visible;

                    if (GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(trails[n].position, 1) && visible) {
                        decalRenderer.add(trails[n].decal);
                    }
                }
            }
        }

        // Labelled so that a ground hit can leave early with active already false, skipping the
        // collision tests and drawing for that frame.
        flight:
        {
            // The decrement runs on every update, including after impact, so once lifeLeft is zero
            // or less the end-of-life branch runs on each later frame.
            if ((this.lifeLeft -= delta) > 0) {
                // Home in on the target.
                if (this.mode == 2 && targetId >= 0) {
                    // The target is read without a null check, so its id has to stay valid while
                    // tracking.
                    final GameObject object = HelpOverlay.objects.get(targetId);
                    tmpOffset.set(object.getPosition());
                    tmpOffset.add(object.pivotOffset);
                    tmpOffset.sub(this.position);
                    float dist2 = tmpOffset.len2();
                    // Within 10 units (100 squared) and farther than on the last frame means
                    // closest approach has passed; clearing targetId ends steering from the next
                    // update, and the tracking count is released here.
                    if (dist2 < 100 && dist2 > closestDist2) {
                        // Passed the target; stop tracking.
                        this.targetId = -1;
                        object.shieldCount--;
                    }
                    closestDist2 = dist2;

                    float cameraOffset;

                    // Lead the aim point by distance, own speed and target speed.
                    tmpVec.set(object.aimPoints[HelpOverlay.angleIndex]);
                    // The lead direction is the offset from the target's position to its aim point
                    // for the current angleIndex.
                    tmpVec.sub(object.getPosition());
                    float speedSquared = object.currentSpeed * object.currentSpeed;
                    if (speedSquared == 0) {
                        speedSquared = 1;
                    }
                    // With dist2 400, speed 20 and target speed 2, this gives 400 / 400 = 1,
                    // divided by 4, times 3.9, so 0.975 of the aim-point offset; a stationary
                    // target gets speedSquared 1 to avoid dividing by zero, and its lead becomes
                    // zero.
                    cameraOffset = (dist2 / (speed * speed)) / speedSquared * (1.95f * object.currentSpeed);
                    tmpVec.scl(cameraOffset);
                    tmpOffset.add(tmpVec);
                    tmpOffset.nor();

                    // Local +Z is carried through transform and normalised; an exact match with
                    // the desired direction skips the rotation step.
                    tmpDir.set(0, 0, 1);
                    tmpDir.mul(transform);
                    tmpDir.nor();

                    if (!tmpDir.equals(tmpOffset)) {
                        // Rotation from the current heading to the desired one.
                        GeometryUtil.setFromMatrix(tmpQuatA, transform);
                        tmpQuatA.nor();
                        // tmpQuatA is the current orientation, and tmpQuatB the orientation after
                        // the shortest rotation from tmpDir to the desired direction; slerping
                        // between them by slerpSpeed turns only part of the way each frame.
                        GeometryUtil.setRotationBetween(tmpQuat, tmpDir, tmpOffset);
                        tmpMatrix.set(tmpQuat);
                        tmpMatrix.mul(transform);
                        GeometryUtil.setFromMatrix(tmpQuatB, tmpMatrix);
                        tmpQuatB.nor();

                        final float tr = (float)this.tier;
                        float factor = tmpDir.dot(tmpOffset);
                        // For the first 0.18 s of flight the turn amount stays 0.85 * delta. After
                        // that the multiplier is tier + 4 for 0.21 s, tier + 10 for two phases of
                        // 0.06 s, tier + 8 and tier + 6 for 0.10 s each, and tier + 1.25 from then
                        // on. At tier 0 and 1/60 s frames, a phase 1 frame turns about 0.14 of the
                        // way.
                        float slerpSpeed = 0.85f * delta;

                        // Turn rate goes through timed phases after a short delay.
                        if (this.lifeMax - this.lifeLeft > 0.18f) {
                            if (phase == 0) {
                                phaseTime += delta;
                                slerpSpeed *= tr + 4.00f;

                                if (phaseTime > 0.21f) {
                                    phase++;
                                    phaseTime = 0;
                                }
                            } else if (phase == 1) {
                                phaseTime += delta;
                                slerpSpeed *= tr + 10.00f;

                                if (phaseTime > 0.06f) {
                                    phase++;
                                    phaseTime = 0;
                                }
                            } else if (phase == 2) {
                                phaseTime += delta;
                                slerpSpeed *= tr + 10.00f;

                                if (phaseTime > 0.06f) {
                                    phase++;
                                    phaseTime = 0;
                                }
                            } else if (phase == 3) {
                                phaseTime += delta;
                                slerpSpeed *= tr + 8.00f;

                                if (phaseTime > 0.10f) {
                                    phase++;
                                    phaseTime = 0;
                                }
                            } else if (phase == 4) {
                                phaseTime += delta;
                                slerpSpeed *= tr + 6.00f;

                                if (phaseTime > 0.10f) {
                                    phase++;
                                    phaseTime = 0;
                                }
                            } else {
                                slerpSpeed *= tr + 1.25f;
                            }
                        }

                        // Move transform.
                        tmpQuatA.slerp(tmpQuatB, slerpSpeed);

                        // Setting the matrix from a quaternion leaves no translation, so direction
                        // below is a pure rotation of +Z and the model matrix adds position back.
                        transform.set(tmpQuatA);

                        // Update direction from transform.
                        this.direction.set(0, 0, 1);
                        this.direction.mul(transform);

                        model.worldMatrix.set(transform).setTranslation(position);
                    }
                }

                // Normal Movement, apply movement delta.
                if (this.mode != 3) {
                    // prevPosition is saved before moving so that the collision ray and the bolt
                    // cover exactly this step.
                    this.prevPosition.set(this.position);
                    tmpOffset.set(this.direction.x * this.speed * delta, this.direction.y * this.speed * delta, this.direction.z * this.speed * delta);
                    this.position.add(tmpOffset);

                    // Speed falls by 1% of initialSpeed per second, so it would reach zero after
                    // 100 seconds; going below zero sets lifeLeft to zero, and the next update
                    // ends the flight.
                    if ( (this.speed -= this.initialSpeed * 0.01f*delta) < 0 ) {
                        this.lifeLeft = 0; // Mark to remove, reached the end.
                    }

                    // Gravity grows with lost speed: after 2 seconds speedLost is 0.02, and the
                    // shot sinks 9.8 * 0.02 * delta, about 0.003 units in a 1/60 s frame.
                    float speedLost = 1.0f - (this.speed / this.initialSpeed);
                    float accelVelocity = -9.8f * speedLost * delta;
                    this.position.y += accelVelocity;
                    // Falling below the terrain height at the new x and z counts as a ground hit:
                    // the shot is clamped to the surface, its life ends and no unit is recorded.
                    float height = HelpOverlay.camera.getHeightAt(this.position.x, this.position.z);
                    if (height > this.position.y) {
                        this.position.y = height;
                        this.lifeLeft = 0; // Hit ground so disable;
                        this.hitUnit = -1;
                        this.hitPart = -1;
                        this.attached = false;

                        this.state = 3;

                        // Ground hit effects.
                        playEffects();

                        active = false;
                        break flight;
                    }

                    // tmpDir keeps this step's movement vector; the part hit test later uses its
                    // squared length as the largest allowed distance from position.
                    tmpDir.x = tmpOffset.x;
                    tmpDir.y = tmpOffset.y;
                    tmpDir.z = tmpOffset.z;
                } else {
                    // Mode 3 moves in fixed steps and fires through the owner's weapon.
                    trails[2].setSize(0, 0);
                    trails[3].setSize(0, 0);

                    // getMuzzle is handed position, direction and kind before the step is taken
                    // from them, and the step is a fixed burnTimer units whatever delta is.
                    HelpOverlay.objects.get(this.ownerId).weapon.getMuzzle(this.position, this.direction, this.kind);

                    this.prevPosition.set(this.position);
                    tmpVec.set(this.direction).scl(this.burnTimer);
                    this.position.add(tmpVec);

                    // tmpOffset and tmpDir both get the step vector, so the collision code below
                    // runs the same way as for moving shots.
                    tmpDir.x = tmpOffset.x = direction.x * this.burnTimer;
                    tmpDir.y = tmpOffset.y = direction.y * this.burnTimer;
                    tmpDir.z = tmpOffset.z = direction.z * this.burnTimer;
                }

                // Check for collisions along this step.
                float shortestDist2Hit = Float.MAX_VALUE;

                // The ray-sphere test along this ray is only a coarse filter; sampling along the
                // actual step decides the hit.
                Ray ray = tmpRay;
                ray.set(this.prevPosition.x, this.prevPosition.y, this.prevPosition.z, this.direction.x, this.direction.y, this.direction.z);

                // m2 is the length of this step and sets how many samples are taken.
                final float m2 = tmpOffset.len();

                float rx = 0, ry = 0, rz = 0;
                int hitIndex = -1;

                int size = HelpOverlay.objects.size();
                for (int i = 0; i < size; i++) {
                    final GameObject object = HelpOverlay.objects.get(i);
                    // Objects with the owner's shipType, unarmed objects and objects whose state
                    // is not 3 cannot be hit.
                    if (this.ownerId == object.shipType || !object.isArmed() || object.state != 3) {
                        // Skip the owner and inactive objects.
                        continue;
                    }

                    // ming objects have flag 0x800 and level 1, 4 or 5; their sphere centre y
                    // comes from Interpolation.between on the bounds' max and min y, with t 0.5
                    // and half the radius for levels 1 and 5, and t 0.05 with the full radius for
                    // level 4.
                    final boolean ming = (object.flags & 0x800) != 0 && (object.level == 5 || object.level == 1 || object.level == 4);

                    // Flagged objects are sampled at part of their height.
                    final float radius;
                    if (!ming) {
                        tmpVec.set(object.getPosition());
                        radius = object.radius;
                    } else {
                        tmpVec.set(object.getPosition());
                        if (object.level != 4) {
                            final float t = 0.5f;
                            tmpVec.y = Interpolation.between(object.bounds.max.y, object.bounds.min.y, t, tmpVec.y);
                            radius = object.radius*0.5f;
                        } else {
                            final float t = 0.05f;
                            tmpVec.y = Interpolation.between(object.bounds.max.y, object.bounds.min.y, t, tmpVec.y);
                            radius = object.radius;
                        }
                    }

                    // A ray-sphere hit writes the entry point into tmpHit; the sampling then
                    // requires some point of the step to lie within radiusSquared of
                    // aimPoints[baseIndex2], which rejects sphere hits beyond the step.
                    if (Intersector.intersectRaySphere(ray, tmpVec, radius, tmpHit)) {
                        // Step along the movement in radius-sized steps.
                        float rStep = m2 / object.radius;
                        // For example, a 10-unit step against radius 4 gives fine = 2, and the
                        // stride is scaled by 4 / 10 to 4 units, so the loop checks 4, 8 and 12
                        // units from prevPosition; a step shorter than the radius keeps its length
                        // and gets fine = 1, checking one and two steps out.
                        int fine = (int)rStep;
                        if (fine == 0) {
                            fine = 1;
                        }

                        float m0 = tmpOffset.x, m1 = tmpOffset.y, m2a = tmpOffset.z;
                        if (m2 > object.radius) {
                            float scale = object.radius / m2;
                            m0 *= scale;
                            m1 *= scale;
                            m2a *= scale;
                        }
                        float sx = this.prevPosition.x;
                        float sy = this.prevPosition.y;
                        float sz = this.prevPosition.z;

                        boolean found = false;
                        // fine + 1 samples: the last lies up to one step past the end, so the
                        // part of the movement that whole steps leave is covered too.
                        while (fine >= 0) {
                            sx += m0;
                            sy += m1;
                            sz += m2a;

                            float dx = sx - object.aimPoints[HelpOverlay.baseIndex2].x;
                            float dy = sy - object.aimPoints[HelpOverlay.baseIndex2].y;
                            float dz = sz - object.aimPoints[HelpOverlay.baseIndex2].z;
                            float r = dx * dx + dy * dy + dz * dz;
                            float d = r - object.radiusSquared;
                            if (d < 0) {
                                // Inside the body.
                                found = true;
                                break;
                            }

                            fine--;
                        }

                        // Candidates are ranked by the distance from prevPosition to their sphere
                        // entry point, and the winner's point is copied to rx, ry, rz because the
                        // next object's test overwrites tmpHit.
                        if (found) {
                            tmpVec.set(this.prevPosition);
                            tmpVec.sub(tmpHit);

                            // Keep the nearest hit.
                            float dist2 = tmpVec.len2();
                            if (dist2 < shortestDist2Hit) {
                                shortestDist2Hit = dist2;
                                rx = tmpHit.x;
                                ry = tmpHit.y;
                                rz = tmpHit.z;
                                hitIndex = i;
                            }
                        }

                    }
                }

                if (hitIndex != -1) {
                    // In mode 3 the beam is tested on every frame it rests on the target, so
                    // scaling by delta turns damage into a per-second rate.
                    final GameObject object = HelpOverlay.objects.get(hitIndex);

                    // Mode 3 deals damage per second.
                    float triggerDamage = this.mode != 3 ? this.damage : this.damage * delta;

                    // A shieldCharge above 15 stops the shot at the sphere entry point without
                    // attaching; fireShot gets true as its fifth argument here and false for part
                    // hits.
                    if (object.shieldCharge > 15.0f) {
                        // Shielded targets take the hit without attaching.
                        this.attached = false;
                        this.hitUnit = hitIndex;
                        this.hitPart = -1;
                        this.state = 2;

                        this.position.x = rx;
                        this.position.y = ry;
                        this.position.z = rz;

                        playEffects();

                        boolean continuous;
                        // Only mode 3 stays active after a shield hit, passing continuous as true
                        // to fireShot.
                        if (this.mode != 3) {
                            this.lifeLeft = 0;
                            active = false;
                            continuous = false;
                        } else {
                            active = true;
                            continuous = true;
                        }
                        object.fireShot(rx, ry, rz, triggerDamage, true, this.ownerId, continuous);
                    } else {
                        // active stays true if no part is hit within reach, so the shot keeps
                        // flying.
                        active = true;

                        // Find the part hit within this step.
                        final float m20 = tmpDir.len2();
                        for (int i = 0; i < object.parts.length; i++) {
                            // intersectRay writes the hit point into tmpHit and fills hitNormal,
                            // which the attachment code treats as a point to carry through the
                            // part's world matrix.
                            if (object.parts[i].intersectRay(ray, tmpHit, hitNormal)) {
                                tmpVec.x = tmpHit.x - this.position.x;
                                tmpVec.y = tmpHit.y - this.position.y;
                                tmpVec.z = tmpHit.z - this.position.z;

                                if (tmpVec.len2() <= m20) {
                                    this.hitUnit = hitIndex;
                                    this.hitPart = i;
                                    // Attaching makes each later update rebuild position from
                                    // hitNormal and the part's matrix, so the spent shot moves
                                    // with that part.
                                    this.attached = true;

                                    this.embedDepth = 0.5f;

                                    this.state = 3;

                                    boolean continuous;
                                    if (this.mode != 3) {
                                        this.lifeLeft = 0;
                                        active = false;
                                        continuous = false;
                                    } else {
                                        continuous = true;
                                    }
                                    object.fireShot(tmpHit.x, tmpHit.y, tmpHit.z, triggerDamage, false, this.ownerId, continuous);

                                    // The shot is moved onto the hit before playEffects so the
                                    // impact effects start there.
                                    this.position.set(tmpHit);

                                    playEffects();

                                    // Only the first part in array order that passes the reach
                                    // test takes the hit.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    active = true;
                }

                // The bolt is rebuilt every frame from the current step and fades with the trails
                // in its last half second.
                if (flare != null) {
                    if (this.lifeLeft < 0.5f) {
                        flare.setColor(colorR, colorG, colorB, 2.0f*this.lifeLeft);
                    }

                    tmpVec.set(position).sub(this.prevPosition);
                    float dist = tmpVec.len();
                    // Width spans the step and height is flareLength; a 12-unit step with type 1
                    // gives a 12 by 0.65 bolt.
                    flare.setDimensions(dist, flareLength);

                    // Scroll bolt texture forward.
                    if ((flags & 0xffff) == 1) {
                        TextureRegion region = flare.getTextureRegion();
                        float top = region.getV();
                        float bottom = region.getV2();
                        // Every 0.05 s the V window moves down by its own height and wraps to the
                        // top once its bottom reaches 1; U2 grows with length, so a 10-unit bolt
                        // gets 2.0.
                        if ((flareScroll -= delta) < 0) {
                            flareScroll = 0.05f;
                            final float size2 = bottom - top;
                            if (bottom == 1) {
                                bottom = 0;
                            }
                            top = bottom;
                            bottom = size2 + bottom;
                        }
                        region.setRegion(0, top, dist*0.20f, bottom);
                        flare.setTextureRegion(region);
                    }

                    // Place the bolt between the previous and current position.
                    tmpVec.scl(0.5f);
                    tmpVec.add(prevPosition);
                    flare.setPosition(tmpVec.x, tmpVec.y, tmpVec.z);

                    // Get axial right vector and use it for the up vector of the decal.
                    tmpVec.set(direction).crs(UP).nor();
                    // The right vector is direction crossed with UP, and the decal's up is
                    // direction crossed with that right vector, so the bolt's long side lies along
                    // direction.
                    tmpDir.set(direction).crs(tmpVec).nor();
                    flare.setRotation(tmpVec, tmpDir);

                    // Inverting the bolt's axis frame takes the camera and prevPosition into bolt
                    // space, where their x and y difference gives the angle around the bolt's
                    // axis.
                    GeometryUtil.setFromAxes(tmpMatrix, direction, tmpDir);
                    tmpMatrix.inv(); // Convert to the bolt's local space.

                    // Turn the bolt around its axis to face the camera.
                    tmpVec.set(GameApp.perspectiveCamera.position);
                    tmpDir.set(prevPosition);
                    tmpVec.mul(tmpMatrix);
                    tmpDir.mul(tmpMatrix);

                    float dx = tmpVec.x - tmpDir.x;
                    float dy = tmpVec.y - tmpDir.y;
                    float length = (float) Math.sqrt(dy * dy + dx * dx);
                    // acos of dy / length is the angle from the local y axis, in degrees, minus
                    // 90; a camera straight along +y gives h = -90, and with dx not negative the
                    // bolt turns by 90, while the sign of dx picks which way the turn is applied.
                    float h = (float) Math.acos(dy / length * 1.0f + dx / length * 0.0f) * 180.0f / 3.1415927f - 90.0f;
                    if (dx < 0) {
                        flare.rotateX(-h);
                    } else {
                        flare.rotateX(180 + h);
                    }

                    decalRenderer.add(flare);
                }

                // Only draw when in view.
                if (GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(this.position, 1)) {
                    // Update decals.
                    if (this.decals != null) {
                        // Dot i sits i * 0.1 units behind position along direction, and every dot
                        // is turned to face the camera.
                        tmpVec.set(direction).scl(0.10f);
                        for (int i = 0; i < decals.length; i++) {
                            decals[i].setPosition(position.x - tmpVec.x * i, position.y - tmpVec.y * i, position.z - tmpVec.z * i);
                            tmpOffset.set(GameApp.perspectiveCamera.position).sub(position).nor();
                            decals[i].setRotation(tmpOffset, UP);
                            decalRenderer.add(decals[i]);
                        }
                    }

                    // Update visual effects (main).
                    if (model != null && model.enabled) {
                        // Each body type builds its matrix differently: the bullet faces
                        // direction, energy balls spin 15 degrees per second in yaw and pitch, and
                        // missiles take their rotation from transform.
                        if ((flags & 0x10000) != 0) {
                            final Matrix4 m = model.worldMatrix;
                            m.idt();
                            GeometryUtil.setFromAxes(m, this.direction, GameApp.perspectiveCamera.up);
                            m.setTranslation(this.position);
                        } else if ((flags & 0x100000) == 0) {
                            model.worldMatrix.idt();
                            model.worldMatrix.translate(position.x, position.y, position.z);
                            model.yaw += 15.0f * delta;
                            model.pitch += 15.0f * delta;
                            model.worldMatrix.rotate(0, 1, 0, model.yaw);
                            model.worldMatrix.rotate(1, 0, 0, model.pitch);
                        } else {
                            // The rotation is taken from the homing transform and the translation
                            // from position.
                            model.worldMatrix.set(transform).setTranslation(position.x, position.y, position.z);
                        }

                        // Apply the model scale.
                        model.worldMatrix.scale(model.scale.x, model.scale.y, model.scale.z);

                        decalRenderer.addDecal(model);
                    }
                }
            } else {
                // Lifetime over.
                if ((this.flags & 0x110000) != 0) {
                    // Mask 0x110000 covers the 0x10000 and 0x100000 bodies, hidden on every frame
                    // once life runs out; only a missile still in state 1 explodes, and setting
                    // state 3 first keeps that from repeating.
                    model.enabled = false;
                    // A missile still in flight explodes.
                    if ((flags & 0x100000) != 0 && this.state == 1) {
                        this.hitUnit = -1;
                        this.hitPart = -1;
                        this.attached = false;

                        this.state = 3;

                        // Play big explosion.
                        playEffects();
                    }
                }
                active = false;
            }
        }

        // A flight still in progress keeps the shot alive even when nothing is on screen.
        anyVisible |= active;

        // For a shot stopped at impact, prevPosition stays at the start of the hitting step, so
        // the normalised difference below points along the impact direction.
        if (this.attached) {
            // Attachment point to world space.
            this.position.set(this.hitNormal);
            GameObject object = HelpOverlay.objects.get(this.hitUnit);

            // Apply transform.
            if (this.hitPart != -1) {
                this.position.mul(object.parts[hitPart].worldMatrix);
            } else {
                this.position.mul(object.worldMatrix);
            }

            tmpVec.x = this.position.x - prevPosition.x;
            tmpVec.y = this.position.y - prevPosition.y;
            tmpVec.z = this.position.z - prevPosition.z;
            tmpVec.nor();

            // Sink the point along the travel direction.
            this.position.x -= embedDepth * tmpVec.x;
            this.position.y -= embedDepth * tmpVec.y;
            this.position.z -= embedDepth * tmpVec.z;
        }

        // Computed once from the final position so all three emitters share one cull test.
        boolean sphereInFrustumWithoutNearFar = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(this.position, 1);

        // Update emitters (despawn slowly).
        // Main.
        visible = false;
        if (emitterMain != null && !emitterMain.isExpired()) {
            // Set the position every frame in case its attached.
            if (attached) {
                emitterMain.setPosition(this.position.x, this.position.y, this.position.z);
            }
            visible = emitterMain.update(delta);
            if (sphereInFrustumWithoutNearFar && visible) {
                decalRenderer.add(emitterMain.decal);
            }
            anyVisible |= visible;
        }
        // Smoke.
        if (emitterSmoke != null && !emitterSmoke.isExpired()) {
            // Smoke and sparks keep the position set by playEffects and are not moved with an
            // attached shot.
            visible = emitterSmoke.update(delta);
            if (sphereInFrustumWithoutNearFar && visible) {
                decalRenderer.add(emitterSmoke.decal);
            }
            anyVisible |= visible;
        }
        // Sparks.
        if (emitterSpark != null && !emitterSpark.isExpired()) {
            visible = emitterSpark.update(delta);
            if (sphereInFrustumWithoutNearFar && visible) {
                decalRenderer.add(emitterSpark.decal);
            }
            anyVisible |= visible;
        }

        // Animate the model's scale and fade.
        if (model != null && model.enabled) {
            // burnTimer counts down here as a phase timer: when it goes negative, a shield hit
            // holds the size and fades colour at 0.6 per second, and other states shrink the body
            // at 0.2 per second.
            burnTimer -= delta;

            // Vector3.add with a float adds to all three axes, so the flattened 0.5, 0.5, 0.25
            // bullet changes by the same amount on each axis.
            model.scale.add(growRate*delta);
            if (burnTimer < 0) {
                if (this.state == 2) {
                    burnTimer = 0.5f;
                    growRate = 0.0f;
                    // Fade rate.
                    initialSpeed = 0.60f;
                } else {
                    burnTimer = 10f;
                    growRate = -0.20f;
                }
            }

            // Shield-hit bodies fade out: at 0.6 per second a multiplier of 1 reaches zero after
            // about 1.7 s, when the model is disabled.
            if (this.state == 2) {
                model.colorMultiplier -= initialSpeed * delta;
                if (model.colorMultiplier < 0) {
                    model.colorMultiplier = 0;
                    model.enabled = false;
                }
            }

            // A scale that has gone negative is clamped to zero and stops counting as visible; a
            // body at zero or above keeps the shot alive.
            if (model.scale.x < 0) {
                model.scale.set(0, 0, 0);
            } else {
                anyVisible = true;
            }

            // Missiles are skipped here because the flight branch already set their matrix from
            // transform.
            if (sphereInFrustumWithoutNearFar && (flags & 0x100000) == 0) {
                model.worldMatrix.idt();

                if ((flags & 0x10000) != 0) {
                    final Matrix4 m = model.worldMatrix;
                    GeometryUtil.setFromAxes(m, this.direction, GameApp.perspectiveCamera.up);
                    m.setTranslation(this.position);
                    model.worldMatrix.scale(model.scale.x, model.scale.y, model.scale.z);
                } else {
                    model.worldMatrix.translate(position.x, position.y, position.z);
                    model.worldMatrix.rotate(0, 1, 0, model.yaw);
                    model.worldMatrix.rotate(1, 0, 0, model.pitch);
                    model.worldMatrix.scale(model.scale.x, model.scale.y, model.scale.z);
                }
                decalRenderer.addDecal(model);
            }
        }

        if (!anyVisible) {
            // Projectile is done and can be removed (waits for particles to fade).
            this.state = 4;
        }

        // Any call that gets this far returns true; false comes only from the state 4 check at the
        // top.
        return true;
    }

    /**
     * Dropping the cached transform, model, decals and particles makes the next launch allocate
     * and load them again.
     */
    public void initUnits() {
        // Release the cached transform, model, decals and particles.
        this.transform = null;
        this.model = null;

        this.decals = null;
        this.flare = null;

        this.trails = null;

        this.emitterMain = null;
        this.emitterSmoke = null;
        this.emitterSpark = null;
    }
}
