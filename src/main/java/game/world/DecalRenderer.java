/*
 * Sorts ModelObjects into buckets, first by diffuse texture and then by mesh, so each texture and
 * shader is bound once per bucket and each bucket's mesh is bound once. Every mesh bucket holds a
 * linked list of pooled nodes kept in ascending speed order, and highlighted objects go to a
 * separate set of buckets that is drawn by renderBlended. Each frame the caller is expected to
 * call reset, then add objects, then call the render methods, because reset only empties the lists
 * and does not remove the buckets. A separate DecalBatch handles plain Decals passed to add and
 * drawn by flushBatch.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Arrays;

public class DecalRenderer implements Disposable {
    /**
     * Buckets for objects that are not highlighted; blendedGroups holds the highlighted ones.
     */
    private Array<TextureGroup> groups = new Array<TextureGroup>();
    private Array<TextureGroup> blendedGroups = new Array<TextureGroup>();
    /**
     * Index of the next free node in nodePool, shared by every bucket list; reset sets it back to
     * zero.
     */
    private int nodeCount = 0;
    private Node[] nodePool = null;
    private DecalBatch batch = null;

    DecalRenderer() {
        // The pool starts with one node and grows by 50 whenever a bucket or insert finds it full.
        nodePool = new Node[1];
        for (int i = 0; i < nodePool.length; i++) nodePool[i] = new Node();
        batch = null;
        // The batch uses the application's perspective camera to group and sort decals.
        batch = new DecalBatch(new CameraGroupStrategy(GameApp.perspectiveCamera));
    }

    @Override
    public void dispose() {
        for (int i = 0; i < groups.size; i++) groups.get(i).dispose();
        for (int i = 0; i < blendedGroups.size; i++) blendedGroups.get(i).dispose();
        groups.clear();
        blendedGroups.clear();
        nodeCount = 0;
        nodePool = null;
        batch.dispose();
        batch = null;
    }

    // Draws immediately, no culling applied.
    public void renderGroups(Camera camera) {
        // These track what is currently bound, so texture binds and shader switches happen only
        // when the next bucket needs something different.
        ShaderProgram currentShader = null;
        Texture currentTexture = null;
        for (int i = 0; i < groups.size; i++) {
            TextureGroup tg = groups.get(i);
            for (int k = 0; k < tg.materials.size; k++) {
                MaterialGroup currentMat = tg.materials.get(k);
                // An empty head node means the bucket got no objects since the last reset, so it
                // is skipped without binding anything.
                if (currentMat.head.decal != null) {
                    if (currentTexture != tg.texture) {
                        tg.texture.bind();
                        currentTexture = tg.texture;
                    }
                    if (currentShader == null) {
                        currentShader = currentMat.shader;
                        currentShader.begin();
                    }
                    else if (currentShader != currentMat.shader) {
                        currentShader.end();
                        currentShader = currentMat.shader;
                        currentShader.begin();
                    }
                    currentMat.mesh.bind(currentMat.shader);
                    // Texture unit 0 is used because bind() with no argument binds to the active
                    // unit.
                    currentMat.shader.setUniformi("u_texture", 0);
                    Node current = currentMat.head;
                    while (current != null) {
                        if (current.decal != null)
                            current.decal.render(camera);
                        current = current.next;
                    }
                    currentMat.mesh.unbind(currentMat.shader);
                }
            }
        }
        // Only one shader is active at a time, so only the last one needs to be ended here.
        if (currentShader != null) currentShader.end();
    }

    /**
     * Draws shadow-casting objects into the shadow frame buffer, which is cleared to white, using
     * the shadow camera and back-face culling.
     */
    public void renderCulled() {
        GameAssets.shadowFrameBuffer.begin();
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);

        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        GameAssets.shadowGenShader.begin();
        GameAssets.shadowGenShader.setUniformMatrix("u_vpMatrix", GameAssets.shadowCamera.combined);
        for (int i = 0; i < groups.size; i++) {
            TextureGroup tg = groups.get(i);
            for (int k = 0; k < tg.materials.size; k++) {
                MaterialGroup currentMat = tg.materials.get(k);
                currentMat.mesh.bind(GameAssets.shadowGenShader);
                Node current = currentMat.head;
                while (current != null) {
                    if (current.decal != null) {
                        // Only objects with a material are drawn, and only if that material is not
                        // armed or has bit 8 of its flags set.
                        if (current.decal.material != null &&
                                (!current.decal.material.armed ||
                                 (current.decal.material.flags & 8) != 0)) {
                            boolean frustumInside = true;
                            // The world position is the object's position transformed by its world
                            // matrix; the culling below tests a sphere of boundRadius around it.
                            current.decal.R.set(current.decal.position).mul(current.decal.worldMatrix);
                            Frustum f = GameAssets.shadowCamera.frustum;
                            // Only frustum planes 2 to 5 are checked, so the first two planes
                            // never cull anything.
                            for (int fp = 2; fp < 6; fp++) {
                                float ft1 =
                                        f.planes[fp].normal.x * current.decal.R.x +
                                                f.planes[fp].normal.y * current.decal.R.y +
                                                f.planes[fp].normal.z * current.decal.R.z;
                                float ft2 = -current.decal.boundRadius - f.planes[fp].d;
                                float ft3 = ft1 + f.planes[fp].d;
                                ft3 = ft3 < 0 ? -ft3 : ft3;
                                // An object is dropped if its sphere lies fully on the negative
                                // side of a plane, or if its center is closer than boundRadius to
                                // the plane; for example, with normal (1,0,0), d 0 and radius 2, x
                                // = 5 is kept but x = 1 is dropped.
                                frustumInside &= !(ft1 < ft2 || ft3 < current.decal.boundRadius);
                            }
                            if (frustumInside) {
                                GameAssets.shadowGenShader.setUniformMatrix("u_mMatrix",
                                        current.decal.worldMatrix);
                                current.decal.mesh.render(GameAssets.shadowGenShader, GL20.GL_TRIANGLES);
                            }
                        }
                    }
                    current = current.next;
                }
                currentMat.mesh.unbind(GameAssets.shadowGenShader);
            }
        }
        GameAssets.shadowGenShader.end();
        GameAssets.shadowFrameBuffer.end();
    }

    // Adds decal to the batch for camera group rendering
    public void add(Decal decal) {
        // Decals added here are drawn by flushBatch, not by any of the bucket render methods.
        batch.add(decal);
    }
    // Add decals from groups to the renderer
    public void addGroup(GameObject wg) {
        // Only the first meshCount entries of parts are added.
        for (int i = 0; i < wg.meshCount; i++)
            addDecal(wg.parts[i]);
    }

    public void addDecal(ModelObject decal) {
        // Highlighted objects go to the blended buckets; everything else goes to the normal ones.
        if (!decal.highlighted) {
            boolean foundGroup = false;
            for (int i = 0; i < groups.size; i++)
                if (groups.get(i).texture == decal.diffuseTexture) {
                    groups.get(i).addToMaterial(decal);
                    // Setting the index past the end stops the loop after the first matching
                    // bucket.
                    i = groups.size + 1;
                    foundGroup = true;
                }
            if (!foundGroup) {
                // The constructor only records the texture, so the object still has to be added to
                // the new bucket.
                TextureGroup tg = new TextureGroup(decal);
                tg.addToMaterial(decal);
                groups.add(tg);
            }
        }
        else {
            boolean foundGroup = false;
            for (int i = 0; i < blendedGroups.size; i++)
                if (blendedGroups.get(i).texture == decal.diffuseTexture) {
                    blendedGroups.get(i).addToMaterial(decal);
                    i = blendedGroups.size + 1;
                    foundGroup = true;
                }
            if (!foundGroup) {
                TextureGroup tg = new TextureGroup(decal);
                tg.addToMaterial(decal);
                blendedGroups.add(tg);
            }
        }
    }
    public void flushBatch() {
        // Depth testing is turned off before the batch is drawn and is not turned back on here.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        batch.flush();
    }
    /**
     * Works like renderGroups for highlighted objects, but it checks whether the whole texture
     * bucket is empty before binding its texture.
     */
    public void renderBlended(Camera camera) {
        ShaderProgram currentShader = null;
        for (int i = 0; i < blendedGroups.size; i++) {
            TextureGroup tg = blendedGroups.get(i);
            if (hasDecals(tg)) {
                tg.texture.bind();
                for (int k = 0; k < tg.materials.size; k++) {
                    MaterialGroup currentMat = tg.materials.get(k);
                    if (currentShader == null) {
                        currentShader = currentMat.shader;
                        currentShader.begin();
                    }
                    else if (currentShader != currentMat.shader) {
                        currentShader.end();
                        currentShader = currentMat.shader;
                        currentShader.begin();
                    }
                    currentMat.mesh.bind(currentMat.shader);
                    currentMat.shader.setUniformi("u_texture", 0);
                    Node current = currentMat.head;
                    while (current != null) {
                        if (current.decal != null)
                            current.decal.render(camera);
                        current = current.next;
                    }
                    currentMat.mesh.unbind(currentMat.shader);
                }
            }
        }
        if (currentShader != null) currentShader.end();
    }
    /**
     * True if any mesh bucket under this texture has at least one object since the last reset.
     */
    private boolean hasDecals(TextureGroup tg) {
        for (int k = 0; k < tg.materials.size; k++)
            if (tg.materials.get(k).head.decal != null) return true;
        return false;
    }
    /**
     * Resets the pool index and gives every existing bucket a fresh, empty head node, so nodes are
     * reused without allocation and the buckets stay in place.
     */
    public void reset() {
        nodeCount = 0;
        for (int i = 0; i < groups.size; i++) groups.get(i).resetHeads();
        for (int i = 0; i < blendedGroups.size; i++) blendedGroups.get(i).resetHeads();
    }

    private final class Node {
        /**
         * A node whose decal is null marks an empty list; only a head node is ever left empty.
         */
        Node next = null;
        ModelObject decal = null;
    }
    private final class TextureGroup implements Disposable {
        public Texture texture = null;
        Array<MaterialGroup> materials = new Array<MaterialGroup>();

        TextureGroup(ModelObject in) {
            texture = in.diffuseTexture;
        }
        /**
         * Finds the bucket with the same mesh by identity and appends the object to it, or creates
         * a new bucket and inserts the object there.
         */
        void addToMaterial(ModelObject in) {
            boolean foundGroup = false;
            for (int i = 0; i < materials.size; i++)
                if (materials.get(i).mesh == in.mesh) {
                    materials.get(i).insertDecal(in);
                    i = materials.size + 1;
                    foundGroup = true;
                }
            if (!foundGroup) {
                MaterialGroup matg = new MaterialGroup(in);
                matg.insertDecal(in);
                materials.add(matg);
            }
        }
        void resetHeads() {
            for (int i = 0; i < materials.size; i++) {
                MaterialGroup matg = materials.get(i);
                // The heads take the first pool slots after a reset, before insertDecal takes any.
                matg.head = nodePool[nodeCount++];
                matg.head.next = null;
                matg.head.decal = null;
            }
        }
        @Override
        public void dispose() {
            for (int i = 0; i < materials.size; i++) materials.get(i).dispose();
        }
    }
    /**
     * One mesh and shader pair under a texture, with the list of objects that use it.
     */
    private final class MaterialGroup implements Disposable {
        public Mesh mesh = null;
        public ShaderProgram shader = null;
        Node head = null;

        MaterialGroup(ModelObject in) {
            mesh = in.mesh;
            shader = in.shader;
            // Takes a pooled node as the empty head, and grows the pool by 50 first if none are
            // free.
            if (nodeCount < nodePool.length) {
                head = nodePool[nodeCount++];
                head.next = null;
                head.decal = null;
            }
            else {
                // Arrays.copyOf keeps the existing nodes and leaves the new slots null, so they
                // are filled before use.
                nodePool = Arrays.copyOf(nodePool, nodePool.length + 50);
                for (int i = nodeCount; i < nodePool.length; i++) nodePool[i] = new Node();
                head = nodePool[nodeCount++];
                head.next = null;
                head.decal = null;
            }
        }
        // Inserts the decal into the list, kept sorted by speed
        void insertDecal(ModelObject decal) {
            Node current = null;
            if (nodeCount < nodePool.length) {
                current = head;
                // A node is taken from the pool even when the head is empty and the object is
                // stored in the head instead.
                Node node = nodePool[nodeCount++];
                node.decal = decal;
                Node lastActivated = null;
                while (current != null) {
                    if (current.decal != null) {
                        // The new node goes in front of the first node whose speed is greater,
                        // becoming the head if there is no earlier node.
                        if (current.decal.speed > decal.speed) {
                            if (lastActivated != null) lastActivated.next = node;
                            else head = node;

                            node.next = current;
                            current = null;
                        }
                        else {
                            // lastActivated tracks the node before current, so the new node can be
                            // linked in front of current.
                            if (current.next != null) lastActivated = current;
                            else {
                                current.next = node;
                                node.next = null;
                                current = null;
                            }
                        }
                    }
                    else {
                        // An empty head takes the object directly, so the first object in a bucket
                        // uses the head node.
                        current.decal = decal;
                        current = null;
                    }
                    if (current != null)
                        current = current.next;
                }
            }
            else {
                nodePool = Arrays.copyOf(nodePool, nodePool.length + 50);
                for (int i = nodeCount; i < nodePool.length; i++) nodePool[i] = new Node();
                // After the pool grows, the insert runs again and now finds a free node.
                insertDecal(decal);
            }
        }
        @Override
        public void dispose() {
            // Only drops the references; the mesh and shader are not disposed here.
            mesh = null;
            shader = null;
            head = null;
        }
    }
}
