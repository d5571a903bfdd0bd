/*
 * Holds one drawable mesh with its textures, shader and optional collision mesh, all fetched by
 * path from GameAssets.assetManager, plus the pose and material values used to place and shade it.
 * setPaths must come first; loadAssets then looks the assets up, rebuilds worldMatrix and, when
 * asked, derives inverseWorld, the bounds and boundRadius. intersectRay and render both read
 * inverseWorld, so they need a prior loadAssets(true). The static scratch vectors, matrices and
 * vertex buffer are shared by every instance, so these calls must not run concurrently. dispose
 * releases the assets, nulls the pose fields and unloads every path.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.FloatBuffer;

/**
 * A mesh instance with its own transform, bounds, render flags and asset paths, resolved through
 * GameAssets.assetManager.
 */
public class ModelObject {
	Mesh mesh = null;
	Texture diffuseTexture = null;
	Texture bumpTexture = null;
	ShaderProgram shader = null;

	/**
	 * Composed by updateWorldMatrix; inverseWorld holds its inverse but is refreshed only when
	 * loadAssets computes bounds, so a later pose change is not reflected there until
	 * loadAssets(true) runs again.
	 */
	Matrix4 worldMatrix = new Matrix4();
	Matrix4 normalMatrix = new Matrix4();
	Matrix4 inverseWorld = new Matrix4();

	/**
	 * localBounds is the mesh box after scale and offset but before rotation and position;
	 * worldBounds encloses every vertex after the full worldMatrix.
	 */
	BoundingBox localBounds = new BoundingBox();
	BoundingBox worldBounds = new BoundingBox();
	BoxOverlap spatialNode = new BoxOverlap();
	Mesh collisionMesh = null;

	boolean enabled = true;
	boolean highlighted = false;
	boolean useLighting = true;
	boolean useFog = true;
	boolean useColorMult = false;
	boolean useColorVec = false;
	boolean useTextureShift = false;
	/**
	 * Distance from the mesh origin to the farthest vertex after scaling, ignoring offset,
	 * rotation and position; 0 until loadAssets(true) runs.
	 */
	float boundRadius = 0f;
	float speed = 0f;
	float yaw = 0f;
	float pitch = 0f;
	float roll = 0f;
	float colorMultiplier = 1f;
	float textureShiftX = 0f;
	float textureShiftY = 0f;
	float tintAlpha = 0f;
	float opacity = 0f;
	float reflectivity = 0f;
	GameObject material = null;
	Vector3 position = new Vector3(0f, 0f, 0f);
	Vector3 offset = new Vector3(0f, 0f, 0f);
	Vector3 scale = new Vector3(1f, 1f, 1f);
	Vector3 materialAmbientColor = new Vector3(1f, 1f, 1f);
	Vector3 materialDiffuseColor = new Vector3(1f, 1f, 1f);
	Vector3 tint = new Vector3(1f, 1f, 1f);
	String meshPath = null;
	String collisionMeshPath = null;
	String diffuseTexturePath = null;
	String bumpTexturePath = null;
	String shaderPath = null;
	boolean loaded = false;
	int typeIndex = -1;

	/**
	 * Static scratch shared by all instances: closestHit is the per-vertex temporary in loadAssets
	 * and the nearest hit in intersectRay.
	 */
	static Vector3 closestHit = new Vector3();
	static Matrix4 tmpMvMatrix = new Matrix4();
	static Matrix4 tmpProjMatrix = new Matrix4();
	static Matrix4 tmpNormalMatrix = new Matrix4();
	private static final Plane tmpPlane = new Plane(new Vector3(), 0f);
	private static final Vector3 tmpHit = new Vector3();
	private static final Vector3 edgeA = new Vector3();
	private static final Vector3 edgeB = new Vector3();
	private static final Vector3 toHit = new Vector3();
	/**
	 * Grows to the largest vertex array seen by intersectRay and is never shrunk.
	 */
	static float[] vertexCache = new float[1];
	static final Vector3 triA = new Vector3();
	static final Vector3 triB = new Vector3();
	static final Vector3 triC = new Vector3();
	static final Ray pickRay = new Ray(new Vector3(0f, 0f, 0f), new Vector3(0f, -1f, 0f));
	static Vector3 lightDir = new Vector3();
	static Vector3 eyePos = new Vector3();
	static Vector3 R = new Vector3();

	ModelObject() {
	}

	void setPaths(String meshFile, String diffuseFile, String bumpFile, String shaderFile, String collisionMeshFile) {
		meshPath = meshFile;
		diffuseTexturePath = diffuseFile;
		bumpTexturePath = bumpFile;
		shaderPath = shaderFile;
		collisionMeshPath = collisionMeshFile;
	}

	/**
	 * Matrix products apply right to left on a vertex: scale, then offset, then roll about Z, yaw
	 * about Y, pitch about X, then position. E.g. scale 2, offset (0,1,0), no rotation, position
	 * (10,0,0) takes vertex (1,0,0) to (2,0,0), then (2,1,0), then (12,1,0). Angles are degrees,
	 * as libGDX rotate expects.
	 */
	void updateWorldMatrix() {
		worldMatrix.idt();
		worldMatrix.translate(position);
		worldMatrix.rotate(1f, 0f, 0f, pitch); // pitch
		worldMatrix.rotate(0f, 1f, 0f, yaw); // yaw
		worldMatrix.rotate(0f, 0f, 1f, roll); // roll
		worldMatrix.translate(offset);
		worldMatrix.scale(scale.x, scale.y, scale.z);
	}

	/**
	 * Mesh, diffuse texture and shader paths are required; bump and collision paths may be null.
	 * The manager's get returns only assets it has already loaded, so loading must have finished
	 * before this call.
	 */
	void loadAssets(boolean computeBounds) {
		loaded = false;
		mesh = GameAssets.assetManager.get(meshPath, Mesh.class);
		diffuseTexture = GameAssets.assetManager.get(diffuseTexturePath, Texture.class);
		if (bumpTexturePath != null) {
			bumpTexture = GameAssets.assetManager.get(bumpTexturePath, Texture.class);
		}
		shader = GameAssets.assetManager.get(shaderPath, ShaderProgram.class);
		if (collisionMeshPath != null) {
			collisionMesh = GameAssets.assetManager.get(collisionMeshPath, Mesh.class);
		}
		updateWorldMatrix();
		if (computeBounds) {
			// Only this branch sets inverseWorld, which intersectRay and render both depend on.
			inverseWorld.set(worldMatrix).inv();
			mesh.calculateBoundingBox(localBounds);
			// Bounds are scaled then offset, matching the first two steps of worldMatrix; the rest
			// of the transform reaches spatialNode as worldMatrix.
			localBounds.min.scl(scale).add(offset);
			localBounds.max.scl(scale).add(offset);
			spatialNode.set(localBounds, null, worldMatrix);
			int vCount = mesh.getNumVertices();
			// An empty mesh throws here, after spatialNode was already set but before worldBounds
			// and boundRadius are touched.
			if (vCount == 0) {
				throw new GdxRuntimeException("No vertices defined");
			}
			worldBounds.inf();

			FloatBuffer verts = mesh.getVerticesBuffer();
			// Attribute offset and vertex size are in bytes; dividing by 4 gives float indices,
			// e.g. position at byte 12 of a 32-byte vertex gives start 3 and stride 8.
			int posOff = mesh.getVertexAttribute(Usage.Position).offset / 4;
			int vertSize = mesh.getVertexSize() / 4;
			boundRadius = 0f;
			for (int i = 0; i < vCount; i++) {
				closestHit.set(verts.get(posOff), verts.get(posOff + 1), verts.get(posOff + 2));
				// scl changes closestHit in place, so the vertex is read again below before the
				// world transform. Squared lengths are compared and one sqrt taken at the end: a
				// farthest scaled vertex (3,4,0) gives 25, then radius 5.
				float len = closestHit.scl(scale).len2();
				if (boundRadius < len) {
					boundRadius = len;
				}
				closestHit.set(verts.get(posOff), verts.get(posOff + 1), verts.get(posOff + 2));
				closestHit.mul(worldMatrix);
				worldBounds.ext(closestHit);
				posOff += vertSize;
			}
			boundRadius = (float) Math.sqrt(boundRadius);
		}
	}

	/**
	 * Works in model space: the ray is moved by inverseWorld, each consecutive vertex triple of
	 * the collision mesh (or the render mesh when none) is tested as a triangle, and the nearest
	 * hit wins. Positions come from the first three floats of each vertex. worldHitPoint must be
	 * non-null whenever any triangle is hit, since it carries each candidate; localHitPoint may be
	 * null.
	 */
	boolean intersectRay(Ray ray, Vector3 worldHitPoint, Vector3 localHitPoint) {
		pickRay.set(ray).mul(inverseWorld);
		// inverseWorld can rescale the direction, so it is normalized again before the plane test.
		pickRay.direction.nor();
		Mesh m = collisionMesh != null ? collisionMesh : mesh;
		int vSize = m.getVertexSize() / 4;
		int vCount = m.getNumVertices();
		if (vertexCache.length < vCount * vSize) {
			vertexCache = null;
			vertexCache = new float[vCount * vSize];
		}
		m.getVertices(vertexCache);
		float len1 = Float.MAX_VALUE;
		boolean hit = false;
		for (int tri = 0; tri < vCount; tri += 3) {
			int pos1 = (tri * vSize);
			int pos2 = (tri * vSize) + vSize;
			int pos3 = (tri * vSize) + vSize * 2;
			triA.set(vertexCache[pos1], vertexCache[pos1 + 1], vertexCache[pos1 + 2]);
			triB.set(vertexCache[pos2], vertexCache[pos2 + 1], vertexCache[pos2 + 2]);
			triC.set(vertexCache[pos3], vertexCache[pos3 + 1], vertexCache[pos3 + 2]);
			tmpPlane.set(triA, triB, triC);

			boolean triangleHit = false;
			// Collinear vertices give a zero plane normal, so such triangles are skipped.
			if (!tmpPlane.normal.isZero() && Intersector.intersectRayPlane(pickRay, tmpPlane, tmpHit)) {
				// barycentric test: is the plane hit inside the triangle
				edgeA.set(triC).sub(triA);
				edgeB.set(triB).sub(triA);
				toHit.set(tmpHit).sub(triA);
				float dotAa = edgeA.dot(edgeA);
				float dotAb = edgeA.dot(edgeB);
				float dotAh = edgeA.dot(toHit);
				float dotBb = edgeB.dot(edgeB);
				float dotBh = edgeB.dot(toHit);
				float denom = dotAa * dotBb - dotAb * dotAb;
				if (denom != 0) {
					// baryA weights edge A to C and baryB edge A to B; the point is inside when
					// both are non-negative and sum to at most 1. E.g. a hit at A + 0.25(C-A) +
					// 0.25(B-A) gives 0.25 and 0.25, sum 0.5, so it counts.
					float baryA = (dotBb * dotAh - dotAb * dotBh) / denom;
					float baryB = (dotAa * dotBh - dotAb * dotAh) / denom;
					if ((baryA >= 0) && (baryB >= 0) && ((baryA + baryB) <= 1f)) {
						if (worldHitPoint != null) {
							worldHitPoint.set(tmpHit);
						}
						triangleHit = true;
					}
				}
			}
			if (triangleHit) {
				// triA is free after the test and reused to measure squared model-space distance
				// from the ray origin; only a strictly nearer hit replaces closestHit.
				float l = triA.set(worldHitPoint).sub(pickRay.origin).len2();
				if (l < len1) {
					closestHit.set(worldHitPoint);
					len1 = l;
				}
				hit = true;
			}
		}
		if (hit) {
			if (localHitPoint != null) {
				// localHitPoint receives the model-space point; worldHitPoint is then taken back
				// to world space through worldMatrix.
				localHitPoint.set(closestHit);
			}
			worldHitPoint.set(closestHit);
			worldHitPoint.mul(worldMatrix);
		}
		return hit;
	}

	/**
	 * Sets uniforms and draws without binding the shader itself, so the caller must have it bound.
	 * Light direction is sent in model space.
	 */
	void render(Camera camera) {
		// Model-view is view times world, so the world transform reaches each vertex first.
		tmpMvMatrix.set(camera.view).mul(worldMatrix);
		tmpProjMatrix.set(camera.projection);
		shader.setUniformMatrix("u_mvMatrix", tmpMvMatrix);
		shader.setUniformMatrix("u_pMatrix", tmpProjMatrix);

		if (useLighting) {
			lightDir.set(HelpOverlay.lightDirection.x, HelpOverlay.lightDirection.y, HelpOverlay.lightDirection.z);
			eyePos.set(camera.position.x, camera.position.y, camera.position.z);
			// inverse world matrix without its translation part
			tmpNormalMatrix.set(inverseWorld);
			// Clearing the translation column keeps only rotation and scale, so the light
			// direction is turned into model space without being shifted.
			tmpNormalMatrix.val[Matrix4.M03] = 0f;
			tmpNormalMatrix.val[Matrix4.M13] = 0f;
			tmpNormalMatrix.val[Matrix4.M23] = 0f;
			lightDir.mul(tmpNormalMatrix);
			eyePos.mul(tmpNormalMatrix);
			// Normalized after the transform because the scale part of inverseWorld changes its
			// length.
			lightDir.nor();
			shader.setUniformf("u_vecToLightNormModel", lightDir.x, lightDir.y, lightDir.z);
			shader.setUniformf("u_lightAmbient", HelpOverlay.ambientColor.x, HelpOverlay.ambientColor.y,
					HelpOverlay.ambientColor.z, 1f);
			shader.setUniformf("u_lightDiffuse", HelpOverlay.diffuseColor.x, HelpOverlay.diffuseColor.y,
					HelpOverlay.diffuseColor.z, 1f);
			shader.setUniformf("u_materialAmbient", materialAmbientColor.x, materialAmbientColor.y,
					materialAmbientColor.z, 1f);
			shader.setUniformf("u_materialDiffuse", materialDiffuseColor.x, materialDiffuseColor.y,
					materialDiffuseColor.z, 1f);
		}
		if (useFog) {
			shader.setUniformf("u_fogColor", HelpOverlay.blackColor.x, HelpOverlay.blackColor.y,
					HelpOverlay.blackColor.z, 1f);
			// The fade distances are multiplied by 0.001 before upload, e.g. a fadeEnd of 5000 is
			// sent as 5.
			shader.setUniformf("u_fogParams", HelpOverlay.elapsed, HelpOverlay.fadeStart * 0.001f,
					HelpOverlay.fadeEnd * 0.001f);
		}
		if (useColorMult) {
			shader.setUniformf("u_colorMult", colorMultiplier);
		}
		if (useColorVec) {
			// The colour vector comes from materialAmbientColor.
			shader.setUniformf("u_colorVec", materialAmbientColor.x, materialAmbientColor.y, materialAmbientColor.z,
					1f);
		}
		if (useTextureShift) {
			shader.setUniformf("u_vecTextureShift", textureShiftX, textureShiftY);

		}
		if (bumpTexture != null) {
			// The bump map goes on texture unit 1; unit 0 is made active again afterwards so the
			// draw and later binds use unit 0.
			Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
			bumpTexture.bind();
			shader.setUniformi("u_bumpMap", 1);
		}
		Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
		mesh.render(shader, GL20.GL_TRIANGLES);
	}

	/**
	 * When loaded is false the assets are only dereferenced, leaving their lifetime to the asset
	 * manager; either way the pose, bounds and colour fields become null, so the object cannot be
	 * rendered or picked again. Each non-null path is then unloaded from the manager.
	 */
	public void dispose() {
		if (loaded) {
			if (mesh != null) {
				mesh.dispose();
				mesh = null;
			}
			if (diffuseTexture != null) {
				diffuseTexture.dispose();
				diffuseTexture = null;
			}
			if (bumpTexture != null) {
				bumpTexture.dispose();
				bumpTexture = null;
			}
			if (shader != null) {
				shader.dispose();
				shader = null;
			}
			if (collisionMesh != null) {
				collisionMesh.dispose();
				collisionMesh = null;
			}
		} else {
			mesh = null;
			diffuseTexture = null;
			bumpTexture = null;
			shader = null;
			collisionMesh = null;
		}
		worldMatrix = null;
		inverseWorld = null;
		localBounds = null;
		worldBounds = null;
		spatialNode = null;
		material = null;
		position = null;
		offset = null;
		scale = null;
		materialAmbientColor = null;
		materialDiffuseColor = null;
		tint = null;
		if (meshPath != null) {
			GameAssets.assetManager.unload(meshPath);
			meshPath = null;
		}
		if (collisionMeshPath != null) {
			GameAssets.assetManager.unload(collisionMeshPath);
			collisionMeshPath = null;
		}
		if (diffuseTexturePath != null) {
			GameAssets.assetManager.unload(diffuseTexturePath);
			diffuseTexturePath = null;
		}
		if (bumpTexturePath != null) {
			GameAssets.assetManager.unload(bumpTexturePath);
			bumpTexturePath = null;
		}
		if (shaderPath != null) {
			GameAssets.assetManager.unload(shaderPath);
			shaderPath = null;
		}
	}
}
