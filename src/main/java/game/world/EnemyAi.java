/*
 * Drives one AI-controlled ground unit as a GameObject subclass. loadConfig fills in its stats,
 * weapon, dust-track buffers and behaviour tier; computeBounds places the dust emitters; update
 * moves it through its lifecycle states. In lifecycle state 3, update runs these steps in order:
 * updateAI (only when shipType is not 0), movement, collision pushes, shield regeneration, dust
 * decals and rebuilding the collider. updateAI is a state machine on state2. Its helpers
 * beginWander, beginLunge, beginCircle and beginAttackRun set state2, stateTimer and a speed, most
 * also set subState, and some set targetPos, which turnTowardTarget then steers toward. Two static
 * scratch vectors are shared by most methods, so no step may rely on their contents from an
 * earlier call.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import java.util.Properties;

public class EnemyAi extends GameObject{
    /**
     * Scratch vector shared by all instances and overwritten freely, so its value only means
     * something between the lines that set and read it within one call.
     */
    private static Vector3 scratchDir;
    /**
     * Second scratch vector, mostly holding the flattened facing while scratchDir holds the
     * direction it is compared with.
     */
    private static Vector3 scratchForward;
    /**
     * AI state read by updateAI's switch: 0 picks a start state, 2 wanders, 3 circles a target, 4
     * runs at a target, 5 fires, 6 pauses after firing, 7 makes an evasive move, 8 holds or
     * follows a teammate, 10 is the unarmed path, and 11 stops before turning.
     */
    public int state2;
    /**
     * Variant within state2. In state 2, 0 waits, 1 turns and 2 drives to targetPos; in state 7,
     * values below 2 turn and 2 drives. In state 3 it picks the circling side, and in state 8 it
     * picks chasing versus matching heading.
     */
    public int subState;
    /**
     * Index into HelpOverlay.objects of the object being attacked, circled or followed. It starts
     * at -1, and state 8 steers toward it only while it is above 0.
     */
    private int targetIndex;
    /**
     * World-space goal that turnTowardTarget steers toward; only x and z matter there because the
     * offset's y is zeroed.
     */
    private Vector3 targetPos;
    /**
     * Degrees still to turn. clampTurn consumes it, and states 2 and 7 write its return value back
     * here.
     */
    private float turnAngle;
    /**
     * Seconds left in the current state or subState. Most states count it down by dt and move on
     * once it drops below 0.
     */
    private float stateTimer;
    /**
     * Countdown to the next target check in states 2 and 8, reset to attackInterval each time.
     * State 3 reuses the same field as a distance factor instead.
     */
    private float attackCooldown;
    /**
     * Set when a hit reaction chooses the attack branch. While it is set, further hit reactions
     * and the random evade are skipped, until state 0 or state 5 clears it.
     */
    private boolean attackPending;
    /**
     * Chooses which side the upward-tilt escape steps to; loadConfig picks it evenly at random.
     */
    private boolean strafeLeft;
    /**
     * Reaction chosen after a collision: 0 none yet, 1 drive along or against the collision
     * offset, 2 turn, 3 stop in state 11 and then turn.
     */
    private int moveChoice;
    /**
     * Seconds a collision reaction stays chosen; once it drops below 0, moveChoice clears so a
     * later collision can choose again.
     */
    private float choiceTimer;
    /**
     * Set on this object by an unarmed teammate that was hit. In state 8 it counts as an urgent
     * target and is cleared once a charge is used.
     */
    private boolean priorityTarget;
    /**
     * dodgeChance, chargeChance and attackChance become ascending cumulative bounds once
     * loadConfig sums them. A roll below dodgeChance lunges, below chargeChance evades, below
     * attackChance attacks, and anything higher ignores the hit.
     */
    private float dodgeChance;
    private float chargeChance;
    private float attackChance;
    /**
     * Chance per frame of a random lunge while shieldCount is positive and no attack is pending.
     */
    private float evadeChance;
    /**
     * Cumulative bounds on the single roll in state 5 that chooses a fire combination. loadConfig
     * sums them, so a roll above comboThreshold4 fires nothing.
     */
    private float comboThreshold0;
    private float comboThreshold1;
    private float comboThreshold2;
    private float comboThreshold3;
    private float comboThreshold4;
    /**
     * Seconds between target checks in states 2 and 8, running from 1.1 at tier 0 down to 0.7 at
     * tier 9.
     */
    private float attackInterval;
    /**
     * Cumulative bounds read in state 6: below idleThreshold fires again, below retreatThreshold
     * starts an attack run, below chargeThreshold lunges, and anything higher wanders.
     */
    private float idleThreshold;
    private float retreatThreshold;
    private float chargeThreshold;
    /**
     * Side chosen once in state 10 for passing a stopped object: 0 unchosen, 1 five units toward
     * -x, 2 five units toward +x. It is never reset afterwards.
     */
    private int sideChoice;
    /**
     * Step length between dust decals along a track. update compares it against the squared lag;
     * computeBounds sets it per level band.
     */
    private float hitRadius;
    /**
     * Track emitter points in model space, one per track, placed by computeBounds.
     */
    private Vector3[] dustOrigins;
    /**
     * World-space point where each track last dropped a decal.
     */
    private Vector3[] dustPositions;
    /**
     * List of free decal indices, rebuilt on every live update; it holds up to ten entries per
     * track.
     */
    private int[] dustSlots;
    /**
     * Remaining life of each dust decal. A value of 0 or less marks the decal free, and values
     * above 1 still draw at full opacity.
     */
    private float[] dustLife;
    /**
     * Pool of 50 decals shared by all tracks of this object.
     */
    private Decal[] dustDecals;
    /**
     * dustWidth and dustHeight size each dropped decal; dustRate is the life each decal loses per
     * second.
     */
    private float dustWidth;
    private float dustHeight;
    private float dustRate;

    static {
        // Created once for the class, so every instance shares these two vectors.
        scratchDir = new Vector3();
        scratchForward = new Vector3();
        new Vector3();
        new Matrix4();
        new Quaternion();
    }

    /**
     * Every AI field starts at zero or empty, except hitRadius, which starts at 0.2. The dust
     * arrays stay null until loadConfig sizes them, and shipType is stored before setFlags runs.
     */
    EnemyAi(int type, int spawnId){
        state2 = 0;
        subState = 0;
        targetIndex = -1;
        targetPos = new Vector3();
        turnAngle = 0.0f;
        stateTimer = 0.0f;
        attackCooldown = 0.0f;
        attackPending = false;
        strafeLeft = false;
        moveChoice = 0;
        choiceTimer = 0.0f;
        priorityTarget = false;
        dodgeChance = 0.0f;
        chargeChance = 0.0f;
        attackChance = 0.0f;
        evadeChance = 0.0f;
        comboThreshold0 = 0.0f;
        comboThreshold1 = 0.0f;
        comboThreshold2 = 0.0f;
        comboThreshold3 = 0.0f;
        comboThreshold4 = 0.0f;
        attackInterval = 0.0f;
        idleThreshold = 0.0f;
        retreatThreshold = 0.0f;
        chargeThreshold = 0.0f;
        sideChoice = 0;
        hitRadius = 0.2f;
        dustOrigins = null;
        dustPositions = null;
        dustSlots = null;
        dustLife = null;
        dustDecals = null;
        dustWidth = 0.0f;
        dustHeight = 0.0f;
        dustRate = 0.0f;
        // A shipType of 0 takes update's camera-follow path and skips updateAI. Any other value
        // runs updateAI and gets a behaviour tier in loadConfig.
        shipType = type;
        setFlags(spawnId);
    }

    // Turns toward targetPos on the ground plane; returns the squared ground distance to it.
    private float turnTowardTarget(float dt){
        EnemyAi.scratchDir.set(this.targetPos);
        EnemyAi.scratchDir.sub(getPosition());
        EnemyAi.scratchDir.y = 0.0f;
        // The length is read before nor() discards it. A target 3 units across and 4 ahead gives
        // 25, which callers compare with 4 (2 units) or 1 (1 unit).
        float distSq = EnemyAi.scratchDir.len2();
        EnemyAi.scratchDir.nor();
        EnemyAi.scratchForward.set(getFacing());
        EnemyAi.scratchForward.y = 0.0f;
        EnemyAi.scratchForward.nor();
        // Rounding can push the dot product of two unit vectors just past 1 or -1, where acos
        // returns NaN, so it is clamped both ways. The result is then converted from radians to
        // degrees: a dot of 0 gives 90.
        float dot = EnemyAi.scratchForward.dot(EnemyAi.scratchDir);
        if (dot > 1.0f) {
            dot = 1.0f;
        }
        float angle = ((float)java.lang.Math.acos((double)((dot >= -1.0f) ? dot : -1.0f))) * 57.295776f;
        // The sign of the cross product's y picks the side. Facing +z with the target at +x gives
        // y of -1, so +90 is passed on; a target at -x passes -90. clampTurn's return value is
        // dropped here, so the angle is measured afresh every frame.
        EnemyAi.scratchDir.crs(EnemyAi.scratchForward);
        clampTurn(EnemyAi.scratchDir.y > 0.0f ? -angle : angle, dt);
        return distSq;
    }

/**
 * Runs one AI step. update calls it in state 3 for a non-zero shipType, before movement. The order
 * is fixed: consume hit markers, reset on zero health, random evade, upward-tilt escape, react to
 * a collision from the previous update, then the state2 switch. Earlier steps can change state2,
 * so the switch acts on the frame's final choice.
 */
private void updateAI(float dt){
    // Each positive trailTimes entry marks a fresh event, and trailPoints at the same index
    // supplies its direction (x and z only).
    if (this.trailTimes != null) {
        if (!this.attackPending && this.weapon != null) {
            int nearestIndex = 0;
            int firingCount = 0;
            while (nearestIndex < this.trailTimes.length) {
                if (this.trailTimes[nearestIndex] > 0.0f) {
                    // Every fresh entry is set to -1, including those after the first that get no
                    // reaction, so none carries over to the next frame.
                    this.trailTimes[nearestIndex] = -1.0f;
                    // only the first fresh hit in this update triggers a reaction
                    if (firingCount != 1) {
                        EnemyAi.scratchDir.set(this.trailPoints[nearestIndex].x, 0.0f, this.trailPoints[nearestIndex].z);
                        EnemyAi.scratchDir.nor();
                        EnemyAi.scratchForward.set(getFacing());
                        EnemyAi.scratchForward.y = 0.0f;
                        EnemyAi.scratchForward.nor();
                        float dot = EnemyAi.scratchForward.dot(EnemyAi.scratchDir);
                        // One roll is checked against the cumulative bounds. For tier 3 on
                        // difficulty 1 these are 0.2, 0.48 and 0.66, so a roll of 0.1 lunges, 0.3
                        // evades, 0.6 attacks and 0.9 does nothing.
                        float reaction = GameApp.random.nextFloat();
                        if (reaction < this.dodgeChance) {
                            beginLunge();
                        } else if (reaction < this.chargeChance) {
                            this.state2 = 7;
                            this.stateTimer =  GameApp.randomFloat(3.0f, 10.0f, false);
                            // A dot above 0.85 puts the direction within about 32 degrees of the
                            // facing, and below -0.85 within about 32 degrees of straight behind;
                            // both cases turn in place. A sideways direction instead drives to a
                            // point 21 to 45 units off on each axis.
                            if (dot > 0.85f) {
                                this.subState = 0;
                                this.turnAngle =  GameApp.randomFloat(15.0f, 55.0f, true);
                                setSpeedFraction(GameApp.randomFloat(0.65f, 1.0f, false));
                            } else if (dot < -0.85f) {
                                this.subState = 0;
                                this.turnAngle =  GameApp.randomFloat(160.0f, 200.0f, true);
                                setSpeedFraction(GameApp.randomFloat(0.65f, 1.0f, false));
                            } else {
                                this.subState = 2;
                                this.targetPos.x =  GameApp.randomFloat(21.0f, 45.0f, true);
                                this.targetPos.y = 0.0f;
                                this.targetPos.z =  GameApp.randomFloat(21.0f, 45.0f, true);
                                this.targetPos.add(getPosition());
                                setThrottle(GameApp.randomFloat(0.65f, 1.0f, false));
                            }
                        } else if (reaction < this.attackChance) {
                            this.attackPending = true;
                            boolean retreat;
                            // Outside states 4 and 5 the object always retreats and moves to
                            // chargeState 2. HelpOverlay.ammo grows by one only on that change and only
                            // with flag bit 131072. During states 4 and 5 it retreats 30% of the
                            // time.
                            if (this.state2 != 4 && this.state2 != 5) {
                                if (this.chargeState != 2) {
                                    if ((this.flags & 131072) != 0) {
                                        HelpOverlay.ammo++;
                                    }
                                    this.chargeState = 2;
                                }
                                retreat = true;
                            } else {
                                retreat = GameApp.random.nextFloat() < 0.3f;
                            }
                            if (retreat) {
                                this.state2 = 2;
                                this.subState = 2;
                                this.stateTimer =  GameApp.randomFloat(1.0f, 3.0f, false);
                                this.attackCooldown = this.attackInterval;
                                // scratchDir still holds the normalized event direction, because
                                // only scratchForward changed after it was set, so the goal lies 6
                                // units along that direction.
                                EnemyAi.scratchDir.scl(6.0f);
                                this.targetPos.set(EnemyAi.scratchDir);
                                this.targetPos.add(getPosition());
                                setThrottle(GameApp.randomFloat(0.1f, 1.0f, false));
                            }
                        }
                        firingCount = 1;
                    }
                }
                nearestIndex++;
            }
        }
        // An unarmed object that received a fresh event marks its nearest armed teammate. teamMask
        // keeps its own bits 65536 and 131072; a candidate must share one of them, carry bit 512,
        // be in state 3 and have a weapon.
        if (this.weapon == null) {
            int mark = 0;
            int nearestIndex2 = 0;
            while (nearestIndex2 < this.trailTimes.length) {
                if (this.trailTimes[nearestIndex2] > 0.0f) {
                    this.trailTimes[nearestIndex2] = -1.0f;
                    mark = 1;
                }
                nearestIndex2++;
            }
            if (mark == 1) {
                int teamMask = this.flags & 196608;
                float minDistSq = Float.MAX_VALUE;
                int targetLane = -1;
                // The scan starts at index 1 and stops at the first object with neither team bit,
                // so only objects listed before that one are considered.
                for (int nearestObjectIndex = 1; nearestObjectIndex < HelpOverlay.objects.size(); nearestObjectIndex++) {
                    GameObject object = HelpOverlay.objects.get(nearestObjectIndex);
                    if ((object.flags & teamMask) == 0 || (object.flags & 512) == 0 || object.state != 3 || object.weapon == null) {
                        if ((object.flags & 196608) == 0) {
                            break;
                        }
                    } else {
                        EnemyAi.scratchDir.set(object.getPosition()).sub(getPosition());
                        float distSq = EnemyAi.scratchDir.len2();
                        if (distSq < minDistSq) {
                            minDistSq = distSq;
                            targetLane = nearestObjectIndex;
                        }
                    }
                }
                // The chosen object is cast to EnemyAi, so any object that passes the filter must
                // be one.
                if (targetLane != -1) {
                    ((EnemyAi) HelpOverlay.objects.get(targetLane)).priorityTarget = true;
                }
            }
        }
    }
    // Zero or negative health sends the machine back to state 0 on every frame, where it picks a
    // start state again.
    if (this.health <= 0.0f) {
        this.state2 = 0;
    }
    // Rolled once per frame while the conditions hold. State 7 is excluded so an evasive move
    // already under way is not restarted.
    if (!this.attackPending && this.weapon != null && this.state2 != 7 && this.shieldCount > 0 && GameApp.random.nextFloat() < this.evadeChance) {
        beginLunge();
    }
    // Triggers when the y component of the baseIndex2 facing exceeds 0.35. The goal is the aim
    // point pushed 10 to 15 units sideways; strafeLeft picks up×facing or facing×up, which point
    // to opposite sides.
    if (this.weapon != null && this.facings[HelpOverlay.baseIndex2].y > 0.35f && this.state2 != 7) {
        this.state2 = 7;
        this.stateTimer =  GameApp.randomFloat(6.0f, 9.0f, false);
        this.subState = 2;
        this.targetPos.set(this.aimPoints[HelpOverlay.baseIndex2]);
        if (this.strafeLeft) {
            EnemyAi.scratchDir.set(this.upVector);
            EnemyAi.scratchDir.crs(this.facings[HelpOverlay.baseIndex2]);
        }  else {
            EnemyAi.scratchDir.set(this.facings[HelpOverlay.baseIndex2]);
            EnemyAi.scratchDir.crs(this.upVector);
        }
        EnemyAi.scratchDir.scl( GameApp.randomFloat(10.0f, 15.0f, false));
        this.targetPos.add(EnemyAi.scratchDir);
        setThrottle( GameApp.randomFloat(0.6f, 1.0f, false));
    }
    // update sets dying when this object runs into a blocker and sets fireCounter to exactly 1.
    // The reaction below therefore runs on the next frame only, and the pause ends about one
    // second later when fireCounter drops below 0. A repeated collision sets it back to 1, so the
    // reaction runs again.
    if (this.dying) {
        float previousCounter = this.fireCounter;
        this.fireCounter = previousCounter - dt;
        this.choiceTimer -= dt;
        if (previousCounter == 1.0f) {
            if (this.weapon != null) {
                float pathDot;
                // With no trail point at killCount, pathDot defaults to 1, which never counts as a
                // negative path direction.
                if (this.trailPoints == null || this.killCount >= this.trailPoints.length) {
                    pathDot = 1.0f;
                } else {
                    pathDot = this.trailPoints[this.killCount].dot(this.scatterMoves);
                }
                // facingDot above 0 means the blocker lies ahead. sideDot, taken along facing×up,
                // tells which side it is on and sets the sign of each turn below.
                EnemyAi.scratchDir.set(getFacing());
                float facingDot = EnemyAi.scratchDir.dot(this.scatterMoves);
                EnemyAi.scratchDir.crs(this.upVector);
                float sideDot = EnemyAi.scratchDir.dot(this.scatterMoves);
                if (this.moveChoice == 0) {
                    this.choiceTimer = GameApp.random.nextFloat() + 1.0f;
                    // moveChoice 3 needs a roll of 0.5 or more, a non-negative pathDot and state2
                    // already at 7; in every other case 1 or 2 is picked evenly.
                    if (GameApp.random.nextFloat() < 0.5f || pathDot < 0.0f || this.state2 != 7) {
                        this.moveChoice = GameApp.random.nextInt(2) + 1;
                    } else {
                        this.moveChoice = 3;
                    }
                    if (this.moveChoice < 3) {
                        if(facingDot > 0.0f) {
                            if(this.moveChoice == 1) {
                                // Drives along the blocker offset. The scaling below multiplies it
                                // by 20 and adds the position, so an offset of (1, 0, -2) puts the
                                // goal 20 units along x and 40 back along z.
                                this.targetPos.x = this.scatterMoves.x;
                                this.targetPos.y = this.scatterMoves.y;
                                this.targetPos.z = this.scatterMoves.z;
                                setSpeedFraction(GameApp.randomFloat(0.3f, 1.0f, false));
                                this.subState = 2;
                            } else {
                                // A turn of 25 to 55 degrees whose sign follows sideDot.
                                this.turnAngle = -GameApp.randomFloat(25.0f, 55.0f, false);
                                if (sideDot > 0.0f) {
                                    this.turnAngle = -this.turnAngle;
                                }
                                this.subState = 1;
                                setThrottle(GameApp.randomFloat(0.35f, 1.0f, false));
                            }
                        } else {
                            if(this.moveChoice == 1) {
                                // Negates x and z of the offset, so the goal lies 20 offsets away
                                // on the side opposite the blocker.
                                this.targetPos.x = -this.scatterMoves.x;
                                this.targetPos.y = this.scatterMoves.y;
                                this.targetPos.z = -this.scatterMoves.z;
                                setThrottle(GameApp.randomFloat(0.3f, 1.0f, false));
                                this.subState = 2;
                            } else {
                                this.turnAngle = GameApp.randomFloat(25.0f, 55.0f, true);
                                if (sideDot > 0.0f) {
                                    this.turnAngle = -this.turnAngle;
                                }
                                this.subState = 0;
                                setSpeedFraction(GameApp.randomFloat(0.45f, 1.0f, false));
                            }
                        }
                        // This runs for both the drive and the turn choices. Only subState 2
                        // steers to targetPos in state 7, so only the drive choice uses the
                        // result.
                        this.targetPos.scl(20.0f);
                        this.targetPos.add(getPosition());
                        this.stateTimer =  GameApp.randomFloat(2.0f, 3.0f, false);
                        this.state2 = 7;
                    } else {
                        // Stops for 3 to 6 seconds in state 11, which then turns by this 10 to 35
                        // degree angle in state 7.
                        this.stateTimer =  GameApp.randomFloat(3.0f, 6.0f, false);
                        this.state2 = 11;
                        clampSpeed(0.0f);
                        this.turnAngle =  GameApp.randomFloat(10.0f, 35.0f, false);
                        if (sideDot > 0.0f) {
                            this.turnAngle = -this.turnAngle;
                        }
                    }
                } else if (this.choiceTimer < 0.0f) {
                    this.moveChoice = 0;
                }
            }
        } else if (this.fireCounter < 0.0f) {
            this.dying = false;
            this.moveChoice = 0;
            if (this.state2 == 7 && this.subState == 2) {
                this.state2 = 7;
                this.stateTimer =  GameApp.randomFloat(1.0f, 3.0f, false);
                this.subState = 2;
                this.targetPos.set(this.aimPoints[HelpOverlay.baseIndex2]);
                if (GameApp.random.nextBoolean()) {
                    EnemyAi.scratchDir.set(this.upVector);
                    EnemyAi.scratchDir.crs(this.facings[HelpOverlay.baseIndex2]);
                } else {
                    EnemyAi.scratchDir.set(this.facings[HelpOverlay.baseIndex2]);
                    EnemyAi.scratchDir.crs(this.upVector);
                }
                EnemyAi.scratchDir.scl( GameApp.randomFloat(4.0f, 6.0f, false));
                this.targetPos.add(EnemyAi.scratchDir);
                setThrottle(GameApp.randomFloat(0.6f, 1.0f, false));
            }
        }
    }
    switch (this.state2) {
        // Start state, also reached whenever health is zero or less; it clears shields and any
        // pending attack.
        case 0:
            this.shieldCount = 0;
            this.attackPending = false;
            if (this.weapon != null) {
                requestAttack();
                // A random cooldown of 0 to 2 seconds staggers the first target check of armed
                // objects.
                this.attackCooldown = GameApp.random.nextFloat() * 2.0f;
                // Depending on HelpOverlay.loadedCount and the team bits, armed objects enter state 8 at
                // full speed, enter state 8 stopped, or try a charge and wander.
                if (((this.flags & 131072) != 0 &&  HelpOverlay.loadedCount == 1) || ((this.flags & 65536) !=  0 &&  HelpOverlay.loadedCount == 3)) {
                    clampSpeed(1.0f);
                    this.state2 = 8;
                } else if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 0) || ((this.flags & 65536) != 0 && HelpOverlay.loadedCount == 2)) {
                    clampSpeed(0.0f);
                    this.state2 = 8;
                } else {
                    tryConsumeCharge();
                    clampSpeed(0.0f);
                    beginWander();
                }
            } else {
                // Unarmed objects go at full speed. targetPos starts at the current position, so
                // state 10 advances it on its first frame.
                clampSpeed(1.0f);
                this.targetPos.set(getPosition());
                this.state2 = 10;
            }
            break;
        case 2:
            // Wander: subState 0 waits out the timer, 1 turns until less than 3 degrees remain,
            // and 2 drives until within 2 units of targetPos (squared distance below 4) or until
            // the timer ends.
            this.stateTimer -= dt;
            this.attackCooldown -= dt;
            if (this.subState == 0 && this.stateTimer < 0.0f) {
                beginWander();
            } else if (this.subState == 1) {
                this.turnAngle = clampTurn(this.turnAngle, dt);
                // clampTurn's return value is kept as the angle still to turn. The wander turn
                // ends once that angle is in (-3, 3).
                if (this.turnAngle >= 0.0f && this.turnAngle < 3.0f) {
                    beginWander();
                } else if (this.turnAngle < 0.0f && this.turnAngle > -3.0f) {
                    beginWander();
                }
            } else if (this.subState == 2 && (turnTowardTarget(dt) < 4.0f || this.stateTimer < 0.0f)) {
                beginWander();
            }
            // Runs once per attackInterval. With chargeState 2 and a target known to the weapon,
            // the chance of an attack run is 1 minus the squared distance over 10000: 0.75 at 50
            // units and none beyond 100 units. Half of the remaining rolls start circling. Without
            // chargeState 2, a coin flip calls tryConsumeCharge.
            if (this.attackCooldown < 0.0f) {
                this.attackCooldown = this.attackInterval;
                if (this.chargeState == 2) {
                    if (this.weapon != null && this.weapon.nearestIndex != -1) {
                        float dist01 = this.weapon.targetDistSq / 10000.0f;
                        if (GameApp.random.nextFloat() < 1.0f - dist01) {
                            this.targetIndex = this.weapon.nearestIndex;
                            beginAttackRun();
                        } else if (GameApp.random.nextBoolean()) {
                            this.targetIndex = this.weapon.nearestIndex;
                            beginCircle();
                        }
                    }
                } else if (GameApp.random.nextBoolean()) {
                    tryConsumeCharge();
                }
            }
            break;
        case 3:
            // Circle: while the timer runs, the goal is recomputed every frame from the target's
            // current position; once it runs out, the object wanders.
            this.stateTimer -= dt;
            if (this.stateTimer > 0.0f) {
                if (this.subState == 0) {
                    // Here attackCooldown is the 0.2 to 0.65 factor set by beginCircle, not a
                    // timer, and targetIndex must index HelpOverlay.objects. The goal is the target's
                    // position plus its offset turned 90 degrees and scaled by that factor: 20
                    // units away with 0.5 gives a point 10 units to its side. The two subStates
                    // use opposite cross product orders, so they circle on opposite sides.
                    EnemyAi.scratchDir.set(HelpOverlay.objects.get(this.targetIndex).getPosition()).sub(getPosition());
                    EnemyAi.scratchDir.scl(this.attackCooldown);
                    EnemyAi.scratchDir.crs(0.0f, 1.0f, 0.0f);
                } else {
                    EnemyAi.scratchForward.set(HelpOverlay.objects.get(this.targetIndex).getPosition()).sub(getPosition());
                    EnemyAi.scratchForward.scl(this.attackCooldown);
                    EnemyAi.scratchDir.set(0.0f, 1.0f, 0.0f);
                    EnemyAi.scratchDir.crs(EnemyAi.scratchForward);
                }
                this.targetPos.set(HelpOverlay.objects.get(this.targetIndex).getPosition());
                this.targetPos.add(EnemyAi.scratchDir);
                turnTowardTarget(dt);
            } else {
                beginWander();
            }
            break;
        case 4:
            // Attack run: steers straight at the target every frame until the timer ends.
            this.stateTimer -= dt;
            if (this.stateTimer > 0.0f) {
                this.targetPos.set(HelpOverlay.objects.get(this.targetIndex).getPosition());
                turnTowardTarget(dt);
                // While weapon.closestDist is under 400, this rolls on every frame: a quarter of
                // rolls stop, a quarter slow to 0.45, a quarter lunge and a quarter change
                // nothing.
                if (this.weapon.closestDist < 400.0f) {
                    float selectLunge = GameApp.random.nextFloat();
                    if (selectLunge < 0.25f) {
                        clampSpeed(0.0f);
                    } else if (selectLunge < 0.5f) {
                        setSpeedFraction(0.45f);
                    } else if (selectLunge < 0.75f) {
                        beginLunge();
                    }
                }
                // Moves to firing once aimState is 3 and closestDist is under 3600.
                if ((this.weapon.aimState == 3 ? 1 : 0) != 0 && this.weapon.closestDist < 3600.0f) {
                    this.state2 = 5;
                }
            } else if (this.weapon.closestDist < 10000.0f || this.dying) {
                beginWander();
            } else {
                this.targetSpeed = this.maxSpeed;
                this.stateTimer =  GameApp.randomFloat(2.0f, 5.0f, false);
            }
            break;
        case 5: {
            // One roll picks the combination per entry. For tier 3 the cumulative bounds are 0.45,
            // 0.6, 0.72, 0.83 and 0.83, so 0.5 fires mode 1 alone, 0.8 fires mode 0 plus a burst,
            // and 0.9 fires nothing. The return values of the queue calls are not used.
            float fireRoll = GameApp.random.nextFloat();
            if (fireRoll <= this.comboThreshold0) {
                this.weapon.fireMode = 0;
                this.weapon.isFireQueued();
            } else if (fireRoll <=  this.comboThreshold1) {
                this.weapon.fireMode = 1;
                this.weapon.isFireQueued();
            } else if (fireRoll <=  this.comboThreshold2) {
                this.weapon.isBurstQueued();
            } else if (fireRoll <=  this.comboThreshold3) {
                this.weapon.fireMode = 0;
                this.weapon.isFireQueued();
                this.weapon.isBurstQueued();
            } else if (fireRoll <=  this.comboThreshold4) {
                this.weapon.fireMode = 1;
                this.weapon.isFireQueued();
                this.weapon.isBurstQueued();
            }
            // Always moves on to the pause state and clears attackPending, whatever the roll
            // chose.
            this.state2 = 6;
            this.stateTimer =  GameApp.randomFloat(1.0f, 3.0f, false);
            this.attackPending = false;
            break;
        }
        case 6:
            // After the 1 to 3 second pause, a new targetMode is chosen before the next move. For
            // tier 3, a roll under 0.33 fires again, under 0.65 starts an attack run and under
            // 0.85 lunges; the 1.1 bound sends every other roll to wander.
            this.stateTimer -= dt;
            if (this.stateTimer < 0.0f) {
                requestAttack();
                float shift = GameApp.random.nextFloat();
                if (shift < this.idleThreshold) {
                    this.state2 = 5;
                } else if (shift < this.retreatThreshold) {
                    beginAttackRun();
                } else if (shift < this.chargeThreshold) {
                    beginLunge();
                } else if (shift < 1.1f) {
                    beginWander();
                }
            }
            break;
        case 7:
            // Evasive move: subStates 0 and 1 keep turning by the remaining turnAngle until the
            // timer ends. subState 2 drives to targetPos until within 2 units or out of time.
            // attackCooldown counts down but is not checked here.
            this.stateTimer -= dt;
            this.attackCooldown -= dt;
            if (this.subState < 2) {
                this.turnAngle = clampTurn(this.turnAngle, dt);
                if (this.stateTimer < 0.0f) {
                    beginWander();
                }
            } else if (this.subState == 2) {
                if (turnTowardTarget(dt) < 4.0f || this.stateTimer < 0.0f) {
                    beginWander();
                }
            }
        break;
        case 8:
            // Hold state, entered from state 0. stateTimer counts down, but only the
            // attackInterval check drives changes.
            this.stateTimer -= dt;
            this.attackCooldown -= dt;
            if (this.attackCooldown < 0.0f) {
                this.attackCooldown = this.attackInterval;
                if (this.weapon != null) {
                    boolean forceReset;
                    if (this.weapon.nearestIndex != -1) {
                        float maxDistSq;
                        boolean hasUrgentTarget;
                        boolean bonusReady;
                        // maxDistSq is 65, 35 or 21 squared depending on loadedCount and flag bit
                        // 131072. tryConsumeCharge may then start an attack run or circle if any
                        // of these holds: a target closer than that, a priority mark, HelpOverlay.ammo
                        // below attackerCount, or a clear 131072 bit.
                        if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 0) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 2)) {
                            maxDistSq = 4225.0f;
                        } else if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 1) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 3)) {
                            maxDistSq = 1225.0f;
                        } else {
                            maxDistSq = 441.0f;
                        }
                        if (this.priorityTarget || this.weapon.targetDistSq < maxDistSq) {
                            hasUrgentTarget = true;
                        } else {
                            hasUrgentTarget = false;
                        }
                        if ((this.flags & 131072) != 0) {
                            bonusReady = HelpOverlay.ammo < HelpOverlay.attackerCount;
                        } else {
                            bonusReady = false;
                        }
                        if ((hasUrgentTarget || bonusReady || (this.flags & 131072) == 0) && tryConsumeCharge()) {
                            this.priorityTarget = false;
                            this.targetIndex = this.weapon.nearestIndex;
                            if (GameApp.random.nextBoolean()) {
                                beginAttackRun();
                            } else {
                                beginCircle();
                            }
                            forceReset = false;
                        } else {
                            forceReset = true;
                        }
                    } else {
                        forceReset = true;
                    }
                    // No target was taken, so this looks for the nearest teammate in state 3
                    // without a weapon. It uses the same team-bit filter and early stop as the
                    // scan run when an event is received.
                    if (forceReset) {
                        int teamMask = this.flags & 196608;
                        int nearestObjectIndex = -1;
                        float nearestPower = Float.MAX_VALUE;
                        for (int i4 = 1; i4 < HelpOverlay.objects.size(); i4++) {
                            GameObject object = HelpOverlay.objects.get(i4);
                            if ((object.flags & teamMask) == 0 || object.state != 3 || object.weapon != null) {
                                if ((object.flags & 196608) == 0) {
                                    break;
                                }
                            } else {
                                EnemyAi.scratchDir.set(object.getPosition()).sub(getPosition());
                                float distSq2 = EnemyAi.scratchDir.len2();
                                if (distSq2 < nearestPower) {
                                    nearestPower = distSq2;
                                    nearestObjectIndex = i4;
                                }
                            }
                        }
                        // Beyond 16 units the object follows the teammate, with throttle rising
                        // with squared distance: 40 units gives 1600/6400 + 0.1 = 0.35, and beyond
                        // 80 units it runs at full speed. Within 16 units it matches the
                        // teammate's heading. With no candidate it wanders to a point that is not
                        // offset by its own position.
                        if (nearestObjectIndex != -1 && nearestPower > 256.0f) {
                            this.subState = 0;
                            this.targetIndex = nearestObjectIndex;
                            if (nearestPower > 6400.0f) {
                                this.targetSpeed = this.maxSpeed;
                            } else {
                                setThrottle((nearestPower / 6400.0f) + 0.1f);
                            }
                        } else if (nearestObjectIndex != -1 && nearestPower < 441.0f) {
                            this.subState = 1;
                            this.targetIndex = nearestObjectIndex;
                            if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 1) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 3)) {
                                clampSpeed(1.0f);
                            } else {
                                clampSpeed(0.0f);
                            }
                        } else {
                            this.state2 = 2;
                            this.stateTimer =  GameApp.randomFloat(1.0f, 5.0f, false);
                            this.attackCooldown = this.attackInterval;
                            this.subState = 2;
                            this.targetPos.x =  GameApp.randomFloat(0.0f, 85.0f, true);
                            this.targetPos.y = 0.0f;
                            this.targetPos.z =  GameApp.randomFloat(0.0f, 85.0f, true);
                            setThrottle(GameApp.randomFloat(0.41f, 1.0f, false));
                        }
                    }
                }
            }
            // Index 0 is never steered toward, matching the scans that start at 1. subState 0
            // chases the teammate; any other value aims 3 units along the teammate's facing from
            // this object's position, so the headings line up.
            if (this.targetIndex > 0) {
                if (this.subState == 0) {
                    this.targetPos.set(HelpOverlay.objects.get(this.targetIndex).getPosition());
                } else {
                    EnemyAi.scratchDir.set(HelpOverlay.objects.get(this.targetIndex).getFacing());
                    EnemyAi.scratchDir.scl(3.0f);
                    this.targetPos.set(getPosition()).add(EnemyAi.scratchDir);
                }
                turnTowardTarget(dt);
            }
            break;
        case 10:
            // Scans every object, index 0 included, for one with canFire and no health lying
            // within 1 unit in x and 0 to 15 units ahead in +z. The goal becomes a point 5 units
            // beside it, and a later match overwrites an earlier one.
            for (int i = 0; i < HelpOverlay.objects.size(); i++) {
                GameObject object = HelpOverlay.objects.get(i);
                if (object.canFire && object.health <= 0.0f) {
                    float dx = object.getPosition().x - getPosition().x;
                    float dz = object.getPosition().z - getPosition().z;
                    if (dx < 1.0f && dx > -1.0f && dz > 0.0f && dz < 15.0f) {
                        this.targetPos.set(object.getPosition());
                        if (this.sideChoice == 0) {
                            this.sideChoice = GameApp.random.nextInt(2) + 1;
                        }
                        if (this.sideChoice == 1) {
                            this.targetPos.x -= 5.0f;
                        } else if (this.sideChoice == 2) {
                            this.targetPos.x += 5.0f;
                        }
                    }
                }
            }
            // Once within 1 unit of the goal, the goal moves 10 units further along +z, so the
            // path keeps advancing. Right after state 0 the goal equals the position, so this step
            // happens at once.
            if (turnTowardTarget(dt) < 1.0f) {
                this.targetPos.z += 10.0f;
                break;
            }
            break;
        case 11:
            // After the stop, state 7 subState 0 turns by the angle chosen with the stop, for 1 to
            // 4 seconds.
            this.stateTimer -= dt;
            if (this.stateTimer < 0.0f) {
                this.state2 = 7;
                this.subState = 0;
                this.stateTimer =  GameApp.randomFloat(1.0f, 4.0f, false);
                setSpeedFraction(GameApp.randomFloat(0.45f, 1.0f, false));
                break;
            }
            break;
        default:
            break;
    }
}

    /**
     * Chooses weapon.targetMode from weights keyed on HelpOverlay.loadedCount and flag bit 131072, for
     * example 45% mode 2, 35% mode 0 and 20% mode 3. The last bound of 1.1 makes each set cover
     * every roll. Any other combination picks the four modes evenly. Needs a non-null weapon.
     */
    private void requestAttack() {
        float selectLunge = GameApp.random.nextFloat();
        // Each branch pairs bit 131072 set at one loadedCount with the bit clear at a count two
        // higher modulo 4, for example set with 1 and clear with 3. Counts outside 0 to 3 fall
        // through to the even pick.
        if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 1) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 3)) {
            // This branch splits modes 1 and 3 evenly; the third branch gives mode 1 35% of the
            // time and mode 3 65%.
            if (selectLunge < 0.5f) {
                this.weapon.targetMode = 1;
            } else if (selectLunge < 1.1f) {
                this.weapon.targetMode =  3;
            }
        } else if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 3) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 1)) {
            if (selectLunge < 0.45f) {
                this.weapon.targetMode = 2;
            } else if (selectLunge < 0.8f) {
                this.weapon.targetMode = 0;
            } else if (selectLunge < 1.1f) {
                this.weapon.targetMode = 3;
            }
        }  else if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 0) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 2)) {
            if (selectLunge < 0.35f) {
                this.weapon.targetMode = 1;
            } else if (selectLunge < 1.1f) {
                this.weapon.targetMode = 3;
            }
        } else if (((this.flags & 131072) != 0 && HelpOverlay.loadedCount == 2) || ((this.flags & 131072) == 0 && HelpOverlay.loadedCount == 0)) {
            if (selectLunge < 0.45f) {
                this.weapon.targetMode = 2;
            } else if (selectLunge < 0.8f) {
                this.weapon.targetMode = 0;
            } else if (selectLunge < 1.1f) {
                this.weapon.targetMode = 3;
            }
        } else {
            int roll = GameApp.random.nextInt(4);
            if (roll == 0) {
                this.weapon.targetMode = 0;
            } else if (roll == 1) {
                this.weapon.targetMode = 1;
            } else if (roll == 2) {
                this.weapon.targetMode = 2;
            } else if (roll == 3) {
                this.weapon.targetMode = 3;
            }
        }
    }

    /**
     * Starts an attack run in state 4 and needs a weapon. Within 50 units (squared 2500), it picks
     * subState 0, 1 or 2 to stop, run at 10 to 90% throttle, or run at full speed, for 2 to 5
     * seconds. Farther targets get 3 to 5 seconds with a 45% chance of partial throttle, and
     * subState keeps its old value.
     */
    private void beginAttackRun() {
        this.state2 = 4;
        if (this.weapon.targetDistSq < 2500.0f) {
            this.subState = GameApp.random.nextInt(3);
            this.stateTimer =  GameApp.randomFloat(2.0f, 5.0f, false);
            if (this.subState == 0) {
                clampSpeed(0.0f);
            } else if (this.subState == 1) {
                setThrottle( GameApp.randomFloat(0.1f, 0.9f, false));
            } else if (this.subState == 2) {
                this.targetSpeed = this.maxSpeed;
            }
        } else {
            this.stateTimer =  GameApp.randomFloat(3.0f, 5.0f, false);
            if (GameApp.random.nextFloat() < 0.45f) {
                setThrottle( GameApp.randomFloat(0.35f, 0.85f, false));
            } else {
                this.targetSpeed = this.maxSpeed;
            }
        }
    }

    /**
     * Starts circling targetIndex in state 3 for 5 to 15 seconds. subState picks the side, and
     * attackCooldown holds the 0.2 to 0.65 offset factor that state 3 reads.
     */
    private void beginCircle() {
        this.state2 = 3;
        setThrottle( GameApp.randomFloat(0.45f, 0.95f, false));
        this.subState = GameApp.random.nextInt(2);
        this.stateTimer =  GameApp.randomFloat(5.0f, 15.0f, false);
        this.attackCooldown =  GameApp.randomFloat(0.2f, 0.65f, false);
    }

    /**
     * Starts an evasive move in state 7 lasting 2 to 4 seconds. subState 0 turns 5 to 85 degrees,
     * 1 turns 15 to 95 degrees using a throttle rather than a speed fraction, and 2 drives to a
     * point 6 to 35 units off on each axis.
     */
    private void beginLunge() {
        this.state2 = 7;
        this.subState = GameApp.random.nextInt(3);
        this.stateTimer =  GameApp.randomFloat(2.0f, 4.0f, false);
        if (this.subState == 0) {
            this.turnAngle =  GameApp.randomFloat(5.0f, 85.0f, true);
            setSpeedFraction(GameApp.randomFloat(0.45f, 1.0f, false));
        } else if (this.subState == 1) {
            this.turnAngle =  GameApp.randomFloat(15.0f, 95.0f, true);
            setThrottle( GameApp.randomFloat(0.35f, 1.0f, false));
        } else if (this.subState == 2) {
            this.targetPos.x =  GameApp.randomFloat(6.0f, 35.0f, true);
            this.targetPos.y = 0.0f;
            this.targetPos.z =  GameApp.randomFloat(6.0f, 35.0f, true);
            this.targetPos.add(getPosition());
            setThrottle(GameApp.randomFloat(0.6f, 1.0f, false));
        }
    }

    /**
     * Returns to wandering in state 2 with a fresh attack cooldown. subState 0 stands still, 1
     * stands and turns 10 to 180 degrees, and 2 drives 4 to 15 units off on each axis at a random
     * throttle.
     */
    private void beginWander() {
        this.state2 = 2;
        this.subState = GameApp.random.nextInt(3);
        this.stateTimer =  GameApp.randomFloat(1.0f, 5.0f, false);
        this.attackCooldown = this.attackInterval;
        if (this.subState == 0) {
            clampSpeed(0.0f);
        } else if (this.subState == 1) {
            clampSpeed(0.0f);
            this.turnAngle = GameApp.randomFloat(10.0f, 180.0f, true);
        } else if (this.subState == 2) {
            this.targetPos.x =  GameApp.randomFloat(4.0f, 15.0f, true);
            this.targetPos.y = 0.0f;
            this.targetPos.z =  GameApp.randomFloat(4.0f, 15.0f, true);
            this.targetPos.add(getPosition());
            setThrottle( GameApp.randomFloat(0.1f, 1.0f, false));
        }
    }

    /**
     * Extends the parent's property loading with unit setup and returns the parent's Properties as
     * loaded. A negative level is replaced by Model.ID. Stats come from UnitCatalog by level; flag
     * bit 512 adds the weapon and dust buffers; a non-zero shipType gets a behaviour tier.
     */
    @Override
    Properties loadConfig(String configPath){
        Properties prop = super.loadConfig(configPath);
        if (level < 0) {
            // Integer.parseInt throws NumberFormatException when Model.ID is missing or is not an
            // integer.
            level = Integer.parseInt(prop.getProperty("Model.ID"));
        }
        // hoverIndex is cast to float first, so this is not integer division. Mission 3 with a
        // divisor of 100 adds 6 to the shield values of levels 100 and 101.
        float shieldBoost = ((float) HelpOverlay.hoverIndex) * 200.0f / GameSettings.missionCount;
        UnitCatalog.UnitSpec spec = UnitCatalog.getUnit(level);
        // maxHealth copies the starting health. shieldTimer acts as the cap and shieldCharge as
        // the current value, so shields start full and update regenerates them toward the cap.
        this.health = spec.hitPoints;
        this.maxHealth = this.health;
        this.shieldTimer = spec.maxSpeed;
        this.shieldCharge = spec.maxSpeed;
        this.shieldRegen = spec.armor;
        this.maxDistance = spec.powerRatio;
        // Levels 1 to 13 get a Weapon with level-specific bind and spin values. Levels 100 and 101
        // have no weapon and add shieldBoost to both shield values. vi counts dust tracks: 2 for
        // the listed levels and 0 for others, which also leave weapon untouched.
        if ( (this.flags & 512) != 0 ) {
            int vi;
            switch (level) {
                case 1:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 5);
                    this.weapon.spinSegments(-15.0f);
                    this.pivotOffset.y = 0.4f;
                    vi = 2;
                    break;
                case 2:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 6);
                    this.weapon.spinSegments(-16.0f);
                    this.pivotOffset.y = 0.4f;
                    vi = 2;
                    break;
                case 3:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 6);
                    this.weapon.spinSegments(-31.0f);
                    this.pivotOffset.y = 0.4f;
                    vi = 2;
                    break;
                case 4:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 6);
                    this.weapon.spinSegments(-31.0f);
                    this.pivotOffset.y = 0.4f;
                    vi = 2;
                    break;
                case 5:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 6);
                    this.weapon.spinSegments(-33.0f);
                    this.pivotOffset.y = 0.585f;
                    vi = 2;
                    break;
                case 6:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 6);
                    this.weapon.spinSegments(-33.0f);
                    this.pivotOffset.y = 0.585f;
                    vi = 2;
                    break;
                case 7:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 8);
                    this.weapon.spinSegments(-11.0f);
                    this.pivotOffset.y = 0.585f;
                    vi = 2;
                    break;
                case 8:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 7);
                    this.weapon.spinSegments(-17.0f);
                    this.pivotOffset.y = 0.585f;
                    vi = 2;
                    break;
                case 9:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 7);
                    this.weapon.spinSegments(-18.0f);
                    this.pivotOffset.y = 0.585f;
                    vi = 2;
                    break;
                case 10:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 6);
                    this.weapon.spinSegments(-17.0f);
                    this.pivotOffset.y = 0.97f;
                    vi = 2;
                    break;
                case 11:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 7);
                    this.weapon.spinSegments(-17.0f);
                    this.pivotOffset.y = 0.97f;
                    vi = 2;
                    break;
                case 12:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 8);
                    this.weapon.spinSegments(-17.0f);
                    this.pivotOffset.y = 0.97f;
                    vi = 2;
                    break;
                case 13:
                    this.weapon = new Weapon(this.flags, level, this);
                    this.weapon.bind(3, 4, 10);
                    this.weapon.spinSegments(-17.0f);
                    this.pivotOffset.y = 0.97f;
                    vi = 2;
                    break;
                case 100:
                    this.weapon = null;
                    this.shieldCharge += (float) shieldBoost;
                    this.shieldTimer += (float) shieldBoost;
                    this.pivotOffset.y = 0.4f;
                    vi = 2;
                    break;
                case 101:
                    this.weapon = null;
                    this.shieldCharge += (float) shieldBoost;
                    this.shieldTimer += (float) shieldBoost;
                    this.pivotOffset.y = 0.4f;
                    vi = 2;
                    break;
                default:
                    vi = 0;
                    break;
            }
            // update's state 3 reads these arrays, so it relies on this branch having run.
            // dustSlots gets ten entries per track, while the decal pool stays at 50.
            this.dustOrigins = new Vector3[vi];
            this.dustPositions = new Vector3[vi];
            this.dustSlots = new int[(vi * 10)];
            int i = 0;
            while (i < this.dustPositions.length) {
                this.dustOrigins[i] = new Vector3();
                // Placeholder until computeBounds sets each point from its origin through
                // worldMatrix.
                this.dustPositions[i] = new Vector3(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
                i++;
            }
            this.dustDecals = new Decal[50];
            this.dustLife = new float[50];
            int i2 = 0;
            while (i2 < this.dustDecals.length) {
                this.dustDecals[i2] = Decal.newDecal(GameAssets.trackMarkRegion);
                this.dustDecals[i2].setBlending(770, 771);
                // A life of -1 marks each decal free from the start, so the first live update
                // offers them as free slots, up to the capacity of dustSlots.
                this.dustLife[i2] = -1.0f;
                i2++;
            }
        }
        if (this.weapon != null) {
            this.weapon.updateTargetMask();
        }
        // Picks the tier. raw comes from a team-specific range and is clamped to 0..9. Difficulty
        // 0 lowers it by one (not below 0), difficulty 3 raises it by one (not above 9), and other
        // difficulties keep it; raw 9 on difficulty 3 stays 9.
        if (this.shipType != 0) {
            int raw;
            if ((this.flags & 131072) != 0) {
                raw = GameApp.randomInt(HelpOverlay.enemyAbilityMin, HelpOverlay.bonusTotal + 1, false);
            } else {
                raw = GameApp.randomInt(HelpOverlay.cycleCount, HelpOverlay.bonusCount + 1, false);
            }
            int i5 = 9;
            if (raw < 0) {
                raw = 0;
            } else if (raw > 9) {
                raw = 9;
            }
            if (GameSettings.difficulty == 0) {
                i5 = raw - 1;
                if (i5 < 0) {
                    i5 = 0;
                }
            } else if (GameSettings.difficulty != 3) {
                i5 = raw;
            } else if (raw + 1 <= 9) {
                i5 = raw + 1;
            }
            // Per-tier chances indexed as [row][tier]; row 1 serves difficulties 0 and 1, and row
            // 0 serves the rest.
            float[][] dodge = new float[][]{new float[]{0.4f, 0.3f, 0.25f, 0.2f, 0.15f, 0.1f, 0.08f, 0.05f, 0.03f, 0.03f}, new float[]{0.4f, 0.35f, 0.3f, 0.2f, 0.15f, 0.12f, 0.1f, 0.08f, 0.05f, 0.03f}};
            float[][] charge = new float[][]{new float[]{0.2f, 0.22f, 0.25f, 0.2f, 0.2f, 0.15f, 0.18f, 0.2f, 0.21f, 0.25f}, new float[]{0.2f, 0.22f, 0.25f, 0.28f, 0.3f, 0.3f, 0.32f, 0.31f, 0.31f, 0.32f}};
            float[][] attack = new float[][]{new float[]{0.1f, 0.15f, 0.18f, 0.2f, 0.23f, 0.26f, 0.31f, 0.35f, 0.38f, 0.4f}, new float[]{0.1f, 0.12f, 0.15f, 0.18f, 0.21f, 0.25f, 0.28f, 0.32f, 0.35f, 0.38f}};
            // Sets the combo bounds, interval and state-6 bounds per tier. The dodge, charge and
            // attack chances set here are replaced by the table values right after, so evadeChance
            // is the only reaction value taken from this switch.
            switch (i5) {
                case 0:
                    this.comboThreshold0 = 0.5f;
                    this.comboThreshold1 = 0.1f;
                    this.comboThreshold2 =  0.1f;
                    this.comboThreshold3 =  0.1f;
                    this.comboThreshold4 =  0.0f;
                    this.attackInterval =  1.1f;
                    this.idleThreshold = 0.2f;
                    this.retreatThreshold = 0.5f;
                    this.chargeThreshold = 0.8f;
                    this.evadeChance = 0.1f;
                    break;
                case 1:
                    this.comboThreshold0 = 0.48f;
                    this.comboThreshold1 = 0.11f;
                    this.comboThreshold2 =  0.11f;
                    this.comboThreshold3 =  0.105f;
                    this.comboThreshold4 =  0.0f;
                    this.attackInterval =  1.1f;
                    this.idleThreshold = 0.25f;
                    this.retreatThreshold = 0.56f;
                    this.chargeThreshold = 0.8f;
                    this.dodgeChance = 0.35f;
                    this.chargeChance = 0.22f;
                    this.attackChance = 0.12f;
                    this.evadeChance = 0.15f;
                    break;
                case 2:
                    this.comboThreshold0 = 0.47f;
                    this.comboThreshold1 = 0.13f;
                    this.comboThreshold2 =  0.12f;
                    this.comboThreshold3 =  0.1f;
                    this.comboThreshold4 =  0.0f;
                    this.attackInterval =  1.0f;
                    this.idleThreshold = 0.3f;
                    this.retreatThreshold = 0.62f;
                    this.chargeThreshold = 0.82f;
                    this.dodgeChance = 0.3f;
                    this.chargeChance = 0.25f;
                    this.attackChance = 0.15f;
                    this.evadeChance = 0.18f;
                    break;
                case 3:
                    this.comboThreshold0 = 0.45f;
                    this.comboThreshold1 = 0.15f;
                    this.comboThreshold2 =  0.12f;
                    this.comboThreshold3 =  0.11f;
                    this.comboThreshold4 =  0.0f;
                    this.attackInterval =  1.0f;
                    this.idleThreshold = 0.33f;
                    this.retreatThreshold = 0.65f;
                    this.chargeThreshold = 0.85f;
                    this.dodgeChance = 0.2f;
                    this.chargeChance = 0.28f;
                    this.attackChance = 0.18f;
                    this.evadeChance = 0.2f;
                    break;
                case 4:
                    this.comboThreshold0 = 0.41f;
                    this.comboThreshold1 = 0.18f;
                    this.comboThreshold2 =  0.11f;
                    this.comboThreshold3 =  0.11f;
                    this.comboThreshold4 =  0.05f;
                    this.attackInterval =  0.9f;
                    this.idleThreshold = 0.35f;
                    this.retreatThreshold = 0.69f;
                    this.chargeThreshold = 0.83f;
                    this.dodgeChance = 0.15f;
                    this.chargeChance = 0.3f;
                    this.attackChance = 0.21f;
                    this.evadeChance = 0.21f;
                    break;
                case 5:
                    this.comboThreshold0 = 0.35f;
                    this.comboThreshold1 = 0.21f;
                    this.comboThreshold2 =  0.1f;
                    this.comboThreshold3 =  0.11f;
                    this.comboThreshold4 =  0.1f;
                    this.attackInterval =  0.9f;
                    this.idleThreshold = 0.38f;
                    this.retreatThreshold = 0.73f;
                    this.chargeThreshold = 0.84f;
                    this.dodgeChance = 0.12f;
                    this.chargeChance = 0.3f;
                    this.attackChance = 0.25f;
                    this.evadeChance = 0.24f;
                    break;
                case 6:
                    this.comboThreshold0 = 0.3f;
                    this.comboThreshold1 = 0.25f;
                    this.comboThreshold2 =  0.12f;
                    this.comboThreshold3 =  0.12f;
                    this.comboThreshold4 =  0.1f;
                    this.attackInterval =  0.8f;
                    this.idleThreshold = 0.4f;
                    this.retreatThreshold = 0.77f;
                    this.chargeThreshold = 0.86f;
                    this.dodgeChance = 0.1f;
                    this.chargeChance = 0.32f;
                    this.attackChance = 0.28f;
                    this.evadeChance = 0.25f;
                    break;
                case 7:
                    this.comboThreshold0 = 0.28f;
                    this.comboThreshold1 = 0.27f;
                    this.comboThreshold2 =  0.13f;
                    this.comboThreshold3 =  0.13f;
                    this.comboThreshold4 =  0.11f;
                    this.attackInterval =  0.75f;
                    this.idleThreshold = 0.42f;
                    this.retreatThreshold = 0.8f;
                    this.chargeThreshold = 0.88f;
                    this.dodgeChance = 0.08f;
                    this.chargeChance = 0.31f;
                    this.attackChance = 0.32f;
                    this.evadeChance = 0.26f;
                    break;
                case 8:
                    this.comboThreshold0 = 0.28f;
                    this.comboThreshold1 = 0.27f;
                    this.comboThreshold2 =  0.13f;
                    this.comboThreshold3 =  0.14f;
                    this.comboThreshold4 =  0.12f;
                    this.attackInterval =  0.7f;
                    this.idleThreshold = 0.44f;
                    this.retreatThreshold = 0.83f;
                    this.chargeThreshold = 0.89f;
                    this.dodgeChance = 0.05f;
                    this.chargeChance = 0.31f;
                    this.attackChance = 0.35f;
                    this.evadeChance = 0.27f;
                    break;
                case 9:
                    this.comboThreshold0 = 0.28f;
                    this.comboThreshold1 = 0.3f;
                    this.comboThreshold2 =  0.13f;
                    this.comboThreshold3 =  0.15f;
                    this.comboThreshold4 =  0.14f;
                    this.attackInterval =  0.7f;
                    this.idleThreshold = 0.46f;
                    this.retreatThreshold = 0.85f;
                    this.chargeThreshold = 0.9f;
                    this.dodgeChance = 0.03f;
                    this.chargeChance = 0.32f;
                    this.attackChance = 0.38f;
                    this.evadeChance = 0.28f;
                    break;
                default:
                    Gdx.app.log("Game5", "WARNING!!! Unconfigured ai_level");
                    break;
            }
            int row = GameSettings.difficulty < 2 ? 1 : 0;
            this.dodgeChance = dodge[row][i5];
            this.chargeChance = charge[row][i5];
            this.attackChance = attack[row][i5];
            // turn the individual chances into cumulative thresholds
            this.chargeChance += this.dodgeChance;
            this.attackChance += this.chargeChance;
            if (this.dodgeChance > 1.0f || this.chargeChance > 1.0f || this.attackChance > 1.0f) {
                Gdx.app.log("Game5", "WARNING!!! AIFactorDamage > 1.0f");
            }
            // Summing lets state 5 compare one roll against rising bounds. Tier 0 becomes 0.5,
            // 0.6, 0.7, 0.8 and 0.8, so rolls above 0.8 fire nothing.
            this.comboThreshold1 += this.comboThreshold0;
            this.comboThreshold2 += this.comboThreshold1;
            this.comboThreshold3 += this.comboThreshold2;
            this.comboThreshold4 += this.comboThreshold3;
            if (this.comboThreshold0 > 1.0f || this.comboThreshold1 > 1.0f || this.comboThreshold2 > 1.0f || this.comboThreshold3 > 1.0f || this.comboThreshold4 > 1.0f) {
                Gdx.app.log("Game5", "WARNING!!! AIFactorAttack > 1.0f");
            }
            if (GameApp.random.nextBoolean()) {
                this.strafeLeft = false;
            } else {
                this.strafeLeft = true;
            }
        }
        return prop;
    }

    /**
     * Advances one frame according to the lifecycle state and always returns true. State 1
     * delegates to updateAi, 2 places the unit and may move the camera, and 3 is live play. States
     * 4 to 6 run effects, particles and debris in turn, and 7 waits for trails before going to
     * state 8 or resetting.
     */
    @Override
public boolean update(float dt, DecalRenderer decals) {
    switch (this.state) {
        case 1:
            updateAi(dt);
            break;
        case 2: {
            // After snapping, both pose slots hold the same aim point and facing, so later frames
            // start from the snapped pose.
            snapToTarget();
            alignToGround(HelpOverlay.camera, -1);
            this.aimPoints[HelpOverlay.baseIndex2].set(this.aimPoints[HelpOverlay.angleIndex]);
            this.facings[HelpOverlay.baseIndex2].set(this.facings[HelpOverlay.angleIndex]);
            // For shipType 0 the camera sits 150 units back along the facing and 21 up, looking at
            // the unit; facing +z at the origin puts it at (0, 21, -150). The baseIndex2 aim point
            // is then overwritten with that camera position.
            if (this.shipType == 0) {
                GameApp.perspectiveCamera.position.set(this.aimPoints[HelpOverlay.baseIndex2]);
                EnemyAi.scratchDir.set(this.facings[HelpOverlay.baseIndex2]).scl(150.0f);
                GameApp.perspectiveCamera.position.sub(EnemyAi.scratchDir);
                Camera camera = GameApp.perspectiveCamera;
                camera.position.y =  21.0f + camera.position.y;
                camera.lookAt(this.aimPoints[HelpOverlay.baseIndex2]);
                GameApp.perspectiveCamera.update();
                this.aimPoints[HelpOverlay.baseIndex2].set(GameApp.perspectiveCamera.position);
            }
            break;
        }
            case 3: {
                if (this.shipType != 0) {
                    updateAI(dt);
                }
                updateSpeed(dt);
                steer(dt);
                boolean shifted = false;
                // Track textures scroll with speed: a speed of 10 at dt 0.016 shifts both parts by
                // about 0.018.
                if (this.currentSpeed != 0.0f) {
                    float speedShift = this.currentSpeed * 0.115f * dt;
                    this.parts[0].textureShiftX -= speedShift;
                    this.parts[1].textureShiftX -= speedShift;
                    shifted = true;
                }
                // A change of angle between the two slots scrolls the two parts in opposite
                // directions, scaled by 0.2 and dt.
                float turnDelta = this.angles[HelpOverlay.angleIndex] - this.angles[HelpOverlay.baseIndex2];
                if (turnDelta != 0.0f) {
                    float turnShift = turnDelta * 0.2f * dt;
                    this.parts[0].textureShiftX -= turnShift;
                    this.parts[1].textureShiftX += turnShift;
                    shifted = true;
                }
                // keep the texture offsets within [-1, 1]
                if (shifted) {
                    // One correction per frame is enough while each frame's shift stays below 1.
                    if (this.parts[0].textureShiftX > 1.0f) {
                        this.parts[0].textureShiftX -= 1.0f;
                    }
                    if (this.parts[0].textureShiftX < -1.0f) {
                        this.parts[0].textureShiftX += 1.0f;
                    }
                    if (this.parts[1].textureShiftX > 1.0f) {
                        this.parts[1].textureShiftX -= 1.0f;
                    }
                    if (this.parts[1].textureShiftX < -1.0f) {
                        this.parts[1].textureShiftX += 1.0f;
                    }
                }
                // Regenerates at shieldRegen times getReloadProgress per second, capped at
                // shieldTimer: a regen of 2 with progress 1 over 0.5 seconds adds 1.
                if (this.shieldCharge < this.shieldTimer) {
                    this.shieldCharge += (getReloadProgress() * this.shieldRegen) * dt;
                    if (this.shieldCharge > this.shieldTimer) {
                        this.shieldCharge = this.shieldTimer;
                    }
                }
                // Collision scan against other objects that canFire, have a different shipType and
                // are armed. Contact means the squared distance from the new aim point is below
                // the sum of both squared radii.
                int activeBlockerIndex = -1;
                int enemyIndex = 0;
                while (enemyIndex < HelpOverlay.objects.size()) {
                    GameObject blocker = HelpOverlay.objects.get(enemyIndex);
                    if (blocker.canFire && blocker.shipType != this.shipType && blocker.isArmed()) {
                        EnemyAi.scratchDir.set(blocker.getPosition());
                        float blockerDist = EnemyAi.scratchDir.sub(this.aimPoints[HelpOverlay.angleIndex]).len2();
                        if (blockerDist < blocker.radiusSquared + this.radiusSquared) {
                            // Objects with flag bit 4 are not pushed; the last one found is passed
                            // to alignToGround instead.
                            if ((blocker.flags & 4) != 0) {
                                activeBlockerIndex = enemyIndex;
                            } else {
                                EnemyAi.scratchDir.set(blocker.getPosition());
                                // Reacts only when getPosition() is farther from the blocker than
                                // the new aim point and the colliders overlap. A larger
                                // maxDistance pushes the blocker: a ratio of 3 to 2 adds half of
                                // this object's velocity to its pushVector.
                                if (EnemyAi.scratchDir.sub(getPosition()).len2() > blockerDist && this.collider.overlaps(blocker.collider)) {
                                    float powerDelta = (this.maxDistance / blocker.maxDistance) - 1.0f;
                                    if (powerDelta > 0.0f) {
                                        EnemyAi.scratchDir.set(this.velocities[HelpOverlay.angleIndex]);
                                        EnemyAi.scratchDir.scl(powerDelta);
                                        blocker.pushVector.add(EnemyAi.scratchDir);
                                    }
                                    // Ends the scan after this blocker and undoes the move by
                                    // copying the baseIndex2 aim point back. It then stops the
                                    // object and passes the offset to the blocker on to updateAI
                                    // through dying, fireCounter and scatterMoves.
                                    enemyIndex = HelpOverlay.objects.size();
                                    this.aimPoints[HelpOverlay.angleIndex].x = this.aimPoints[HelpOverlay.baseIndex2].x;
                                    this.aimPoints[HelpOverlay.angleIndex].y = this.aimPoints[HelpOverlay.baseIndex2].y;
                                    this.aimPoints[HelpOverlay.angleIndex].z = this.aimPoints[HelpOverlay.baseIndex2].z;
                                    this.velocities[HelpOverlay.angleIndex].set(0.0f, 0.0f, 0.0f);
                                    this.dying = true;
                                    this.fireCounter = 1.0f;
                                    if (this.scatterMoves == null) {
                                        this.scatterMoves = new Vector3();
                                    }
                                    this.scatterMoves.set(blocker.getPosition());
                                    this.scatterMoves.sub(getPosition());
                                }
                            }
                        }
                    }
                    enemyIndex++;
                }
                if (Float.isNaN(this.aimPoints[0].x) || Float.isNaN(this.aimPoints[1].x)) {
                    this.aimPoints[0].x = this.aimPoints[0].x;
                }
                alignToGround(HelpOverlay.camera, activeBlockerIndex);
                // A non-negative recoil runs a tilt sequence on scoreTotal. It rises with time
                // until spinTimer reaches 0.01, falls at 0.5 per second until below -0.05, then
                // rises at 0.5 per second back above 0, where recoil, scoreTotal and the tilt
                // reset. tiltVector is dirVector scaled by scoreTotal on each frame.
                if (this.recoil >= 0.0f) {
                    this.tiltVector.set(this.dirVector);
                    if (this.hitCount == 0) {
                        this.scoreTotal +=  dt;
                        this.spinTimer +=  dt;
                        if (this.spinTimer >= 0.01f) {
                            this.hitCount++;
                        }
                    } else if (this.hitCount == 1) {
                        this.scoreTotal -= 0.5f * dt;
                        if (this.scoreTotal < -0.05f) {
                            this.hitCount++;
                        }
                    } else if (this.hitCount == 2) {
                        this.scoreTotal +=  0.5f * dt;
                        if (this.scoreTotal > 0.0f) {
                            this.recoil =  0.0f;
                            this.scoreTotal =  0.0f;
                            this.tiltVector.set(0.0f, 0.0f, 0.0f);
                        }
                    }
                    this.tiltVector.scl(this.scoreTotal);
                }
                // Visible only when parts[0].speed is under the terrain radius and the bounding
                // sphere at the aim point lies inside the camera frustum, with near and far planes
                // ignored.
                this.inView = this.parts[0].speed < HeightmapTerrain.terrainRadius && GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(this.aimPoints[HelpOverlay.angleIndex], this.radius);
                // The weapon picks its target before its own update in the same frame.
                if (this.weapon != null) {
                    this.weapon.findTarget(dt);
                    this.weapon.update(dt);
                }
                updateMeshes(dt);
                if (this.sparks != null) {
                    updateDebris(dt, decals);
                }
                // Free dust slots are worked out again every frame rather than kept between
                // frames.
                for (int i = 0; i < this.dustSlots.length; i++) {
                    this.dustSlots[i] = -1;
                }
                // fade live dust decals and collect the dead ones as free slots
                float dustStep = this.dustRate * dt;
                int freeSlot = 0;
                int slot = 0;
                while (slot < this.dustLife.length) {
                    this.dustLife[slot] -= dustStep;
                    if (!(this.dustLife[slot] > 0.0f)) {
                        // dustSlots was just cleared, so this finds the next empty entry from the
                        // cursor. nextFree leaves the cursor just past the filled entry, or
                        // unchanged when the list is full.
                        int nextFree = freeSlot;
                        while (freeSlot < this.dustSlots.length) {
                            if (this.dustSlots[freeSlot] == -1) {
                                this.dustSlots[freeSlot] = slot;
                                nextFree = freeSlot + 1;
                                freeSlot = this.dustSlots.length;
                            }
                            freeSlot++;
                        }
                        freeSlot = nextFree;
                    } else {
                        float alpha = this.dustLife[slot] <= 1.0f ? this.dustLife[slot] : 1.0f;
                        this.dustDecals[slot].setColor(HelpOverlay.ambientColor.x * 0.05f, HelpOverlay.ambientColor.y * 0.05f, HelpOverlay.ambientColor.z * 0.05f, alpha);
                        decals.add(this.dustDecals[slot]);
                    }
                    slot++;
                }
                // drop new dust decals along the path until each trail point catches up
                int startIndex = 0;
                for (int trail = 0; trail < this.dustOrigins.length; trail++) {
                    boolean caughtUp = false;
                    do {
                        // scratchDir holds the offset from the last dropped point to the emitter's
                        // current world position, and lagSq holds its squared length.
                        float lagSq = EnemyAi.scratchDir.set(this.dustOrigins[trail]).mul(this.worldMatrix).sub(this.dustPositions[trail]).len2();
                        float step = this.hitRadius;
                        // Each pass drops one decal and moves the point by at most hitRadius. With
                        // hitRadius 0.25 and a lag of 1.0, the squared lag goes 1.0, 0.5625, 0.25,
                        // 0.0625, dropping three decals. With no free slot the point still
                        // advances, but no decal is placed.
                        if (lagSq >= step) {
                            EnemyAi.scratchDir.clamp(0.0f, step);
                            this.dustPositions[trail].add(EnemyAi.scratchDir);
                            int resumeIndex = startIndex;
                            int slot2 = -1;
                            // Takes the next listed free slot from the shared cursor. resumeIndex
                            // leaves the cursor just past it, so later steps and the second track
                            // don't take it again.
                            while (startIndex < this.dustSlots.length) {
                                if (this.dustSlots[startIndex] >= 0) {
                                    slot2 = this.dustSlots[startIndex];
                                    this.dustSlots[startIndex] = -1;
                                    startIndex++;
                                    resumeIndex = startIndex;
                                    startIndex = this.dustSlots.length + 1;
                                }
                                startIndex++;
                            }
                            if (slot2 >= 0) {
                                this.dustLife[slot2] =  1.25f;
                                this.dustDecals[slot2].setDimensions(this.dustWidth, this.dustHeight);
                                this.dustDecals[slot2].setPosition(this.dustPositions[trail].x, this.dustPositions[trail].y, this.dustPositions[trail].z);
                                this.dustDecals[slot2].setRotation(this.upVector, this.facings[HelpOverlay.angleIndex]);
                            }
                            startIndex = resumeIndex;
                        } else {
                            caughtUp = true;
                        }
                    } while (!caughtUp);
                }
                // Rebuilt after movement so overlap tests made later see the new box; the half
                // extents grow by 1%.
                this.collider.set(this.bounds, null, this.worldMatrix);
                this.collider.center.add(this.aimPoints[HelpOverlay.angleIndex]);
                this.collider.halfExtents.scl( 1.01f);
                updateShield(dt, decals);
                // A shipType 0 unit under the default camera preset is hidden while the camera is
                // within √2 times its radius (squared distance under twice radiusSquared); a
                // radius of 3 hides it within about 4.24 units.
                if (this.inView) {
                    if (this.shipType != 0) {
                        decals.addGroup(this);
                    } else if (GameSettings.cameraPresets[GameSettings.cameraMode].isDefault) {
                        EnemyAi.scratchDir.set(GameApp.perspectiveCamera.position.x, GameApp.perspectiveCamera.position.y, GameApp.perspectiveCamera.position.z);
                        EnemyAi.scratchForward.set(this.aimPoints[HelpOverlay.angleIndex]);
                        if (EnemyAi.scratchForward.sub(EnemyAi.scratchDir).len2() > this.radiusSquared * 2.0f) {
                            decals.addGroup(this);
                        }
                    } else {
                        decals.addGroup(this);
                    }
                }
                break;
            }
            case 4:
                // Resets the AI state, starts effects and debris, then moves straight to state 5.
                this.state2 = 0;
                spawnEffects();
                if (this.sparks == null) {
                    createDebris();
                } else {
                    updateDebris(dt, decals);
                }
                setState(5);
                break;
            case 5:
                // Stays in state 5 while updateParticles reports work, updating debris meanwhile.
                this.inView = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(this.aimPoints[HelpOverlay.baseIndex2], this.radius);
                updateDebris(dt, decals);
                if (!updateParticles(dt, decals)) {
                    setState(6);
                    break;
                }
                break;
            case 6:
                this.inView = GameApp.perspectiveCamera.frustum.sphereInFrustumWithoutNearFar(this.aimPoints[HelpOverlay.baseIndex2], this.radius);
                // Once debris is done, sparks start and canFire is cleared. Objects with both bits
                // 512 and 131072 take one from HelpOverlay.lives.
                if (!updateDebris(dt, decals)) {
                    createSparks();
                    setState(7);
                    this.canFire = false;
                    if ((this.flags & 131584) == 131584) {
                        HelpOverlay.lives--;
                    }
                }
                if (this.inView) {
                    decals.addGroup(this);
                    break;
                }
                break;
            case 7:
                // After the trails finish, an object with no activeWeapons goes to state 8.
                // Otherwise stepIndex 0 resets at once and stepIndex 1 waits for randomDelay to
                // pass; both clear state2 before the reset.
                if (!updateTrails(dt, decals)) {
                    if (this.activeWeapons == 0) {
                        setState(8);
                        break;
                    } else if (this.stepIndex == 0) {
                        this.state2 = 0;
                        super.reset();
                        break;
                    } else if (this.stepIndex == 1) {
                        this.randomDelay -= dt;
                        if (this.randomDelay < 0.0f) {
                            this.state2 = 0;
                            super.reset();
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets dust size, rate and step per level band, and places two emitters at the bounding box
     * corners with minimum y and z, inset along x, raised 0.01 and moved along z. For level 3 the
     * inset is 0.32 × 0.67 ≈ 0.214. Levels from 15 up, other than 100 and 101, keep their earlier
     * values. Indexing [0] and [1] needs the two-track arrays that loadConfig builds.
     */
    @Override
    public void computeBounds(){
        super.computeBounds();
        if (this.level < 5) {
            this.hitRadius = 0.2f;
            this.dustWidth = 0.32f;
            this.dustHeight = 0.06f;
            this.dustRate = 2.0f;
            this.dustOrigins[0].set(this.bounds.min);
            Vector3[] vector3Arr = this.dustOrigins;
            vector3Arr[0].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].x += this.dustWidth * 0.67f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].z += 0.85f;
            this.dustOrigins[1].set(this.bounds.max.x, this.bounds.min.y, this.bounds.min.z);
            vector3Arr = this.dustOrigins;
            vector3Arr[1].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].x -= this.dustWidth * 0.67f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].z += 0.85f;
        } else if (this.level < 10) {
            this.hitRadius = 0.25f;
            this.dustWidth = 0.5f;
            this.dustHeight = 0.12f;
            this.dustRate = 2.5f;
            this.dustOrigins[0].set(this.bounds.min);
            Vector3[] vector3Arr = this.dustOrigins;
            vector3Arr[0].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].x += this.dustWidth * 0.62f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].z += 0.85f;
            this.dustOrigins[1].set(this.bounds.max.x, this.bounds.min.y, this.bounds.min.z);
            vector3Arr = this.dustOrigins;
            vector3Arr[1].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].x -= this.dustWidth * 0.62f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].z += 0.85f;
        } else if (this.level < 15) {
            this.hitRadius = 0.25f;
            this.dustWidth = 0.7f;
            this.dustHeight = 0.12f;
            this.dustRate = 2.5f;
            this.dustOrigins[0].set(this.bounds.min);
            Vector3[] vector3Arr = this.dustOrigins;
            vector3Arr[0].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].x += this.dustWidth * 0.65f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].z += 0.85f;
            this.dustOrigins[1].set(this.bounds.max.x, this.bounds.min.y, this.bounds.min.z);
            vector3Arr = this.dustOrigins;
            vector3Arr[1].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].x -= this.dustWidth * 0.65f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].z += 0.85f;
        } else if (this.level == 100 || this.level == 101) {
            this.hitRadius = 0.25f;
            this.dustWidth = 0.61f;
            this.dustHeight = 0.065f;
            this.dustRate = 0.85f;
            this.dustOrigins[0].set(this.bounds.min);
            Vector3[] vector3Arr = this.dustOrigins;
            vector3Arr[0].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].x += this.dustWidth * 0.62f;
            vector3Arr = this.dustOrigins;
            vector3Arr[0].z += 0.65f;
            this.dustOrigins[1].set(this.bounds.max.x, this.bounds.min.y, this.bounds.min.z);
            vector3Arr = this.dustOrigins;
            vector3Arr[1].y += 0.01f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].x -= this.dustWidth * 0.61f;
            vector3Arr = this.dustOrigins;
            vector3Arr[1].z += 0.65f;
        }
        // Seeds each track's last drop point from the current pose, so the first update measures
        // lag from there rather than from the placeholder.
        int i7 = 0;
        while (i7 < this.dustOrigins.length) {
            this.dustPositions[i7].set(this.dustOrigins[i7]).mul(this.worldMatrix);
            i7++;
        }
        // Objects with both bits 512 and 131072 add one life plus activeWeapons to
        // HelpOverlay.lives; state 6 takes one back when debris finishes.
        if ((this.flags & 131584) == 131584) {
            HelpOverlay.lives = HelpOverlay.lives + 1 + this.activeWeapons;
        }
    }
}
