package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class keeps the world's state in static fields. All spawned and loaded objects are appended
 * to the shared objects list.
 */
public class HelpOverlay {
    public static int stage;
    public static int nextStage;
    public static HeightmapTerrain camera;
    public static float elapsed = 0.0f;
    public static int objectCount = 0;
    public static Vector3[] points = null;
    public static int areaRule = 0;
    public static Vector3 areaCenter = new Vector3(0.0f, 0.0f, 0.0f);
    public static HeightmapData[] frameCache = null;
    public static int loadedCount = 0;
    public static final ArrayList<GameObject> objects = new ArrayList<>();
    public static int frame = 0;
    public static NinePatch panelPatch = null;
    public static NinePatch buttonPatch = null;
    static float[] distanceLevels = {100.0f, 200.0f, 250.0f, 300.0f};

    static class HeightmapData {
        float alpha;
        int backOffset;
        int enemyCountTarget;
        float x;
        float y;
        float z;
        float alpha2;
        int fromIndex;
        int flags;
        int[] enemyIds;
        int[] backPages;

        /**
         * fromIndex and flags start at 0. The two arrays stay null until they are assigned
         * elsewhere.
         */
        HeightmapData() {
            this.fromIndex = 0;
            this.flags = 0;
            this.enemyIds = null;
            this.backPages = null;
        }
    }

    // Renders the shadow depth pass, then blurs it through the second buffer and back.
    private static void renderShadowMap() {
        GameAssets.shadowBuffer.begin();
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // This clears the colour, depth and stencil bits. The blur passes below clear only colour
        // and depth.
        Gdx.gl.glClear(17664);
        Gdx.gl.glEnable(2884);
        Gdx.gl.glCullFace(1029);
        GameAssets.depthShader.begin();
        GameAssets.depthShader.setUniformMatrix("u_vpMatrix", GameAssets.lightCamera.combined);
        // The loop starts at 1, so the object at index 0 never enters the depth pass. Objects with
        // flag bit 8 set are left out as well.
        for (int i = 1; i < objects.size(); i++) {
            GameObject object = objects.get(i);
            if (object.active && (object.flags & 8) == 0) {
                for (int j = 0; j < object.parts.length; j++) {
                    object.parts[j].mesh.bind(GameAssets.depthShader);
                    ModelObject part = object.parts[j];
                    GameAssets.depthShader.setUniformMatrix("u_mMatrix", part.transform);
                    part.mesh.render(GameAssets.depthShader, 4);
                    object.parts[j].mesh.unbind(GameAssets.depthShader);
                }
            }
        }
        GameAssets.depthShader.end();
        GameAssets.shadowBuffer.end();
        GameAssets.blurBuffer.begin();
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(16640);
        GameAssets.blurShaderH.begin();
        GameAssets.blurShaderH.setUniformMatrix("u_vpMatrix", GameAssets.quadCamera.combined);
        Gdx.gl20.glActiveTexture(33984);
        GameAssets.shadowBuffer.getColorBufferTexture().bind();
        // The sampler uniform is 0 to match GL_TEXTURE0, which was made active just above.
        GameAssets.blurShaderH.setUniformi("u_shadowMap", 0);
        GameAssets.quadMesh.bind(GameAssets.blurShaderH);
        GameAssets.quadMesh.render(GameAssets.blurShaderH, 6);
        GameAssets.quadMesh.unbind(GameAssets.blurShaderH);
        GameAssets.blurShaderH.end();
        GameAssets.blurBuffer.end();
        // The vertical pass writes back into shadowBuffer, so the blurred map ends up in the same
        // buffer the depth pass filled. Each buffer is ended before its texture is sampled by the
        // next pass.
        GameAssets.shadowBuffer.begin();
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(16640);
        GameAssets.blurShaderV.begin();
        GameAssets.blurShaderV.setUniformMatrix("u_vpMatrix", GameAssets.quadCamera.combined);
        Gdx.gl20.glActiveTexture(33984);
        GameAssets.blurBuffer.getColorBufferTexture().bind();
        GameAssets.blurShaderV.setUniformi("u_shadowMap", 0);
        GameAssets.quadMesh.bind(GameAssets.blurShaderV);
        GameAssets.quadMesh.render(GameAssets.blurShaderV, 6);
        GameAssets.quadMesh.unbind(GameAssets.blurShaderV);
        GameAssets.blurShaderV.end();
        GameAssets.shadowBuffer.end();
    }

    public static void initWorld() {
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).prepare();
        }
        // Mode 1 renders the blurred shadow map, mode 2 builds a lightmap, and any other mode does
        // neither. Objects are prepared before either path.
        if (GameSettings.getShadowMode() == 1) {
            renderShadowMap();
        } else if (GameSettings.getShadowMode() == 2) {
            generateLightmap();
        }
        // vector aliases areaCenter, so this writes the terrain height into areaCenter itself.
        Vector3 vector = areaCenter;
        vector.y = camera.getHeight(vector.x, vector.z);
        // frameCache must already be filled. Only entries with flag bit 4 are moved onto the
        // terrain, and the others keep their stored y.
        for (int i = 0; i < frameCache.length; i++) {
            // snap flagged entries onto the terrain
            if ((frameCache[i].flags & 4) != 0) {
                frameCache[i].y = camera.getHeight(frameCache[i].x, frameCache[i].z);
            }
        }
        panelPatch = GameAssets.atlas.createPatch("white-quad");
        buttonPatch = GameAssets.atlas.createPatch("menu-select-up");
        // A restored session goes straight to stage 3 without beginStage. A fresh start runs stage
        // 1 and queues stage 3 to follow.
        if (GameSettings.restoreState != 0) {
            stage = 3;
        } else {
            stage = 1;
            nextStage = 3;
            beginStage();
        }
    }

    private static void spawnObject(int what, int property, int caseFalse, int case2, int objectType) {
        AnimatedUnit object = new AnimatedUnit(what, 0);
        int angle;
        int roll;
        int pitch;
        // Bit 1 is tested before 0x100000, so a stone flag overrides a bush flag. Stones rotate on
        // all three axes, bushes only on yaw.
        if ((property & 1) != 0) {
            object.setFlags(1);
            if (objectType == 1) {
                object.loadConfig("data/objects/stone-001.object");
            } else if (objectType == 2) {
                object.loadConfig("data/objects/stone-002.object");
            } else if (objectType == 3) {
                object.loadConfig("data/objects/stone-001.object");
            } else if (objectType == 4) {
                object.loadConfig("data/objects/stone-002.object");
            } else if (objectType == 5) {
                object.loadConfig("data/objects/stone-001.object");
            } else if (objectType == 6) {
                object.loadConfig("data/objects/stone-002.object");
            } else if (objectType != 7) {
                object.loadConfig("data/objects/stone-001.object");
            } else {
                object.loadConfig("data/objects/stone-001.object");
            }
            angle = (int) GameApp.randomFloat(0.0f, 360.0f, true);
            roll = (int) GameApp.randomFloat(0.0f, 360.0f, true);
            pitch = (int) GameApp.randomFloat(0.0f, 360.0f, true);
        } else {
            if ((property & 0x100000) == 0) {
                // Banners need property to equal exactly 8, not just have bit 8 set. Anything else
                // that is neither stone nor bush gets zero rotation.
                if (property == 8) {
                    object.setFlags(8);
                    if (GameApp.random.nextInt(3) < 2) {
                        object.loadConfig("data/objects/adbanner-01.object");
                    } else {
                        object.loadConfig("data/objects/adbanner-02.object");
                    }
                    object.maxDistance = 0.5f;
                    // Banners receive a random yaw of 0 to 90 only while loadedCount is 0 or 2.
                    if (loadedCount == 0 || loadedCount == 2) {
                        angle = (int) GameApp.randomFloat(0.0f, 90.0f, true);
                    } else {
                        angle = 0;
                    }
                } else {
                    angle = 0;
                }
            } else {
                object.setFlags(0x100000);
                if (objectType == 1) {
                    object.loadConfig("data/objects/bush-001.object");
                } else if (objectType == 2) {
                    object.loadConfig("data/objects/bush-002.object");
                } else if (objectType == 3) {
                    object.loadConfig("data/objects/bush-003.object");
                } else if (objectType == 4) {
                    object.loadConfig("data/objects/bush-006.object");
                } else if (objectType == 5) {
                    object.loadConfig("data/objects/bush-005.object");
                } else if (objectType == 6) {
                    object.loadConfig("data/objects/bush-002.object");
                } else if (objectType != 7) {
                    object.loadConfig("data/objects/bush-003.object");
                } else {
                    object.loadConfig("data/objects/bush-004.object");
                }
                angle = (int) GameApp.randomFloat(0.0f, 360.0f, true);
            }
            pitch = 0;
            roll = 0;
        }
        object.setGroundPoint(angle, pitch, roll);
        object.setState(3);
        for (int i = 0; i < object.parts.length; i++) {
            if ((object.flags & 1) != 0) {
                object.parts[i].scale.x = GameApp.randomFloat(0.1f, 6.0f, false);
                object.parts[i].scale.y = GameApp.randomFloat(0.1f, 6.0f, false);
                object.parts[i].scale.z = GameApp.randomFloat(0.1f, 6.0f, false);
            } else if ((object.flags & 0x100000) != 0) {
                // Bush scale on y is half the range of x and z, so bushes start out flatter than
                // they are wide.
                object.parts[i].scale.x = GameApp.randomFloat(0.06f, 0.5f, false);
                object.parts[i].scale.y = GameApp.randomFloat(0.03f, 0.25f, false);
                object.parts[i].scale.z = GameApp.randomFloat(0.06f, 0.5f, false);
            }
            // limit how far the axes may differ from each other
            if (object.parts[i].scale.x < object.parts[i].scale.y) {
                // Each pair is checked once, and only the smaller axis is doubled, once. A ratio
                // above 4 therefore stays above 2: x=0.5 and y=4 give a ratio of 8, x becomes 1,
                // and the ratio is still 4. A later pair can change an axis again without
                // rechecking the earlier pair.
                if (object.parts[i].scale.y / object.parts[i].scale.x > 2.0f) {
                    object.parts[i].scale.x *= 2.0f;
                }
            } else if (object.parts[i].scale.x / object.parts[i].scale.y > 2.0f) {
                object.parts[i].scale.y *= 2.0f;
            }
            if (object.parts[i].scale.x < object.parts[i].scale.z) {
                if (object.parts[i].scale.z / object.parts[i].scale.x > 2.0f) {
                    object.parts[i].scale.x *= 2.0f;
                }
            } else if (object.parts[i].scale.x / object.parts[i].scale.z > 2.0f) {
                object.parts[i].scale.z *= 2.0f;
            }
            if (object.parts[i].scale.z < object.parts[i].scale.y) {
                if (object.parts[i].scale.y / object.parts[i].scale.z > 2.0f) {
                    object.parts[i].scale.z *= 2.0f;
                }
            } else if (object.parts[i].scale.z / object.parts[i].scale.y > 2.0f) {
                object.parts[i].scale.y *= 2.0f;
            }
            if (object.parts[i].scale.z < object.parts[i].scale.x) {
                if (object.parts[i].scale.x / object.parts[i].scale.z > 2.0f) {
                    object.parts[i].scale.z *= 2.0f;
                }
            } else if (object.parts[i].scale.z / object.parts[i].scale.x > 2.0f) {
                object.parts[i].scale.x *= 2.0f;
            }
            if ((object.flags & 0x100000) != 0) {
                // This copies part 0's scale on every pass. By the end it holds part 0's final
                // clamped scale.
                object.anchorScale.set(object.parts[0].scale);
            }
        }
        // The offset is uniform within ±caseFalse on x and ±case2 on z around areaCenter.
        float randomFloat = GameApp.randomFloat((float) -caseFalse, (float) caseFalse, true);
        float randomFloat2 = GameApp.randomFloat((float) -case2, (float) case2, true);
        float randomFloat3 = randomFloat + areaCenter.x;
        float f4 = randomFloat2 + areaCenter.z;
        if (areaRule == 2) {
            // keep the object out of a strip around the area center
            float f;
            if (property != 8) {
                f = 30.0f;
            } else {
                f = 10.0f;
            }
            // The strip is f wide on each side of the centre on x only. With the centre at 0 and
            // f=30, x=12 moves to 42 and x=-5 moves to -35. Banners use a narrower strip of 10.
            if (randomFloat3 >= areaCenter.x && randomFloat3 < areaCenter.x + f) {
                randomFloat3 += f;
            } else if (randomFloat3 <= areaCenter.x && randomFloat3 > areaCenter.x - f) {
                randomFloat3 -= f;
            }
        }
        GameApp.randomFloat(0.15f, 0.65f, false);
        object.setAimTarget(randomFloat3, 1000.0f, f4);
        objects.add(object);
    }

    private static void loadObject(Properties properties, String str, int radius, int ctx) {
        GameObject animatedUnit;
        // Every key read here must be present. Properties.getProperty returns null for a missing
        // key, which throws at trim(), and a non-integer value throws NumberFormatException.
        int type = Integer.parseInt(properties.getProperty(str + ".model").trim());
        int origin_x = Integer.parseInt(properties.getProperty(str + ".pos.x").trim());
        int origin_y = Integer.parseInt(properties.getProperty(str + ".pos.y").trim());
        int origin_z = Integer.parseInt(properties.getProperty(str + ".pos.z").trim());

        String angle_str = properties.getProperty(str + ".angle").trim();
        // "rand" gives a whole angle in the range -180..179. Pitch and roll below follow the same
        // rule.
        int angle = angle_str.equals("rand") ? GameApp.random.nextInt(360) - 180 : Integer.parseInt(angle_str);

        String pitch_str = properties.getProperty(str + ".pitch").trim();
        int pitch = pitch_str.equals("rand") ? GameApp.random.nextInt(360) - 180 : Integer.parseInt(pitch_str);

        String roll_str = properties.getProperty(str + ".roll").trim();
        int roll = roll_str.equals("rand") ? GameApp.random.nextInt(360) - 180 : Integer.parseInt(roll_str);

        // The flag bits in radius are tested in this order, so 0x200 (enemy) wins over 0x100
        // (turret), which wins over 0x800 (structure).
        if ((radius & 0x200) != 0) {
            animatedUnit = new EnemyAi(ctx, radius);
            applyModelType(type, animatedUnit);
            if (type < 100) {
                float rand = GameApp.random.nextFloat();
                int move_level = 0;
                int shield_level = 0;
                int eng_level = 0;
                int turret_level = 0;
                int wpn_level = 0;
                int trk_level = 0;

                // chance and strength of random upgrades grow with the difficulty
                int diff = GameSettings.difficulty;
                if (diff == 0) {
                    if (rand < 0.1f) {
                        move_level = GameApp.random.nextInt(2);
                        shield_level = GameApp.random.nextInt(2);
                        turret_level = GameApp.random.nextInt(1);
                        wpn_level = GameApp.random.nextInt(1);
                        trk_level = GameApp.random.nextInt(2);
                        eng_level = GameApp.random.nextInt(2);
                    }
                } else if (diff == 1) {
                    if (rand < 0.21f) {
                        move_level = GameApp.random.nextInt(2);
                        shield_level = GameApp.random.nextInt(2);
                        turret_level = GameApp.random.nextInt(2);
                        wpn_level = GameApp.random.nextInt(2);
                        trk_level = GameApp.random.nextInt(2);
                        eng_level = GameApp.random.nextInt(2);
                    }
                } else if (diff == 2) {
                    if (rand < 0.37f) {
                        move_level = GameApp.random.nextInt(4);
                        shield_level = GameApp.random.nextInt(3);
                        turret_level = GameApp.random.nextInt(4);
                        wpn_level = GameApp.random.nextInt(3);
                        trk_level = GameApp.random.nextInt(4);
                        eng_level = GameApp.random.nextInt(4);
                    }
                } else if (diff == 3) {
                    if (rand < 0.48f) {
                        move_level = GameApp.random.nextInt(4);
                        shield_level = GameApp.random.nextInt(4);
                        turret_level = GameApp.random.nextInt(4);
                        wpn_level = GameApp.random.nextInt(4);
                        trk_level = GameApp.random.nextInt(4);
                        eng_level = GameApp.random.nextInt(4);
                    }
                }
                // A level of 0 leaves the unit's own default in place, because the setter is not
                // called.
                if (move_level > 0) animatedUnit.setMoveLevel(move_level);
                if (shield_level > 0) animatedUnit.setShieldLevel(shield_level);
                if (turret_level > 0) animatedUnit.setTurretLevel(turret_level);
                if (wpn_level > 0) animatedUnit.setWeaponLevel(wpn_level);
                if (trk_level > 0) animatedUnit.setTrackLevel(trk_level);
                if (eng_level > 0) animatedUnit.setEngineLevel(eng_level);
            }
        } else if ((radius & 0x100) != 0) {
            animatedUnit = new AnimatedUnit(ctx, radius);
            animatedUnit.level = type;
            // A type outside 1..4 loads no config, but level is still set to it.
            switch (type) {
                case 1:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-01.object");
                    break;
                case 2:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-02.object");
                    break;
                case 3:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-03.object");
                    break;
                case 4:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/turret-04.object");
                    break;
            }
        } else if ((radius & 0x800) != 0) {
            animatedUnit = new AnimatedUnit(ctx, radius);
            animatedUnit.level = type;
            switch (type) {
                case 1:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/radar-01.object");
                    break;
                case 2:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/oil-01.object");
                    break;
                case 3:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/building-01.object");
                    break;
                case 4:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/building-02.object");
                    break;
                case 5:
                    ((AnimatedUnit) animatedUnit).loadConfig("data/objects/building-03.object");
                    break;
            }
        } else {
            animatedUnit = null;
        }

        animatedUnit.setAimTarget(origin_x, origin_y, origin_z);

        // With flag 0x10000 set, the angle from the file is replaced by a random yaw from 0 to
        // 145.
        if ((radius & 0x10000) != 0) {
            angle = (int) GameApp.randomFloat(0.0f, 145.0f, true);
        }
        animatedUnit.setGroundPoint(angle, pitch, roll);
        animatedUnit.setState(1);

        String born_str = properties.getProperty(str + ".birth").trim();
        String[] born_parts = born_str.split("[ ]+");
        // Only the first token is checked for STARTUP, and any tokens after it are ignored.
        if (born_parts[0].equals("STARTUP")) {
            animatedUnit.conditionMask = 0;
        } else {
            int i = 0;
            // Conditions are parsed as a token stream. WHEN_ID takes a comma list, TIME_TASK takes
            // a time and a task id, and the others take one value each. A missing value throws
            // ArrayIndexOutOfBoundsException. Each condition assigns conditionMask, so with
            // several conditions the last one's value stays.
            while (i < born_parts.length) {
                if (born_parts[i].equals("WHEN_ID")) {
                    animatedUnit.conditionMask = 1;
                    String[] when_parts = born_parts[i + 1].split("[,]+");
                    animatedUnit.meshTypes = new int[when_parts.length];
                    for (int j = 0; j < animatedUnit.meshTypes.length; j++) {
                        animatedUnit.meshTypes[j] = Integer.parseInt(when_parts[j]);
                    }
                    i += 2;
                } else if (born_parts[i].equals("WHEN_RBN_ID")) {
                    animatedUnit.conditionMask = 8;
                    animatedUnit.killsThisLife = Integer.parseInt(born_parts[i + 1]);
                    i += 2;
                } else if (born_parts[i].equals("WHEN_CNT")) {
                    animatedUnit.conditionMask = 8;
                    animatedUnit.killsThisLife = Integer.parseInt(born_parts[i + 1]);
                    i += 2;
                } else if (born_parts[i].equals("TIME_START")) {
                    animatedUnit.conditionMask = 32;
                    animatedUnit.setBornTime(born_parts[i + 1]);
                    i += 2;
                } else if (born_parts[i].equals("TIME_TASK")) {
                    animatedUnit.conditionMask = 64;
                    animatedUnit.setBornTime(born_parts[i + 1]);
                    animatedUnit.lastTarget = Integer.parseInt(born_parts[i + 2]);
                    i += 3;
                } else if (born_parts[i].equals("TASK")) {
                    animatedUnit.conditionMask = 128;
                    animatedUnit.lastTarget = Integer.parseInt(born_parts[i + 1]);
                    i += 2;
                }
                // conditions are joined by OR or AND
                if (i < born_parts.length) {
                    if (born_parts[i].equals("OR")) {
                        animatedUnit.conditionRequireAll = 0;
                    } else if (born_parts[i].equals("AND")) {
                        animatedUnit.conditionRequireAll = 1;
                    } else {
                        throw new IllegalArgumentException("GameObject born param illegal");
                    }
                    i++;
                }
            }
        }

        animatedUnit.activeWeapons = Integer.parseInt(properties.getProperty(str + ".reborn.count").trim());
        // When the count is 0, the reborn.rule key is never read and may be absent.
        if (animatedUnit.activeWeapons != 0) {
            String[] rebirth_parts = properties.getProperty(str + ".reborn.rule").trim().split("[ ]+");
            // The first delay is drawn at load between the min and max times. Any rule other than
            // WAIT_TIME_RND selects stepIndex 0.
            if (rebirth_parts[0].equals("WAIT_TIME_RND")) {
                animatedUnit.stepIndex = 1;
                animatedUnit.fireMinTime = Integer.parseInt(rebirth_parts[1].trim());
                animatedUnit.fireMaxTime = Integer.parseInt(rebirth_parts[2].trim());
                animatedUnit.randomDelay = GameApp.randomFloat(animatedUnit.fireMinTime, animatedUnit.fireMaxTime, false);
            } else {
                animatedUnit.stepIndex = 0;
            }
        }
        objects.add(animatedUnit);
    }
}
