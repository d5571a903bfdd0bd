/*
 * Builds and keeps up a heightmap terrain made of nested square chunks, with vertex spacing
 * doubling at each level outward. load reads a height texture into the static heights array and
 * blurs it. It then aims GameAssets.secondaryCamera along HelpOverlay.lightDirection, calls
 * buildChunks to create flat grid meshes and calls loadShader. Each frame, update turns the
 * viewer's x/z into a heightmap pixel, tests level-0 and level-1 pieces against the camera
 * frustum, and rewrites only the vertex y values of visible pieces from the heights around that
 * pixel. Map size, center, heights and scratch buffers are static, so all instances share one
 * heightmap; getHeightAt gives a bilinear height at a world point and dispose2 frees GPU objects.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.ArrayList;

public class HeightmapTerrain {

    /**
     * Set from the height texture in load; sampleHeight uses them as wrap moduli and TerrainChunk
     * reads them when placing pieces, so load must run before any chunk is built.
     */
    static int mapWidth, mapHeight;
    //地形靠近畫面中心的位置
    static int centerX, centerY;
    //高度倍率
    static float scaleX = 1.0f;
    //世界座標換算回像素的比例
    static float scaleY = 1.0f;
    //半徑平方
    static float terrainRadius;
    /**
     * Start at 0.3 and 1.0 per component, and load multiplies them in place by
     * HelpOverlay.ambientColor and diffuseColor.
     */
    static Vector3 ambientScale = new Vector3(0.3f, 0.3f, 0.3f);
    static Vector3 diffuseScale = new Vector3(1.0f, 1.0f, 1.0f);

    //高度圖上每個像素的高度
    static float[] heights = null;

    //碎片可見旗標
    static int flagL1Q0 = 1;
    static int flagL1Q1 = 2;
    static int flagL1Q2 = 4;
    static int flagL1Q3 = 8;
    static int flagL1Q4 = 16;
    static int flagL1Q5 = 32;
    /**
     * Level-0 flags sit on bits 8 to 11 and level-1 flags on bits 0 to 5, so both levels fit in
     * one mask without overlap.
     */
    static int flagL0Q0 = 256;
    static int flagL0Q1 = 512;
    static int flagL0Q2 = 1024;
    static int flagL0Q3 = 2048;
    /**
     * Mask of pieces found in view by the last update; buildChunks resets it to 0, so the next
     * update counts any piece in view as a change.
     */
    static int visibleFlags = 0;

    /**
     * Scratch corners and box reused by every cull test in update; being static, they are shared
     * by all instances.
     */
    static Vector3 minCorner = new Vector3();
    static Vector3 maxCorner = new Vector3();
    /**
     * Shared scratch for reading and rewriting mesh vertices; update grows it to the largest mesh
     * it has met and never shrinks it.
     */
    static float[] vertexBuffer = new float[1];
    static BoundingBox cullBox = new BoundingBox();
    static Vector3 zeroVector = new Vector3(0.0f, 0.0f, 0.0f);
    static boolean rebuildPending_require = false;

    static {
        new Vector3(1.0f, 1.0f, 1.0f);
        new Matrix4();
        new Matrix4();
    }

    /**
     * Created by loadShader and freed by dispose2.
     */
    ShaderProgram shader;
    /**
     * Index equals level: chunks[0] is the full-detail center, and each later entry is a ring
     * twice as wide around it.
     */
    TerrainChunk[] chunks;
    Texture heightTexture = null;
    Texture detailTexture = null;
    Texture lightmapTexture = null;
    Texture extraTexture1 = null;
    Texture extraTexture2 = null;

    /**
     * Builds nothing; load must run before update or getHeightAt, because both read heights and
     * chunks.
     */
    HeightmapTerrain() {
    }

    //取高度圖上的高度，超出範圍時環繞
    private static float sampleHeight(int x, int z) {
        // Out-of-range coordinates wrap on both axes, so the map tiles; with width 256, x = 258
        // reads column 2 and x = -3 reads (-3 % 256 + 256) % 256 = 253.
        int width = mapWidth;
        if (x >= width) {
            x %= width;
        } else if (x < 0) {
            x = (x % width + width) % width;
        }
        int height = mapHeight;
        if (z >= height) {
            z %= height;
        } else if (z < 0) {
            z = (z % height + height) % height;
        }
        // heights is row-major with z as the row, which matches the y-outer, x-inner order in
        // which load fills it.
        return heights[z * mapWidth + x];
    }

    //地形碎片
    static class TerrainChunk {
        //等級越大，包含範圍越大、精緻度越低
        int level, sizeX, sizeZ, offsetX, offsetZ;
        //裁剪減弱範圍
        float falloff, innerX, innerZ;
        //每一個等級砍成六塊（等級0為四塊）
        Mesh[] meshes;
        //在高度圖上的範圍
        Rectangle[] bounds;
        //這個碎片是否在視野範圍內
        boolean[] visible;
        //頂點高度需要更新
        boolean[] dirty;

        //level 0:高精 1:中精 ...
        TerrainChunk(int level, int sizeX, int sizeZ, int offsetX, int offsetZ) {
            // A chunk of size S at level L with offset O covers an S-by-S square centered on the
            // map, minus the inner O-by-O square that the previous level covers.
            this.level = level;
            this.sizeX = sizeX;
            this.sizeZ = sizeZ;
            this.offsetX = offsetX;
            this.offsetZ = offsetZ;
            // Vertices within 6 pixels of the chunk edge fade toward coarser averages; for size
            // 48, innerX is 18, so the fade band runs from 18 to 24 pixels off center.
            falloff = 6f;
            innerX = this.sizeX / 2f - falloff;
            innerZ = this.sizeZ / 2f - falloff;
            //只有頂點位置
            ArrayList<VertexAttribute> attribList = new ArrayList<>();
            attribList.add(new VertexAttribute(
                    VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE));
            // Levels above 0 form a ring of six pieces. With map width 256, size 48 and offset 24,
            // pieces 0 and 1 are the top strips at z 104..116, pieces 2 and 3 are the bottom
            // strips at z 140..152, and pieces 4 and 5 are side strips 12 wide covering z
            // 116..140.
            if (level != 0) {
                meshes = new Mesh[6];
                bounds = new Rectangle[6];
                visible = new boolean[6];
                dirty = new boolean[6];
                int hpw = mapWidth / 2;
                int hph = mapHeight / 2;
                int hcsx = this.sizeX / 2;
                int hcsz = this.sizeZ / 2;
                int x1 = hpw - hcsx;
                int z1 = hcsz - this.offsetZ / 2;
                int lx1 = this.sizeX / 2;
                int lz1 = hph - hcsz;
                // Vertex spacing in pixels: 2 at level 1, 4 at level 2, and so on, which keeps
                // outer rings cheap.
                int step = 1 << this.level;
                //第一塊
                buildMesh(0, x1, lz1, lx1, z1, step, attribList);
                //第二塊
                buildMesh(1, x1 + lx1, lz1, lx1, z1, step, attribList);
                //第三塊
                buildMesh(2, x1, lz1 = hcsz + hph - this.offsetZ / 2, lx1, z1, step, attribList);
                //第四塊
                buildMesh(3, x1 + lx1, lz1, lx1, z1, step, attribList);
                //第五塊
                lx1 = hcsx - this.offsetX / 2;
                // Pieces 0 to 3 span the full width, so the side strips only fill the gap of
                // height offsetZ next to the hole; piece 4 starts at the left edge x1 and is hcsx
                // - offsetX/2 wide.
                buildMesh(4, x1, hph - this.offsetZ / 2, lx1, lz1 = this.offsetZ, step, attribList);
                //第六塊
                x1 = this.offsetX / 2 + hpw;
                lz1 = hph - this.offsetZ / 2;
                // Piece 5 starts just past the hole's right edge, at mapWidth/2 + offsetX/2.
                buildMesh(5, x1, lz1, lx1, this.offsetZ, step, attribList);
            } else {
                // Level 0 has no hole; it is four quadrants meeting at the map center, sampled at
                // every pixel. With size 24 on a 256-wide map they start at 116 and 128 on each
                // axis.
                meshes = new Mesh[4];
                bounds = new Rectangle[4];
                visible = new boolean[4];
                dirty = new boolean[4];
                int hpw = mapWidth / 2;
                int hph = mapHeight / 2;
                int hcsx = this.sizeX / 2;
                int hcsz = this.sizeZ / 2;
                int x1 = hpw - hcsx;
                int z1 = hph - hcsz;
                //第一象限
                buildMesh(0, x1, z1, hcsx, hcsz, 1, attribList);
                //第二象限
                buildMesh(1, x1 + hcsx, z1, hcsx, hcsz, 1, attribList);
                //第三象限
                buildMesh(2, x1, hph, hcsx, hcsz, 1, attribList);
                //第四象限
                buildMesh(3, x1 + hcsx, hph, hcsx, hcsz, 1, attribList);
            }
        }

        /**
         * The first argument is the slot index in meshes, bounds, visible and dirty, not a detail
         * level; divi is the vertex spacing in pixels.
         */
        void buildMesh(int level, int beginX, int beginZ, int sizeX, int sizeZ,
                       int divi, ArrayList<VertexAttribute> attribList) {
            //頂點矩陣
            int vex = sizeX / divi + 1;
            // A 24-by-12 piece at divi 2 gets 13 by 7 vertices, so 273 vertices.
            int vez = sizeZ / divi + 1;
            float[] vertexArr = new float[3 * vex * vez];
            //填值
            int count = 0;
            // x and z are heightmap pixel positions and y starts at 0; fillVertexHeights later
            // writes y in this same z-outer, x-inner order, so both loops must keep matching
            // orders and sizes.
            for (int vz = 0; vz <= sizeZ; vz += divi) {
                for (int vx = 0; vx <= sizeX; vx += divi) {
                    vertexArr[count++] = beginX + vx;
                    vertexArr[count++] = 0f;
                    vertexArr[count++] = beginZ + vz;
                }
            }
            //三角形
            int idxs = (vex - 1) * (vez - 1) * 2 * 3;
            // Two triangles per grid cell: 12 by 6 cells give 432 indices. Indices are shorts, so
            // a single piece must stay within short range.
            short[] idxArr = new short[idxs];
            // top is the first vertex of the current row and startIdx the first of the row below;
            // stopIdx walks across the row's cells.
            int startIdx = vex, stopIdx = 0, top = 0;
            count = 0;
            while (count < idxs) {
                // Each cell is split along its diagonal from the top-left vertex to the
                // lower-right one.
                idxArr[count++] = (short) (top + stopIdx);
                idxArr[count++] = (short) (startIdx + stopIdx);
                idxArr[count++] = (short) (startIdx + stopIdx + 1);
                idxArr[count++] = (short) (top + stopIdx);
                idxArr[count++] = (short) (startIdx + stopIdx + 1);
                idxArr[count++] = (short) (top + stopIdx + 1);
                stopIdx++;
                // After vex - 1 cells the row is finished, and both row starts advance by one row
                // of vertices.
                if (stopIdx >= vex - 1) {
                    startIdx += vex;
                    top += vex;
                    stopIdx = 0;
                }
            }
            // The rectangle is in map pixels centered on the map middle; update shifts it by the
            // current center to build cull boxes.
            bounds[level] = new Rectangle(beginX, beginZ, sizeX, sizeZ);
            visible[level] = false;
            // A new piece is marked dirty, so the first update that finds it in view fills its
            // heights.
            dirty[level] = true;
            // Created as non-static because update rewrites its vertices; with auto-bind off,
            // whatever draws the mesh must bind it itself.
            meshes[level] = new Mesh(false, vertexArr.length / 3, idxArr.length,
                    attribList.toArray(new VertexAttribute[attribList.size()]));
            meshes[level].setVertices(vertexArr);
            meshes[level].setIndices(idxArr);
            meshes[level].setAutoBind(false);
        }

        /**
         * Writes height values into the y slot of each vertex already read into vertexBuffer; sx,
         * sz and divi must equal what buildMesh used for the piece, or the writes fall on the
         * wrong vertices.
         */
        void fillVertexHeights(int startX, int startZ, int sx, int sz, int divi, int stride) {
            // Slot 1 is the y component of the first vertex; stride then skips one whole vertex at
            // a time.
            int vertexIdx = 1;
            //高度
            for (int vz = startZ, vzLoopCount = 0, lowfi_z = 0; vzLoopCount <= sz; vz += divi, vzLoopCount += divi, lowfi_z++) {
                //裁剪減弱
                float amountZ = vz - centerY;
                // Fade factor along z: the distance from the current center, minus innerZ, divided
                // by falloff and clamped to 0..1. With innerZ 18, a row 21 pixels off center gets
                // 0.5, and one 24 pixels off gets 1.
                if (amountZ < 0) {
                    amountZ = -amountZ;
                }
                amountZ = (amountZ - innerZ) / falloff;
                if (amountZ < 0) {
                    amountZ = 0f;
                }
                if (amountZ > 1f) {
                    amountZ = 1f;
                }
                // lowfi_x and lowfi_z count vertices from the piece's start, so parity is local to
                // each piece.
                for (int vx = startX, vxLoopCount = 0, lowfi_x = 0; vxLoopCount <= sx; vx += divi, vxLoopCount += divi, lowfi_x++) {
                    //裁剪減弱
                    float amountX = vx - centerX;
                    if (amountX < 0) {
                        amountX = -amountX;
                    }
                    amountX = (amountX - innerX) / falloff;
                    if (amountX < 0) {
                        amountX = 0f;
                    }
                    if (amountX > 1f) {
                        amountX = 1f;
                    }
                    // Taking the larger factor lets a vertex near either edge fade, corners
                    // included.
                    if (amountX < amountZ) {
                        amountX = amountZ;
                    }
                    //計算並套用頂點高度
                    float vexHeight = sampleHeight(vx, vz);
                    if (amountX != 0f) {
                        //靠近邊緣時往鄰點平均過渡
                        boolean xEven = (lowfi_x % 2 == 0);
                        boolean yEven = (lowfi_z % 2 == 0);
                        // Even-even vertices keep their exact height.
                        if (xEven && yEven) {
                            vertexBuffer[vertexIdx] = vexHeight;
                        } else if (!xEven && yEven) {
                            // For an odd column, average the left and right neighbours.
                            float headHeight = sampleHeight(vx - divi, vz);
                            float tailHeight = sampleHeight(vx + divi, vz);
                            float avgHeight = (headHeight + tailHeight) * 0.5f;
                            // Blend by the fade factor: with factor 0.5, own height 10 and
                            // neighbours 8 and 14, the average is 11 and the result is 10.5.
                            vertexBuffer[vertexIdx] = avgHeight * amountX + vexHeight * (1f - amountX);
                        } else if (xEven && !yEven) {
                            float headHeight = sampleHeight(vx, vz - divi);
                            float tailHeight = sampleHeight(vx, vz + divi);
                            float avgHeight = (headHeight + tailHeight) * 0.5f;
                            vertexBuffer[vertexIdx] = avgHeight * amountX + vexHeight * (1f - amountX);
                        } else {
                            // For an odd row and odd column, average the four diagonal neighbours.
                            float southwestH = sampleHeight(vx - divi, vz - divi);
                            float northwestH = sampleHeight(vx - divi, vz + divi);
                            float southeastH = sampleHeight(vx + divi, vz - divi);
                            float northeastH = sampleHeight(vx + divi, vz + divi);
                            float avgHeight = (southwestH + northwestH + southeastH + northeastH) * 0.25f;
                            vertexBuffer[vertexIdx] = avgHeight * amountX + vexHeight * (1f - amountX);
                        }
                    } else {
                        // Inside the fade band's inner edge the exact height is used.
                        vertexBuffer[vertexIdx] = vexHeight;
                    }
                    vertexIdx += stride;
                }
            }
        }
    }

    /**
     * The steps must run in this order: texture size sets the map dimensions and center, heights
     * are built and blurred, the light camera is placed, and then buildChunks and loadShader run,
     * since chunk placement reads mapWidth and mapHeight.
     */
    void load(String textureTerrainHeightPath, float screenHeightScale, float textureHeightScale,
              String textureTerrainDetailPath, String textureTerrainLightmapPath) {
        rebuildPending_require = false;
        scaleX = screenHeightScale;
        scaleY = textureHeightScale;
        //load texture high information
        FileHandle fileHandle = Gdx.files.internal(textureTerrainHeightPath);
        heightTexture = new Texture(fileHandle, Pixmap.Format.RGBA8888, true);
        mapHeight = heightTexture.getHeight();
        mapWidth = heightTexture.getWidth();
        centerX = mapWidth / 2;
        centerY = mapHeight / 2;
        // Repeat wrapping on the texture matches the modulo wrap sampleHeight uses on the CPU
        // copy.
        heightTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        heightTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);//非最近紋理過濾
        //detail texture
        detailTexture = new Texture(Gdx.files.internal(textureTerrainDetailPath), Pixmap.Format.RGBA8888, true);
        detailTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        detailTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);//非最近紋理過濾
        //lightmap texture
        lightmapTexture = new Texture(Gdx.files.internal(textureTerrainLightmapPath), Pixmap.Format.RGBA8888, true);
        lightmapTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        lightmapTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);

        //ambient & diffuse 乘上係數減弱長太黑
        ambientScale.scl(HelpOverlay.ambientColor);
        diffuseScale.scl(HelpOverlay.diffuseColor);
        //計算實際高度
        heights = new float[mapWidth * mapHeight];
        Pixmap pixmap = new Pixmap(fileHandle);
        int timer = 0;
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                //這裡取RGBA8888的最低位元組
                int pixel = pixmap.getPixel(x, y) & 0xff;
                // Height is proportional to that byte and to scaleX, which load takes from
                // screenHeightScale.
                heights[timer] = scaleX * 0.003921569f * pixel;
                timer++;
            }
        }
        //高斯平滑化
        float[] blurred = new float[mapWidth * mapHeight];
        //先左右
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                float sum = heights[mapWidth * y + x] * 0.134598f;
                sum += (sampleHeight(x - 1, y) + sampleHeight(x + 1, y)) * 0.127325f;
                sum += (sampleHeight(x - 2, y) + sampleHeight(x + 2, y)) * 0.107778f;
                sum += (sampleHeight(x - 3, y) + sampleHeight(x + 3, y)) * 0.081638f;
                sum += (sampleHeight(x - 4, y) + sampleHeight(x + 4, y)) * 0.055335f;
                sum += (sampleHeight(x - 5, y) + sampleHeight(x + 5, y)) * 0.033562f;
                sum += (sampleHeight(x - 6, y) + sampleHeight(x + 6, y)) * 0.018216f;
                sum += (sampleHeight(x - 7, y) + sampleHeight(x + 7, y)) * 0.008847f;
                blurred[mapWidth * y + x] = sum;
            }
        }
        // sampleHeight always reads the static heights, so the horizontal result must become
        // heights before the vertical pass; the old array is then reused as the output buffer.
        float[] source = heights;
        heights = blurred;
        blurred = source;
        //再上下
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                float sum = heights[mapWidth * y + x] * 0.134598f;
                sum += (sampleHeight(x, y - 1) + sampleHeight(x, y + 1)) * 0.127325f;
                sum += (sampleHeight(x, y - 2) + sampleHeight(x, y + 2)) * 0.107778f;
                sum += (sampleHeight(x, y - 3) + sampleHeight(x, y + 3)) * 0.081638f;
                sum += (sampleHeight(x, y - 4) + sampleHeight(x, y + 4)) * 0.055335f;
                sum += (sampleHeight(x, y - 5) + sampleHeight(x, y + 5)) * 0.033562f;
                sum += (sampleHeight(x, y - 6) + sampleHeight(x, y + 6)) * 0.018216f;
                sum += (sampleHeight(x, y - 7) + sampleHeight(x, y + 7)) * 0.008847f;
                blurred[y * mapWidth + x] = sum;
            }
        }
        heights = blurred;
        //釋放像素記憶體
        pixmap.dispose();
        //地圖寬度
        float highSize = mapWidth;
        sampleHeight(centerX, centerY);
        //光源方向
        if (GameAssets.secondaryCamera != null) {
            GameAssets.secondaryCamera = null;
        }
        GameAssets.secondaryCamera = new OrthographicCamera(highSize * 1.35f, highSize * 1.35f);
        GameAssets.secondaryCamera.far = 1500f;
        Vector3 lightDir = HelpOverlay.lightDirection;
        float lightDistance = highSize + 200f;
        GameAssets.secondaryCamera.position.set(0f, 0f, 0f);
        GameAssets.secondaryCamera.position.add(lightDir.x * lightDistance, lightDir.y * lightDistance, lightDir.z * lightDistance);
        GameAssets.secondaryCamera.up.set(0f, 1f, 0f);
        GameAssets.secondaryCamera.lookAt(0f, 0f, 0f);
        GameAssets.secondaryCamera.update();
        //create chunks
        buildChunks(false);
        //compile shader
        loadShader();
    }

    /**
     * Frees the textures, the shader and every chunk mesh, nulling each field; a second call finds
     * only nulls and frees nothing more.
     */
    public void dispose2() {
        if (heightTexture != null) {
            heightTexture.dispose();
        }
        heightTexture = null;
        if (detailTexture != null) {
            detailTexture.dispose();
        }
        detailTexture = null;
        if (lightmapTexture != null) {
            lightmapTexture.dispose();
        }
        lightmapTexture = null;
        if (extraTexture1 != null) {
            extraTexture1.dispose();
        }
        extraTexture1 = null;
        if (extraTexture2 != null) {
            extraTexture2.dispose();
        }
        extraTexture2 = null;
        if (shader != null) {
            shader.dispose();
        }
        shader = null;

        disposeChunks();
    }

    /**
     * Disposes every mesh and clears the per-piece arrays; bounds are cleared only while walking
     * meshes, so a chunk with null meshes keeps its bounds until the chunk itself is dropped.
     */
    private void disposeChunks() {
        if (chunks != null) {
            //clear old meshes && Java GC try to collect mesh
            for (int i = 0; i < chunks.length; i++) {
                if (chunks[i] != null) {
                    if (chunks[i].meshes != null) {
                        for (int j = 0; j < chunks[i].meshes.length; j++) {
                            if (chunks[i].meshes[j] != null) {
                                chunks[i].meshes[j].dispose();
                            }
                            chunks[i].meshes[j] = null;
                            if (chunks[i].bounds[j] != null) {
                                chunks[i].bounds[j] = null;
                            }
                        }
                        chunks[i].dirty = null;
                        chunks[i].visible = null;
                    }
                    chunks[i] = null;
                }
            }
            chunks = null;
        }
    }

    //依目前設定重建地形碎片
    public void buildChunks(boolean one) {
        // Old meshes are freed first, so an unknown quality value throws with chunks already null.
        disposeChunks();
        int frequency = 0, maxGridsLimited;
        visibleFlags = 0;
        // true forces 3 levels with a 128-pixel center, whatever the platform and settings.
        if (one) {
            frequency = 3;
            maxGridsLimited = 128;
        } else {
            // frequency is the number of levels and maxGridsLimited the center chunk size; every
            // branch gives at least 3 levels, which update needs because it reads chunks[0] and
            // chunks[1].
            if (GameApp.platformIndex == 0) {
                switch (GameSettings.getTerrainQuality()) {
                    case 0: frequency = 5; maxGridsLimited = 24; break;
                    case 1: frequency = 4; maxGridsLimited = 48; break;
                    case 2: frequency = 3; maxGridsLimited = 96; break;
                    default:
                        throw new IllegalArgumentException("Wrong value by TerrainQualityBySetting.");
                }
            } else if (GameApp.platformIndex == 1) {
                switch (GameSettings.getTerrainQuality()) {
                    case 0:
                    case 1: frequency = 5; maxGridsLimited = 24; break;
                    case 2: frequency = 4; maxGridsLimited = 48; break;
                    default:
                        throw new IllegalArgumentException("Wrong value by TerrainQualityBySetting.");
                }
            } else {
                switch (GameSettings.getTerrainQuality()) {
                    case 0: frequency = 4; maxGridsLimited = 48; break;
                    case 1: frequency = 5; maxGridsLimited = 48; break;
                    case 2: frequency = 5; maxGridsLimited = 64; break;
                    default:
                        throw new IllegalArgumentException("Wrong value by TerrainQualityBySetting.");
                }
            }
        }
        /////////////////////////////////////////////////////
        //build chunks and loading terrain meshes
        chunks = new TerrainChunk[frequency];
        // Each level is twice the previous one, with offset equal to the previous size. With base
        // 24 and 5 levels the sizes are 24, 48, 96, 192 and 384, with offsets 0, 24, 48, 96 and
        // 192.
        int size = maxGridsLimited, offset = 0;
        for (int i = 0, level = 0; i < chunks.length; i++, level++) {
            chunks[i] = new TerrainChunk(level, size, size, offset, offset);
            offset = size;
            size *= 2;
        }
        // After the loop size has doubled once past the last level, so base 24 with 5 levels logs
        // 768.
        Gdx.app.log("Game5", "Terrain size : " + size);
        System.out.println("Terrain size : " + size);
        // Half of that, squared: 384 * 384 = 147456 in the example above.
        int radius = size / 2;
        terrainRadius = radius;
        terrainRadius *= terrainRadius;
    }

    /**
     * Any earlier program is freed first, so this can be called again when the shadow setting
     * changes.
     */
    public void loadShader() {
        if (shader != null) {
            shader.dispose();
            shader = null;
        }
        // Shadow method 1 or 2 prepends a different define line to both shader sources; any other
        // value compiles them unchanged.
        int shadowMethod = GameSettings.getShadowMethod();
        if (shadowMethod == 1) {
            shader = new ShaderProgram(
                    new StringBuilder()
                            .append("#define USE_SHADWOMAP\n")
                            .append(Gdx.files.internal("data/Shaders/terrain-heightmap-03.vert").readString())
                            .toString(),
                    new StringBuilder()
                            .append("#define USE_SHADWOMAP\n")
                            .append(Gdx.files.internal("data/Shaders/terrain-heightmap-03.frag").readString())
                            .toString()
            );
        } else if (shadowMethod == 2) {
            shader = new ShaderProgram(
                    new StringBuilder()
                            .append("#define USE_SHADWOMAP_LIGHTMAP\n")
                            .append(Gdx.files.internal("data/Shaders/terrain-heightmap-03.vert").readString())
                            .toString(),
                    new StringBuilder()
                            .append("#define USE_SHADWOMAP_LIGHTMAP\n")
                            .append(Gdx.files.internal("data/Shaders/terrain-heightmap-03.frag").readString())
                            .toString()
            );
        } else {
            shader = new ShaderProgram(
                    Gdx.files.internal("data/Shaders/terrain-heightmap-03.vert").readString(),
                    Gdx.files.internal("data/Shaders/terrain-heightmap-03.frag").readString()
            );
        }

        // A failed compile only logs the shader's error log, and the program is still kept in
        // shader.
        if (!shader.isCompiled()) {
            Gdx.app.log("Game5", shader.getLog());
        }
    }

    /**
     * Converts world x/z to heightmap pixels with the same mapping update uses, then interpolates
     * the four surrounding samples; positions off the map wrap.
     */
    float getHeightAt(float worldX, float worldZ) {
        // With width 256 and scaleY 2, worldX -5 maps to 2.5 + 128 = 130.5.
        final float equaledX = -worldX / scaleY + (mapWidth / 2);
        final float equaledZ = -worldZ / scaleY + (mapHeight / 2);
        // The floor keeps the fraction in 0..1 for negative positions as well; 130.5 gives column
        // 130 and fraction 0.5.
        float floorX = MathUtils.floor(equaledX);
        float floorZ = MathUtils.floor(equaledZ);
        float percentX = equaledX - floorX;
        float percentZ = equaledZ - floorZ;
        // Corner samples one pixel apart on each axis, wrapped by sampleHeight.
        float southwest = sampleHeight((int) floorX, (int) floorZ);
        float southeast = sampleHeight((int) floorX + 1, (int) floorZ);
        float northwest = sampleHeight((int) floorX, (int) floorZ + 1);
        float northeast = sampleHeight((int) floorX + 1, (int) floorZ + 1);
        // Blend along x on both rows, then along z between the two results.
        return lerp(percentZ, lerp(percentX, southwest, southeast), lerp(percentX, northwest, northeast));
    }

    ///////////////////////////////////////////
    //Update chunks heightmap if chunk in the frustum
    //and need to rebuild chunks if position or rotation changes.
    void update(Camera camera, float x, float z) {
        //視角
        minCorner.set(0.0f, 0.0f, 1.0f);//dest
        maxCorner.set(camera.direction.x, 0.0f, camera.direction.z).nor();//src
        minCorner.dot(maxCorner);
        //來自刷新地圖的變數
        boolean dirtyMap = false;
        //坐標多少(大致換算回像素)，先換算回原點
        int cx = (int) (x / scaleY);
        int cz = (int) (z / scaleY);
        cx = mapWidth / 2 - cx;
        cz = mapHeight / 2 - cz;
        //是否需要重擬地形
        if (cx != centerX || cz != centerY) {
            dirtyMap = true;
        }
        //變更判斷(有在變更)
        boolean rebuildMap = false;
        //裁剪繪圖(調整渲染隊列)
        int cullFlags = 0;
        //等級1碎片
        //第一塊
        minCorner.set(chunks[1].bounds[0].x - cx,
                0f,
                mapHeight - chunks[1].bounds[0].y - chunks[1].bounds[0].height - cz);
        // The box spans the piece shifted by the current center, with z flipped against mapHeight
        // and y from 0 to 30, all scaled by scaleY. For level-0 piece 0 at (116,116,12,12) on a
        // 256 map with cx = cz = 128, that is x -12..0 and z 0..12 before scaling.
        maxCorner.set(chunks[1].bounds[0].x + chunks[1].bounds[0].width - cx,
                30.0f,
                mapHeight - chunks[1].bounds[0].y - cz);
        // scl changes minCorner and maxCorner in place and returns them, so the corners are
        // rebuilt from bounds before every test.
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            // The box built from piece 0 sets flagL1Q1, and the pass below reads flagL1Q1 for
            // piece 1, so results pass between pieces in pairs 0↔1, 2↔3 and 4↔5; the level-0 boxes
            // below use the same pairing.
            cullFlags |= flagL1Q1;
        }
        //第二塊
        minCorner.set(chunks[1].bounds[1].x - cx,
                0f,
                mapHeight - chunks[1].bounds[1].y - chunks[1].bounds[1].height - cz);
        maxCorner.set(chunks[1].bounds[1].x + chunks[1].bounds[1].width - cx,
                30.0f,
                mapHeight - chunks[1].bounds[1].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL1Q0;
        }
        //第三塊
        minCorner.set(chunks[1].bounds[2].x - cx,
                0f,
                mapHeight - (chunks[1].bounds[2].y + chunks[1].bounds[2].height) - cz);
        maxCorner.set(chunks[1].bounds[2].x + chunks[1].bounds[2].width - cx,
                30.0f,
                mapHeight - chunks[1].bounds[2].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL1Q3;
        }
        //第四塊
        minCorner.set(chunks[1].bounds[3].x - cx,
                0f,
                mapHeight - (chunks[1].bounds[3].y + chunks[1].bounds[3].height) - cz);
        maxCorner.set(chunks[1].bounds[3].x + chunks[1].bounds[3].width - cx,
                30.0f,
                mapHeight - chunks[1].bounds[3].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL1Q2;
        }
        //第五塊
        minCorner.set(chunks[1].bounds[4].x - cx,
                0f,
                mapHeight - chunks[1].bounds[4].y - chunks[1].bounds[4].height - cz);
        maxCorner.set(chunks[1].bounds[4].x + chunks[1].bounds[4].width - cx,
                30.0f,
                mapHeight - chunks[1].bounds[4].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL1Q5;
        }
        //第六塊
        minCorner.set(chunks[1].bounds[5].x - cx,
                0f,
                mapHeight - chunks[1].bounds[5].y - chunks[1].bounds[5].height - cz);
        maxCorner.set(chunks[1].bounds[5].x + chunks[1].bounds[5].width - cx,
                30.0f,
                mapHeight - chunks[1].bounds[5].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL1Q4;
        }
        //等級0碎片
        //第一塊
        minCorner.set(chunks[0].bounds[0].x - cx,
                0f,
                mapHeight - chunks[0].bounds[0].y - chunks[0].bounds[0].height - cz);
        maxCorner.set(chunks[0].bounds[0].x + chunks[0].bounds[0].width - cx,
                30.0f,
                mapHeight - chunks[0].bounds[0].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL0Q1;
        }
        //第二塊
        minCorner.set(chunks[0].bounds[1].x - cx,
                0f,
                mapHeight - chunks[0].bounds[1].y - chunks[0].bounds[1].height - cz);
        maxCorner.set(chunks[0].bounds[1].x + chunks[0].bounds[1].width - cx,
                30.0f,
                mapHeight - chunks[0].bounds[1].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL0Q0;
        }
        //第三塊
        minCorner.set(chunks[0].bounds[2].x - cx,
                0f,
                mapHeight - (chunks[0].bounds[2].y + chunks[0].bounds[2].height) - cz);
        maxCorner.set(chunks[0].bounds[2].x + chunks[0].bounds[2].width - cx,
                30.0f,
                mapHeight - chunks[0].bounds[2].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL0Q3;
        }
        //第四塊
        minCorner.set(chunks[0].bounds[3].x - cx,
                0f,
                mapHeight - (chunks[0].bounds[3].y + chunks[0].bounds[3].height) - cz);
        maxCorner.set(chunks[0].bounds[3].x + chunks[0].bounds[3].width - cx,
                30.0f,
                mapHeight - chunks[0].bounds[3].y - cz);
        cullBox.set(minCorner.scl(scaleY), maxCorner.scl(scaleY));
        if (camera.frustum.boundsInFrustum(cullBox)) {
            cullFlags |= flagL0Q2;
        }
        //碎片過濾變更判斷
        if ((visibleFlags ^ cullFlags) != 0) {
            rebuildMap = true;
        }
        visibleFlags = cullFlags;
        //渲染隊列變更終於做置換
        if (dirtyMap || rebuildMap) {
            long times = System.currentTimeMillis();
            //目前繪圖變數查閱
            centerX = cx;
            centerY = cz;
            //更新構建碎片
            for (int chnk = 0; chnk < chunks.length; chnk++) {
                for (int j = 0; j < chunks[chnk].meshes.length; j++) {
                    // A move marks every piece dirty, including hidden ones; hidden pieces keep
                    // that mark and are refilled once they come into view.
                    if (dirtyMap) {
                        chunks[chnk].dirty[j] = true;
                    }
                    if (chnk != 0) {
                        if (j == 0 && ((visibleFlags & flagL1Q0) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 1 && ((visibleFlags & flagL1Q1) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 2 && ((visibleFlags & flagL1Q2) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 3 && ((visibleFlags & flagL1Q3) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 4 && ((visibleFlags & flagL1Q4) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 5 && ((visibleFlags & flagL1Q5) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        }
                    } else {
                        if (j == 0 && ((visibleFlags & flagL0Q0) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 1 && ((visibleFlags & flagL0Q1) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 2 && ((visibleFlags & flagL0Q2) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        } else if (j == 3 && ((visibleFlags & flagL0Q3) == 0)) {
                            chunks[chnk].visible[j] = false;
                            continue;
                        }
                    }
                    ///////////////////////////////////////////////////
                    chunks[chnk].visible[j] = true;
                    ///////////////////////////////////////////////////
                    //更新高度
                    if (chunks[chnk].dirty[j]) {
                        //用來計算chunk基礎位移
                        int hcsx = chunks[chnk].sizeX / 2;
                        int hcsz = chunks[chnk].sizeZ / 2;
                        // Same layout as in the constructor, but centered on cx/cz rather than the
                        // map middle, so each vertex keeps its x/z and gets the height found cx -
                        // mapWidth/2 and cz - mapHeight/2 pixels away.
                        int x1 = cx - hcsx;
                        int z1 = cz - hcsz;
                        // getVertexSize is in bytes; with position only it is 12 bytes, so the
                        // stride is 3 floats.
                        int stride = chunks[chnk].meshes[j].getVertexSize() / 4;
                        // Despite its name this is a float count, which the buffer needs to hold.
                        int numPixels = chunks[chnk].meshes[j].getNumVertices() * stride;
                        // The buffer only grows, so a later, smaller piece reuses it and only its
                        // leading numPixels floats are used.
                        if (vertexBuffer.length < numPixels) {
                            vertexBuffer = null;
                            vertexBuffer = new float[numPixels];
                        }
                        // Copying the current vertices first keeps each vertex's x and z, because
                        // fillVertexHeights overwrites only y.
                        chunks[chnk].meshes[j].getVertices(vertexBuffer);
                        if (chunks[chnk].level != 0) {
                            //低解析應用密度
                            int lx1 = chunks[chnk].sizeX;
                            int lz1 = hcsz - chunks[chnk].offsetZ / 2;
                            int step = 1 << chunks[chnk].level;
                            // Piece 0 of level 1 with size 48, offset 24 and cx = 130, cz = 128
                            // starts at (106, 104) with 24 by 12 pixels and step 2, matching the
                            // constructor's (104, 104) shifted 2 pixels in x.
                            if (j == 0) {
                                x1 = cx - hcsx;
                                lx1 = chunks[chnk].sizeX / 2;
                            } else if (j == 1) {
                                x1 = cx;
                                lx1 = chunks[chnk].sizeX / 2;
                            } else if (j == 2) {
                                x1 = cx - hcsx;
                                z1 = cz + hcsz - chunks[chnk].offsetZ / 2;
                                lx1 = chunks[chnk].sizeX / 2;
                            } else if (j == 3) {
                                x1 = cx;
                                z1 = cz + hcsz - chunks[chnk].offsetZ / 2;
                                lx1 = chunks[chnk].sizeX / 2;
                            } else if (j == 4) {
                                x1 = cx - hcsx;
                                z1 = cz - chunks[chnk].offsetZ / 2;
                                lx1 = hcsx - chunks[chnk].offsetX / 2;
                                lz1 = chunks[chnk].offsetZ;
                            } else if (j == 5) {
                                // Side strip 5 starts just past the hole's right edge, relative to
                                // the current center.
                                x1 = cx + chunks[chnk].offsetX / 2;
                                z1 = cz - chunks[chnk].offsetZ / 2;
                                lx1 = hcsx - chunks[chnk].offsetX / 2;
                                lz1 = chunks[chnk].offsetZ;
                            }
                            //高度
                            chunks[chnk].fillVertexHeights(x1, z1, lx1, lz1, step, stride);
                        } else {
                            //高解析全頂點
                            if (j == 1) {
                                x1 = cx;
                            } else if (j == 2) {
                                z1 = cz;
                            } else if (j == 3) {
                                x1 = cx;
                                z1 = cz;
                            }
                            chunks[chnk].fillVertexHeights(x1, z1, hcsx, hcsz, 1, stride);
                        }
                        // Only the first numPixels floats go back to the mesh, and clearing dirty
                        // stops a refill on the next pass unless the center moves.
                        chunks[chnk].meshes[j].setVertices(vertexBuffer, 0, numPixels);
                        chunks[chnk].dirty[j] = false;
                    }
                }
            }
            //期間計算
            times = System.currentTimeMillis() - times;
        }
    }

    //線性插值
    private float lerp(float percentRate, float coreSpeedV, float topSpeedV) {
        // Returns the first value at rate 0 and the second at rate 1; rate 0.25 between 10 and 20
        // gives 12.5.
        return coreSpeedV * (1 - percentRate) + topSpeedV * percentRate;
    }
}
