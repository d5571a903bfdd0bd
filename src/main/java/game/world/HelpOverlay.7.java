package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Mission state kept in static fields. Stage 3 waits for a tap to start, 4 is play, 5 is a
 * 5-second pause before switching to nextStage, 6 follows a win and 7 a loss. Stage 8 leads to the
 * full-version link and stage 9 follows the last mission.
 */
public class HelpOverlay {
    public static int stage;
    public static int nextStage;
    public static Skybox view;
    public static HeightmapTerrain terrain;
    public static int baseIndex;
    public static int accelTick = 1;
    public static Vector3 baseEnemyX = new Vector3(1.0f, 1.0f, 0.0f).nor();
    public static Vector3 baseEnemyY = new Vector3(0.3f, 0.3f, 0.3f);
    public static Vector3 baseEnemyZ = new Vector3(1.0f, 1.0f, 1.0f);
    public static Vector3 ended = new Vector3(0.0f, 0.0f, 0.0f);
    public static float baseEnemyA = 1000f;
    public static int baseEnemyTick = 0;
    public static int helpEndTime = 0;
    public static int helpFrameTimer = 0;
    public static int helpX = 0;
    public static int helpTimer = 0;
    public static int helpFrameCount = 0;
    // 2: objectives are checked one after another, otherwise all at once
    public static int objectiveMode = 2;
    public static int currentObjective = 0;
    public static HeightmapData[] frames = null;
    public static int helpTimerB = 0;
    public static final ArrayList<GameObject> obstacles = new ArrayList<GameObject>();
    public static final ArrayList<Projectile> allocator = new ArrayList<Projectile>();
    public static final Pool<Projectile> cannonBalls = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> bullets = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> tracers = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> lasers = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static final Pool<Projectile> homingMissiles = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    public static int killTarget = 0;
    public static int unitTotal = 0;
    public static int score = 0;
    public static int shotsFired = 0;
    public static int shotsHit = 0;
    public static float accuracy = 0.0f;
    public static int accuracyBonus = 0;
    public static int extraBonus = 0;
    public static int scoreMissed = 0;
    public static int killCount = 0;
    public static int unitsLost = 0;
    public static int objectiveTicks = 0;
    public static int objectiveEvents = 0;
    public static float totalTime = 0.0f;
    public static float objectiveTimer = 0.0f;
    public static float stageTimer = 0.0f;
    public static MessageQueue messages = null;
    public static MessageQueue helpTextQueue = null;
    private static Vector3 tmpVector = new Vector3();
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder);
    static Signal worldSignal = null;
    static Signal threadSignal = null;
    static volatile float threadDelta = 0.0f;
    static volatile DecalRenderer eventSystem = null;
    public static NinePatch panelPatch = null;
    private static Rectangle facebookBounds = null;
    private static Rectangle rectSecond = null;
    private static Rectangle adBounds2 = null;

    /**
     * Auto-reset flag. notifySignal sets the flag under the lock, so a notify sent before await
     * starts waiting is not lost. await consumes the flag, so each notify releases one await. The
     * loop guards against spurious wakeups. An interrupt is printed and waiting goes on.
     */
    static class Signal {
        private final Object context = new Object();
        private boolean signal = false;

        public void notifySignal() {
            synchronized (this.context) {
                this.signal = true;
                this.context.notify();
            }
        }

        public void await() {
            synchronized (this.context) {
                while (!this.signal) {
                    try {
                        this.context.wait();
                    } catch (InterruptedException e) { e.printStackTrace(); }
                }
                this.signal = false;
            }
        }
    }

    /**
     * One mission objective. button is 0 while pending, 1 when met and 2 when failed. count holds
     * the condition bits tested in update. baseHeight is the remaining time. offsetX, offsetY and
     * checkZ are the target point, and alpha2 is the squared radius around it. backPages is the
     * enemy-count threshold and enemies the back-count threshold. A null subset array means every
     * ship type counts.
     */
    static class HeightmapData {
        int button = 0;
        int count = 0;
        int[] enemiesSubset = null;
        int[] enemiesBack = null;
        float offsetX;
        float offsetY;
        int backPages;
        int enemies;
        float checkZ;
        float alpha2;
        float baseHeight;
    }

    public static void update(float delta, DecalRenderer eSystem) {
        // Before play starts, time is frozen: the world still updates, but with a zero delta, so
        // no timer or total advances.
        if (stage < 4) delta = 0.0f; else
            if (stage == 5 && (stageTimer += delta) > 5.0f) {
                stage = nextStage;
                stageTimer = 0.0f;
                Gdx.input.setCursorCatched(false);
                accuracyBonus = 0;

                // Hits are capped at shots so accuracy stays within 0..100.
                if (shotsHit > shotsFired) shotsHit = shotsFired;
                accuracy = shotsFired > 0 ? (shotsHit * 100.0f) / shotsFired : 0.0f;
                if (stage == 6) {
                    // Example: 45 hits from 50 shots gives 90%, which is the 1500 tier. At
                    // difficulty 2 that is 1500, and at difficulty 0 it is 375. difficulty must be
                    // 0..3 or the array index throws.
                    float bonus = accuracy >= 95.0f ? 2500.0f : accuracy >= 88.0f ? 1500.0f : accuracy >= 80.0f ? 1000.0f : 0.0f;
                    accuracyBonus = (int) (bonus * new float[] { 0.25f, 0.5f, 1.0f, 1.5f }[GameSettings.difficulty]);
                }

                // Textures are created once and kept. Later transitions only reapply the filter.
                if (GameAssets.auxTexture1 == null)
                    GameAssets.auxTexture1 = new Texture(Gdx.files.internal("data/textures/facebook.png"), Pixmap.Format.RGBA8888, true);
                if (GameAssets.auxTexture1 != null)
                    GameAssets.auxTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                if (GameAssets.auxTexture2 == null)
                    GameAssets.auxTexture2 = new Texture(Gdx.files.internal("data/textures/twitter.png"), Pixmap.Format.RGBA8888, true);
                if (GameAssets.auxTexture2 != null)
                    GameAssets.auxTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                if (GameAssets.auxTexture3 == null)
                    GameAssets.auxTexture3 = new Texture(Gdx.files.internal("data/textures/share.png"), Pixmap.Format.RGBA8888, true);
                if (GameAssets.auxTexture3 != null)
                    GameAssets.auxTexture3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                // Rectangles are reset to design coordinates before scaling, so the scale never
                // compounds over repeated transitions. handleTouch in stages 6 and 7 hit-tests
                // against these.
                if (facebookBounds == null) facebookBounds = new Rectangle(100, 50, 140, 140);
                else facebookBounds.set(100, 50, 140, 140);
                if (rectSecond == null) rectSecond = new Rectangle(290, 50, 140, 140);
                else rectSecond.set(290, 50, 140, 140);
                if (adBounds2 == null) adBounds2 = new Rectangle(1690, 50, 140, 140);
                else adBounds2.set(1690, 50, 140, 140);
                GameApp.scaleRectangleHeight(facebookBounds);
                GameApp.scaleRectangleHeight(rectSecond);
                GameApp.scaleRectangleHeight(adBounds2);
            }
        totalTime += delta;
        objectiveTimer += delta;

        if (!GameSettings.threadedWorld) {
            terrain.update(GameApp.perspectiveCamera, GameApp.perspectiveCamera.position.x, GameApp.perspectiveCamera.position.z);
            messages.advance(delta);
            helpTextQueue.advance(delta);
            // Entry 0 is skipped. It is the mover whose position the target-point check reads and
            // whose health decides a loss.
            for (int i = 1; i < obstacles.size(); i++) {
                GameObject enemy = obstacles.get(i);
                enemy.update(delta, eSystem);
            }
            // Removing shifts the rest of the list left. Decrementing both the count and the index
            // makes the shifted element get visited. A projectile with none of the kind flags
            // leaves the list without going back to any pool.
            int nullPool = allocator.size();
            for (int i = 0; i < nullPool; i++) {
                Projectile missile = allocator.get(i);
                if (!missile.update(delta, eSystem)) {
                    allocator.remove(i);
                    // return the projectile to the pool of its kind
                    if ((missile.flags & 0x10000) != 0)
                        cannonBalls.free(missile);
                    else if ((missile.flags & 0x20000) != 0)
                        bullets.free(missile);
                    else if ((missile.flags & 0x40000) != 0)
                        tracers.free(missile);
                    else if ((missile.flags & 0x80000) != 0)
                        lasers.free(missile);
                    else if ((missile.flags & 0x100000) != 0)
                        homingMissiles.free(missile);
                    nullPool--;
                    i--;
                }
            }
            // baseIndex flips between 0 and 1 every unthreaded frame, and accelTick always holds
            // the other value.
            if (baseIndex == 0) {
                baseIndex = 1;
                accelTick = 0;
            } else {
                baseIndex = 0;
                accelTick = 1;
            }
        } else {
            // objects are updated on their own thread; wait for it to finish
            threadDelta = delta;
            // The volatile fields are written before the signal so the object thread reads this
            // frame's values. Terrain updates here while that thread runs, then this thread blocks
            // until it signals back.
            eventSystem = eSystem;
            Gdx.app.log("Game5", "World : notify object's thread");
            worldSignal.notifySignal();
            terrain.update(GameApp.perspectiveCamera, GameApp.perspectiveCamera.position.x, GameApp.perspectiveCamera.position.z);
            threadSignal.await();
            Gdx.app.log("Game5", "World : Update complete");
            Gdx.app.log("", "");
        }

        if (stage == 4) {
            int helpFrameA;
            int helpFrameB;
            // In mode 2 only the current objective is tested. The bound check below stops once
            // currentObjective has passed the last frame.
            if (objectiveMode == 2) {
                helpFrameA = currentObjective;
                helpFrameB = helpFrameA + 1;
            } else {
                helpFrameB = frames.length;
                helpFrameA = 0;
            }

            for (int i = helpFrameA; i < helpFrameB; i++) {
                if (i >= frames.length) break;

                if (frames[i].button == 0) {
                    int mode = frames[i].count;
                    int trigger = 0;

                    // 0x100: time limit, 4: target position, 2: enemy count, 1: background count
                    if ((mode & 0x100) != 0) {
                        // A timed objective counts down only while it is being tested and still
                        // pending.
                        frames[i].baseHeight -= delta;
                        if (frames[i].baseHeight < 0) trigger |= 0x100;
                    }

                    if ((frames[i].count & 4) != 0) {
                        tmpVector.set(obstacles.get(0).getPosition());
                        // Squared distances are compared. Example: alpha2 of 2500 means within 50
                        // units of the target point.
                        if (tmpVector.dst2(frames[i].offsetX, frames[i].offsetY, frames[i].checkZ) < frames[i].alpha2)
                            trigger |= 4;
                    }

                    int enemyCount = 0;
                    int backCount = 0;
                    int objectSize = obstacles.size();

                    for (int j = 1; j < objectSize; j++) {
                        GameObject mover = obstacles.get(j);

                        if ((mover.flags & 0x20000) != 0) {
                            if (frames[i].enemiesSubset != null) {
                                // Setting f to the length ends the scan at the first match, so a
                                // type listed twice is counted once. A mover with active weapons
                                // counts as 1 plus that number; for example, 3 weapons count as 4.
                                for (int f = 0; f < frames[i].enemiesSubset.length; f++)
                                    if (frames[i].enemiesSubset[f] == mover.shipType) {
                                        f = frames[i].enemiesSubset.length;
                                        if (mover.activeWeapons > 0)
                                            enemyCount += 1 + mover.activeWeapons;
                                        else if (mover.health > 0) enemyCount++;
                                    }
                            } else {
                                if (mover.activeWeapons > 0) enemyCount += 1 + mover.activeWeapons; else
                                    if (mover.health > 0) enemyCount++;
                            }
                        }
                        else if ((mover.flags & 0x10000) != 0) {
                            if (frames[i].enemiesBack != null) {
                                for (int f = 0; f < frames[i].enemiesBack.length; f++)
                                    if (frames[i].enemiesBack[f] == mover.shipType) {
                                        f = frames[i].enemiesBack.length;
                                        if (mover.activeWeapons > 0)
                                            backCount += 1 + mover.activeWeapons;
                                        else if (mover.health > 0) backCount++;
                                    }
                            } else {
                                if (mover.activeWeapons > 0) backCount += 1 + mover.activeWeapons; else
                                    if (mover.health > 0) backCount++;
                            }
                        } else if (mover.health == Float.MAX_VALUE)
                            j = obstacles.size();
                    }

                    // Bits 4 and 2 are success conditions. Bit 1 is a failure condition: the back
                    // count dropping to its threshold.
                    if ((frames[i].count & 2) != 0 && enemyCount <= frames[i].backPages)
                        trigger |= 2;

                    if ((frames[i].count & 1) != 0 && backCount <= frames[i].enemies)
                        trigger |= 1;

                    // When time runs out, the outcome is decided at once. If both kinds of
                    // condition are set, success needs a success bit and no failure bit. With only
                    // success conditions, success needs one of them to be met. With only bit 1, or
                    // with the time limit alone, surviving the clock is a success.
                    if ((trigger & 0x100) != 0) {
                        trigger &= 0xff;
                        mode = frames[i].count & 0xff;

                        if ((mode & 6) != 0 && (mode & 1) != 0) {
                            if ((trigger & 6) != 0 && (trigger & 1) == 0)
                                frames[i].button = 1;
                            else frames[i].button = 2;
                        } else if ((mode & 6) != 0) {
                            if ((trigger & 6) != 0) frames[i].button = 1;
                            else frames[i].button = 2;
                        } else {
                            if ((trigger & 1) == 0) frames[i].button = 1;
                            else frames[i].button = 2;
                        }
                    } else if ((trigger & 6) != 0)
                        frames[i].button = 1;
                    else if ((trigger & 1) != 0)
                        frames[i].button = 2;

                    if (frames[i].button == 1) {
                        currentObjective++;
                        // Per-objective counters are reset only in missions with more than one
                        // objective.
                        if (frames.length > 1) {
                            objectiveTimer = 0;
                            objectiveTicks = 0;
                            objectiveEvents = 0;
                        }
                    }
                }
            }

            // Completion is checked before entry 0's health, so meeting the last objective in the
            // frame it dies still counts as a win.
            if (currentObjective >= frames.length) {
                stage = 5;
                nextStage = 6;
                stageTimer = 0;
                return;
            }
            // While entry 0 is alive, only a failed objective ends the mission. Once its health
            // reaches 0, the mission is lost.
            if (obstacles.get(0).health > 0) {
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i].button == 2) {
                        stage = 5;
                        nextStage = 7;
                        stageTimer = 0;
                    }
                }
                return;
            }
            stage = 5;
            nextStage = 7;
            stageTimer = 0;
        }
    }

    private static void drawHud(float delta) {
        GameAssets.fontMain.setColor(1, 1, 1, 0.7f);
        GameAssets.fontMain.getData().setScale(1f, GameApp.scaleFactor * 1.05f);
        if (killTarget > 0) {
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(43), 249.59999f, 924.0f);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + killCount + " / " + killTarget,
                    1228.7999f, 924.0f);
        } else {
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(44), 249.59999f, 924.0f);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + killCount,
                    1228.7999f, 924.0f);
        }
        // Rows are 75 units apart. Each optional row that is shown pushes the rows below it down.
        float baseY = 849.0f;
        if (unitTotal > 0) {
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(45), 249.59999f, 849.0f);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + (unitTotal - unitsLost) + " / " + unitTotal,
                    1228.7999f, 849.0f);
            baseY = 774.0f;
        }
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(46), 249.59999f, baseY);
        GameAssets.fontMain.draw(GameApp.spriteBatch,
                ": " + shotsFired + " / " + shotsHit,
                1228.7999f, baseY);
        baseY -= 75;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(47), 249.59999f, baseY);
        GameAssets.fontMain.draw(GameApp.spriteBatch, ": " + (int) accuracy + "%", 1228.7999f, baseY);
        if (accuracyBonus != 0) {
            baseY -= 75;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(48), 249.59999f, baseY);
            GameAssets.fontMain.draw(GameApp.spriteBatch, ": " + accuracyBonus, 1228.7999f, baseY);
        }
        if (extraBonus != 0) {
            baseY -= 75;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(49), 249.59999f, baseY);
            GameAssets.fontMain.draw(GameApp.spriteBatch,
                    ": " + extraBonus,
                    1228.7999f, baseY);
        }
        baseY -= 75;
        GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(50), 249.59999f, baseY);
        int total = score + accuracyBonus + extraBonus;
        int totalMax = scoreMissed + total;
        GameAssets.fontMain.draw(GameApp.spriteBatch, ": " + total + " / " + totalMax, 1228.7999f, baseY);
        if (stage == 6) {
            baseY -= 75;
            GameApp.spriteBatch.setColor(0.60784316f, 0.60784316f, 0.60784316f, 0.15f);
            panelPatch.draw(GameApp.spriteBatch, 102.0f, baseY - 37.5f, 1716.0f, 2.0f);
            baseY -= 75;
            GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(236), 249.59999f, baseY);
            // The formatter appends to formatBuilder, so the builder is cleared after drawing.
            // Otherwise text from earlier frames would pile up.
            formatter.format(": %.02f", GameSettings.getDifficultyFactor());
            GameAssets.fontMain.draw(GameApp.spriteBatch, formatBuilder.toString(), 1228.7999f, baseY);
            formatBuilder.setLength(0);
        }
    }

    /**
     * Returns 2 when play starts from stage 3, 1 when a result or final screen is left, and 0
     * otherwise. stageTimer also advances here, so touch delays count from the last stage change.
     */
    public static int handleTouch(float delta, boolean pressed) {
        stageTimer += delta;

        int result = 0;
        if (Gdx.input.justTouched() || pressed) {
            if (stage == 3 && stageTimer > 3.5f) {
                stage = 4;
                nextStage = 0;
                stageTimer = 0;
                result = 2;
                GameSettings.playCount++;
            } else {
                int currentStage = stage;
                if (currentStage == 9) {
                    GameApp.orthoCamera.unproject(GameApp.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0));

                    // Taps on the share buttons act at once and are not subject to the 3-second
                    // delay.
                    if (GeometryUtil.contains(facebookBounds,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openFacebook();
                        return result;
                    }
                    if (GeometryUtil.contains(rectSecond,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openTwitter();
                        return result;
                    }
                    if (!(stageTimer > 3)) {
                        return result;
                    }
                    GameApp.unlockAchievement(256);
                    stageTimer = 0;
                } else if (currentStage == 8 && stageTimer > 3) {
                    GameApp.openFullVersionLink();
                    stageTimer = 0;
                } else {
                    // Stages up to 5 ignore taps here. Stage 3 is handled above, and only after
                    // 3.5 seconds.
                    if (stage <= 5) {
                        return result;
                    }

                    GameApp.orthoCamera.unproject(GameApp.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0));

                    if (GeometryUtil.contains(facebookBounds,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openFacebook();
                    } else if (GeometryUtil.contains(rectSecond,
                            GameApp.tempVector.x, GameApp.tempVector.y)) {
                        GameApp.openTwitter();
                    } else {
                        if (GeometryUtil.contains(adBounds2,
                                GameApp.tempVector.x, GameApp.tempVector.y)) {
                            GameApp.shareGame();
                        }
                    }

                    if (!(stageTimer > 3)) {
                        return result;
                    }
                    stageTimer = 0;
                    // The score is saved for both a win and a loss.
                    if (stage == 6 || stage == 7)
                        GameSettings.missionScores[GameSettings.missionLast] = score + accuracyBonus + extraBonus;

                    if (stage == 6) {
                        GameApp.lastMissionWon = true;

                        // Only the highest open mission unlocks the next one. Example: with
                        // missionOpen 4 and missionLast 3, it becomes 5. Replaying mission 1
                        // leaves it unchanged.
                        if (GameSettings.missionOpen <= GameSettings.missionLast + 1)
                            GameSettings.missionOpen++;

                        // Upgrade points are added only while the tank's total is below 18.
                        if (GameSettings.tanks[GameSettings.tankLast].total() < 18.0f) {
                            GameSettings.Tank tank = GameSettings.tanks[GameSettings.tankLast];
                            tank.upgradePoints = GameSettings.getDifficultyFactor() + tank.upgradePoints;
                        }

                        GameSettings.clampMissionState();
                        if (GameApp.isLite
                                && GameSettings.missionLast + 1 == GameSettings.missionUnlocked) {
                            GameApp.trackMenuOpen();
                            stage = 8;
                            return result;
                        }
                        if (GameSettings.missionLast + 1 == GameSettings.missionCount) {
                            if (GameAssets.auxTexture1 == null)
                                GameAssets.auxTexture1 = new Texture(Gdx.files.internal("data/textures/facebook.png"), Pixmap.Format.RGBA8888, true);
                            if (GameAssets.auxTexture1 != null)
                                GameAssets.auxTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                            if (GameAssets.auxTexture2 == null)
                                GameAssets.auxTexture2 = new Texture(Gdx.files.internal("data/textures/twitter.png"), Pixmap.Format.RGBA8888, true);
                            if (GameAssets.auxTexture2 != null)
                                GameAssets.auxTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                            // The final screen moves both buttons and scales them centered instead
                            // of by height. adBounds2 is not reset and is not tested in stage 9.
                            if (facebookBounds == null) {
                                facebookBounds = new Rectangle(670, 170, 140, 140);
                            } else {
                                facebookBounds.set(670, 170, 140, 140);
                            }

                            if (rectSecond == null) {
                                rectSecond = new Rectangle(1110, 170, 140, 140);
                            } else {
                                rectSecond.set(1110, 170, 140, 140);
                            }

                            GameApp.scaleRectangleCentered(facebookBounds);
                            GameApp.scaleRectangleCentered(rectSecond);
                            GameApp.trackOptionsOpen();
                            stage = 9;
                            return result;
                        }
                    } else if (stage == 7) {
                        GameApp.lastMissionWon = false;
                    }
                }
                result = 1;
            }
        }

        return result;
    }
}
