/*
 * Models one game-world entity. loadConfig reads movement limits, materials and mesh parts from a
 * properties file, and computeBounds loads the queued assets and derives the box and bounding
 * radius; per-frame methods then move, orient, damage and animate the object. Position, facing and
 * angle live in two-slot arrays indexed by HelpOverlay.baseIndex2 and HelpOverlay.angleIndex:
 * steer writes the angleIndex slot from the baseIndex2 slot, alignToGround seats that slot on the
 * terrain and builds worldMatrix, and updateMeshes turns worldMatrix into per-part matrices.
 * fireShot applies damage, starts smoke, records kills and updates score counters in HelpOverlay,
 * which updateAi reads back to decide when an object starts its attack. The static vectors,
 * matrices, builders and condition array are scratch shared by every instance, so their contents
 * never outlive one call and calls must stay on one thread.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Formatter;
import java.util.Properties;

/**
 * The state field follows the ST_ constants and setState derives canFire from it. reset returns to
 * ST_STILL, requestAttack moves to ST_MOVING, snapToTarget enters ST_AIMING, and activate or a
 * lethal fireShot enter ST_AIMED. flags drives tinting, indicator choice, scoring tables and the
 * gated attack counter, so it must be set before loadConfig reads it.
 */
public class GameObject
{
    // ============ CLASS FIELDS (STATIC/SHARED) ============
    // These are shared across all GameObject instances to avoid per-instance overhead
    private static StringBuilder keyBuilder = new StringBuilder();
    private static StringBuilder valueBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(valueBuilder);
    /**
     * materialAmbient and materialDiffuse hold the object-level material during loadConfig, but
     * resolveCollision, reset, updateMeshes and alignToGround reuse them as scratch vectors, so
     * their material values are only meaningful inside loadConfig.
     */
    private static Vector3 materialAmbient = new Vector3();
    private static Vector3 materialDiffuse = new Vector3();
    private static Vector3 materialSpecular = new Vector3();

    // Upgrade calculation constants
    public static final float[] fireRateMultipliers = new float[] {0.9f, 0.84000003f, 0.78f};
    /**
     * Each upgrade table is read at index level - 1 by its improve method and multiplies the
     * current value, so upgrades compound: applying levels 1 and then 2 of turret speed gives 1.1
     * × 1.16 = 1.276 times the base. Fire-rate entries are below one and shrink
     * weapon.aimDuration.
     */
    public static final float[] weaponRechargeMultipliers = new float[] {1.1f, 1.16f, 1.22f};
    public static final float[] weaponCoolingMultipliers = new float[] {1.1f, 1.16f, 1.22f};
    public static final float[] turretSpeedMultipliers = new float[] {1.1f, 1.16f, 1.22f};
    public static final float[] shieldRechargeMultipliers = new float[] {1.1f, 1.16f, 1.22f};
    /**
     * Move-speed factors scale maxSpeed, minSpeed and rotateSpeed together; level 3 raises a max
     * of 20 to 30.
     */
    public static final float[] moveSpeedMultipliers = new float[] {1.15f, 1.25f, 1.5f};

    // Condition states for mission logic
    int conditionMask = 0;          // Bitmask of active conditions
    /**
     * Zero means any single tracked condition starts the attack; any other value needs the first
     * tracked condition met and the second either met or unused.
     */
    int conditionRequireAll = 0;    // Whether all conditions must be met
    /**
     * Two result slots shared by all objects and refilled on every updateAi call: 0 means unused,
     * 2 means tracked but unmet, and 1 means met. Slots fill in the order the condition bits are
     * tested, so at most two of the bits 0x01, 0x08, 0x10, 0x20, 0x40 and 0x80 may be set in
     * conditionMask at once.
     */
    static final int[] conditionStates = new int[2];
    /**
     * Compared in updateAi against the HelpOverlay kill counters that fireShot raises.
     */
    int killsThisLife = 0;
    /**
     * Ship types read by condition bit 0x01; must be non-null whenever that bit is set.
     */
    int[] meshTypes = null;
    /**
     * Spawn delay in seconds from setBornTime, compared with HelpOverlay.cycleTime by condition
     * bit 0x20.
     */
    float bornTime = 0.0f;
    /**
     * Compared against HelpOverlay.accelA by condition bit 0x40.
     */
    float shotTimer = 0.0f;
    /**
     * Compared with HelpOverlay.activeSlots by condition bits 0x10, 0x40 and 0x80.
     */
    int lastTarget = -1;

    // Reusable vectors for bounding box computation
    private static Vector3 cornerA = new Vector3();
    private static Vector3 cornerB = new Vector3();
    private static Vector3 cornerC = new Vector3();
    private static Vector3 cornerD = new Vector3();
    private static Vector3 cornerE = new Vector3();
    private static Vector3 cornerF = new Vector3();
    private static Vector3 cornerG = new Vector3();
    private static Vector3 cornerH = new Vector3();
    private static Vector3 contactPoint = new Vector3();
    private static Vector3 normalAccumA = new Vector3();
    private static Vector3 normalAccumB = new Vector3();
    private static Vector3 normalAccumC = new Vector3();
    private static Vector3 normalAccumD = new Vector3();

    /**
     * alignToGround calls set on this plane before it measures any distance, so the all-zero
     * corners it is built from here never reach a test.
     */
    private static Plane groundPlane = new Plane(cornerE, cornerG, cornerH);
    /**
     * Ground level found by the last alignToGround call; each refinement pass that finds higher
     * terrain raises it.
     */
    private static float groundHeight = 0.0f;

    /**
     * Scratch matrix: it holds the per-frame trail transform in updateTrails, and the yaw and
     * final orientation in alignToGround.
     */
    private static Matrix4 tempMatrix = new Matrix4();
    private static Matrix4 savedTransform = new Matrix4();
    /**
     * Vertical probe; alignToGround resets its direction, moves its origin to y 1000 above each
     * footprint corner and casts it down against another object's parts.
     */
    private static Ray downRay = new Ray(new Vector3(0, 0, 0), new Vector3(0, -1, 0));

    float currentSpeed;         // Current movement speed
    float targetSpeed;          // Desired target speed
    float maxSpeed;             // Maximum allowed speed
    float minSpeed;             // Minimum allowed speed
    float ipsSpeed;             // Speed increase per second
    float dpsSpeed;             // Speed decrease per second
    int debrisIndex;            // Current index in debris arrays
    int killCount;              // Current index in the hit mark arrays
    float debrisSpread;         // Smoke particle alpha
    int shipType;               // Ship type for kill tracking
    float debrisDecay;          // Alpha decrease per smoke particle
    int state;                  // Current state (see state constants below)
    int flags;                  // Object flags
    float spinTimer;            // Time since the explosion started
    /**
     * True when any bit of 0x0FF000FF is set; setFlags and addFlags refresh it. isArmed tests the
     * different mask 0x0000FFFF.
     */
    boolean armed;
    float radius;               // Bounding sphere radius
    /**
     * Set together with radius by computeBounds.
     */
    float radiusSquared;        // Squared radius for fast distance checks
    int meshCount;              // Number of 3D meshes in this object
    float rotateSpeed;          // Rotation speed

    // Weapon system
    Weapon weapon = null;                   // Active weapon instance
    /**
     * Kept on the shooter, not on the victim: fireShot writes a timer of 1 and the victim's
     * shipType into a ring of three slots indexed by debrisIndex.
     */
    float[] debrisTimes = null;             // Kill mark timers
    int[] debrisOwners = null;              // Ship types destroyed by this object
    boolean dying = false;

    // AI and mission tracking
    float fireCounter = 0;                  // Counter for delayed auto-fire in mission mode
    Vector3 scatterMoves = null;

    int shieldCount = 0;
    float[] trailTimes = null;      // Hit mark timers
    Vector3[] trailPoints = null;   // Hit mark positions relative to the object
    Particle[] sparks = null;       // Smoke particles

    // Particle effects
    Particle muzzleFlash = null;    // Explosion flash
    Particle smokeA = null;         // Primary smoke effect
    Particle smokeB = null;         // Secondary smoke effect
    Particle[] debris = null;       // Debris particle array
    Particle[] trails = null;       // Trail effect particles

    /**
     * Slot 0 is the target point written by setAimTarget and reset, and snapToTarget copies it
     * into the angleIndex slot. getPosition returns the baseIndex2 slot, and steer writes the
     * stepped position into the angleIndex slot.
     */
    Vector3[] aimPoints = new Vector3[2];
    Vector3[] facings = new Vector3[2];
    /**
     * Ground normal rebuilt by alignToGround; spawnEffects also derives tiltVector from it.
     */
    Vector3 upVector = new Vector3(0.0f, 1.0f, 0.0f);
    /**
     * Slot 0 holds the initial yaw set by setGroundPoint and copied by snapToTarget. clampTurn
     * writes the angleIndex slot, and alignToGround copies it into the baseIndex2 slot and uses it
     * as yaw in degrees.
     */
    float[] angles = new float[2];
    float[] angleSpeeds = new float[2];
    float[] tiltAngles = new float[2];
    Vector3[] velocities = new Vector3[2];
    /**
     * Added to the position in resolveCollision.
     */
    Vector3 pivotOffset = new Vector3(0.0f, 0.0f, 0.0f);
    /**
     * Result of resolveCollision.
     */
    Vector3 offsetB = new Vector3(0.0f, 0.0f, 0.0f);
    /**
     * Explosion tilt: spawnEffects gives it length 0.065, updateParticles lifts then lowers its y
     * and zeroes it once y is negative, and alignToGround adds it to the up direction.
     */
    Vector3 tiltVector = new Vector3(0.0f, 0.0f, 0.0f);
    /**
     * Accumulated displacement consumed by the next steer call.
     */
    Vector3 pushVector = new Vector3(0.0f, 0.0f, 0.0f);
    Vector3 dirVector = new Vector3(0.0f, 0.0f, 0.0f);
    int hitCount = 0;
    int activeWeapons = 0;
    float recoil = 0;
    /**
     * When 1, reset draws a fresh randomDelay between fireMinTime and fireMaxTime.
     */
    int stepIndex = 0;
    /**
     * While non-zero, alignToGround recomputes even when position and angle are unchanged.
     */
    float scoreTotal = 0.0f;
    float maxDistance = Float.MAX_VALUE;
    float maxHealth = Float.MAX_VALUE;    // Maximum health/hit points
    int fireMinTime = 0;            // Lower bound for randomDelay
    int fireMaxTime = 0;            // Upper bound for randomDelay
    float randomDelay = 0;
    int level = -1;
    boolean inView = false;         // Whether the object is inside the camera frustum
    /**
     * Derived by setState: true for states ST_AIMING through ST_DEAD inclusive.
     */
    boolean canFire = false;
    boolean enabled = true;
    /**
     * health and maxHealth start at Float.MAX_VALUE. fireShot ignores hits while health still
     * equals it, and reset copies maxHealth into health.
     */
    float health = Float.MAX_VALUE; // Current health/hit points
    int chargeState = 0;            // 2 = an attack charge was consumed
    float shieldTimer = 0.0f;       // Maximum shield charge
    float shieldCharge = 0.0f;      // Shield charge level
    float shieldRegen = 0.0f;       // Shield regeneration rate
    float boostTimer = 0.0f;        // Shield flash effect timer
    ModelObject shield = null;      // Shield overlay mesh
    ModelObject[] parts = null;     // Model parts
    /**
     * Object transform built by alignToGround. updateMeshes and updateShield multiply it in, and
     * updateParticles overwrites its translation column.
     */
    Matrix4 worldMatrix = new Matrix4();
    /**
     * Union of the parts' local boxes, each shifted by its part position. computeBounds only
     * extends it, so calling that method again never shrinks it.
     */
    BoundingBox bounds = new BoundingBox();
    BoxOverlap collider = new BoxOverlap();

    // Object state constants
    static final int   ST_STILL            = 1;
    /**
     * States 5 and 6 have no constant here but still fall inside the canFire range that setState
     * checks.
     */
    static final int   ST_MOVING           = 2;
    static final int   ST_AIMING           = 3;
    static final int   ST_AIMED            = 4;
    static final int   ST_DEAD             = 7;
    static final int   ST_DESTROYED        = 8;

    // Capability flags
    static final int AT_CLOAK                  = 0x00010000;
    /**
     * AT_ALLY_CLOAK is tested before AT_CLOAK wherever both appear, so an object with both bits
     * takes the AT_ALLY_CLOAK branch.
     */
    static final int AT_ALLY_CLOAK             = 0x00020000;

    /**
     * Facings start along +Z and velocities at zero, so steer has usable vectors before the first
     * alignToGround call.
     */
    GameObject() {
        for (int i = 0; i < 2; i++) {
            aimPoints[i] = new Vector3();
            facings[i] = new Vector3(0.0f, 0.0f, 1.0f);
            velocities[i] = new Vector3();
        }
        angles[0] = -1.0f;
        angles[1] = 0.0f;
    }

    private void requestAttack() {
        // 131584 is 0x20200, which is AT_ALLY_CLOAK together with bit 0x200; the == test matches
        // only objects with exactly these flags. For those below level 100,
        // HelpOverlay.sametimeEnemies is capped by HelpOverlay.sametimeEnemiesLimit. When the cap
        // is reached, the state is left as it is and the request repeats on a later call. fireShot
        // decrements the counter when such an object dies.
        if (131584 == flags && level < 100) {
            if (HelpOverlay.sametimeEnemies >= HelpOverlay.sametimeEnemiesLimit) return;
            HelpOverlay.sametimeEnemies++;
        }

        // ST_MOVING lies below ST_AIMING, so setState also clears canFire.
        setState(ST_MOVING);
    }

    /**
     * Must run after flags are set, because the tint, the mesh load parameters and the per-part
     * render switches all branch on flags. On an IOException the stream is closed and parsing goes
     * on with whatever keys were read; a missing Mesh.count then makes Integer.parseInt throw
     * NumberFormatException.
     */
    Properties loadConfig(String cfgFile) {
        Properties p = new Properties();
        InputStream in = Gdx.files.internal(cfgFile).read();
        try { p.load(in); in.close(); }
        catch (IOException e) {
            if (in != null)
                try { in.close(); }
                catch (IOException ex) { }
        }
        // Speeds restart from rest on every load, whatever the file contains.
        currentSpeed = targetSpeed = 0.0f;
        // speed.Min alone gates this block. Once it exists, speed.Max, speed.IPS, speed.DPS and
        // rotate.Speed must exist too, or Float.parseFloat throws on the null property.
        if (p.containsKey("speed.Min")) {
            minSpeed = Float.parseFloat(p.getProperty("speed.Min"));
            maxSpeed = Float.parseFloat(p.getProperty("speed.Max"));
            ipsSpeed = Float.parseFloat(p.getProperty("speed.IPS"));
            dpsSpeed = Float.parseFloat(p.getProperty("speed.DPS"));
            rotateSpeed = Float.parseFloat(p.getProperty("rotate.Speed"));
        }
        else {
            minSpeed = 0.0f;
            maxSpeed = 0.0f;
            ipsSpeed = 0.0f;
            dpsSpeed = 0.0f;
            rotateSpeed = 0.0f;
        }

        // Material properties
        float opacity = 1.0f;
        // Likewise, all nine colour keys and Object.Material.SpecularPower must exist once the
        // ambient red key does. The SpecularPower value becomes the opacity of every part and of
        // the shield fallback.
        if (p.containsKey("Object.Material.Ambient.r")) {
            materialAmbient.x = Float.parseFloat(p.getProperty("Object.Material.Ambient.r").trim());
            materialAmbient.y = Float.parseFloat(p.getProperty("Object.Material.Ambient.g").trim());
            materialAmbient.z = Float.parseFloat(p.getProperty("Object.Material.Ambient.b").trim());
            materialDiffuse.x = Float.parseFloat(p.getProperty("Object.Material.Diffuse.r").trim());
            materialDiffuse.y = Float.parseFloat(p.getProperty("Object.Material.Diffuse.g").trim());
            materialDiffuse.z = Float.parseFloat(p.getProperty("Object.Material.Diffuse.b").trim());
            materialSpecular.x = Float.parseFloat(p.getProperty("Object.Material.Specular.r").trim());
            materialSpecular.y = Float.parseFloat(p.getProperty("Object.Material.Specular.g").trim());
            materialSpecular.z = Float.parseFloat(p.getProperty("Object.Material.Specular.b").trim());
            opacity = Float.parseFloat(p.getProperty("Object.Material.SpecularPower").trim());
        }
        else {
            materialAmbient.set(1f, 1f, 1f);
            materialDiffuse.set(1f, 1f, 1f);
            materialSpecular.set(1f, 1f, 1f);
        }
        // The tint multiplies only the x, y, z channels of the ambient and diffuse colours; white
        // becomes 0.95, 0.85, 1 here and 0.95, 1, 0.85 in the AT_CLOAK branch. Specular is left as
        // read.
        if ((flags & AT_ALLY_CLOAK) != 0) {
            materialAmbient.scl(0.95f, 0.85f, 1f);
            materialDiffuse.scl(0.95f, 0.85f, 1f);
        }
        else if ((flags & AT_CLOAK) != 0) {
            materialAmbient.scl(0.95f, 1f, 0.85f);
            materialDiffuse.scl(0.95f, 1f, 0.85f);
        }
        // The shield keeps its own material when loadPart finds any EnergyShield colour key;
        // otherwise it takes the object-level colours and opacity.
        if (p.containsKey("EnergyShield.name")) {
            shield = new ModelObject();
            shield.highlighted = true;
            shield.useLighting = false;
            shield.useFog = false;
            shield.useColorMult = true;
            shield.useTextureShift = false;

            // useJoin false loads the shield mesh with flipV set to false.
            if (!loadPart(p, "EnergyShield", shield, false)) {
                shield.materialAmbientColor.set(materialAmbient);
                shield.materialDiffuseColor.set(materialDiffuse);
                shield.tint.set(materialSpecular);
                shield.opacity = opacity;
            }
        }
        // Only flags exactly equal to 1048576 pass false, which makes loadPart load each part mesh
        // with flipV false; every other flag value uses the default mesh parameters.
        boolean optimizeMesh = (flags != 1048576);
        // Mesh.count fixes the part count; keys Mesh.0 through Mesh.(count - 1) are then read.
        meshCount = Integer.parseInt(p.getProperty("Mesh.count"));
        parts = new ModelObject[meshCount];

        for (int i = 0; i < parts.length; ++i) {
            parts[i] = new ModelObject();
            // Parts are seeded with the object colours before loadPart, so a part's own Material
            // keys override only the colour groups they define.
            parts[i].materialAmbientColor.set(materialAmbient);
            parts[i].materialDiffuseColor.set(materialDiffuse);
            parts[i].tint.set(materialSpecular);
            parts[i].opacity = opacity;
            loadPart(p, "Mesh." + i, parts[i], optimizeMesh);

            // joined_to must name an earlier part, because updateMeshes multiplies in the parent's
            // normalMatrix computed earlier in the same loop. A violation is logged, not rejected,
            // and -1 always passes. Example: part 2 joined to part 3 logs the error.
            if (parts[i].typeIndex >= i)
                Gdx.app.log("Game5", "Join error in [" + cfgFile + "] : joined to wrong model");

            if (flags == 1048576) {
                parts[i].highlighted = false;
                parts[i].useLighting = false;
                parts[i].useFog = true;
                parts[i].useColorMult = true;
                parts[i].useColorVec = true;
                parts[i].useTextureShift = false;
                // Each part gets its own random multiplier in [0.61, 0.96), and its ambient colour
                // is scaled by HelpOverlay.diffuseColor.
                parts[i].colorMultiplier = 0.61f + (GameApp.random.nextFloat() * 0.35f);
                parts[i].materialAmbientColor.scl(HelpOverlay.diffuseColor);
            }
            else
                parts[i].useTextureShift = true;
        }
        return p;
    }

    /**
     * Target aim point attribute.
     * Move the desired target point for this object to look at
     *
     * @param x the new target position X value
     * @param y the new target position Y value
     * @param z the new target position Z value
     */
    public void setAimTarget(float x, float y, float z) {
        // Writes only slot 0; snapToTarget later copies it into the angleIndex slot.
        aimPoints[0].set(x, y, z);
    }

    /**
     * Retrieves the normalized shield charge.
     *
     * @return the normalized shield charge
     */
    public float getReloadRatio() {
        // Returns shieldCharge over shieldTimer. reset makes the two equal, so the value is 1
        // right after reset and 0.5 with 30 of 60 left.
        return shieldCharge / shieldTimer;
    }

    /**
     * Checks if the object is armed.
     * Returns true if this object can deliver weapon fire, false otherwise.
     *
     * @return if the object is armed and has weapon targeting.
     */
    public boolean isArmed() {
        // Example: flags 0x20200 has 0x0200 in its low half, so this returns true.
        return (flags & 0x0000FFFF) != 0;
    }

    /**
     * Improve firing for the weapon system at the specified upgrade level.
     *
     * @param level the upgrade level achieved by the player
     */
    public void improveFireRateByLevel(int level) {
        // The level is decremented before use, so level 1 picks 0.9 for weapon.aimDuration. Only
        // the upper bound is checked: level 0 or below indexes -1 and throws
        // ArrayIndexOutOfBoundsException, and the out-of-range log shows the decremented value.
        if ((--level) < fireRateMultipliers.length)
            applyUpgrade(0, fireRateMultipliers[level]);
        else
            Gdx.app.log("Game5", "ImproveFireRateByLevel - level out of range. level="+level);
    }

    /**
     * Updates the speed computation for the current object.
     *
     * @param deltaTime the frame rate compensated delta time value
     */
    public void updateSpeed(float deltaTime) {
        // Derives currentSpeed from targetSpeed in three steps: a slope factor from the y of the
        // current facing, a health factor, then a rate-limited approach. The same health factor
        // also scales the acceleration and deceleration rates.
        float turretSpeed = targetSpeed;
        float increaseRate = ipsSpeed;
        float decreaseRate = dpsSpeed;

        // Adjust speed based on terrain elevation (slope effect)
        if (turretSpeed > 0) {
            // Facing y acts as the slope. Climbing at y 0.325 halves the speed, since (0.65 -
            // 0.325) / 0.65 = 0.5, and at y 0.65 or more the factor reaches zero or goes negative.
            // Going down at y -0.325 gives 1 + 0.5 = 1.5.
            if (facings[HelpOverlay.baseIndex2].y > 0) {
                // Climbing up: reduce speed based on slope steepness
                // 0.65 is the threshold for maximum slope effect
                turretSpeed *= (0.65f - facings[HelpOverlay.baseIndex2].y) / 0.65f;
            }
            else if (facings[HelpOverlay.baseIndex2].y < 0) {
                // Moving down: increase speed with downhill effect
                turretSpeed *= (1f + (-facings[HelpOverlay.baseIndex2].y / 0.65f));
            }
        }
        else if (turretSpeed < 0) {
            // With a negative target the object reverses, so facing uphill means travelling
            // downhill, and the magnitude grows as in the forward downhill case.
            if (facings[HelpOverlay.baseIndex2].y > 0) {
                turretSpeed *= (1f + (facings[HelpOverlay.baseIndex2].y / 0.65f));
            }
            else if (facings[HelpOverlay.baseIndex2].y < 0) {
                // Moving up: reduce speed based on slope
                turretSpeed *= (0.65f + facings[HelpOverlay.baseIndex2].y) / 0.65f;
            }
        }
        float ratio;
        if (level < 100) {
            // Speed is strongly proportional to remaining health
            ratio = 0.5f + (getReloadProgress() * 0.5f);
        }
        else {
            // Speed reduction by damage is present but minimal
            ratio = 0.85f + (getReloadProgress() * 0.15f);
        }
        // Example: a level 5 object at half health gives 0.5 + 0.25 = 0.75, so a slope-adjusted
        // target of 20 becomes 15; a level 100 object at half health keeps 0.925 of it.
        turretSpeed *= ratio;
        increaseRate *= ratio;
        decreaseRate *= ratio;

        // Smoothly accelerate towards target speed
        if (currentSpeed < turretSpeed) {
            // The step is clamped so it never passes the target: current 14, target 15, scaled
            // rate 4 and delta 0.5 give 16, which is clamped to 15.
            if ((currentSpeed += increaseRate * deltaTime) >= turretSpeed)
                currentSpeed = turretSpeed;
        }
        else if (currentSpeed > turretSpeed) {
            if ((currentSpeed -= decreaseRate * deltaTime) <= turretSpeed)
                currentSpeed = turretSpeed;
        }
    }

    /**
     * Improve tracking speed for the weapon system at the specified upgrade level.
     *
     * @param level the upgrade level achieved by the player
     */
    public void improveTurretSpeedByLevel(int level) {
        // applyUpgrade code 3 multiplies weapon.turnSpeed and weapon.pitchSpeed; nothing happens
        // without a weapon.
        if ((--level) < turretSpeedMultipliers.length)
            applyUpgrade(3, turretSpeedMultipliers[level]);
        else
            Gdx.app.log("Game5", "ImproveWeaponTurretSpeedByLevel - level out of range. level="+level);
    }

    /**
     * State flag attribute.
     * Set the current state flag value for this object
     *
     * @param state the new state flag value
     */
    public void setState(int state) {
        this.state = state;
        canFire = state >= ST_AIMING && state <= ST_DEAD;
    }

    /**
     * Features flag attribute.
     * Update the capability flags for this object
     *
     * @param flags the new flag value
     */
    public void setFlags(int flags) {
        // Replaces all flags, recomputes armed and lets an attached weapon refresh its target
        // mask; addFlags does only the first two steps.
        this.flags = flags;
        armed = (flags & 0x0FF000FF) != 0;
        if (weapon != null)
            weapon.updateTargetMask();
    }

    /**
     * Forces this object into a state of exploding debris particles.
     * This method trigger the particle creation and marks the object as inactive.
     */
    public void activate() {
        // createDebris runs before setState, so its smoke alpha is chosen from the state the
        // object had when it was destroyed. The baseIndex2 slot then takes the angleIndex slot's
        // position.
        createDebris();
        health = 0f;
        aimPoints[HelpOverlay.baseIndex2].set(aimPoints[HelpOverlay.angleIndex]);
        setState(ST_AIMED);
    }

    /**
     * Teleports the game object to the desired state used in multiple scenarios.
     */
    public void snapToTarget() {
        // Copies the slot 0 position and the slot 0 angle, angle speed and tilt into the
        // angleIndex slots, and zeroes the baseIndex2 position.
        aimPoints[HelpOverlay.angleIndex].x = aimPoints[0].x;
        aimPoints[HelpOverlay.angleIndex].y = aimPoints[0].y;
        aimPoints[HelpOverlay.angleIndex].z = aimPoints[0].z;
        aimPoints[HelpOverlay.baseIndex2].x = aimPoints[HelpOverlay.baseIndex2].y = aimPoints[HelpOverlay.baseIndex2].z = 0f;
        angles[HelpOverlay.angleIndex] = angles[0];
        angleSpeeds[HelpOverlay.angleIndex] = angleSpeeds[0];
        tiltAngles[HelpOverlay.angleIndex] = tiltAngles[0];
        // Only objects with a non-zero shipType announce themselves here. The AT_ALLY_CLOAK case
        // uses hintIndicator and the AT_CLOAK case uses arrowIndicator, while fireShot's events
        // use the opposite pairing.
        if (shipType != 0) {
            if ((AT_ALLY_CLOAK & flags) != 0)
                    HelpOverlay.hintIndicator.showMessage(0);
            else
                if ((AT_CLOAK & flags) != 0)
                    HelpOverlay.arrowIndicator.showMessage(0);
        }
        // Sets state and canFire directly, giving the same result as setState(ST_AIMING).
        state = ST_AIMING;
        canFire = true;
    }

    /**
     * Returns the object's current rotation angle in degrees.
     * 
     * @return the angle in degrees
     */
    public float getAngle() {
        // Reads the baseIndex2 slot, which alignToGround fills from the angleIndex slot after
        // clampTurn writes it.
        return angles[HelpOverlay.baseIndex2];
    }

    /**
     * Returns the facing direction vector of this object.
     * 
     * @return the facing direction vector
     */
    public Vector3 getFacing() {
        // Returns the stored vector itself, so a caller that changes it changes the object's
        // facing and the slope used by updateSpeed.
        return facings[HelpOverlay.baseIndex2];
    }

    /**
     * Releases all game resources including arrays, meshes, and texture references.
     * This method cleans up the game object and its parts mesh models.
     */
    public void dispose() {
        // After this, every per-frame method throws NullPointerException on the nulled fields, so
        // the object must not be updated again. Parts and the shield release their own resources
        // through dispose.
        aimPoints = null;
        facings = null;
        upVector = null;
        angles = null;
        angleSpeeds = null;
        tiltAngles = null;
        velocities = null;
        weapon = null;
        debrisTimes = null;
        debrisOwners = null;
        scatterMoves = null;
        trailTimes = null;
        trailPoints = null;
        sparks = null;
        muzzleFlash = null;
        smokeA = null;
        smokeB = null;
        debris = null;
        tiltVector = null;
        trails = null;
        worldMatrix = null;
        bounds = null;
        collider = null;
        if (parts != null) {
            for (int i=0; i<parts.length; i++) {
                parts[i].dispose();
                parts[i] = null;
            }
            parts = null;
        }
        if (shield != null) {
            shield.dispose();
            shield = null;
        }
    }

    /**
     * Accessor for this object's current position vector.
     * 
     * @return the world position vector
     */
    public Vector3 getPosition() {
        // Returns the live vector of the baseIndex2 slot, so callers must copy it if they need a
        // snapshot.
        return aimPoints[HelpOverlay.baseIndex2];
    }

    /**
     * Retrieves the normalized health.
     *
     * @return the normalized health
     */
    public float getReloadProgress() {
        // Health fraction used as updateSpeed's damage factor; it is 1 while both values still
        // hold their Float.MAX_VALUE defaults.
        return health / maxHealth;
    }

    /**
     * Sets the normalized speed value for this object.
     *
     * @param value the normalized speed value
     */
    public void setThrottle(float value) {
        // Scales by maxSpeed and clamps into [minSpeed, maxSpeed]. With min -5 and max 20, 0.5
        // gives 10, 2 gives 20, and -1 gives -20, which is raised to -5.
        float scaled = 0.0f + value * maxSpeed;
        if (scaled > maxSpeed)
            targetSpeed = maxSpeed;
        else
            if (scaled < minSpeed)
                targetSpeed = minSpeed;
            else
                targetSpeed = scaled;
    }

    /**
     * Improve heat decay for the weapon system at the specified upgrade level.
     *
     * @param level the upgrade level achieved by the player
     */
    public void improveWeaponCoolingByLevel(int level) {
        // applyUpgrade code 5 multiplies weapon.heatDecay.
        if ((--level) < weaponCoolingMultipliers.length)
            applyUpgrade(5, weaponCoolingMultipliers[level]);
        else
            Gdx.app.log("Game5", "ImproveWeaponCoolingByLevel - level out of range. level="+level);
    }

    /**
     * Prepares this GameObject to spawn after the specified time
     *
     * @param time the wait time before spawning, as minutes:seconds
     */
    public void setBornTime(String time) {
        // The pattern splits on runs of colons, so "2:30" and "2::30" both give 150 seconds. A
        // value without a colon throws IllegalArgumentException, and non-numeric parts throw
        // NumberFormatException.
        final String[] splitTimes = time.split("[:]+");
        if (splitTimes.length == 2)
            bornTime = Integer.parseInt(splitTimes[0]) * 60 + Integer.parseInt(splitTimes[1]);
        else
            throw new IllegalArgumentException("GameObject born param: Time is illegal");
    }

    /**
     * Attempts to consume a charge to fire a weapon if available.
     * 
     * @return true if allowed, false if not
     */
    public boolean tryConsumeCharge() {
        // For AT_ALLY_CLOAK objects, HelpOverlay.ammo counts charges held against
        // HelpOverlay.attackerCount; with 3 allowed and 3 held, the call fails. fireShot gives the
        // charge back when an object with chargeState 2 dies.
        if ((AT_ALLY_CLOAK & flags) != 0) {
            if (HelpOverlay.ammo < HelpOverlay.attackerCount) {
                ++ HelpOverlay.ammo;
                chargeState = 2;
                return true;
            }
            return false;
        }
        // Other objects always succeed and still mark chargeState 2, although fireShot returns
        // ammo only for AT_ALLY_CLOAK objects.
        chargeState = 2;
        return true;
    }

    /**
     * Decides each frame whether the object starts its attack. With no condition bits it asks on
     * every call; otherwise each set bit fills the next conditionStates slot, and the OR or AND
     * rule chosen by conditionRequireAll decides. A mask with none of the tested bits leaves both
     * slots at 0, which satisfies neither rule.
     */
    public void updateAi(float deltaTime)
    {
        // When deep in the mission, check for when to act or start new task
        if (conditionMask == 0) {
            requestAttack();
        }
        else {
            int r = 0;
            conditionStates[0] = conditionStates[1] = 0;
            if ((conditionMask & 1) != 0) {
                conditionStates[r++] = 2;
                final int n = HelpOverlay.objects.size();
                int i, j = 0;
                // j counts destroyed objects whose shipType appears in meshTypes, at most one per
                // object, and the scan stops once j equals the list length. With meshTypes {3, 5},
                // destroyed objects of types 3 and 5 satisfy the condition, and so do two
                // destroyed objects of type 3. An empty list is met at the first object.
                for (i=0; i<n; i++) {
                    GameObject a = HelpOverlay.objects.get(i);
                    for (int k=0; k<meshTypes.length; k++) {
                        if (meshTypes[k] == a.shipType && a.state == ST_DESTROYED) {
                            ++ j;
                            k = meshTypes.length;
                        }
                    }
                    if (j == meshTypes.length) {
                        i = n;
                        conditionStates[r-1] = 1;
                    }
                }
            }
            final int preset = flags;
            if ((conditionMask & 0x08) != 0) {
                conditionStates[r++] = 2;
                if ((AT_ALLY_CLOAK & preset) != 0) {
                    // Met while killsThisLife is at least HelpOverlay.killed for AT_ALLY_CLOAK
                    // objects, or HelpOverlay.modeFlags for others; fireShot raises both counters
                    // on deaths during stage 4.
                    if (killsThisLife >= HelpOverlay.killed)
                        conditionStates[r-1] = 1;
                }
                else {
                    if (killsThisLife >= HelpOverlay.modeFlags)
                        conditionStates[r-1] = 1;
                }
            }
            if ((conditionMask & 0x10) != 0) {
                conditionStates[r++] = 2;
                // This bit needs both lastTarget to reach activeSlots and the kill comparison
                // against HelpOverlay.frame or comboCount.
                if (lastTarget >= HelpOverlay.activeSlots) {
                    if ((AT_ALLY_CLOAK & preset) != 0) {
                        if (killsThisLife >= HelpOverlay.frame)
                            conditionStates[r-1] = 1;
                    }
                    else {
                        if (killsThisLife >= HelpOverlay.comboCount)
                            conditionStates[r-1] = 1;
                    }
                }
            }
            if ((conditionMask & 0x80) != 0) {
                conditionStates[r++] = 2;
                if (lastTarget >= HelpOverlay.activeSlots)
                    conditionStates[r-1] = 1;
            }
            if ((conditionMask & 0x20) != 0) {
                conditionStates[r++] = 2;
                if (HelpOverlay.cycleTime >= bornTime)
                    conditionStates[r-1] = 1;
            }
            if ((conditionMask & 0x40) != 0) {
                conditionStates[r++] = 2;
                // Unlike bits 0x10 and 0x80, this bit needs activeSlots to equal lastTarget
                // exactly.
                if (HelpOverlay.activeSlots == lastTarget && HelpOverlay.accelA >= shotTimer)
                    conditionStates[r-1] = 1;
            }

            // Determine action based on condition requirements
            if (conditionRequireAll == 0) {
                // Any single condition is enough (OR logic)
                if (conditionStates[0] == 1 || conditionStates[1] == 1)
                    requestAttack();
            }
            else {
                // All conditions must be met (AND logic)
                if (conditionStates[0] == 1 && (conditionStates[1] == 1 || conditionStates[1] == 0))
                    requestAttack();
            }

            // After 15 s of cycleTime, an object with exactly the flags
            // 131584 below level 100 that is not in a firing state waits 3 s while
            // HelpOverlay.sametimeEnemies is 0, then requests the attack itself.
            if (HelpOverlay.cycleTime > 15f && !canFire) {
                // Only enter delay if enemy not currently emerged and firing
                if (131584 == flags && level < 100) {
                    // fireCounter keeps its partial count while other enemies are active; only
                    // this branch, after attacking, and reset clear it.
                    if (HelpOverlay.sametimeEnemies < 1) {
                        if (fireCounter < 3f) {
                            // If no other enemy is occupying firing,
                            // Wait up to three seconds before emerging on own
                            fireCounter += deltaTime;
                        }
                        else {
                            requestAttack();
                            fireCounter = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates spark particle effects for this game object.
     */
    public void createSparks() {
        // Builds one trail particle per step-th vertex of every part, placed at the vertex's world
        // position through the part's worldMatrix, so updateMeshes must have filled the part
        // matrices first. The array is sized from getMaxVertices while the walk uses
        // getNumVertices, and the count < trails.length test keeps the walk inside the array.
        int i, count = 0;
        for (i=0; i<parts.length; i++)
            count += parts[i].mesh.getMaxVertices();
        // Lower quality means a bigger stride. Quality 0.25 gives step 4, 0.3 gives 3 after
        // truncation, and quality above 1 gives 0, which is raised to 1. With 1000 vertices and
        // step 4 the array holds 250 particles.
        int step = (int) (1f / GameSettings.getParticleQuality());
        if (step < 1) step = 1;
        count /= step;
        trails = new Particle[count];
        for (i=0, count=0; i<parts.length; i++) {
            int vs = parts[i].mesh.getNumVertices();
            FloatBuffer verts = parts[i].mesh.getVerticesBuffer();
            // The attribute offset and vertex size are in bytes; dividing by 4 turns them into
            // float indices into the buffer. The absolute get calls leave the buffer position
            // unchanged.
            int off = parts[i].mesh.getVertexAttribute(Usage.Position).offset / 4;
            int sz = parts[i].mesh.getVertexSize() / 4;
            int j = 0;

            // Take every step-th vertex of the mesh as a particle origin
            while (j < vs && count < trails.length) {
                trails[count] = new Particle(6, GameApp.randomFloat(3f, 5f, false));
                normalAccumA.set(verts.get(off), verts.get(off+1), verts.get(off+2));
                normalAccumA.mul(parts[i].worldMatrix);
                trails[count].setPosition(normalAccumA.x, normalAccumA.y, normalAccumA.z);
                trails[count].setVelocity(true, GameApp.randomFloat(0f, 1f, true), GameApp.randomFloat(0f, 3f, true), GameApp.randomFloat(0f, 1f, true));
                trails[count].setColor(1f, 0.5f, 0.5f, 1f, true, true, true, true);
                trails[count].setSize(0.25f, 0.25f);
                // The negative rate takes the 0.25 size down by 0.25 over one lifetime.
                trails[count].sizeSpeed = -0.25f / trails[count].lifetime;
                ++ count;
                j += step;
                // off advances by step whole vertices so that it stays in sync with j.
                off += sz * step;
            }
        }
    }

    /**
     * Spawns the explosion effects for this object.
     */
    public void spawnEffects() {
        // Needs radius from computeBounds, because every effect size scales with it. The sound,
        // flash, two smoke layers and five debris puffs all start at or around the current
        // position, and updateParticles then animates them.
        GameAssets.playSpatialSound(GameAssets.explodeSound3, aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z, 150f, 1.25f);
        int i;
        muzzleFlash = new Particle(0, 0f);
        muzzleFlash.setPosition(aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z);
        muzzleFlash.setColor(1f, 0.8f, 0.2f, 1f, false, false, false, true);
        muzzleFlash.setSize(15f * radius, 15f * radius);
        smokeA = new Particle(0, 1.25f);
        smokeA.setPosition(aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z);
        smokeA.setColor(0.21f, 0.21f, 0.21f, 1f, false, false, false, true);
        smokeA.setSize(8f * radius, 8f * radius);
        // Standard source-alpha blending lets the dark smokeA layer cover what lies behind it.
        smokeA.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        smokeB = new Particle(3, 0f);
        smokeB.setColor(1f, 1f, 1f, 1f, false, false, false, true);
        smokeB.setPosition(aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z);
        smokeB.setSize(2f * radius, 2f * radius);
        debris = new Particle[5];

        for (i=0; i<debris.length; i++) {
            debris[i] = new Particle(1, 0f);
            debris[i].setColor(1f, 0.8f, 0.4f, 1f, false, false, false, true);
            // Each puff is offset by random amounts scaled to radius and sized 2 to 5 times
            // radius. updateParticles checks its random delay before drawing it.
            float br = GameApp.randomFloat(0f, radius * 0.55f, true);
            float bg = GameApp.randomFloat(0f, radius * 0.35f, true);
            float bb = GameApp.randomFloat(0f, radius * 0.55f, true);
            debris[i].setPosition(aimPoints[HelpOverlay.baseIndex2].x + br, aimPoints[HelpOverlay.baseIndex2].y + bg, aimPoints[HelpOverlay.baseIndex2].z + bb);
            float scale = 2f + (3f * GameApp.random.nextFloat());
            debris[i].setSize(radius * scale, radius * scale);
            debris[i].delay = GameApp.random.nextFloat();
        }

        // The tilt points mostly up with a random sideways lean and is then cut to length 0.065.
        // updateParticles animates its height, and alignToGround leans the up vector by it.
        spinTimer = 0f;
        tiltVector.set(upVector);
        tiltVector.scl(2.5f);
        tiltVector.x += GameApp.randomFloat(1f, 1.5f, true);
        tiltVector.z += GameApp.randomFloat(1f, 1.5f, true);
        tiltVector.nor();
        tiltVector.scl(0.065f);
        // Darkens every part to a quarter of its colour; reset multiplies by 4 to restore it.
        for (i=0; i<parts.length; i++) {
            parts[i].materialAmbientColor.scl(0.25f);
            parts[i].materialDiffuseColor.scl(0.25f);
        }
        // Weapon barrel parts baseIndex through baseIndex + barrelCount - 1 are pitched to 7.1
        // degrees.
        if (weapon != null)
            for (i=0; i<weapon.barrelCount; i++)
                parts[weapon.baseIndex+i].pitch = 7.1f;
    }

    /**
     * Updates the movement physics for this object.
     *
     * @param deltaTime The frame rate compensated delta time value.
     */
    public void steer(float deltaTime)
    {
        // Update position based on velocity
        aimPoints[HelpOverlay.angleIndex].x = aimPoints[HelpOverlay.baseIndex2].x;
        aimPoints[HelpOverlay.angleIndex].y = aimPoints[HelpOverlay.baseIndex2].y;
        aimPoints[HelpOverlay.angleIndex].z = aimPoints[HelpOverlay.baseIndex2].z;
        facings[HelpOverlay.angleIndex].x = facings[HelpOverlay.baseIndex2].x;
        facings[HelpOverlay.angleIndex].y = facings[HelpOverlay.baseIndex2].y;
        facings[HelpOverlay.angleIndex].z = facings[HelpOverlay.baseIndex2].z;
        // The velocity slot is scratch holding the facing scaled by currentSpeed * deltaTime.
        // Example: facing (0, 0, 1), speed 10 and delta 0.1 move the angleIndex slot 1 unit along
        // z.
        velocities[HelpOverlay.angleIndex].x = facings[HelpOverlay.baseIndex2].x;
        velocities[HelpOverlay.angleIndex].y = facings[HelpOverlay.baseIndex2].y;
        velocities[HelpOverlay.angleIndex].z = facings[HelpOverlay.baseIndex2].z;
        velocities[HelpOverlay.angleIndex].scl(currentSpeed * deltaTime);
        aimPoints[HelpOverlay.angleIndex].add(velocities[HelpOverlay.angleIndex]);

        // Apply any pushing forces from collisions or other effects
        aimPoints[HelpOverlay.angleIndex].add(pushVector);
        // Cleared so that each push moves the object for one step only.
        pushVector.set(0f, 0f, 0f);

    }

    /**
     * Improve delay between shields use for the weapon system at the specified upgrade level.
     *
     * @param level the upgrade level achieved by the player
     */
    public void improveShieldRechargeSpeedByLevel(int level) {
        // applyUpgrade code 2 multiplies shieldRegen, whether or not a shield exists.
        if ((--level) < shieldRechargeMultipliers.length)
            applyUpgrade(2, shieldRechargeMultipliers[level]);
        else
            Gdx.app.log("Game5", "ImproveShieldRechargeSpeedByLevel - level out of range. level="+level);
    }

    /**
     * Sets the normalized speed value for this object.
     *
     * @param value the normalized speed value
     */
    public void setSpeedFraction(float value) {
        // Scales by minSpeed and clamps into [minSpeed, maxSpeed]. With min -5 and max 20, 1 gives
        // -5, -2 gives 10, and -5 gives 25, which is lowered to 20.
        float scaled = 0.0f + value * minSpeed;
        if (scaled > maxSpeed)
            targetSpeed = maxSpeed;
        else
            if (scaled < minSpeed)
                targetSpeed = minSpeed;
            else
                targetSpeed = scaled;
    }

    /**
     * Computes the point where this object's movement meets a sphere of radius 55
     * around the given position and stores it in offsetB.
     * 
     * @param px Reference position X
     * @param py Reference position Y
     * @param pz Reference position Z
     */
    public void resolveCollision(float px, float py, float pz) {
        // With v = facing × currentSpeed and d = position + pivotOffset - p, it solves (|v|² -
        // 55²)s² + 2(v·d)s + |d|² = 0, which is |d + v·s| = 55·s: the time s at which something
        // leaving p at speed 55 reaches the moving point. Example: d (0, 44, 0) and v (33, 0, 0)
        // give a = -1936, b = 0, c = 1936, s = 1 and offsetB (33, 44, 0).
        if (currentSpeed != 0f) {
            materialAmbient.set(facings[HelpOverlay.baseIndex2]);
            materialAmbient.scl(currentSpeed);
            float a = (materialAmbient.x * materialAmbient.x) + (materialAmbient.y * materialAmbient.y) + (materialAmbient.z * materialAmbient.z);
            a -= 55f * 55f;
            materialDiffuse.set(aimPoints[HelpOverlay.baseIndex2]).add(pivotOffset);
            materialDiffuse.x -= px;
            materialDiffuse.y -= py;
            materialDiffuse.z -= pz;
            float b = 2f * ((materialAmbient.x * materialDiffuse.x) + (materialAmbient.y * materialDiffuse.y) + (materialAmbient.z * materialDiffuse.z));
            // offsetB starts as d, measured from the reference point.
            offsetB.x = materialDiffuse.x;
            offsetB.y = materialDiffuse.y;
            offsetB.z = materialDiffuse.z;
            float c = (materialDiffuse.x * materialDiffuse.x) + (materialDiffuse.y * materialDiffuse.y) + (materialDiffuse.z * materialDiffuse.z);
            float disc = (b * b) - ((4f * c) * a);
            // With no real root, or with |v| exactly 55 so that a is 0, offsetB keeps d.
            // Multiplying the root by the sign of a picks (-b - √disc) / 2a when a is negative;
            // that is the non-negative root, because c/a ≤ 0 then makes √disc ≥ |b|.
            if (disc >= 0f && a != 0f) {
                float neg;
                if (a < 0f) neg = -1f;
                else neg = 1f;
                double num = Math.sqrt(disc);
                num *= neg;
                num -= b;
                num /= (2f * a);
                neg = (float) num;

                // Times outside ±3600 are dropped, leaving offsetB at d.
                if (neg > -3600f && neg < 3600f) {
                    offsetB.x += materialAmbient.x * neg;
                    offsetB.y += materialAmbient.y * neg;
                    offsetB.z += materialAmbient.z * neg;
                }
            }
        }
        else
            offsetB.set(aimPoints[HelpOverlay.baseIndex2]).add(pivotOffset);

    }

    /**
     * Updates the protective shield effect animation and rendering.
     *
     * @param deltaTime the frame rate compensated delta time value
     * @param renderer  the decal renderer for visual effects
     */
    public void updateShield(float deltaTime, DecalRenderer renderer) {
        // fireShot sets boostTimer to 2 on each shield hit. For the first 0.3 s the multiplier
        // climbs at 3.33 per second and reaches 1, then falls at 1/1.7 per second to about 0 when
        // the timer runs out. The timer ends slightly negative, which fireShot reads to restart
        // the flare with a fresh random spin.
        if (shield != null && boostTimer > 0f) {
            if ((boostTimer -= deltaTime) > 1.7f) {
                // Shield flares up right after a hit
                if ((shield.colorMultiplier += 3.3333333f * deltaTime) > 1f)
                    shield.colorMultiplier = 1f;
            }
            else {
                // Shield opacity will fade after projectile hit
                shield.colorMultiplier -= 0.58823526f * deltaTime;
            }
            // Only the transform and the decal submission depend on inView, so the flare timing
            // keeps running off screen.
            if (inView) {
                // Only render shield when currently on screen
                shield.worldMatrix.idt();
                shield.worldMatrix.mul(worldMatrix);

                // Flag 0x800 with level 1, 4 or 5 selects the placements below; all other objects
                // sit half the box height below shield.position at scale radius.
                boolean objectIsStatic;
                if ((flags & 0x800) == 0)
                    objectIsStatic = false;
                else
                    objectIsStatic = (level==5||level==1||level==4);
                float scale;
                if (!objectIsStatic) {
                    shield.worldMatrix.translate(shield.position.x, shield.position.y - 0.5f * (bounds.max.y - bounds.min.y), shield.position.z);
                    scale = radius;
                }
                else {
                    // Levels 1 and 5 lift the shield half the box height at half radius; level 4
                    // lifts it 5% of the height at full radius.
                    if (level != 4) {
                        shield.worldMatrix.translate(shield.position.x, (bounds.max.y - bounds.min.y) * 0.5f + shield.position.y, shield.position.z);
                        scale = radius * 0.5f;
                    }
                    else {
                        shield.worldMatrix.translate(shield.position.x, (bounds.max.y - bounds.min.y) * 0.05f + shield.position.y, shield.position.z);
                        scale = radius;
                    }
                }
                // Spins 15 degrees per second on both axes; the 1.01 factor makes the shell 1%
                // larger than the chosen scale.
                shield.yaw += 15f * deltaTime;
                shield.pitch += 15f * deltaTime;
                shield.worldMatrix.rotate(0f, 1f, 0f, shield.yaw);
                shield.worldMatrix.rotate(1f, 0f, 0f, shield.pitch);
                shield.worldMatrix.scale(scale*1.01f, scale*1.01f, scale*1.01f);
                renderer.addDecal(shield);
            }
        }
    }

    /**
     * Improve move speed configuration for the weapon system at the specified upgrade level.
     *
     * @param level the upgrade level achieved by the player
     */
    public void improveMoveSpeedByLevel(int level) {
        // applyUpgrade code 4 scales the limits but not targetSpeed, which changes only on the
        // next setThrottle, setSpeedFraction or clampSpeed call; currentSpeed then follows it in
        // updateSpeed.
        if ((--level) < moveSpeedMultipliers.length)
            applyUpgrade(4, moveSpeedMultipliers[level]);
        else
            Gdx.app.log("Game5", "ImproveMoveSpeedByLevel - level out of range. level="+level);
    }

    /**
     * Updates the trail effects for this object.
     *
     * @param deltaTime the frame rate compensated delta time value
     * @param renderer  the decal renderer for visual effects
     * @return true if any trail particles are still active, otherwise false.
     */
    public boolean updateTrails(float deltaTime, DecalRenderer renderer) {
        // inView is assigned only here in this class, and updateShield, updateParticles and
        // updateDebris read it, so their drawing follows the last updateTrails result. The frustum
        // test ignores the near and far planes.
        inView = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(aimPoints[HelpOverlay.baseIndex2], radius);
        boolean alive = false;
        // tempMatrix is rotation × scale × translation, so each particle offset from slot 0 is
        // first lifted 2 units per second, then scaled (x and z shrink by 0.85 per second, y grows
        // by 1 per second), then turned 180 degrees per second about Y. At delta 0.1 that is a 0.2
        // lift, factors 0.915 and 1.1, and an 18-degree turn.
        tempMatrix.setToRotation(0f, 1f, 0f, 180f * deltaTime);
        tempMatrix.scale(1f - (0.85f * deltaTime), 1f + (1f * deltaTime), 1f - (0.85f * deltaTime));
        tempMatrix.translate(0f, 2f * deltaTime, 0f);
        int i, removed;
        // Needs trails from createSparks. Every particle is updated, and off-screen or finished
        // ones count as removed.
        for (i=0, removed=0; i<trails.length; i++) {
            normalAccumA.set(trails[i].decal.getPosition());
            normalAccumA.sub(aimPoints[0]);
            normalAccumA.mul(tempMatrix);
            normalAccumA.add(aimPoints[0]);
            trails[i].setPosition(normalAccumA.x, normalAccumA.y, normalAccumA.z);
            boolean moving = trails[i].update(deltaTime);

            if (inView && moving) {
                // Only render decal when currently on screen
                renderer.add(trails[i].decal);
            }
            else
                removed++;
        }
        // alive is never set, so the result is false once every particle is finished or the object
        // is off screen, and true while at least one is visible and still moving.
        return (removed != trails.length ? true : alive);
    }

    /**
     * Updates the game object for the current frame.
     *
     * @param deltaTime the frame rate compensated delta time value
     * @param renderer  the decal renderer for visual effects
     * @return always true
     */
    public boolean update(float deltaTime, DecalRenderer renderer) {
        // Speed goes first, so steer moves with this frame's currentSpeed; updateMeshes then
        // rebuilds the part matrices from worldMatrix, which this method does not change.
        // alignToGround is not called here.
        updateSpeed(deltaTime);
        steer(deltaTime);
        updateMeshes(deltaTime);
        return true;
    }

    /**
     * Improve rate of repeat fire for the weapon system at the specified upgrade level.
     *
     * @param level the upgrade level achieved by the player
     */
    public void improveWeaponRechargeSpeedByLevel(int level) {
        // applyUpgrade code 1 multiplies weapon.shotDelay by 1.1 to 1.22.
        if ((--level) < weaponRechargeMultipliers.length)
            applyUpgrade(1, weaponRechargeMultipliers[level]);
        else
            Gdx.app.log("Game5", "ImproveWeaponRechargeSpeedByLevel - level out of range. level="+level);
    }

    /**
     * Resets the game object to its initial state
     */
    public void reset() {
        // Respawns the object: refills health and shield, picks a new spawn point, clears the
        // particle arrays and returns to ST_STILL. Needs at least one entry in
        // HelpOverlay.objects, since index 0 is the default reference point.
        --activeWeapons;
        if (stepIndex == 1)
            randomDelay = GameApp.randomFloat(fireMinTime, fireMaxTime, false);
        health = maxHealth;
        shieldCharge = shieldTimer;
        // materialAmbient serves as scratch for the reference position.
        materialAmbient.set(HelpOverlay.objects.get(0).getPosition());
        // For loadedCount 1 or 3, the first living object of level 100 or more after index 0
        // becomes the reference instead of object 0, and the slot 1 angle is reset to 0.
        if (HelpOverlay.loadedCount == 1 || HelpOverlay.loadedCount == 3) {
            int i;
            for (i = 1; i<HelpOverlay.objects.size(); i++) {
                GameObject a = HelpOverlay.objects.get(i);
                if (a.level >= 100 && a.health > 0) {
                    materialAmbient.set(a.getPosition());
                    i = HelpOverlay.objects.size();
                }
            }
            // alignToGround later sets y from the terrain.
            aimPoints[0].set(GameApp.randomFloat(50f, 110f, true), 1000f, GameApp.randomFloat(20f, 85f, true));
            angles[1] = 0f;
        }
        else {
            if (HelpOverlay.loadedCount == 0)
                aimPoints[0].set(GameApp.randomFloat(95f, 145f, true), 1000f, GameApp.randomFloat(95f, 145f, true));
            else
                aimPoints[0].set(GameApp.randomFloat(85f, 150f, true), 1000f, GameApp.randomFloat(85f, 150f, true));
        }
        // Only objects with a non-zero shipType are placed relative to the reference; shipType 0
        // uses the random offset as an absolute position.
        if (shipType != 0)
            aimPoints[0].add(materialAmbient);
    
        // Both position slots get the spawn point.
        aimPoints[1].set(aimPoints[0]);
        angles[0] = angles[1] + 1f;

        for (int k=0; k<parts.length; k++) {
            parts[k].materialAmbientColor.scl(4f);
            parts[k].materialDiffuseColor.scl(4f);
        }
        if (sparks != null) {
            for (int k=0; k<sparks.length; k++)
                sparks[k] = null;

            sparks = null;
        }
        // sparks must be null again so that fireShot can start fresh smoke once health falls below
        // 45% after the respawn.
        muzzleFlash = smokeA = smokeB = null;
        if (debris != null) {
            for (int k=0; k<debris.length; k++) {
                debris[k] = null;
            }
            debris = null;
        }
        if (trails != null) {
            for (int k=0; k<trails.length; k++)
                trails[k] = null;

            trails = null;
        }
        // setState also clears canFire, and clearing fireCounter restarts the delayed-attack wait
        // in updateAi.
        setState(ST_STILL);
        fireCounter = 0f;
    }

    /**
     * Animates a destroyed object: it offsets the object by tiltVector, refreshes the part
     * matrices, updates flash, smoke and debris, and submits visible decals and the object itself
     * to the renderer. Returns true while any effect particle is still alive.
     */
    public boolean updateParticles(float deltaTime, DecalRenderer renderer) {
        boolean active;
        spinTimer += deltaTime;

        // The tilt height grows 0.55 per second for the first 0.2 s, then sinks 0.85 per second;
        // once y drops below zero the whole vector is zeroed, ending the lean.
        if (spinTimer < 0.2f)
            tiltVector.y += 0.55f * deltaTime;
        else
            tiltVector.y -= 0.85f * deltaTime;

        if (tiltVector.y < 0f)
            tiltVector.set(0f, 0f, 0f);

        // Writes straight into the translation column (indices 12 to 14 of libGDX's column-major
        // array) and keeps whatever rotation worldMatrix holds.
        float[] rot = worldMatrix.val;
        rot[12] = aimPoints[HelpOverlay.angleIndex].x + tiltVector.x;
        rot[13] = aimPoints[HelpOverlay.angleIndex].y + tiltVector.y;
        rot[14] = aimPoints[HelpOverlay.angleIndex].z + tiltVector.z;

        updateMeshes(deltaTime);
        active = false;

        if (muzzleFlash != null) {
            boolean b = muzzleFlash.update(deltaTime);

            if (inView && b)
                renderer.add(muzzleFlash.decal);
            active |= b;
        }
        if (smokeA != null) {
            boolean b = smokeA.update(deltaTime);

            if (inView && b)
                renderer.add(smokeA.decal);
            active |= b;
        }
        if (smokeB != null) {
            boolean b = smokeB.update(deltaTime);

            active |= b;
        }
        if (debris != null) {
            int j = 0;

            while (j < debris.length) {
                boolean b = debris[j].update(deltaTime);

                // Debris puffs are drawn only once their delay is below zero, so they appear one
                // after another.
                if (inView && b && debris[j].delay < 0f)
                    renderer.add(debris[j].decal);
                active = active || b;
                ++j;
            }
        }
        // addGroup receives the whole object, whose parts updateMeshes has just positioned.
        if (inView)
            renderer.addGroup(this);
        return active;
    }

    /**
     * Rebuilds every part's matrices from worldMatrix and the part's own position, yaw, pitch and
     * offset. It also scrolls texture offsets and stores each part's squared camera distance in
     * its speed field.
     */
    public void updateMeshes(float deltaTime) {
        // Update world position and rotation for each part
        for (int i=0; i<parts.length; i++) {
            materialAmbient.set(aimPoints[HelpOverlay.baseIndex2]);
            materialAmbient.add(parts[i].position).add(parts[i].offset);
            materialDiffuse.set(materialAmbient);
            materialAmbient.sub(GameApp.perspectiveCamera.position);
            // Squared distance to the camera; for example, a part point at (3, 4, 0) with the
            // camera at the origin gives 25.
            parts[i].speed = materialAmbient.len2();
            // tintAlpha and reflectivity hold the U and V scroll rates read by loadPart. Wrapping
            // keeps each offset within [-1, 1]; for example, 1.2 becomes 0.2.
            if (parts[i].tintAlpha != 0f) {
                parts[i].textureShiftX -= parts[i].tintAlpha * deltaTime;
                if (parts[i].textureShiftX > 1.0f)
                    parts[i].textureShiftX -= 1.0f;
                if (parts[i].textureShiftX < -1.0f)
                    parts[i].textureShiftX += 1.0f;
            }
            if (parts[i].reflectivity != 0f) {
                parts[i].textureShiftY -= parts[i].reflectivity * deltaTime;
                if (parts[i].textureShiftY > 1.0f)
                    parts[i].textureShiftY -= 1.0f;
                if (parts[i].textureShiftY < -1.0f)
                    parts[i].textureShiftY += 1.0f;
            }
            // normalMatrix = parent normalMatrix × T(position) × Ry(yaw) × Rx(pitch), and
            // worldMatrix = object worldMatrix × normalMatrix × T(offset). A joined part therefore
            // inherits its parent's local transform, which must already have been updated earlier
            // in this loop.
            parts[i].worldMatrix.idt();
            parts[i].normalMatrix.idt();
            parts[i].worldMatrix.mul(worldMatrix);
            if (parts[i].typeIndex != -1)
                parts[i].normalMatrix.mul(parts[parts[i].typeIndex].normalMatrix);

            parts[i].normalMatrix.translate(parts[i].position.x, parts[i].position.y, parts[i].position.z);

            // Has no effect
            if (shipType == 0 && i == 4)
                i = 4;
            parts[i].normalMatrix.rotate(0f, 1f, 0f, parts[i].yaw);
            parts[i].normalMatrix.rotate(1f, 0f, 0f, parts[i].pitch);
            parts[i].worldMatrix.mul(parts[i].normalMatrix);
            parts[i].worldMatrix.translate(parts[i].offset.x, parts[i].offset.y, parts[i].offset.z);

            // Kept in step with worldMatrix on every call.
            parts[i].inverseWorld.set(parts[i].worldMatrix).inv();
        }
    }

    /**
     * Initializes the smoke particles.
     */
    public void createDebris() {
        // The smoke count is 35 × quality + 5, truncated: 40 at quality 1, 22 at 0.5 and 5 at 0.
        sparks = new Particle[(int) (GameSettings.getParticleQuality() * 35f) + 5];

        // ST_AIMING objects get faint smoke whose alpha stays at 0.15 for every particle; any
        // other state starts at 0.5 and drops 0.004 per particle.
        if (state != ST_AIMING) {
            debrisSpread = 0.5f;
            debrisDecay = 0.004f;
        }
        else {
            debrisSpread = 0.15f;
            debrisDecay = 0.004f;
        }
        // With 40 particles the alphas run from 0.5 down to 0.344, and debrisSpread ends at 0.34,
        // the value updateDebris continues from.
        for (int i = 0; i<sparks.length; i++) {
            sparks[i] = new Particle(3, 0f);
            sparks[i].lifetime = 4f + GameApp.random.nextFloat(); // Stay for 4 to 5 seconds
            sparks[i].size = radius * 0.45f;
            sparks[i].sizeSpeed = 1f; // Fast spreading
            // Start delays spread over 5 s; with 40 particles they are 0.125 s apart.
            float spacing = 5f / sparks.length;

            // Start all particles at the same point
            sparks[i].setColor(0.1f, 0.1f, 0.1f, debrisSpread, false, false, false, true);
            sparks[i].setPosition(aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z);

            // Stagger the start delays
            sparks[i].delay = spacing * i;

            // Let smoke spawn out kinda slowly and wander around a bit
            sparks[i].setVelocity(true, GameApp.randomFloat(0f, GameApp.random.nextFloat() * 0.12f, true), 0.8f + (GameApp.random.nextFloat() * 0.85f), GameApp.randomFloat(0f, GameApp.random.nextFloat() * 0.12f, true));

            // Each following particle gets a lower alpha
            if (state != ST_AIMING)
                debrisSpread -= debrisDecay;
        }
    }

    /**
     * Reads one part's properties under the given prefix, queues its mesh, optional collision
     * mesh, texture, optional normal map and shader on GameAssets.assetManager, and sets the
     * part's paths, position, shift, scroll rates, colours and parent index. Returns true if any
     * of the Ambient, Diffuse or Specular red keys exist. The name, texture, shader and pos keys
     * are required: a missing one fails on trim or parse.
     */
    private boolean loadPart(Properties p, String partName, ModelObject part, boolean useJoin) {
        boolean b = false;
        formatter.format("%s.name", partName);
        String meshFile = p.getProperty(valueBuilder.toString()).trim();
        valueBuilder.setLength(0);

        formatter.format("%s.texture", partName);
        String texFile = p.getProperty(valueBuilder.toString()).trim();
        valueBuilder.setLength(0);

        formatter.format("%s.normal", partName);
        // The normal map key is optional and stays null when absent; it is trimmed later.
        String normFile = p.getProperty(valueBuilder.toString());
        valueBuilder.setLength(0);

        // The collision mesh path is optional too.
        formatter.format("%s.collision", partName);
        String border;
        if (!p.containsKey(valueBuilder.toString()))
            border = null;
        else
            border = p.getProperty(valueBuilder.toString());
        valueBuilder.setLength(0);


        // Texture paths that are not preloaded are rewritten: segments a/b/c.png become a/b, then
        // the texture folder from GameSettings, then c.jpg. The path must have at least three
        // segments, and only the first three are used.
        if (!GameAssets.isPreloadedTexture(texFile)) {
            String[] tmp = texFile.split("[/]+");
            texFile = (tmp[0]+"/"+tmp[1]+GameSettings.getTextureFolder()+tmp[2]).replace(".png", ".jpg");
        }

        if (normFile != null) {
            normFile = normFile.trim();
            if (!GameAssets.isPreloadedTexture(normFile)) {
                String[] tmp = normFile.split("[/]+");
                normFile = (tmp[0]+"/"+tmp[1]+GameSettings.getTextureFolder()+tmp[2]).replace(".png", ".jpg");
            }
        }
        // These lookups also go through keyBuilder, which receives a copy of valueBuilder's text
        // because formatter.toString returns its destination's contents; both builders are cleared
        // afterwards.
        keyBuilder.append(formatter.format("%s.shader", partName).toString());
        String shaderFile = p.getProperty(keyBuilder.toString()).trim();
        valueBuilder.setLength(0);
        keyBuilder.setLength(0);

        // One parameter object serves both the texture and the normal map: mipmaps, repeat
        // wrapping and linear filtering.
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.genMipMaps = true;
        params.wrapU = Texture.TextureWrap.Repeat;
        params.wrapV = Texture.TextureWrap.Repeat;
        params.magFilter = Texture.TextureFilter.Linear;
        params.minFilter = Texture.TextureFilter.Linear;

        // useJoin true loads the mesh with default parameters, and false sets flipV to false; a
        // collision mesh always uses flipV false.
        if (useJoin)
            GameAssets.assetManager.load(meshFile, Mesh.class);
        else {
            MeshLoader.MeshParameters meshParams = new MeshLoader.MeshParameters();
            meshParams.flipV = false;
            GameAssets.assetManager.load(meshFile, Mesh.class, meshParams);
        }
        if (border != null) {
            MeshLoader.MeshParameters meshParams = new MeshLoader.MeshParameters();
            meshParams.flipV = false;
            GameAssets.assetManager.load(border, Mesh.class, meshParams);
        }
        GameAssets.assetManager.load(texFile, Texture.class, params);

        if (normFile != null) {
            // This object type loads its normal map without mipmaps
            if (flags == 1048576)
                params.genMipMaps = false;
            GameAssets.assetManager.load(normFile, Texture.class, params);
        }
        // All loads are only queued here; computeBounds later calls loadAssets on each part before
        // reading its bounds.
        GameAssets.assetManager.load(shaderFile, ShaderProgram.class);

        part.setPaths(meshFile, texFile, normFile, shaderFile, border);
        // Each part keeps a back reference to this GameObject in its material field.
        part.material = this;

        // Read part position and shift parameters from the properties
        keyBuilder.append(formatter.format("%s.pos.x", partName).toString());
        // pos.x, pos.y and pos.z are required; a missing one makes Float.parseFloat throw
        // NullPointerException.
        float x = Float.parseFloat(p.getProperty(keyBuilder.toString()));
        valueBuilder.setLength(0);
        keyBuilder.setLength(0);

        keyBuilder.append(formatter.format("%s.pos.y", partName).toString());
        float y = Float.parseFloat(p.getProperty(keyBuilder.toString()));
        valueBuilder.setLength(0);
        keyBuilder.setLength(0);

        keyBuilder.append(formatter.format("%s.pos.z", partName).toString());
        float z = Float.parseFloat(p.getProperty(keyBuilder.toString()));
        valueBuilder.setLength(0);
        keyBuilder.setLength(0);

        // shift.x gates the offset block, after which shift.y and shift.z must exist. Without
        // shift.x the offset keeps its earlier value.
        formatter.format("%s.shift.x", partName);
        if (p.containsKey(formatter.toString())) {
            float ox = Float.parseFloat(p.getProperty(formatter.toString().trim()));
            valueBuilder.setLength(0);
            float oy = Float.parseFloat(p.getProperty(formatter.format("%s.shift.y", partName).toString().trim()));
            valueBuilder.setLength(0);
            float oz = Float.parseFloat(p.getProperty(formatter.format("%s.shift.z", partName).toString().trim()));
            part.offset.set(ox, oy, oz);
        }
        valueBuilder.setLength(0);

        // Missing scroll rates become 0, which updateMeshes treats as no scrolling.
        formatter.format("%s.shift.texture.U.persec", partName);
        if (!p.containsKey(formatter.toString()))
            part.tintAlpha = 0f;
        else part.tintAlpha = Float.parseFloat(p.getProperty(formatter.toString().trim()));
        valueBuilder.setLength(0);

        formatter.format("%s.shift.texture.V.persec", partName);
        if (!p.containsKey(formatter.toString()))
            part.reflectivity = 0f;
        else part.reflectivity = Float.parseFloat(p.getProperty(formatter.toString().trim()));
        valueBuilder.setLength(0);

        // Each colour group is optional, but its red key requires the green and blue keys; the
        // specular group also requires SpecularPower.
        formatter.format("%s.Material.Ambient.r", partName);
        if (p.containsKey(formatter.toString())) {
            b = true;
            part.materialAmbientColor.x = Float.parseFloat(p.getProperty(formatter.toString().trim()));
            valueBuilder.setLength(0);
            part.materialAmbientColor.y = Float.parseFloat(p.getProperty(formatter.format("%s.Material.Ambient.g", partName).toString().trim()));
            valueBuilder.setLength(0);
            part.materialAmbientColor.z = Float.parseFloat(p.getProperty(formatter.format("%s.Material.Ambient.b", partName).toString().trim()));
        }
        valueBuilder.setLength(0);

        formatter.format("%s.Material.Diffuse.r", partName);
        if (p.containsKey(formatter.toString())) {
            b = true;
            part.materialDiffuseColor.x = Float.parseFloat(p.getProperty(formatter.toString().trim()));
            valueBuilder.setLength(0);
            part.materialDiffuseColor.y = Float.parseFloat(p.getProperty(formatter.format("%s.Material.Diffuse.g", partName).toString().trim()));
            valueBuilder.setLength(0);
            part.materialDiffuseColor.z = Float.parseFloat(p.getProperty(formatter.format("%s.Material.Diffuse.b", partName).toString().trim()));
        }
        valueBuilder.setLength(0);

        formatter.format("%s.Material.Specular.r", partName);
        if (p.containsKey(formatter.toString())) {
            b = true;
            part.tint.x = Float.parseFloat(p.getProperty(formatter.toString().trim()));
            valueBuilder.setLength(0);
            part.tint.y = Float.parseFloat(p.getProperty(formatter.format("%s.Material.Specular.g", partName).toString().trim()));
            valueBuilder.setLength(0);
            part.tint.z = Float.parseFloat(p.getProperty(formatter.format("%s.Material.Specular.b", partName).toString().trim()));
            valueBuilder.setLength(0);
            // The specular power is parsed but not used
            Float.parseFloat(p.getProperty(formatter.format("%s.Material.SpecularPower", partName).toString().trim()));
        }
        valueBuilder.setLength(0);

        part.position.set(x, y, z);
        // joined_to holds the parent part's index, or -1 when absent; loadConfig checks that it
        // points to an earlier part.
        formatter.format("%s.joined_to", partName);
        if (p.containsKey(formatter.toString())) {
            part.typeIndex = Integer.parseInt(p.getProperty(formatter.toString().trim()));
        }
        else
            part.typeIndex = -1;
        valueBuilder.setLength(0);
        return b;
    }

    /**
     * Must follow loadConfig, because it loads each part's assets and reads their bounds. The box
     * uses the parts' local bounds shifted by position only, while the radius also counts the
     * offset: boundRadius 2, offset length 0.5 and position length 1.5 give 4, enlarged to 4.48,
     * so radiusSquared is about 20.07.
     */
    public void computeBounds() {
        // Computes the bounding box and the bounding sphere radius from all parts

        radius = 0.0f;
        // The shield assets are loaded here too, but they add nothing to the bounds or the radius.
        if (shield != null) shield.loadAssets(true);
        BoundingBox box = new BoundingBox();
        int i;
        for (i=0; i<parts.length; i++) {
            parts[i].loadAssets(true);
            box.set(parts[i].localBounds);
            box.max.add(parts[i].position);
            box.min.add(parts[i].position);
            bounds.ext(box);
            float bound = parts[i].boundRadius;
            bound = bound + parts[i].offset.len();
            bound += parts[i].position.len();

            if (radius < bound)
                radius = bound;
        }

        // Make bounding radius 12% bigger than necessary
        radius *= 1.12f;
        radiusSquared = radius * radius;
        // The collider is built from the final box.
        collider.set(bounds, null, null);
    }

    /**
     * Bits are only added here, never cleared.
     */
    public void addFlags(int flags) {
        this.flags |= flags;
        armed = (this.flags & 0x0FF000FF) != 0;
    }

    /**
     * Sets the initial angle values of the game object.
     *
     * @param a the angle
     * @param b the angle speed
     * @param c the tilt angle
     */
    public void setGroundPoint(float a, float b, float c) {
        // Stores into slot 0; snapToTarget copies it into the angleIndex slot.
        angles[0] = a;
        angleSpeeds[0] = b;
        tiltAngles[0] = c;
    }

    /**
     * Clamps the rotation speed of the game object.
     *
     * @param time the requested turn angle in degrees
     * @param turn the frame rate compensated delta time value
     * @return The remaining turn angle in degrees.
     */
    public float clampTurn(float time, float turn) {
        // time carries the requested turn in degrees and turn carries the frame delta. The
        // per-frame limit is delta × rotateSpeed: with rotateSpeed 90 and delta 0.1 the limit is
        // 9, so a request of 20 turns 9 and returns 11, a request of -5 turns -5 and returns 0,
        // and a request of 0 turns nothing.
        turn *= rotateSpeed;
        if (time > 0f) {
            if (!(time > turn))
                turn = time;
        }
        else {
            if (time < 0f) {
                turn = -turn;
                if (!(time < turn))
                    turn = time;
            }
            else
                turn = 0f;
        }
        // Writes the angleIndex slot from the baseIndex2 angle; alignToGround later copies it
        // back.
        angles[HelpOverlay.angleIndex] = angles[HelpOverlay.baseIndex2] + turn;
        return time - turn;
    }

    /**
     * Clamps the movement speed of the game object.
     */
    public void clampSpeed(float turn) {
        // Clamps the requested speed into [minSpeed, maxSpeed] as targetSpeed; with min -5 and max
        // 20, 30 gives 20 and -8 gives -5.
        if (turn > maxSpeed)
            targetSpeed = maxSpeed;
        else
            if (turn < minSpeed)
                targetSpeed = minSpeed;
            else
                targetSpeed = turn;
    }

    /**
     * Codes: 0 is weapon.aimDuration, 1 weapon.shotDelay, 2 shieldRegen, 3 weapon.turnSpeed and
     * pitchSpeed, 4 maxSpeed, minSpeed and rotateSpeed, and 5 weapon.heatDecay. Any other code, or
     * a weapon code without a weapon, changes nothing.
     */
    private void applyUpgrade(int upgrade, float value) {
        if (upgrade == 0) {
            if (weapon != null)
                weapon.aimDuration *= value;
        }
        else
            if (upgrade == 1) {
                if (weapon != null)
                    weapon.shotDelay *= value;
            }
            else
                if (upgrade == 2) {
                    shieldRegen *= value;
                }
                else
                    if (upgrade == 3) {
                        if (weapon != null) {
                            weapon.turnSpeed *= value;
                            weapon.pitchSpeed *= value;
                        }
                    }
                    else
                        if (upgrade == 4) {
                            maxSpeed *= value;
                            minSpeed *= value;
                            rotateSpeed *= value;
                        }
                        else
                            if (upgrade == 5) {
                                if (weapon != null) {
                                    weapon.heatDecay *= value;
                                }
                            }
    }

    /**
     * Applies a hit to this object.
     *
     * @param a           hit position X
     * @param t           hit position Y
     * @param x           hit position Z
     * @param y           damage
     * @param z           whether the hit is taken by the shield
     * @param centerPoint index of the shooting object
     * @param d           whether the shooter's weapon state decides the hit counting
     */
    public void fireShot(float a, float t, float x, float y, boolean z, int centerPoint, boolean d) {
        // Objects whose health was never set from maxHealth still hold Float.MAX_VALUE and ignore
        // hits. Every accepted hit records a hit mark, damages the shield or hull, may start smoke
        // or kill, and then adjusts score counters according to the shooter.
        if (health == Float.MAX_VALUE) return;
        // Hit marks live in a ring of five created on the first hit. Each stores the hit point
        // relative to the current position plus a timer of 1, and killCount wraps to 0 after slot
        // 4.
        if (trailPoints == null) {
            killCount = 0;
            trailTimes = new float[5];
            trailPoints = new Vector3[5];
            for (int i=0; i<trailPoints.length; i++)
                trailPoints[i] = new Vector3();
        }
        trailTimes[killCount] = 1f;
        trailPoints[killCount++].set(a - aimPoints[HelpOverlay.baseIndex2].x, t - aimPoints[HelpOverlay.baseIndex2].y, x - aimPoints[HelpOverlay.baseIndex2].z);
        if (killCount >= trailPoints.length)
            killCount = 0;
        float penalty = 0f;
        if (z) {
            if (shipType != 0) {
                if ((AT_ALLY_CLOAK & flags) != 0)
                        HelpOverlay.arrowIndicator.showEvent(7, -1, -1, shipType, centerPoint);
                else
                    if ((AT_CLOAK & flags) != 0)
                        HelpOverlay.hintIndicator.showEvent(7, -1, -1, shipType, centerPoint);
            }
            // Damage beyond the shield charge reaches the hull at 3%: charge 10 and damage 30
            // leave -20, so health drops by 0.6 and the charge becomes 0.
            shieldCharge -= y;
            if (shieldCharge < 0f) {
                // Damage exceeding the shield charge reaches the hull at a reduced rate
                health += shieldCharge * 0.03f;
                shieldCharge = 0f;
            }
            // boostTimer turns negative only inside updateShield, which runs only when a shield
            // exists, so shield is set whenever this branch runs.
            if (boostTimer < 0f) {
                shield.colorMultiplier = 0f;
                shield.yaw = GameApp.random.nextFloat() * 360f;
                shield.pitch = GameApp.random.nextFloat() * 360f;
            }
            // Restarts the 2-second flare that updateShield animates.
            boostTimer = 2f;
        }
        else {
            health -= y;
            if (health > 0f) {
                if (shipType != 0) {
                    if ((AT_ALLY_CLOAK & flags) != 0)
                            HelpOverlay.arrowIndicator.showEvent(8, -1, -1, shipType, centerPoint);
                    else
                        if ((AT_CLOAK & flags) != 0)
                            HelpOverlay.hintIndicator.showEvent(8, -1, -1, shipType, centerPoint);
                }
            }
        }

        // Smoke starts the first time health falls below 45% of maxHealth, for example below 45 of
        // 100; the sparks check keeps it from restarting.
        if (health < maxHealth * 0.45f) {
            if (sparks == null)
                createDebris();
        }
        if (health <= 0f) {
            // Gives back the charge taken by tryConsumeCharge, never letting ammo go below zero.
            if ((AT_ALLY_CLOAK & flags) != 0 && chargeState == 2) {
                if (HelpOverlay.ammo > 0)
                    --HelpOverlay.ammo;
            }
            chargeState = 0;

            if (shipType != 0) {
                if ((AT_ALLY_CLOAK & flags) != 0) {
                    HelpOverlay.arrowIndicator.showEvent(6, -1, -1, shipType, centerPoint);
                    if (centerPoint == 0) {
                        HelpOverlay.hintIndicator.showMessage(1);
                    }
                }
                else
                    if ((AT_CLOAK & flags) != 0)
                        HelpOverlay.hintIndicator.showEvent(6, -1, -1, shipType, centerPoint);
            }

            // Record the kill at the shooting object
            GameObject shooter = HelpOverlay.objects.get(centerPoint);
            // The kill is logged in the shooter's ring of three, so centerPoint must be a valid
            // index into HelpOverlay.objects.
            int g = shipType;
            if (shooter.debrisTimes == null) {
                shooter.debrisIndex = 0;
                shooter.debrisTimes = new float[3];
                shooter.debrisOwners = new int[3];
            }
            shooter.debrisTimes[shooter.debrisIndex] = 1f;
            shooter.debrisOwners[shooter.debrisIndex++] = g;

            if (shooter.debrisIndex >= shooter.debrisOwners.length)
                shooter.debrisIndex = 0;

            // Smoke already exists by now, since health at or below 0 passed the 45% check above.
            health = 0f;
            aimPoints[HelpOverlay.baseIndex2].set(aimPoints[HelpOverlay.angleIndex]);
            setState(ST_AIMED);

            // Scoring
            if (shipType != 0) {
                if ((AT_ALLY_CLOAK & flags) != 0) {
                    // Scoring runs only in HelpOverlay.stage 4.
                    if (HelpOverlay.stage == 4) {
                        ++HelpOverlay.killed;
                        if (centerPoint == 0) {
                            double timeNow = System.currentTimeMillis() / 1000.0;
                            // Quick successive kills give combo bonuses
                            float combo1, combo2;
                            // combo1 comes from the seconds since the latest scoring kill (≤10:
                            // 350, ≤15: 300, ≤20: 100), and combo2 from the seconds since the kill
                            // before it (≤10: 400, ≤15: 300, ≤20: 200).
                            double sinceLast = timeNow - HelpOverlay.lastKillTime;
                            if (sinceLast <= 10f)
                                combo1 = 350f;
                            else if (sinceLast <= 15f)
                                combo1 = 300f;
                            else if (sinceLast <= 20f)
                                combo1 = 100f;
                            else
                                combo1 = 0f;
                            double sincePrevious = timeNow - HelpOverlay.previousKillTime;
                            if (sincePrevious <= 10f)
                                combo2 = 400f;
                            else if (sincePrevious <= 15f)
                                combo2 = 300f;
                            else if (sincePrevious <= 20f)
                                combo2 = 200f;
                            else
                                combo2 = 0f;
                            // Base points come from a table chosen by flag bits 0x200, 0x100 or
                            // 0x800, tested in that order. The index is level - 1, or level - 100
                            // for 0x200 objects of level 100 and above.
                            float baseScore;
                            if ((flags & 0x200) != 0) {
                                if (level < 100)
                                    baseScore = HelpOverlay.distanceSteps[level-1] + (level-1-GameSettings.tankLast) * 3;
                                else
                                    baseScore = HelpOverlay.mapSize[level-100];
                            }
                            else if ((flags & 0x100) != 0)
                                baseScore = HelpOverlay.altitudeSteps[level-1];
                            else if ((flags & 0x800) != 0)
                                baseScore = HelpOverlay.speedSteps[level-1];
                            else
                                baseScore = 0f;
                            if (combo1 == 0f && combo2 == 0f)
                                HelpOverlay.hintIndicator.showMessage(1);
                            else if (combo1 != 0f && combo2 == 0f)
                                HelpOverlay.hintIndicator.showMessage(2);
                            else
                                HelpOverlay.hintIndicator.showMessage(3);
                            // Example: base 100, latest kill 8 s ago and previous kill 18 s ago
                            // give 100 + 350 + 200 = 650, times the difficulty factor, truncated
                            // to int before it is added.
                            float score = (baseScore + combo1 + combo2) * HelpOverlay.zoomLevels[GameSettings.difficulty];
                            HelpOverlay.bonusScore += (int) score;
                            // combo1 is measured from the latest scoring kill and combo2 from the
                            // one before it.
                            HelpOverlay.previousKillTime = HelpOverlay.lastKillTime;
                            HelpOverlay.lastKillTime = timeNow;
                        }
                    }
                    // The decrement sits inside the condition, so it happens for every gated
                    // death, and a negative result is only logged.
                    if (131584 == flags && level < 100 && --HelpOverlay.sametimeEnemies < 0)
                        Gdx.app.log("Game5", "World.m_nSametimeEnemiesOnLevelCurrent < 0");
                }
                else {
                    // These are the counters updateAi compares against killsThisLife.
                    if (HelpOverlay.stage == 4) {
                        ++HelpOverlay.comboCount;
                        ++HelpOverlay.modeFlags;
                        if ((flags & 0x200) != 0) {
                            if (level < 100)
                                penalty = HelpOverlay.lodDistances[level-1];
                            else
                                penalty = HelpOverlay.gridSize[level-100];
                        }
                        else if ((flags & 0x100) != 0)
                            penalty = HelpOverlay.heightSteps[level-1];
                        else if ((flags & 0x800) != 0)
                            penalty = HelpOverlay.angleSteps[level-1];
                        // Example: bonusScore 50, pendingAction 30 and a scaled penalty of 120
                        // give -70, which the next lines raise to -30.
                        penalty *= HelpOverlay.scaleLevels[GameSettings.difficulty];
                        HelpOverlay.bonusScore -= (int) penalty;
                        // Keeps bonusScore + GameApp.pendingAction from falling below zero.
                        if (HelpOverlay.bonusScore + GameApp.pendingAction < 0)
                            HelpOverlay.bonusScore = -GameApp.pendingAction;
                        HelpOverlay.hintIndicator.showEvent(6, HelpOverlay.modeFlags, HelpOverlay.enemyIndexSum, -1, -1);
                    }
                }
            }
        }

        // These adjustments apply to every hit, lethal or not. When the player (index 0) hits an
        // AT_ALLY_CLOAK object in stage 4 it counts a hit, gated by the player's weapon when d is
        // true; a player hit on any other object costs 25 points.
        if (centerPoint == 0) {
            if ((flags & AT_ALLY_CLOAK) != 0) {
                if (HelpOverlay.stage == 4) {
                    if (!d)
                        ++HelpOverlay.playerHits;
                    else {
                        if (HelpOverlay.objects.get(0).weapon.canFire())
                            ++HelpOverlay.playerHits;
                    }
                }
            }
            else {
                HelpOverlay.bonusScore -= 25;
                if (HelpOverlay.bonusScore + GameApp.pendingAction < 0)
                    HelpOverlay.bonusScore = -GameApp.pendingAction;
                HelpOverlay.hintIndicator.showMessage(5);
            }
        }
        else {
            // Any other shooter hitting a shipType 0 object costs 5 points, with the same floor.
            if (shipType == 0) {
                HelpOverlay.bonusScore -= 5;
                if (HelpOverlay.bonusScore + GameApp.pendingAction < 0)
                    HelpOverlay.bonusScore = -GameApp.pendingAction;
            }
        }
    }

    /**
     * Transforms the local point (0, 0, distance) of the indexed part into world space; an index
     * at or past parts.length leaves out unchanged.
     */
    public void getOffsetPoint(Vector3 out, int index, float distance) {
        if (parts.length > index) {
            out.set(0f, 0f, distance);
            out.mul(parts[index].worldMatrix);
        }
    }

    /**
     * Subtracting the translation leaves the part's world +Z axis, the third column of its matrix.
     * It is not normalized, so any scale in the matrix stays in its length.
     */
    public void getMeshDirection(Vector3 out, int index) {
        if (parts.length > index) {
            out.set(0f, 0f, 1f);
            out.mul(parts[index].worldMatrix);

            // Direction only
            out.x -= parts[index].worldMatrix.val[Matrix4.M03];
            out.y -= parts[index].worldMatrix.val[Matrix4.M13];
            out.z -= parts[index].worldMatrix.val[Matrix4.M23];
        }
    }

    /**
     * Seats the stepped position in the angleIndex slot on the terrain, optionally on top of
     * another object's parts, and rebuilds worldMatrix from the ground normal and yaw. It samples
     * the four bottom corners of bounds and bilinearly interpolates a height and normal at the
     * object origin. Two passes over footprints shrunk toward the origin then raise the height
     * where terrain rises above the fitted plane. centerPoint is an object index, or -1 for none.
     */
    void alignToGround(HeightmapTerrain terrain, int centerPoint) {
        // Nothing to do when neither position nor angle changed
        if (scoreTotal == 0f) {
            // Skips all work when scoreTotal is 0 and x, z and angle match between the two slots.
            if (aimPoints[HelpOverlay.baseIndex2].x == aimPoints[HelpOverlay.angleIndex].x && aimPoints[HelpOverlay.baseIndex2].z == aimPoints[HelpOverlay.angleIndex].z)
                if (angles[HelpOverlay.baseIndex2] == angles[HelpOverlay.angleIndex])
                    return;
        }

        angles[HelpOverlay.baseIndex2] = angles[HelpOverlay.angleIndex];
        savedTransform.set(worldMatrix);
        // The translation takes the new x and z with the previous rotation; its y is overwritten
        // later, as is each corner's height.
        aimPoints[HelpOverlay.angleIndex].y = -1000f;
        worldMatrix.setTranslation(aimPoints[HelpOverlay.angleIndex]);
        cornerA.x = bounds.min.x;
        cornerA.y = bounds.min.y;
        cornerA.z = bounds.min.z;
        cornerB.x = bounds.max.x;
        cornerB.y = bounds.min.y;
        cornerB.z = bounds.min.z;
        cornerC.x = bounds.min.x;
        cornerC.y = bounds.min.y;
        cornerC.z = bounds.max.z;
        cornerD.x = bounds.max.x;
        cornerD.y = bounds.min.y;
        cornerD.z = bounds.max.z;
        contactPoint.set(0f, 0f, 0f);
        // Relative position of the object origin inside the bottom rectangle
        float fx = (contactPoint.x - cornerA.x) / (cornerB.x - cornerA.x);
        // fx and fz locate the local origin within the footprint: bounds x from -1 to 3 gives fx
        // 0.25, and a box centred on the origin gives 0.5.
        float fz = (contactPoint.z - cornerA.z) / (cornerC.z - cornerA.z);
        cornerA.mul(worldMatrix);
        cornerB.mul(worldMatrix);
        cornerC.mul(worldMatrix);
        cornerD.mul(worldMatrix);
        // Corner heights come from the terrain at each corner's world x and z.
        cornerA.y = terrain.getHeightAt(cornerA.x, cornerA.z);
        cornerB.y = terrain.getHeightAt(cornerB.x, cornerB.z);
        cornerC.y = terrain.getHeightAt(cornerC.x, cornerC.z);
        cornerD.y = terrain.getHeightAt(cornerD.x, cornerD.z);
        int i, k;

        if (centerPoint != -1) {
            // Let the corners rest on top of the given object where it lies higher
            GameObject other = HelpOverlay.objects.get(centerPoint);
            downRay.direction.set(0f, -1f, 0f);
            for (i=0; i<other.parts.length; i++) {
                // Each ray starts at y 1000 above a corner; a hit higher than the terrain raises
                // that corner, so the object can rest on the other object's parts.
                downRay.origin.set(cornerA.x, 1000f, cornerA.z);
                if (other.parts[i].intersectRay(downRay, materialAmbient, null))
                    if (materialAmbient.y > cornerA.y)
                        cornerA.y = materialAmbient.y;

                downRay.origin.set(cornerB.x, 1000f, cornerB.z);
                if (other.parts[i].intersectRay(downRay, materialAmbient, null))
                    if (materialAmbient.y > cornerB.y)
                        cornerB.y = materialAmbient.y;

                downRay.origin.set(cornerC.x, 1000f, cornerC.z);
                if (other.parts[i].intersectRay(downRay, materialAmbient, null)) {
                    Gdx.app.log("Game5", "FrontLeft - Collision");
                    if (materialAmbient.y > cornerC.y)
                        cornerC.y = materialAmbient.y;
                }

                downRay.origin.set(cornerD.x, 1000f, cornerD.z);
                if (other.parts[i].intersectRay(downRay, materialAmbient, null))
                    if (materialAmbient.y > cornerD.y)
                        cornerD.y = materialAmbient.y;
            }
        }

        float a, t, x, y, z;
        a = cornerA.y + fx * (cornerB.y - cornerA.y);
        t = cornerC.y + fx * (cornerD.y - cornerC.y);
        // Bilinear height at the origin: corner heights A 0, B 2, C 1, D 3 with fx = fz = 0.5 give
        // a = 1, t = 2 and groundHeight 1.5.
        groundHeight = a + fz * (t - a);
        // x and z go back to local coordinates while y keeps the world height, so the normals
        // below are built in the object's yaw frame and rotated into the world only at the end.
        cornerA.x = bounds.min.x;
        cornerA.z = bounds.min.z;
        cornerB.x = bounds.max.x;
        cornerB.z = bounds.min.z;
        cornerC.x = bounds.min.x;
        cornerC.z = bounds.max.z;
        cornerD.x = bounds.max.x;
        cornerD.z = bounds.max.z;

        // face normals of quads, N1
        materialAmbient.set(cornerC);
        materialDiffuse.set(cornerB);
        // Each corner's normal is the cross product of its two edges; on flat ground (C - A) × (B
        // - A) points to +Y. The four normals are blended with the same fx, fz weights into
        // upVector.
        normalAccumA.set(materialAmbient.sub(cornerA)).crs(materialDiffuse.sub(cornerA));
        materialAmbient.set(cornerA);
        materialDiffuse.set(cornerD);
        normalAccumB.set(materialAmbient.sub(cornerB)).crs(materialDiffuse.sub(cornerB));
        materialAmbient.set(cornerD);
        materialDiffuse.set(cornerA);
        normalAccumC.set(materialAmbient.sub(cornerC)).crs(materialDiffuse.sub(cornerC));
        materialAmbient.set(cornerB);
        materialDiffuse.set(cornerC);
        normalAccumD.set(materialAmbient.sub(cornerD)).crs(materialDiffuse.sub(cornerD));

        // Interpolation for the vertex normals
        normalAccumA = normalAccumA.add(normalAccumB.sub(normalAccumA).scl(fx));
        normalAccumC = normalAccumC.add(normalAccumD.sub(normalAccumC).scl(fx));
        upVector.set(normalAccumA.add(normalAccumC.sub(normalAccumA).scl(fz)));
        upVector.nor();
        // The plane passes through corner A with the blended normal; the refinement passes measure
        // against it.
        groundPlane.set(cornerA, upVector);
        // foot scales the footprint toward the local origin: 2/3 on the first pass and 1/3 on the
        // second.
        float foot = 1f - (1f / 3);

        for (k=0; k<2; k++) {
            // Test the bounding box shrunk inwards by a third per pass
            cornerE.x = bounds.min.x * foot;
            cornerE.y = bounds.min.y;
            cornerE.z = bounds.min.z * foot;
            cornerF.x = bounds.max.x * foot;
            cornerF.y = bounds.min.y;
            cornerF.z = bounds.min.z * foot;
            cornerG.x = bounds.min.x * foot;
            cornerG.y = bounds.min.y;
            cornerG.z = bounds.max.z * foot;
            cornerH.x = bounds.max.x * foot;
            cornerH.y = bounds.min.y;
            cornerH.z = bounds.max.z * foot;
            cornerE.mul(worldMatrix);
            cornerF.mul(worldMatrix);
            cornerG.mul(worldMatrix);
            cornerH.mul(worldMatrix);
            contactPoint.set(0f, 0f, 0f);

            // Inner corner heights are sampled at their world positions; x and z then revert to
            // local values, as for the outer corners.
            z = terrain.getHeightAt(cornerE.x, cornerE.z);
            a = terrain.getHeightAt(cornerF.x, cornerF.z);
            t = terrain.getHeightAt(cornerG.x, cornerG.z);
            x = terrain.getHeightAt(cornerH.x, cornerH.z);
            cornerE.y = z;
            cornerF.y = a;
            cornerG.y = t;
            cornerH.y = x;

            cornerE.x = bounds.min.x * foot;
            cornerE.z = bounds.min.z * foot;
            cornerF.x = bounds.max.x * foot;
            cornerF.z = bounds.min.z * foot;
            cornerG.x = bounds.min.x * foot;
            cornerG.z = bounds.max.z * foot;
            cornerH.x = bounds.max.x * foot;
            cornerH.z = bounds.max.z * foot;

            // Our plane equation: Ax+By+Cz+D
            y = groundPlane.distance(cornerE);
            a = groundPlane.distance(cornerF);
            t = groundPlane.distance(cornerG);
            x = groundPlane.distance(cornerH);
            boolean trod = false;
            // An inner corner above the plane means the ground rises inside the footprint. Inner
            // corners below the plane then take the matching outer corner, and the other inner
            // corners replace their outer corner, which the next pass builds on.
            if (y > 0f || a > 0f || t > 0f || x > 0f) {
                if (y < 0f)
                    cornerE.set(cornerA);
                else
                    cornerA.set(cornerE);

                if (a < 0f)
                    cornerF.set(cornerB);
                else
                    cornerB.set(cornerF);

                if (t < 0f)
                    cornerG.set(cornerC);
                else
                    cornerC.set(cornerG);

                if (x < 0f)
                    cornerH.set(cornerD);
                else
                    cornerD.set(cornerH);
                trod = true;
            }

            if (trod) {
                // contactPoint is the midpoint of the rectangle, so the weights z and t are 0.5
                // and y is the average of the four corner heights; groundHeight only ever rises
                // here.
                contactPoint.x = (cornerF.x - cornerE.x) * 0.5f + cornerE.x;
                contactPoint.z = (cornerG.z - cornerE.z) * 0.5f + cornerE.z;
                z = (contactPoint.x - cornerE.x) / (cornerF.x - cornerE.x);
                t = (contactPoint.z - cornerE.z) / (cornerG.z - cornerE.z);
                a = (cornerF.y - cornerE.y) * z + cornerE.y;
                x = (cornerH.y - cornerG.y) * z + cornerG.y;
                y = (x - a) * (1f - t) + a;
                if (groundHeight < y)
                    groundHeight = y;

                // face normals of quads, N2
                materialAmbient.set(cornerG);
                materialDiffuse.set(cornerF);
                // The normal is rebuilt from the new corners as before, and the plane is
                // re-anchored at corner E for the next pass.
                normalAccumA.set(materialAmbient.sub(cornerE)).crs(materialDiffuse.sub(cornerE));
                materialAmbient.set(cornerE);
                materialDiffuse.set(cornerH);
                normalAccumB.set(materialAmbient.sub(cornerF)).crs(materialDiffuse.sub(cornerF));
                materialAmbient.set(cornerH);
                materialDiffuse.set(cornerE);
                normalAccumC.set(materialAmbient.sub(cornerG)).crs(materialDiffuse.sub(cornerG));
                materialAmbient.set(cornerF);
                materialDiffuse.set(cornerG);
                normalAccumD.set(materialAmbient.sub(cornerH)).crs(materialDiffuse.sub(cornerH));

                // Interpolation for the vertex normals
                normalAccumA = normalAccumA.add(normalAccumB.sub(normalAccumA).scl(z));
                normalAccumC = normalAccumC.add(normalAccumD.sub(normalAccumC).scl(z));
                upVector.set(normalAccumA.add(normalAccumC.sub(normalAccumA).scl(1f - t)));
                upVector.nor();
                groundPlane.set(cornerE, upVector);
            }
            foot -= (1f / 3);
        }

        // Lifting by -bounds.min.y puts the box bottom on the ground: height 1.5 with min.y -0.5
        // gives y 2.
        aimPoints[HelpOverlay.angleIndex].y = groundHeight;
        aimPoints[HelpOverlay.angleIndex].y -= bounds.min.y;
        // The yaw rotates local +Z into the forward vector and turns the local-frame normal into
        // world space; tiltVector is then added to lean it.
        tempMatrix.idt();
        tempMatrix.rotate(0f, 1f, 0f, angles[HelpOverlay.angleIndex]);
        normalAccumB.set(0f, 0f, 1f);
        normalAccumB.mul(tempMatrix);
        upVector.mul(tempMatrix).nor();
        upVector.add(tiltVector).nor();
        // up × (forward × up) is forward projected onto the ground plane. Up (0, 1, 0) and yaw 90
        // give forward (1, 0, 0), forward × up = (0, 0, 1), and facing (1, 0, 0). Its y is the
        // slope updateSpeed reads.
        normalAccumB.crs(upVector);
        normalAccumC.set(upVector);
        facings[HelpOverlay.angleIndex].set(normalAccumC.crs(normalAccumB)).nor();
        // The matrix is rebuilt from facing, up and the seated position, and it replaces
        // worldMatrix entirely.
        GeometryUtil.setFromAxes(tempMatrix, facings[HelpOverlay.angleIndex], upVector);
        tempMatrix.setTranslation(aimPoints[HelpOverlay.angleIndex]);
        worldMatrix.set(tempMatrix);
    }

    /**
     * Updates the smoke started by createDebris and respawns finished particles while the alpha
     * budget debrisSpread stays above 0.01; after that, finished particles count as dead. Needs
     * sparks to be set.
     */
    public boolean updateDebris(float deltaTime, DecalRenderer decalRenderer) {
        boolean isItMoving = false;
        int dead;
        int i;

        for (dead=0, i=0; i<sparks.length; i++) {
            boolean flag = sparks[i].update(deltaTime);

            // Particles still waiting, with delay above 0, follow the object so they start from
            // its current position.
            if (inView && flag && sparks[i].delay < 0f)
                decalRenderer.add(sparks[i].decal);
            else
                if (!flag) {
                    // Starting from the 0.34 left after 40 fading particles, (0.34 - 0.01) / 0.004
                    // gives about 82 more respawns. ST_AIMING objects never lower debrisSpread, so
                    // their smoke keeps respawning.
                    if (debrisSpread > 0.01f) {
                        sparks[i].age = 0f;
                        sparks[i].lifetime = 4f + GameApp.random.nextFloat(); // Stay for 4 to 5 seconds
                        sparks[i].size = radius * 0.5f;
                        sparks[i].sizeSpeed = 1f; // Fast spreading start

                        // Start all particles at the same point
                        sparks[i].setColor(0.1f, 0.1f, 0.1f, debrisSpread, false, false, false, true);
                        sparks[i].setPosition(aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z);

                        // No particle stagger for delay
                        sparks[i].delay = 0f;

                        // Let smoke spawn out kinda slowly and wander around a bit
                        sparks[i].setVelocity(true, GameApp.randomFloat(0f, GameApp.random.nextFloat() * 0.12f, true), 0.8f + (GameApp.random.nextFloat() * 0.85f), GameApp.randomFloat(0f, GameApp.random.nextFloat() * 0.12f, true));

                        // Each respawned particle gets a lower alpha
                        if (state != ST_AIMING)
                            debrisSpread -= debrisDecay;
                    }
                    else
                        ++dead;
                }
                else
                    if (sparks[i].delay > 0f)
                        sparks[i].setPosition(aimPoints[HelpOverlay.baseIndex2].x, aimPoints[HelpOverlay.baseIndex2].y, aimPoints[HelpOverlay.baseIndex2].z);
        }
        // isItMoving is never set, so the result is true while any particle is not yet dead.
        return (dead < sparks.length ? true : isItMoving);
    }
}
