/*
 * Sets up and animates a unit built from several parts, including a weapon whose turret and
 * barrels are raised and lowered in phases. loadConfig reads the model level and, for flag bit
 * 0x100 or 0x800, sets fire timing, detection range, health, shield values and, for 0x100 levels,
 * a Weapon. computeBounds then places the unit on the terrain, pre-folds a low-level weapon and
 * builds each part's world matrix from the unit's world matrix. update acts on a state number each
 * frame: 0 and 1 run AI, 2 snaps into place, 3 animates and fights, and 4 to 7 play destruction
 * effects until state 8. The scratch vectors and matrix are static, so all instances share them.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.Properties;

/**
 * Unit built from several model parts, optionally carrying a weapon
 * that is raised and lowered in phases.
 */
public class AnimatedUnit extends GameObject {

    /**
     * Base part of the shot interval in phase 2, in the same time units as deltaTime; a distance
     * term is added to it there.
     */
    private float baseSpeed;
    /**
     * Weapon deployment step read by update: 0 initial choice, 1 raising, 2 combat, 3 retracting,
     * 4 waiting for a target. loadConfig resets it to 0 for weapon levels.
     */
    public int phase;
    /**
     * Time accumulated since the last shot was queued; phase 2 resets it to zero on each shot.
     */
    private float elapsedTime;
    /**
     * Squared detection radius, so it is compared directly with len2() without a square root; 100f
     * * 100f means a range of 100 units.
     */
    private float detectRangeSq;
    /**
     * Turret height when fully raised. computeBounds records it before lowering the turret; phase
     * 1 raises the turret to it and phase 3 lowers it relative to it.
     */
    private float groundY;

    /**
     * Scratch objects shared by every instance. Their contents matter only within one method body;
     * for example, tmpVecB still holds the last part's position after the distance loop in update.
     */
    private static Vector3 tmpVecA = new Vector3();
    private static Vector3 tmpVecB = new Vector3();
    private static Vector3 tmpVecC = new Vector3();
    private static Matrix4 tmpMatrix = new Matrix4();

    /**
     * Stores the first argument in shipType and passes the second to setFlags.
     */
    AnimatedUnit(int flags, int unitType) {
        super();
        this.shipType = flags;
        setFlags(unitType);
    }

    @Override
    Properties loadConfig(String configPath) {
        Properties props = super.loadConfig(configPath);

        // Level comes from Model.ID only when no level is set yet (negative). A missing or
        // non-numeric value makes parseInt throw, and the catch leaves level at -1. That matches
        // no switch case below, so no stats or weapon are assigned.
        try {
            if (this.level < 0) {
                this.level = Integer.parseInt(props.getProperty("Model.ID"));
            }
        } catch (Exception e) {
            this.level = -1;
        }

        // Bit 0x100 selects the weapon variants. Levels 1 and 2 differ only in baseSpeed (3.0 and
        // 2.0). Levels 3 and 4 have a 150-unit range, 90 health and a 30 shield, and only level 4
        // regenerates at 0.1. Every case creates a Weapon, binds it with (1, 2, -1) and resets
        // phase to 0.
        if ((this.flags & 0x100) != 0) {
            switch (this.level) {
                case 1:
                    this.baseSpeed = 3.0f;
                    this.detectRangeSq = 100f * 100f;
                    this.weapon = new Weapon(this.flags, this.level, this);
                    this.maxHealth = 40f;
                    this.health = 40f;
                    this.shieldTimer = 0f;
                    this.shieldCharge = 0f;
                    this.shieldRegen = 0f;
                    this.weapon.bind(1, 2, -1);
                    this.phase = 0;
                    break;
                case 2:
                    this.baseSpeed = 2.0f;
                    this.detectRangeSq = 100f * 100f;
                    this.weapon = new Weapon(this.flags, this.level, this);
                    this.maxHealth = 40f;
                    this.health = 40f;
                    this.shieldTimer = 0f;
                    this.shieldCharge = 0f;
                    this.shieldRegen = 0f;
                    this.weapon.bind(1, 2, -1);
                    this.phase = 0;
                    break;
                case 3:
                    this.baseSpeed = 2.0f;
                    this.detectRangeSq = 150f * 150f;
                    this.weapon = new Weapon(this.flags, this.level, this);
                    this.maxHealth = 90f;
                    this.health = 90f;
                    this.shieldTimer = 30f;
                    this.shieldCharge = 30f;
                    this.shieldRegen = 0f;
                    this.weapon.bind(1, 2, -1);
                    this.phase = 0;
                    break;
                case 4:
                    this.baseSpeed = 1.5f;
                    this.detectRangeSq = 150f * 150f;
                    this.weapon = new Weapon(this.flags, this.level, this);
                    this.maxHealth = 90f;
                    this.health = 90f;
                    this.shieldTimer = 30f;
                    this.shieldCharge = 30f;
                    this.shieldRegen = 0.1f;
                    this.weapon.bind(1, 2, -1);
                    this.phase = 0;
                    break;
            }
        } else if ((this.flags & 0x800) != 0) {
            // Starting shield scales with hoverIndex over missionCount. For example, hoverIndex 3
            // with missionCount 10 gives 3*200/10 = 60 for both shieldTimer and shieldCharge.
            float scaledShield = HelpOverlay.hoverIndex * 200f / GameSettings.missionCount;
            switch (this.level) {
                case 1:
                    this.maxHealth = 285f;
                    this.health = 285f;
                    this.shieldTimer = scaledShield;
                    this.shieldCharge = scaledShield;
                    this.shieldRegen = 6.5f;
                    // Level 1 gives part 1 a random yaw in [0, 360). Part 2 copies that yaw and
                    // has its pitch reduced by 35 degrees, and update then spins both by equal
                    // amounts. This needs at least three parts.
                    this.parts[1].yaw = GameApp.random.nextFloat() * 360f;
                    this.parts[2].yaw = this.parts[1].yaw;
                    this.parts[2].pitch -= 35.0f;
                    break;
                case 2:
                    this.maxHealth = 240f;
                    this.health = 240f;
                    this.shieldTimer = scaledShield;
                    this.shieldCharge = scaledShield;
                    this.shieldRegen = 5.0f;
                    break;
                case 3:
                    this.maxHealth = 280f;
                    this.health = 280f;
                    this.shieldTimer = scaledShield;
                    this.shieldCharge = scaledShield;
                    this.shieldRegen = 4.5f;
                    break;
                case 4:
                    this.maxHealth = 300f;
                    this.health = 300f;
                    this.shieldTimer = scaledShield;
                    this.shieldCharge = scaledShield;
                    this.shieldRegen = 5.0f;
                    break;
                case 5:
                    this.maxHealth = 340f;
                    this.health = 340f;
                    this.shieldTimer = scaledShield;
                    this.shieldCharge = scaledShield;
                    this.shieldRegen = 6.5f;
                    // Level 5 randomizes only part 1, which update spins at 65 degrees per unit of
                    // deltaTime.
                    this.parts[1].yaw = GameApp.random.nextFloat() * 360f;
                    break;
            }
        }

        // The target mask is computed after the weapon is created and bound; phases 2 and 4 filter
        // targets by it.
        if (this.weapon != null) {
            this.weapon.updateTargetMask();
        }

        return props;
    }

    @Override
    public boolean update(float deltaTime, DecalRenderer decalRenderer) {
        // States 0 and 1 only run the AI. update returns true on every path.
        if (this.state == 0 || this.state == 1) {
            this.updateAi(deltaTime);
            return true;
        }

        if (this.state == 2) {
            // State 2 snaps to the target pose and aligns to the ground, unless flags is zero or
            // bit 0x800 is set. It then copies the angleIndex slots into the baseIndex2 slots so
            // both hold the same pose before collision is resolved with a zero offset.
            this.snapToTarget();
            if (this.flags != 0 && (this.flags & 0x800) == 0) {
                this.alignToGround(HelpOverlay.camera, -1);
            }
            this.aimPoints[HelpOverlay.baseIndex2].set(this.aimPoints[HelpOverlay.angleIndex]);
            this.facings[HelpOverlay.baseIndex2].set(this.facings[HelpOverlay.angleIndex]);
            this.resolveCollision(0.0f, 0.0f, 0.0f);
            return true;
        }

        if (this.state == 3) {
            if (this.weapon == null) {
                // Without a weapon, state 3 animates by flag: bit 0x800 spins parts, and bit 8
                // with a non-zero push turns and tips the unit. In both cases the distance and
                // wrapping steps below still run.
                if ((this.flags & 0x800) != 0) {
                    // Spin the rotating parts
                    switch (this.level) {
                        case 1:
                            // Level 1 turns both linked parts by the same 20 degrees per unit of
                            // deltaTime, which keeps the offset set in loadConfig; level 5 turns
                            // part 1 at 65.
                            float spinAmount = 20.0f * deltaTime;
                            this.parts[1].yaw += spinAmount;
                            this.parts[2].yaw += spinAmount;
                            this.updateMeshes(deltaTime);
                            break;
                        case 5:
                            this.parts[1].yaw += 65.0f * deltaTime;
                            this.updateMeshes(deltaTime);
                            break;
                    }
                } else if ((this.flags & 8) != 0 && !this.pushVector.isZero()) {
                    // Turn towards the push direction and tip over
                    tmpVecA.set(this.pushVector).nor();
                    // When facing and push point apart, the dot product is negated and angleParam
                    // becomes -1. acos then works on a value in [0, 1], and angleParam restores
                    // the direction.
                    tmpVecB.set(this.facings[HelpOverlay.baseIndex2]).nor();
                    float angleParam;
                    float signedAngle;
                    if (tmpVecB.dot(tmpVecA) < 0.0f) {
                        signedAngle = -tmpVecB.dot(tmpVecA);
                        angleParam = -1.0f;
                    } else {
                        signedAngle = tmpVecB.dot(tmpVecA);
                        angleParam = 1.0f;
                    }
                    // The clamp keeps acos from receiving a dot product that float rounding has
                    // pushed just past 1, which would give NaN.
                    float clampedAngle = signedAngle > 1.0f ? 1.0f : signedAngle;
                    if (clampedAngle < -1.0f) {
                        clampedAngle = -1.0f;
                    }
                    // 57.295776 converts radians to degrees. For example, a dot of 0.5 gives acos
                    // 1.0472 rad, about 60 degrees.
                    float acosAngle = (float) Math.acos(clampedAngle) * 57.295776f;
                    tmpVecA.crs(tmpVecB);
                    float evenSign = 1.0f;
                    // The Y component of push cross facing tells which side the push lies on; a
                    // positive value flips the sign, giving clampTurn a signed yaw.
                    if (tmpVecA.y > 0.0f) {
                        evenSign = -1.0f;
                    }
                    float finalAngle = acosAngle * evenSign * angleParam;
                    // rotateSpeed is set before clampTurn so this call turns at the 400 limit.
                    this.rotateSpeed = 400f;
                    this.clampTurn(finalAngle, deltaTime);
                    // Rebuilds orientation from yaw and the up vector. Forward (0,0,1) is rotated
                    // by the yaw and crossed with up to get a side axis, and up crossed with that
                    // side axis gives a facing perpendicular to up.
                    tmpMatrix.idt();
                    tmpMatrix.rotate(0.0f, 1.0f, 0.0f, this.angles[HelpOverlay.angleIndex]);
                    tmpVecA.set(0.0f, 0.0f, 1.0f);
                    tmpVecA.mul(tmpMatrix);
                    this.upVector.mul(tmpMatrix).nor();
                    tmpVecA.crs(this.upVector);
                    tmpVecB.set(this.upVector);
                    this.facings[HelpOverlay.angleIndex].set(tmpVecB.crs(tmpVecA)).nor();
                    // Facing and up form the rotation, and the translation to the current aim
                    // point completes the world matrix.
                    GeometryUtil.setFromAxes(tmpMatrix, this.facings[HelpOverlay.angleIndex], this.upVector);
                    tmpMatrix.setTranslation(this.aimPoints[HelpOverlay.angleIndex]);
                    this.worldMatrix.set(tmpMatrix);

                    // Tilts part 0 by the cosine times 300 degrees per unit time, in the direction
                    // of angleParam. With a cosine of 1 and deltaTime 0.016, that is 4.8 degrees
                    // per frame. Once the pitch reaches ±90, the unit moves to state 8.
                    if (this.parts[0].pitch < 90.0f && this.parts[0].pitch > -90.0f) {
                        this.parts[0].pitch += clampedAngle * 300f * deltaTime * angleParam;
                    } else {
                        this.setState(8);
                    }

                    this.updateMeshes(deltaTime);
                }

                // Squared distance of each part to the camera
                float camDist;
                camDist = 0.0f;
                float wrapOffset = 0.0f;
                float wrapOffsetZ = 0.0f;
                int i = 0;
                while (i < this.parts.length) {
                    // Each part's world position is aim point plus its position and offset. Its
                    // squared distance to the camera is stored in the part's speed field.
                    tmpVecA.set(this.aimPoints[HelpOverlay.baseIndex2]);
                    tmpVecA.add(this.parts[i].position).add(this.parts[i].offset);
                    tmpVecB.set(tmpVecA);
                    tmpVecA.sub(GameApp.perspectiveCamera.position);
                    this.parts[i].speed = tmpVecA.len2();
                    i++;
                }

                // Camera-relative wrapping logic
                float wrapTarget = Float.MAX_VALUE;
                // These are exact equality checks, not bit tests. With neither value, wrapTarget
                // stays Float.MAX_VALUE and halfRange squared overflows to infinity, so nothing
                // wraps. Flags 1 wraps around the camera over map width times scaleY, using part
                // 0's squared distance.
                if (this.flags == 1) {
                    Vector3 camPos = GameApp.perspectiveCamera.position;
                    wrapOffset = camPos.x;
                    wrapOffsetZ = camPos.z;
                    wrapTarget = HeightmapTerrain.mapWidth * HeightmapTerrain.scaleY;
                    camDist = this.parts[0].speed;
                } else if (this.flags == 1048576) {
                    // Flags 1048576 wraps over grassDistance, around a point half that distance in
                    // front of the camera. It measures from the last part's position, which the
                    // loop above left in tmpVecB.
                    wrapTarget = GameSettings.grassDistance;
                    tmpVecA.set(GameApp.perspectiveCamera.position);
                    tmpVecC.set(GameApp.perspectiveCamera.direction);
                    tmpVecA.add(tmpVecC.scl(wrapTarget * 0.5f));
                    wrapOffset = tmpVecA.x;
                    wrapOffsetZ = tmpVecA.z;
                    tmpVecB.sub(tmpVecA);
                    camDist = tmpVecB.len2();
                }

                // For example, a wrapTarget of 1000 gives halfRange 500 and wrapThresh 250000, so
                // wrapping starts beyond 500 units.
                float halfRange = 0.5f * wrapTarget;
                int wrapped = 0;
                float wrapThresh = halfRange * halfRange;

                if (camDist > wrapThresh) {
                    // If the centre is more than halfRange away on an axis, the unit jumps one
                    // whole wrapTarget toward it. For example, dx 600 moves x by +1000, leaving dx
                    // at -400, inside the range. X and Z are handled independently.
                    float dx = wrapOffset - this.aimPoints[0].x;
                    if (dx > halfRange) {
                        this.aimPoints[0].x += wrapTarget;
                        wrapped = 1;
                    } else if (dx < -halfRange) {
                        this.aimPoints[0].x -= wrapTarget;
                        wrapped = 1;
                    }
                    float dz = wrapOffsetZ - this.aimPoints[0].z;
                    if (dz > halfRange) {
                        this.aimPoints[0].z += wrapTarget;
                        wrapped = 1;
                    } else if (dz < -halfRange) {
                        this.aimPoints[0].z -= wrapTarget;
                        wrapped = 1;
                    }
                    // After a jump, the 1048576 variant is set back on the terrain and shrunk to
                    // 0.0001, which the fade-in branch below detects.
                    if (this.flags == 1048576) {
                        this.aimPoints[0].y = HelpOverlay.camera.getHeightAt(this.aimPoints[0].x, this.aimPoints[0].z);
                        this.parts[0].scale.x = 0.0001f;
                        this.parts[0].scale.y = 0.0001f;
                        this.parts[0].scale.z = 0.0001f;
                    }
                    // Slot 1 is kept equal to slot 0 after a jump.
                    this.aimPoints[1].x = this.aimPoints[0].x;
                    this.aimPoints[1].y = this.aimPoints[0].y;
                    this.aimPoints[1].z = this.aimPoints[0].z;
                } else if (this.flags == 1048576) {
                    // Between 85% and 100% of the threshold, size shrinks with wrapThresh/camDist.
                    // The factor is 4*(1/0.85-1) ≈ 0.706 at the inner edge and 0 at the outer
                    // edge; camDist at 0.9*wrapThresh gives about 0.444 times pivotOffset.
                    float nearThresh = 0.85f * wrapThresh;
                    if (camDist > nearThresh) {
                        float scaleFactor = 4.0f * (wrapThresh / camDist - 1.0f);
                        this.parts[0].scale.set(
                                pivotOffset.x * scaleFactor,
                                pivotOffset.y * scaleFactor,
                                pivotOffset.z * scaleFactor
                        );
                        wrapped = 1;
                    } else if (this.parts[0].scale.x <= 0.0001f) {
                        float scaleFactor = 4.0f * (wrapThresh / nearThresh - 1.0f);
                        this.parts[0].scale.set(
                                pivotOffset.x * scaleFactor,
                                pivotOffset.y * scaleFactor,
                                pivotOffset.z * scaleFactor
                        );
                        wrapped = 1;
                    }
                }

                // Part matrices are rebuilt only after a jump or rescale. Each part's local matrix
                // is recomputed and then premultiplied by the unit's world matrix, as in
                // computeBounds.
                if (wrapped == 1) {
                    this.worldMatrix.setTranslation(this.aimPoints[HelpOverlay.angleIndex]);
                    int j = 0;
                    while (j < this.parts.length) {
                        this.parts[j].updateWorldMatrix();
                        tmpMatrix.set(this.parts[j].worldMatrix);
                        this.parts[j].worldMatrix.set(this.worldMatrix);
                        this.parts[j].worldMatrix.mul(tmpMatrix);
                        // libGDX's Matrix4.inv throws when the determinant is zero. The exception
                        // is logged with the mesh path and position, and the loop continues with
                        // the remaining parts.
                        try {
                            this.parts[j].inverseWorld.set(this.parts[j].worldMatrix).inv();
                        } catch (Exception e) {
                            final String objectName = "Object : " + this.parts[j].meshPath + "\npos XYZ" +
                                    this.parts[j].position.x + "/" + this.parts[j].position.y + "/" + this.parts[j].position.z + "\n";
                            String inverseMsg = "Exception!";
                            Gdx.app.log(inverseMsg, objectName);
                        }
                        j++;
                    }
                    // Armed units move the collider centre to the new aim point.
                    if (this.isArmed()) {
                        this.collider.center.set(0.0f, 0.0f, 0.0f);
                        Vector3 vec3 = this.aimPoints[HelpOverlay.angleIndex];
                        this.collider.center.add(vec3);
                    }
                }
            } else {
                // Weapon deployment phases
                switch (this.phase) {
                    // Phase 0 runs once. Levels below 3 start disabled and wait in phase 4. Higher
                    // levels go straight into combat and, since only levels below 3 retract, stay
                    // in phase 2.
                    case 0: // Initial phase by level
                        if (this.level < 3) {
                            this.enabled = false;
                            this.phase = 4;
                        } else {
                            this.enabled = true;
                            this.phase = 2;
                        }
                        break;

                    case 1: // Raise turret, then unfold barrels
                        // Raises the turret at 1 unit per unit time up to groundY, then unfolds
                        // all barrels at 90 degrees per unit time; from the folded -90, that takes
                        // about 1 unit of time. Only the first barrel's pitch gates this step, and
                        // the local counter reaches 2 only when both steps are done.
                        float poleBaseY = this.parts[this.weapon.turretIndex].position.y;
                        int descending = 0;
                        if (poleBaseY < this.groundY) {
                            this.parts[this.weapon.turretIndex].position.y += 1.0f * deltaTime;
                        } else {
                            this.parts[this.weapon.turretIndex].position.y = this.groundY;
                            descending = 1;
                        }
                        if (descending == 1) {
                            if (this.parts[this.weapon.baseIndex].pitch < 0.0f) {
                                for (int k = 0; k < this.weapon.barrelCount; k++) {
                                    this.parts[this.weapon.baseIndex + k].pitch += 90.0f * deltaTime;
                                }
                            } else {
                                for (int k = 0; k < this.weapon.barrelCount; k++) {
                                    this.parts[this.weapon.baseIndex + k].pitch = 0.0f;
                                }
                                descending++;
                            }
                        }
                        if (descending == 2) {
                            this.enabled = true;
                            this.phase = 2;
                        }
                        break;

                    case 2: // Active combat
                        // Shot interval is (1 - reload progress) * 3 + baseSpeed + closestDist *
                        // 0.0005, and shots happen only while aimState is 3. For example,
                        // baseSpeed 3, closestDist 2000 and reload progress 0.5 give 1.5 + 3 + 1 =
                        // 5.5.
                        float fireDelay = baseSpeed + this.weapon.closestDist * 5.0f / 10000.0f;
                        elapsedTime += deltaTime;
                        if (this.elapsedTime > (1.0f - getReloadProgress()) * 3.0f + fireDelay &&
                                this.weapon.aimState == 3) {
                            this.weapon.isFireQueued();
                            this.elapsedTime = 0.0f;
                        }
                        // Targeting and the weapon update run every frame in phase 2, whether or
                        // not a shot was queued.
                        this.weapon.findTarget(deltaTime);
                        this.weapon.update(deltaTime);
                        if (this.level < 3) {
                            // Retraction is blocked while lives are at or below zero and bit
                            // 0x10000 is clear. Otherwise it needs no live target matching
                            // targetMask within detectRangeSq, and setting k to the list size ends
                            // the scan at the first target found.
                            boolean readyToRetract = !(HelpOverlay.lives <= 0 && (this.flags & 0x10000) == 0);
                            if (readyToRetract) {
                                for (int k = 0; k < HelpOverlay.objects.size(); k++) {
                                    GameObject target = HelpOverlay.objects.get(k);
                                    if (target.state == 3 && (target.flags & this.weapon.targetMask) != 0) {
                                        tmpVecA.set(target.getPosition());
                                        tmpVecA.sub(this.getPosition());
                                        if (tmpVecA.len2() < this.detectRangeSq) {
                                            k = HelpOverlay.objects.size();
                                            readyToRetract = false;
                                        }
                                    }
                                }
                            }
                            if (readyToRetract) {
                                this.phase = 3;
                            }
                        }
                        break;

                    case 3: // Fold barrels, then lower turret
                        int retracted = 0;
                        // Mirrors phase 1: first folds the barrels to -90, then lowers the turret
                        // to groundY minus the bounds height and the first barrel's local Z
                        // extent. That is the same drop computeBounds applies at spawn.
                        if (this.parts[this.weapon.baseIndex].pitch > -90.0f) {
                            for (int k = 0; k < this.weapon.barrelCount; k++) {
                                this.parts[this.weapon.baseIndex + k].pitch -= 90.0f * deltaTime;
                            }
                        } else {
                            for (int k = 0; k < this.weapon.barrelCount; k++) {
                                this.parts[this.weapon.baseIndex + k].pitch = -90.0f;
                            }
                            retracted = 1;
                        }
                        if (retracted == 1) {
                            float boundHeight = this.bounds.max.y - this.bounds.min.y;
                            float boundHeightAlt = boundHeight + (this.parts[this.weapon.baseIndex].localBounds.max.z - this.parts[this.weapon.baseIndex].localBounds.min.z);
                            float targetY = this.groundY - boundHeightAlt;
                            if (this.parts[this.weapon.turretIndex].position.y > targetY) {
                                this.parts[this.weapon.turretIndex].position.y -= 1.0f * deltaTime;
                            } else {
                                this.parts[this.weapon.turretIndex].position.y = targetY;
                                retracted++;
                            }
                        }
                        if (retracted == 2) {
                            this.enabled = false;
                            this.phase = 4;
                        }
                        break;

                    case 4: // Wait for a target in range
                        // This is the same lives and 0x10000 condition as in phase 2, but here it
                        // starts raising. Otherwise, any live matching target within range starts
                        // phase 1; the scan does not stop early.
                        if (HelpOverlay.lives <= 0 && (this.flags & 0x10000) == 0) {
                            this.phase = 1;
                        } else {
                            for (int k = 0; k < HelpOverlay.objects.size(); k++) {
                                GameObject target = HelpOverlay.objects.get(k);
                                if (target.state == 3 && (target.flags & this.weapon.targetMask) != 0) {
                                    tmpVecA.set(target.getPosition());
                                    tmpVecA.sub(this.getPosition());
                                    if (tmpVecA.len2() < this.detectRangeSq) {
                                        this.phase = 1;
                                    }
                                }
                            }
                        }
                        break;
                }
                // Meshes are refreshed after every phase step, so the moved turret and barrels
                // show in this frame.
                this.updateMeshes(deltaTime);
            }

            // Draw distance check
            if (this.parts[0].speed <= HeightmapTerrain.terrainRadius) {
                // For weaponless units, parts[0].speed was just set to part 0's squared camera
                // distance; it is compared with terrainRadius as it is. The frustum test ignores
                // the near and far planes.
                this.inView = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(
                        this.aimPoints[HelpOverlay.baseIndex2], this.radius);
            } else {
                this.inView = false;
            }

            // The shield is updated before drawing is queued.
            if (this.shield != null) {
                this.updateShield(deltaTime, decalRenderer);
            }

            if (this.inView) {
                decalRenderer.addGroup(this);
            }
            return true;
        }

        if (this.state == 4) {
            // State 4 lasts one frame. Effects spawn, debris is created if there are no sparks yet
            // or advanced otherwise, and state 5 follows.
            this.spawnEffects();
            if (this.sparks == null) {
                this.createDebris();
            } else {
                this.updateDebris(deltaTime, decalRenderer);
            }
            this.setState(5);
            return true;
        }

        // State 5 advances debris and particles; when updateParticles returns false, state 6
        // follows.
        if (this.state == 5) {
            this.inView = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(
                    this.aimPoints[HelpOverlay.baseIndex2], this.radius);
            this.updateDebris(deltaTime, decalRenderer);
            if (!this.updateParticles(deltaTime, decalRenderer)) {
                this.setState(6);
            }
            return true;
        }

        // State 6 waits for the debris to finish, then creates sparks, disables firing and moves
        // to state 7. The unit is still drawn while in view.
        if (this.state == 6) {
            this.inView = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(
                    this.aimPoints[HelpOverlay.baseIndex2], this.radius);
            if (!this.updateDebris(deltaTime, decalRenderer)) {
                this.createSparks();
                this.setState(7);
                this.canFire = false;
            }
            if (this.inView) {
                decalRenderer.addGroup(this);
            }
            return true;
        }

        // State 7 runs trails until they end, then moves to state 8; later states do nothing here.
        if (this.state == 7) {
            if (!this.updateTrails(deltaTime, decalRenderer)) {
                this.setState(8);
            }
        }
        return true;
    }

    @Override
    public void computeBounds() {
        // Copies the baseIndex2 slots into the angleIndex slots before the superclass computes
        // bounds; velocities receive the facing vector too.
        this.aimPoints[HelpOverlay.angleIndex].x = this.aimPoints[HelpOverlay.baseIndex2].x;
        this.aimPoints[HelpOverlay.angleIndex].y = this.aimPoints[HelpOverlay.baseIndex2].y;
        this.aimPoints[HelpOverlay.angleIndex].z = this.aimPoints[HelpOverlay.baseIndex2].z;
        this.facings[HelpOverlay.angleIndex].x = this.facings[HelpOverlay.baseIndex2].x;
        this.facings[HelpOverlay.angleIndex].y = this.facings[HelpOverlay.baseIndex2].y;
        this.facings[HelpOverlay.angleIndex].z = this.facings[HelpOverlay.baseIndex2].z;
        this.velocities[HelpOverlay.angleIndex].x = this.facings[HelpOverlay.baseIndex2].x;
        this.velocities[HelpOverlay.angleIndex].y = this.facings[HelpOverlay.baseIndex2].y;
        this.velocities[HelpOverlay.angleIndex].z = this.facings[HelpOverlay.baseIndex2].z;
        super.computeBounds();

        // Bounds height from super.computeBounds, used below for the lift and the fold depth.
        float boundsHeight = this.bounds.max.y - this.bounds.min.y;

        if ((this.flags & 0x800) != 0) {
            // Keep aligned with terrain corners for mesh models
            tmpMatrix.set(this.worldMatrix);
            tmpMatrix.translate(this.aimPoints[HelpOverlay.angleIndex]);
            tmpMatrix.rotate(1.0f, 0.0f, 0.0f, this.angleSpeeds[0]);
            tmpMatrix.rotate(0.0f, 1.0f, 0.0f, this.angles[0]);
            tmpMatrix.rotate(0.0f, 0.0f, 1.0f, this.tiltAngles[0]);

            // Lowest terrain height under the four bottom corners
            HeightmapTerrain heightmap = HelpOverlay.camera;
            tmpVecA.x = this.bounds.min.x;
            tmpVecA.y = this.bounds.min.y;
            tmpVecA.z = this.bounds.min.z;
            tmpVecA.mul(tmpMatrix);
            heightmap = HelpOverlay.camera;
            float cornerHeight = heightmap.getHeightAt(tmpVecA.x, tmpVecA.z);

            tmpVecA.x = this.bounds.max.x;
            tmpVecA.y = this.bounds.min.y;
            tmpVecA.z = this.bounds.min.z;
            tmpVecA.mul(tmpMatrix);
            heightmap = HelpOverlay.camera;
            float h2 = heightmap.getHeightAt(tmpVecA.x, tmpVecA.z);
            float minCorner = cornerHeight < h2 ? cornerHeight : h2;

            tmpVecA.x = this.bounds.min.x;
            tmpVecA.y = this.bounds.min.y;
            tmpVecA.z = this.bounds.max.z;
            tmpVecA.mul(tmpMatrix);
            heightmap = HelpOverlay.camera;
            float h3 = heightmap.getHeightAt(tmpVecA.x, tmpVecA.z);
            if (h3 < minCorner) {
                minCorner = h3;
            }

            tmpVecA.x = this.bounds.max.x;
            tmpVecA.y = this.bounds.min.y;
            tmpVecA.z = this.bounds.max.z;
            tmpVecA.mul(tmpMatrix);
            heightmap = HelpOverlay.camera;
            float h4 = heightmap.getHeightAt(tmpVecA.x, tmpVecA.z);
            float minAll = h4 < minCorner ? h4 : minCorner;

            this.aimPoints[HelpOverlay.angleIndex].y = minAll;
        } else {
            // Other units sample the terrain only at their centre.
            HeightmapTerrain heightmap = HelpOverlay.camera;
            this.aimPoints[HelpOverlay.angleIndex].y = heightmap.getHeightAt(
                    this.aimPoints[HelpOverlay.angleIndex].x,
                    this.aimPoints[HelpOverlay.angleIndex].z);
        }

        if ((this.flags & 0x100) != 0) {
            // Lift to half height
            Vector3 vec3 = this.aimPoints[HelpOverlay.angleIndex];
            // Adds half the bounds height; a height of 6 raises y by 3.
            vec3.y += 0.5f * boundsHeight;

            if (this.level < 3 && this.weapon != null) {
                // Start with barrels folded and turret lowered
                float totalHeight = boundsHeight + (this.parts[this.weapon.baseIndex].localBounds.max.z - this.parts[this.weapon.baseIndex].localBounds.min.z);
                for (int i = 0; i < this.parts.length; i++) {
                    if (i >= this.weapon.baseIndex && i < this.weapon.baseIndex + this.weapon.barrelCount) {
                        this.parts[i].pitch = -90.0f;
                    } else if (i == this.weapon.turretIndex) {
                        this.groundY = this.parts[i].position.y;
                        this.parts[i].position.y -= totalHeight;
                    }
                }
            }

            // Zero elapsed time applies the new pitches and positions without advancing any
            // animation.
            this.updateMeshes(0.0f);
        } else if ((this.flags & 0x800) != 0) {
            // For example, radius 8 gives a pivotOffset y of 2.
            pivotOffset.y = 0.25f * this.radius;
        }

        // Applied in the order translate, then X, Y and Z rotations, matching the corner test
        // above.
        this.worldMatrix.translate(this.aimPoints[HelpOverlay.angleIndex]);
        this.worldMatrix.rotate(1.0f, 0.0f, 0.0f, this.angleSpeeds[0]);
        this.worldMatrix.rotate(0.0f, 1.0f, 0.0f, this.angles[0]);
        this.worldMatrix.rotate(0.0f, 0.0f, 1.0f, this.tiltAngles[0]);

        // Both pose slots are made equal so that update starts from a consistent pose.
        this.aimPoints[HelpOverlay.baseIndex2].set(this.aimPoints[HelpOverlay.angleIndex]);
        this.facings[HelpOverlay.baseIndex2].set(this.facings[HelpOverlay.angleIndex]);

        // Each part's world matrix becomes the unit's world matrix times the part's previous
        // matrix, and its inverse is cached.
        for (int i = 0; i < this.parts.length; i++) {
            tmpMatrix.set(this.parts[i].worldMatrix);
            this.parts[i].worldMatrix.set(this.worldMatrix);
            this.parts[i].worldMatrix.mul(tmpMatrix);
            this.parts[i].inverseWorld.set(this.parts[i].worldMatrix).inv();
        }

        // The collider is moved into world space, and its centre is offset by the aim point.
        this.collider.transform(this.worldMatrix);
        Vector3 vec3 = this.aimPoints[HelpOverlay.angleIndex];
        this.collider.center.add(vec3);
    }
}
