/*
 * Aims and fires one turret mounted on an owner GameObject, whose parts array holds the turret,
 * barrel and launcher models this class rotates and offsets. The constructor picks turn limits and
 * barrel layout from a type and id, and loadStats fills primary barrel stats from
 * UnitStatsTable.playerStats and optional launcher stats from UnitStatsTable.enemyStats. bind must
 * run before update or findTarget, because it stores the part indices and the barrels' rest z
 * offsets that both of them use. findTarget scans HelpOverlay.objects, leads the chosen target and
 * turns the turret toward it. update advances heat, reload and recoil, then spends the requests
 * latched by isFireQueued and isBurstQueued through fireShot and the launcher burst.
 */
package game.world;

import com.badlogic.gdx.math.Vector3;

public class Weapon {
    /**
     * Scratch vectors are static, so every Weapon shares them and each method overwrites them;
     * their contents carry nothing from one call to the next, including the constructor's restDot
     * setup.
     */
    private static Vector3 tmpUp = new Vector3();
    private static Vector3 tmpDir = new Vector3();
    private static Vector3 tmpAim = new Vector3();
    private static Vector3 tmpOrigin = new Vector3();
    private static Vector3 tmpTarget = new Vector3();
    private static Vector3 tmpHit = new Vector3();
    public float fireRate;
    public float shotDelay;
    /**
     * Squared, so it compares directly with the squared distances in findTarget; it decides when
     * aimState may reach 3.
     */
    private float aimRadiusSq;
    private float recoilDamping;
    private float recoilImpulse;
    public float timeSinceShot;
    public float lockTime;
    public int burstLeft;
    public int burstSize;
    public float reloadTimer;
    public float reloadRate;
    public float reloadStep;
    /**
     * Squared launcher range; findTarget starts a new lock only when closestDist is within it, and
     * it stays 0 when no launcher stats are loaded.
     */
    private float rangeSq;
    public float targetDistSq;
    public float aimDuration;
    public int shotsRemaining;
    public int shotsMax;
    /**
     * Barrel heat from 0 to 1: fireShot adds fireRate per shot, and update cools it by heatDecay
     * per second per barrel.
     */
    public float recoilEnergy;
    public float heatDecay;
    public float maxTurn = 0.0F;
    public float maxTilt = 0.0F;
    private GameObject owner = null;
    public int targetMask;
    public int turretIndex;
    public int baseIndex;
    public int segmentStart;
    public int targetMode;
    public boolean turnedLeft;
    public int nearestIndex;
    public int weaponType;
    public int lastTargetIndex;
    public float closestDist;
    /**
     * 0 lets canFire pass, 1 is set when heat saturates and cleared below 0.8, and 2 is set when
     * shotsRemaining hits zero and cleared once update refills it.
     */
    public int fireState;
    /**
     * Set by findTarget: 1 with no target, 2 while tracking, 3 when yaw, pitch and aimRadiusSq are
     * all within tolerance.
     */
    public int aimState;
    private boolean readyToFire;
    /**
     * Per-barrel recoil offset added to baseZ each update; fireShot sets it to recoilDamping and
     * update moves it back to zero by recoilImpulse per second.
     */
    private float[] burstDelays;
    /**
     * Rest z offsets of the barrel parts, captured by bind so recoil is applied relative to them.
     */
    private float[] baseZ;
    public int ammoId;
    public int lastTarget;
    /**
     * Launcher state: isLocked needs 0, 1 marks a saturated reloadTimer until it falls below 0.8,
     * and 3 marks burstLeft spent.
     */
    public int reloadState;
    /**
     * 1 without a target, 2 while lockTimer counts down from 0.45 s, and 3 once locked, which
     * isLocked requires.
     */
    public int lockState;
    public int shotsPerBurst;
    private boolean firing;
    public float lockTimer;
    /**
     * Cosine of maxTurn, measured against straight ahead; a target whose horizontal direction has
     * a larger dot with the owner's facing is inside the turret's arc.
     */
    private float restDot;
    /**
     * Barrel used by the next single-barrel shot, cycling 0..barrelCount-1.
     */
    public int nextSlot;
    public int barrelCount;
    public int fireMode;
    public float turnSpeed;
    public float pitchSpeed;
    public float aimTimer;
    /**
     * Fractional magazine refill while fireState is 2; update derives shotsRemaining from its
     * integer part.
     */
    public float shotAccum;

    /**
     * Types other than 256 and 512, and ids 1 to 4 aside under 256, load no stats, leaving
     * barrelCount 0 and so no barrels to recoil or fire.
     */
    public Weapon(int type, int id, GameObject owner) {
        this.targetMask = 0;
        this.turretIndex = -1;
        this.baseIndex = -1;
        this.segmentStart = -1;
        this.targetMode = 0;
        this.turnedLeft = false;
        this.nearestIndex = -1;
        this.weaponType = 0;
        this.lastTargetIndex = -1;
        this.closestDist = 0.0F;
        this.fireState = 0;
        this.aimState = 1;
        this.readyToFire = false;
        this.burstDelays = null;
        this.baseZ = null;
        this.ammoId = -1;
        this.lastTarget = -1;
        this.reloadState = 0;
        this.lockState = 1;
        this.shotsPerBurst = 1;
        this.firing = false;
        this.lockTimer = 0.0F;
        this.restDot = 0.0F;
        this.owner = owner;
        this.nextSlot = 0;
        // Only the low 16 bits select the kind, so 0x10100 is treated like 256 (0x100).
        switch(type & '\uffff') {
        case 256:
            switch(id) {
            case 1:
                this.maxTurn = 180.0F;
                this.maxTilt = 4.5F;
                this.barrelCount = 1;
                this.fireMode = 0;
                this.turnSpeed = 15.0F;
                this.pitchSpeed = 15.0F;
                this.loadStats(0, -1);
                break;
            case 2:
                this.maxTurn = 180.0F;
                this.maxTilt = 4.5F;
                this.barrelCount = 2;
                this.fireMode = 1;
                this.turnSpeed = 21.0F;
                this.pitchSpeed = 15.0F;
                this.loadStats(0, -1);
                break;
            case 3:
                this.maxTurn = 180.0F;
                this.maxTilt = 4.5F;
                this.barrelCount = 1;
                this.fireMode = 0;
                this.turnSpeed = 16.0F;
                this.pitchSpeed = 16.0F;
                this.loadStats(0, -1);
                break;
            case 4:
                this.maxTurn = 180.0F;
                this.maxTilt = 4.5F;
                this.barrelCount = 2;
                this.fireMode = 0;
                this.turnSpeed = 18.0F;
                this.pitchSpeed = 18.0F;
                this.loadStats(0, -1);
            }
            break;
        case 512:
            // Spec fields map onto turret fields under different names; engineType becomes the
            // primary stats index and ammoType the launcher index, with shotsPerBurst taken from
            // weaponType.
            UnitCatalog.UnitSpec stats = UnitCatalog.getUnit(id);
            this.maxTurn = stats.turretSize;
            this.maxTilt = stats.hullHeight;
            this.barrelCount = stats.armorType;
            this.fireMode = stats.mobility;
            this.turnSpeed = stats.trackWidth;
            this.pitchSpeed = stats.hullWidth;
            this.shotsPerBurst = stats.weaponType;
            this.loadStats(stats.engineType, stats.ammoType);
        }

        // Allocated after the switch because barrelCount is only known once the stats are chosen.
        this.burstDelays = new float[this.barrelCount];

        for(int i = 0; i < this.barrelCount; ++i) {
            this.burstDelays[i] = 0.0F;
        }

        // Rotating forward (0,0,1) by maxTurn about y and dotting with forward gives cos(maxTurn);
        // for 180 the result is (0,0,-1) and restDot is -1, so any direction except straight
        // behind counts as inside the arc.
        tmpUp.set(0.0F, 0.0F, 1.0F);
        tmpDir.set(0.0F, 0.0F, 1.0F);
        tmpAim.set(0.0F, 0.0F, 1.0F);
        tmpDir.rotate(this.maxTurn, 0.0F, 1.0F, 0.0F).nor();
        this.restDot = tmpUp.dot(tmpDir);
        this.aimTimer = 0.0F;
        this.shotAccum = 0.0F;
    }

    /**
     * With ammo below 0 the launcher fields stay at their defaults, so lockTime, burstSize and
     * rangeSq remain 0.
     */
    private void loadStats(int weaponTypeIn, int ammo) {
        this.weaponType = weaponTypeIn;
        UnitStatsTable.UnitStats[] stats = UnitStatsTable.playerStats;
        this.aimDuration = stats[weaponTypeIn].powerRatio;
        int n = stats[weaponTypeIn].shotCount;
        this.shotsRemaining = n;
        this.shotsMax = n;
        // Each load starts with cold barrels and a full magazine.
        this.recoilEnergy = 0.0F;
        this.heatDecay = stats[weaponTypeIn].hullWidth;
        this.fireRate = stats[weaponTypeIn].trackWidth;
        this.shotDelay = stats[weaponTypeIn].turretSize;
        float speed = stats[weaponTypeIn].maxSpeed;
        this.aimRadiusSq = speed;
        // Squared here so findTarget can compare against len2 without square roots, for example
        // maxSpeed 30 gives 900.
        this.aimRadiusSq = speed * speed;
        this.recoilDamping = stats[weaponTypeIn].turretWidth;
        this.recoilImpulse = stats[weaponTypeIn].range;
        this.ammoId = ammo;
        if (ammo >= 0) {
            UnitStatsTable.UnitStats[] stats2 = UnitStatsTable.enemyStats;
            this.lockTime = stats2[ammo].powerRatio;
            this.burstLeft = stats2[ammo].shotCount;
            this.burstSize = stats2[ammo].shotCount;
            this.reloadTimer = 0.0F;
            this.reloadRate = stats2[ammo].hullWidth;
            this.reloadStep = stats2[ammo].trackWidth;
            float turretSize = stats2[ammo].turretSize;
            float ammoSpeed = stats2[ammo].maxSpeed;
            this.rangeSq = ammoSpeed;
            this.rangeSq = ammoSpeed * ammoSpeed;
        }
    }

    /**
     * Adds delta to the pitch of shotsPerBurst consecutive parts from segmentStart; it does
     * nothing before bind sets segmentStart, and indices past the end of owner.parts are never
     * written.
     */
    public void spinSegments(float delta) {
        if (this.segmentStart != -1) {
            for (int i = 0; i < this.shotsPerBurst; ++i) {
                int index = this.segmentStart + i;
                if (index >= this.owner.parts.length) {
                    i = this.owner.parts.length;
                } else {
                    ModelObject[] parts = this.owner.parts;
                    parts[index].pitch += delta;
                }
            }
        }

    }

    /**
     * Flips bits 16 and 17 (0x30000) of the owner's flags and keeps the upper half, so owner flags
     * 0x10005 give mask 0x20000 and the weapon targets objects carrying the other side's bit.
     */
    public void updateTargetMask() {
        int mask = this.owner.flags ^ 196608;
        mask &= -65536;
        this.targetMask = mask;
    }

    /**
     * fireMode 1 fires every barrel at once and waits the full aimDuration; fireMode 0 fires one
     * barrel per shot and waits aimDuration / barrelCount, so 1.2 s with two barrels gives a shot
     * every 0.6 s and the same per-barrel rate.
     */
    public boolean canFire() {
        return this.fireState == 0 && (this.fireMode == 1 && this.aimTimer >= this.aimDuration || this.fireMode == 0 && this.aimTimer >= this.aimDuration / (float)this.barrelCount);
    }

    public boolean isLocked() {
        return this.reloadState == 0 && this.lockState == 3 && this.timeSinceShot >= this.lockTime;
    }

    public boolean isWindingUp() {
        return this.aimTimer < 1.0F;
    }

    public boolean isRecentlyFired() {
        return this.timeSinceShot < 2.0F;
    }

    /**
     * Latches the request: once canFire is true, readyToFire stays set until update fires and
     * clears it, so a later false canFire still returns true.
     */
    public boolean isFireQueued() {
        if (this.canFire()) {
            this.readyToFire = true;
        }

        return this.readyToFire;
    }

    /**
     * Same latch for the launcher: firing stays set until update runs the burst.
     */
    public boolean isBurstQueued() {
        if (this.isLocked()) {
            this.firing = true;
        }

        return this.firing;
    }

    /**
     * Needs bind first when barrelCount is above 0, since it reads baseZ and parts from baseIndex;
     * heat, reload and refill are stepped before firing, so a shot sees this frame's cooled state.
     */
    public void update(float delta) {
        this.aimTimer += delta;
        this.timeSinceShot += delta;

        for(int i = 0; i < this.barrelCount; ++i) {
            float[] delays = this.burstDelays;
            // Spring-back: for recoilDamping -0.3 and recoilImpulse 1.5 at delta 0.1, the offset
            // goes -0.3, -0.15, then 0.0, and the next step would pass zero and is clamped there
            // by the sign test.
            delays[i] += this.recoilImpulse * delta;
            if (this.recoilDamping < 0.0F && this.burstDelays[i] > 0.0F) {
                this.burstDelays[i] = 0.0F;
            } else if (this.recoilDamping > 0.0F && this.burstDelays[i] < 0.0F) {
                this.burstDelays[i] = 0.0F;
            }

            this.owner.parts[this.baseIndex + i].offset.z = this.baseZ[i] + this.burstDelays[i];
        }

        if (this.recoilEnergy > 0.0F) {
            // Cooling scales with barrel count, for example heatDecay 0.5, delta 0.1 and 2 barrels
            // remove 0.1 per frame.
            this.recoilEnergy -= this.heatDecay * delta * (float)this.barrelCount;
            // Hysteresis: saturation sets fireState 1 at 1.0, and firing resumes only after heat
            // falls below 0.8.
            if (this.fireState == 1 && this.recoilEnergy < 0.8F) {
                this.fireState = 0;
            }

            if (this.recoilEnergy < 0.0F) {
                this.recoilEnergy = 0.0F;
            }
        }

        // Same cooling and 0.8 hysteresis for the launcher, driven by reloadRate and reloadState
        // 1.
        if (this.reloadTimer > 0.0F) {
            this.reloadTimer -= this.reloadRate * delta;
            if (this.reloadState == 1 && this.reloadTimer < 0.8F) {
                this.reloadState = 0;
            }

            if (this.reloadTimer < 0.0F) {
                this.reloadTimer = 0.0F;
            }
        }

        // Refill rate is shotsMax / shotDelay per second, so a full refill takes shotDelay
        // seconds; with 10 shots and 5 s, 0.5 s gives shotAccum 1 and shotsRemaining 1, and the
        // tick sound plays each time the count rises for shipType 0.
        if (this.fireState == 2) {
            int prevShots = this.shotsRemaining;
            if ((this.shotsRemaining = (int)(this.shotAccum += delta * (float)this.shotsMax / this.shotDelay)) - prevShots > 0 && this.owner.shipType == 0) {
                GameAssets.playSound(GameAssets.tickSound);
            }

            if (this.shotsRemaining >= this.shotsMax) {
                this.shotsRemaining = this.shotsMax;
                this.shotAccum = 0.0F;
                this.fireState = 0;
            }
        }

        // Resetting aimTimer restarts the canFire wait, and clearing the latch means one request
        // gives one volley.
        if (this.readyToFire && this.canFire()) {
            this.aimTimer = 0.0F;
            if (this.fireMode == 1) {
                for(int i = 0; i < this.barrelCount; ++i) {
                    this.fireShot(this.baseIndex + i);
                }
            } else {
                this.fireShot(this.baseIndex + this.nextSlot);
                ++this.nextSlot;
                if (this.nextSlot >= this.barrelCount) {
                    this.nextSlot = 0;
                }
            }

            this.readyToFire = false;
        }

        // Each shot of the burst runs only while reloadState is 0, so a saturating reloadTimer or
        // an empty burstLeft stops the remaining shots of that burst.
        if (this.firing && this.isLocked()) {
            this.timeSinceShot = 0.0F;

            for(int shot = 0; shot < this.shotsPerBurst; ++shot) {
                if (this.reloadState == 0) {
                    // Every launch adds reloadStep; past 1.0 the timer is clamped and reloadState
                    // 1 blocks further launches until it cools.
                    this.reloadTimer += this.reloadStep;
                    if (this.reloadTimer > 1.0F) {
                        this.reloadTimer = 1.0F;
                        this.reloadState = 1;
                    }

                    --this.burstLeft;
                    if (this.burstLeft <= 0) {
                        this.reloadState = 3;
                        this.burstLeft = 0;
                    }

                    // Shots past the last launcher wrap around and get a random spread.
                    int index = this.segmentStart + shot;
                    // With segmentStart 5 and 8 parts there are 3 launchers, so shot 4 gives index
                    // 9, wrapped to (9-5)%3+5 = 6.
                    boolean wrapped = false;
                    if (index >= this.owner.parts.length) {
                        int count = this.owner.parts.length - this.segmentStart;
                        index = (index - this.segmentStart) % count + this.segmentStart;
                        wrapped = true;
                    }

                    // Spawn point is the launcher's local bounds depth along z, later moved to
                    // world space by the part's matrix.
                    tmpUp.set(0.0F, 0.0F, this.owner.parts[index].localBounds.max.z - this.owner.parts[index].localBounds.min.z);
                    float spreadRange;
                    float spreadX;
                    float spreadY;
                    if (wrapped) {
                        float offset = GameApp.randomFloat(0.05F, 0.15F, true);
                        // spreadX and spreadY take the signs of the x and y offsets, so a wrapped
                        // shot tilts the same way its spawn point was pushed.
                        boolean positiveX = offset > 0.0F;
                        tmpUp.x += offset;
                        offset = GameApp.randomFloat(0.05F, 0.15F, true);
                        boolean positiveY = offset > 0.0F;
                        tmpUp.y += offset;
                        spreadX = GameApp.randomFloat(0.03F, 0.11F, false);
                        if (!positiveX) {
                            spreadX = -spreadX;
                        }

                        spreadY = 0.05F + GameApp.randomFloat(0.03F, 0.06F, true);
                        if (!positiveY) {
                            spreadY = -spreadY;
                        }

                        spreadRange = 1.25F;
                    } else {
                        // Shots that did not wrap leave from the launcher itself, straight along
                        // its z and with no forward shift.
                        spreadY = spreadX = spreadRange = 0.0F;
                    }

                    tmpUp.mul(this.owner.parts[index].worldMatrix);
                    // Launch direction in the part's local frame: forward z with the small
                    // sideways tilt chosen above.
                    tmpDir.set(spreadX, spreadY, 1.0F).nor();
                    ModelObject[] parts = this.owner.parts;
                    if (parts.length > index) {
                        // Rotate the direction by the part's transform without its translation.
                        tmpDir.mul(parts[index].worldMatrix);
                        tmpDir.x -= parts[index].worldMatrix.val[12];
                        tmpDir.y -= parts[index].worldMatrix.val[13];
                        tmpDir.z -= parts[index].worldMatrix.val[14];
                    }

                    // Random forward shift of up to spreadRange along the launch direction; 0 for
                    // shots that did not wrap.
                    float distance = GameApp.random.nextFloat() * spreadRange;
                    // Copied because scl changes tmpAim in place, keeping tmpDir as the launch
                    // direction.
                    tmpAim.set(tmpDir);
                    tmpUp.add(tmpAim.scl(distance));
                    Projectile bullet = null;
                    // Pool is chosen by the lowest set flag among 0x10000 to 0x100000 in the
                    // stats' reloadTime; with none set the launch throws.
                    int bulletType = UnitStatsTable.getStats(false, this.ammoId).reloadTime;
                    if ((bulletType & 65536) != 0) {
                        bullet = HelpOverlay.bulletPool.obtain();
                    } else if ((bulletType & 131072) != 0) {
                        bullet = HelpOverlay.bulletPoolTier2.obtain();
                    } else if ((bulletType & 262144) != 0) {
                        bullet = HelpOverlay.bulletPoolTier3.obtain();
                    } else if ((bulletType & 524288) != 0) {
                        bullet = HelpOverlay.bulletPoolTier4.obtain();
                    } else {
                        if ((bulletType & 1048576) == 0) {
                            throw new IllegalArgumentException("Weapon.Shot2FromLauncherID. Projectile object cannot be null.");
                        }

                        bullet = HelpOverlay.bulletPoolTier5.obtain();
                    }

                    // The launcher slot is passed relative to segmentStart, and the locked target
                    // index lastTarget goes with the projectile.
                    bullet.launch(index - this.segmentStart, tmpUp, tmpDir, this.ammoId, false, this.owner.shipType, this.lastTarget);
                    HelpOverlay.bullets.add(bullet);
                    GameAssets.playSpatialSound(GameAssets.missileSound2, tmpUp.x, tmpUp.y, tmpUp.z, 50625.0F, 1.0F);
                }
            }

            // Cleared even when reloadState skipped shots, so a new isBurstQueued request is
            // needed for the next burst.
            this.firing = false;
        }

    }

    public float getBurstProgress() {
        // Fraction of launcher ammo left; gives NaN when burstSize is 0 because no launcher stats
        // were loaded.
        return (float)this.burstLeft / (float)this.burstSize;
    }

    /**
     * Must be called once the owner's parts exist and before update or findTarget; the barrels are
     * the parts baseIndex..baseIndex+barrelCount-1.
     */
    public void bind(int turretIndex, int baseIndex, int segmentStart) {
        this.turretIndex = turretIndex;
        this.baseIndex = baseIndex;
        this.segmentStart = segmentStart;
        this.baseZ = new float[this.barrelCount];

        for(int i = 0; i < this.barrelCount; ++i) {
            this.baseZ[i] = this.owner.parts[this.baseIndex + i].offset.z;
        }

    }

    public float getShotProgress() {
        // Fraction of the magazine left, from 0 when empty to 1 when full.
        return (float)this.shotsRemaining / (float)this.shotsMax;
    }

    /**
     * Picks a target among HelpOverlay.objects, stores its lead point in target.offsetB, then
     * turns the turret yaw and base pitch toward it, or eases them back to zero when nothing
     * qualifies.
     */
    public void findTarget(float delta) {
        this.nearestIndex = -1;
        // Owner facing flattened to the horizontal plane, so the arc test ignores height.
        tmpUp.set(this.owner.getFacing());
        tmpUp.y = 0.0F;
        tmpUp.nor();
        tmpOrigin.set(this.owner.getPosition());
        // Distances are measured from the turret's height, not the owner's base.
        tmpOrigin.y += this.owner.parts[this.turretIndex].position.y;
        int bestIndex = -1;
        float bestDistSq = Float.POSITIVE_INFINITY;
        float bestDot = -1.0F;
        float nearestDistSq = Float.POSITIVE_INFINITY;
        float lowestHealth = Float.POSITIVE_INFINITY;

        for(int i = 0; i < HelpOverlay.objects.size(); ++i) {
            GameObject target = HelpOverlay.objects.get(i);
            // Candidates must be in state 3, share a bit with targetMask and be enabled;
            // targetMode 1 keeps only armed objects and targetMode 2 only unarmed ones.
            if (target.state == 3 && (this.targetMask & target.flags) != 0 && target.enabled && (this.targetMode != 1 || target.weapon != null) && (this.targetMode != 2 || target.weapon == null)) {
                tmpDir.set(target.getPosition());
                tmpDir.y += target.pivotOffset.y;
                tmpDir.sub(tmpOrigin);
                float distSq = tmpDir.len2();
                tmpDir.nor();
                // Keeps the full 3D unit direction while the horizontal-only copy gives the arc
                // dot, then restores it into tmpDir.
                float dirX = tmpDir.x;
                float dirY = tmpDir.y;
                float dirZ = tmpDir.z;
                tmpDir.y = 0.0F;
                tmpDir.nor();
                float dot = tmpUp.dot(tmpDir);
                tmpDir.x = dirX;
                tmpDir.y = dirY;
                tmpDir.z = dirZ;
                if (dot > this.restDot) {
                    // Lead the target: solve for the time at which a shot meets the moving target.
                    float shotSpeed = UnitStatsTable.playerStats[this.weaponType].hitPoints;
                    tmpTarget.set(target.getPosition());
                    tmpTarget.y += target.pivotOffset.y;
                    // offsetB starts at the target's pivot and is pushed along its velocity by the
                    // intercept time.
                    target.offsetB.x = tmpTarget.x;
                    target.offsetB.y = tmpTarget.y;
                    target.offsetB.z = tmpTarget.z;
                    tmpTarget.sub(tmpOrigin);
                    tmpHit.set(target.getFacing());
                    tmpHit.scl(target.currentSpeed);
                    float a = tmpHit.x * tmpHit.x + tmpHit.y * tmpHit.y + tmpHit.z * tmpHit.z - shotSpeed * shotSpeed;
                    float b = 2.0F * (tmpHit.x * tmpTarget.x + tmpHit.y * tmpTarget.y + tmpHit.z * tmpTarget.z);
                    float c = tmpTarget.x * tmpTarget.x + tmpTarget.y * tmpTarget.y + tmpTarget.z * tmpTarget.z;
                    float discriminant = b * b - 4.0F * a * c;
                    if (discriminant >= 0.0F && a != 0.0F) {
                        double sign = a < 0.0F ? -1.0 : 1.0;
                        double root = Math.sqrt((double)discriminant);
                        float time = (float)((root * sign - (double)b) / (double)(a * 2.0F));
                        // Times outside ±3600 s are ignored, leaving the aim point at the target's
                        // current pivot.
                        if (time > -3600.0F && time < 3600.0F) {
                            target.offsetB.x = target.offsetB.x + tmpHit.x * time;
                            target.offsetB.y = target.offsetB.y + tmpHit.y * time;
                            target.offsetB.z = target.offsetB.z + tmpHit.z * time;
                        }
                    }

                    // Distance and direction are recomputed toward the lead point, so the
                    // selection below uses the predicted position.
                    tmpDir.set(target.offsetB);
                    tmpDir.sub(tmpOrigin);
                    distSq = tmpDir.len2();
                    tmpDir.nor();
                    dirX = tmpDir.x;
                    dirY = tmpDir.y;
                    dirZ = tmpDir.z;
                    tmpDir.y = 0.0F;
                    tmpDir.nor();
                    dot = tmpUp.dot(tmpDir);
                    tmpDir.x = dirX;
                    tmpDir.y = dirY;
                    tmpDir.z = dirZ;
                }

                // In targetMode 3 the best target is the one best aligned with the facing among
                // those with finite health, and nearestIndex tracks the lowest health overall;
                // other modes pick the closest in-arc target, with nearestIndex the closest
                // overall.
                if (this.targetMode == 3) {
                    if (dot > this.restDot && dot > bestDot && target.health < Float.POSITIVE_INFINITY) {
                        tmpAim.set(tmpDir);
                        bestDistSq = distSq;
                        bestIndex = i;
                        bestDot = dot;
                    }

                    if (target.health < lowestHealth) {
                        this.targetDistSq = distSq;
                        this.nearestIndex = i;
                        lowestHealth = target.health;
                    }
                } else {
                    if (dot > this.restDot && distSq < bestDistSq) {
                        tmpAim.set(tmpDir);
                        bestDistSq = distSq;
                        bestIndex = i;
                        bestDot = dot;
                    }

                    if (distSq < nearestDistSq) {
                        this.targetDistSq = distSq;
                        this.nearestIndex = i;
                        nearestDistSq = distSq;
                    }
                }
            }
        }

        // nearestIndex stays -1 only when no object passed the filter, so targetMode 2 falls back
        // to 0 when no unarmed candidate exists.
        if (this.targetMode == 2 && this.nearestIndex == -1) {
            this.targetMode = 0;
        }

        // Stays infinite when nothing was in the arc.
        this.closestDist = bestDistSq;
        if (bestIndex == -1) {
            this.lastTargetIndex = -1;
            this.lastTarget = -1;
            this.aimState = 1;
            this.lockState = 1;
            // Eases yaw and pitch toward zero at 5 units per second; the ±0.25 band stops them
            // from swinging back and forth around zero.
            if (this.owner.parts[this.turretIndex].yaw > 0.25F) {
                this.owner.parts[this.turretIndex].yaw -= delta * 5.0F;
            } else if (this.owner.parts[this.turretIndex].yaw < -0.25F) {
                this.owner.parts[this.turretIndex].yaw += delta * 5.0F;
            }

            if (this.owner.parts[this.baseIndex].pitch > 0.25F) {
                this.owner.parts[this.baseIndex].pitch -= delta * 5.0F;
            } else if (this.owner.parts[this.baseIndex].pitch < -0.25F) {
                this.owner.parts[this.baseIndex].pitch += delta * 5.0F;
            }
        } else {
            if (this.lastTargetIndex != bestIndex) {
                this.lastTargetIndex = bestIndex;
            }

            // A lock restarts only when the best target changes and lies within rangeSq; lockTimer
            // then gives 0.45 s to reach lockState 3.
            if (this.lastTarget != bestIndex && this.closestDist <= this.rangeSq) {
                this.lastTarget = bestIndex;
                this.lockState = 2;
                this.lockTimer = 0.45F;
            }

            // aimY is the barrel's current vertical direction component, compared with the target
            // direction's y for pitch.
            this.owner.getMeshDirection(tmpUp, this.baseIndex);
            float aimY = tmpUp.y;
            tmpUp.y = 0.0F;
            tmpDir.set(tmpAim);
            tmpDir.y = 0.0F;
            tmpUp.nor();
            tmpDir.nor();
            float dot = tmpUp.dot(tmpDir);
            float pitchError = Math.abs(aimY - tmpAim.y);
            if (dot > 0.9999F && pitchError < 0.003F && this.closestDist <= this.aimRadiusSq) {
                this.aimState = 3;
            } else {
                this.aimState = 2;
            }

            if (dot < 0.999999F) {
                // Turn speed scales with misalignment: dot 0.9999 gives factor 0.3, and any dot
                // below about 0.99967 gives the full speed.
                float factor = (1.0F - dot) * 3000.0F;
                if (factor > 1.0F) {
                    factor = 1.0F;
                }

                // The sign of the cross product's y picks the turn direction; speed also scales
                // with the owner's getReloadProgress.
                tmpUp.crs(tmpDir);
                float speed = this.turnSpeed * this.owner.getReloadProgress();
                if (tmpUp.y < 0.0F) {
                    ModelObject[] parts = this.owner.parts;
                    parts[this.turretIndex].yaw = parts[this.turretIndex].yaw - speed * factor * delta;
                    this.turnedLeft = true;
                } else {
                    ModelObject[] parts = this.owner.parts;
                    parts[this.turretIndex].yaw = parts[this.turretIndex].yaw + speed * factor * delta;
                    this.turnedLeft = false;
                }

                // Wraps yaw into -180..180 before clamping to ±maxTurn, so a turn past 180
                // continues from the other side.
                if (this.owner.parts[this.turretIndex].yaw > 180.0F) {
                    this.owner.parts[this.turretIndex].yaw = -(360.0F - this.owner.parts[this.turretIndex].yaw);
                } else if (this.owner.parts[this.turretIndex].yaw < -180.0F) {
                    this.owner.parts[this.turretIndex].yaw = this.owner.parts[this.turretIndex].yaw + 360.0F;
                }

                if (this.owner.parts[this.turretIndex].yaw > this.maxTurn) {
                    this.owner.parts[this.turretIndex].yaw = this.maxTurn;
                } else if (this.owner.parts[this.turretIndex].yaw < -this.maxTurn) {
                    this.owner.parts[this.turretIndex].yaw = -this.maxTurn;
                }
            }

            if (pitchError > 0.001F) {
                // Pitch error 0.004 gives factor 0.4; errors of 0.01 or more use full pitchSpeed.
                float factor = pitchError * 100.0F;
                if (factor > 1.0F) {
                    factor = 1.0F;
                }

                float speed = this.pitchSpeed * this.owner.getReloadProgress();
                if (aimY < tmpAim.y) {
                    ModelObject[] parts = this.owner.parts;
                    parts[this.baseIndex].pitch = parts[this.baseIndex].pitch - speed * factor * delta;
                } else if (aimY > tmpAim.y) {
                    ModelObject[] parts = this.owner.parts;
                    parts[this.baseIndex].pitch = parts[this.baseIndex].pitch + speed * factor * delta;
                }
            }

            // Pitch is clamped to ±maxTilt after every adjustment while a target is held.
            if (this.owner.parts[this.baseIndex].pitch > this.maxTilt) {
                this.owner.parts[this.baseIndex].pitch = this.maxTilt;
            } else if (this.owner.parts[this.baseIndex].pitch < -this.maxTilt) {
                this.owner.parts[this.baseIndex].pitch = -this.maxTilt;
            }

            if (this.lockState == 2) {
                this.lockTimer -= delta;
                if (this.lockTimer <= 0.0F) {
                    this.lockState = 3;
                }
            }
        }

        // Extra barrels copy the base barrel's pitch so they all aim together.
        for(int i = 1; i < this.barrelCount; ++i) {
            this.owner.parts[this.baseIndex + i].pitch = this.owner.parts[this.baseIndex].pitch;
        }

    }

    /**
     * barrel is counted from baseIndex; the muzzle is the barrel's local bounds max z in world
     * space, with direction from the owner's mesh direction.
     */
    public void getMuzzle(Vector3 position, Vector3 direction, int barrel) {
        position.set(0.0F, 0.0F, this.owner.parts[this.baseIndex + barrel].localBounds.max.z);
        position.mul(this.owner.parts[this.baseIndex + barrel].worldMatrix);
        this.owner.getMeshDirection(direction, this.baseIndex + barrel);
    }

    /**
     * barrel is an absolute parts index; nothing fires when the magazine is empty or heat is
     * already at 1, though update has still reset aimTimer and the latch.
     */
    private void fireShot(int barrel) {
        if (this.shotsRemaining > 0) {
            Projectile bullet = null;
            if (this.recoilEnergy < 1.0F) {
                // Heat reaching 1 sets fireState 1, blocking canFire until update cools it below
                // 0.8.
                this.recoilEnergy += this.fireRate;
                if (this.recoilEnergy > 1.0F) {
                    this.recoilEnergy = 1.0F;
                    this.fireState = 1;
                }

                --this.shotsRemaining;
                // An empty magazine sets fireState 2, and update refills it from shotAccum
                // starting at 0.
                if (this.shotsRemaining <= 0) {
                    this.shotsRemaining = 0;
                    this.fireState = 2;
                    this.shotAccum = 0.0F;
                }

                // Spawn point is one barrel length along local z, in world space.
                tmpUp.set(0.0F, 0.0F, this.owner.parts[barrel].localBounds.max.z - this.owner.parts[barrel].localBounds.min.z);
                tmpUp.mul(this.owner.parts[barrel].worldMatrix);
                this.owner.getMeshDirection(tmpDir, barrel);
                // Pool is chosen by the same flag order as the launcher, using the primary stats.
                int bulletType = UnitStatsTable.getStats(true, this.weaponType).reloadTime;
                if ((bulletType & 65536) != 0) {
                    bullet = HelpOverlay.bulletPool.obtain();
                } else if ((bulletType & 131072) != 0) {
                    bullet = HelpOverlay.bulletPoolTier2.obtain();
                } else if ((bulletType & 262144) != 0) {
                    bullet = HelpOverlay.bulletPoolTier3.obtain();
                } else if ((bulletType & 524288) != 0) {
                    bullet = HelpOverlay.bulletPoolTier4.obtain();
                } else {
                    if ((bulletType & 1048576) == 0) {
                        throw new IllegalArgumentException("Weapon.Shot1FromBarrelID. Projectile object cannot be null.");
                    }

                    bullet = HelpOverlay.bulletPoolTier5.obtain();
                }

                bullet.launch(barrel - this.baseIndex, tmpUp, tmpDir, this.weaponType, true, this.owner.shipType, this.lastTargetIndex);
                HelpOverlay.bullets.add(bullet);
                // Kicks this barrel back by recoilDamping; update springs it back to zero.
                this.burstDelays[barrel - this.baseIndex] = this.recoilDamping;
                // Sound choice follows the primary stats' reloadTime flag and weaponType.
                if (UnitStatsTable.playerStats[this.weaponType].reloadTime == 65536) {
                    if (this.weaponType < 3) {
                        GameAssets.playSpatialSound(GameAssets.tankFiringSound1, tmpUp.x, tmpUp.y, tmpUp.z, 130.0F, 1.0F);
                    } else if (this.weaponType < 3) {
                        GameAssets.playSpatialSound(GameAssets.tankFiringSound2, tmpUp.x, tmpUp.y, tmpUp.z, 130.0F, 1.0F);
                    } else {
                        GameAssets.playSpatialSound(GameAssets.tankFiringSound3, tmpUp.x, tmpUp.y, tmpUp.z, 130.0F, 1.0F);
                    }
                } else if (UnitStatsTable.playerStats[this.weaponType].reloadTime == 131072) {
                    if (this.weaponType == 10) {
                        GameAssets.playSpatialSound(GameAssets.ionCannonSound1, tmpUp.x, tmpUp.y, tmpUp.z, 130.0F, 1.0F);
                    } else if (this.weaponType == 12) {
                        GameAssets.playSpatialSound(GameAssets.ionCannonSound3, tmpUp.x, tmpUp.y, tmpUp.z, 130.0F, 1.0F);
                    } else {
                        GameAssets.playSpatialSound(GameAssets.ionCannonSound2, tmpUp.x, tmpUp.y, tmpUp.z, 130.0F, 1.0F);
                    }
                }

                // Pushes the owner opposite to the shot at 0.1 of the barrel direction, and resets
                // its recoil and the counters shown.
                this.owner.dirVector.x = -tmpDir.x;
                this.owner.dirVector.y = -tmpDir.y;
                this.owner.dirVector.z = -tmpDir.z;
                this.owner.dirVector.scl(0.1F);
                this.owner.hitCount = 0;
                this.owner.recoil = 1.0F;
                this.owner.scoreTotal = 0.0F;
                this.owner.spinTimer = 0.0F;
            }
        }

    }
}
