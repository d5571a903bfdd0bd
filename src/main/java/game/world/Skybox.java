/*
 * Builds and draws a sky box of four walls and a lid, each a textured quad that stays centred on
 * the camera. The constructor makes one front quad, then derives the other faces by rotating
 * copies of it, and stores a slightly enlarged bounding box for each face. loadTextures picks five
 * images for a scene. render draws each face whose box, shifted to the camera, lies in the view
 * frustum. loadTextures must run before render, because render binds the textures without checking
 * them, and dispose frees both meshes and textures.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class Skybox {
	/**
	 * Both matrices are shared by every instance and overwritten on each render call, so no matrix
	 * is allocated per frame.
	 */
	static Matrix4 modelMatrix = new Matrix4();
	static Matrix4 projViewMatrix = new Matrix4();

	private Texture frontTexture, leftTexture, rightTexture, backTexture, topTexture;
	private Mesh frontMesh, leftMesh, backMesh, rightMesh, topMesh;

	/**
	 * tempBounds is scratch space that render reuses for every face test; the other five boxes
	 * never change after construction.
	 */
	private BoundingBox frontBounds, leftBounds, rightBounds, backBounds, topBounds, tempBounds;
	Matrix4 defaultTransform = new Matrix4();


	public Skybox(int skyboxMeshIndex, int sceneIndex) {

		//@formatter:off
		//fit meshes to textures
		float[][] textureMeshParams={
				{30,0,0, 0,0,0, 0,0},
				{0,0,0,  0,0,0, 0,0},
				{30,0,-20,  0,0,0, 0,0},
				{25,0,0, 0,0,0, 0,0},
				{30,0,0, 0,0,0, 0,0},
				{30,0,0, 0,0,0, 0,0},
				{30,0,0, 0,0,0, 0,0},
				{30,0,0, 0,0,0, 0,0},
		};
		//@formatter:on

		frontMesh = new Mesh(true, 4, 6, new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord"));

		// Four vertices of five floats each: x, y, z, then U, V, in the order of the two
		// attributes declared on the mesh.
		float[] verts = new float[5 * 4];
		short[] inds = new short[6];
		float skyboxY = 1.0f;  // top of skybox
		float skyboxZ = 1.0f;
		float textureSkyboxZ = 1.0f;
		// On platform 1 the quad is pulled 0.0005 toward the origin, so its z becomes 0.9995
		// instead of 1.
		float fixSkyboxZ = GameApp.platformIndex == 1 ? -0.0005f : 0.0f;
		float skyboxW = 1.0f;
		// skyboxMeshIndex picks the row (1 to 8) and sceneIndex the column (0 to 7); other values
		// throw ArrayIndexOutOfBoundsException here. The entry shifts the quad vertically, e.g.
		// row 3, column 2 gives -20/1300 ≈ -0.0154, and row 1, column 0 gives 30/1300 ≈ 0.0231.
		float texFixZ = textureMeshParams[skyboxMeshIndex - 1][sceneIndex] * skyboxW / 1300f;

		// The quad spans x from -1 to 1 and y from -1+texFixZ to 1+texFixZ in the plane z≈1. U is
		// 1 on the left corners and 0 on the right, so the image runs opposite to x.
		verts[0] = -skyboxW;
		verts[1] = texFixZ + skyboxY;
		verts[2] = textureSkyboxZ + fixSkyboxZ;
		verts[3] = 1;    // U
		verts[4] = 0;        // V
		verts[5] = skyboxW;    // upper right
		verts[6] = skyboxY + texFixZ;
		verts[7] = textureSkyboxZ + fixSkyboxZ;
		verts[8] = 0;
		verts[9] = 0;

		verts[10] = skyboxW;    // lower right
		verts[11] = -skyboxW + texFixZ;
		verts[12] = skyboxZ + fixSkyboxZ;
		verts[13] = 0;
		verts[14] = 1;

		verts[15] = -skyboxW;    // lower left
		verts[16] = -skyboxW + texFixZ;
		verts[17] = skyboxZ + fixSkyboxZ;
		verts[18] = 1;
		verts[19] = 1;

		// Two triangles, 0-1-2 and 0-2-3, share the diagonal from the upper-left to the
		// lower-right corner.
		inds[0] = 0;
		inds[1] = 1;
		inds[2] = 2;
		inds[3] = 0;
		inds[4] = 2;
		inds[5] = 3;

		frontMesh.setVertices(verts);
		frontMesh.setIndices(inds);
		// With auto-binding off, render must bind and unbind each face mesh itself around its
		// render call; the copies below keep the same setting.
		frontMesh.setAutoBind(false);

		// Each copy is turned a further 90° about the vertical axis from the one before it. The
		// left wall is the front at 90°, the back at 180° and the right at 270°, so the four walls
		// ring the origin.
		Matrix4 rotMatrix = new Matrix4();
		rotMatrix.rotate(0, 1, 0, 90);

		leftMesh = frontMesh.copy(true);
		leftMesh.transform(rotMatrix);
		leftMesh.setAutoBind(false);

		backMesh = leftMesh.copy(true);
		backMesh.transform(rotMatrix);
		backMesh.setAutoBind(false);

		rightMesh = backMesh.copy(true);
		rightMesh.transform(rotMatrix);
		rightMesh.setAutoBind(false);

		//
		// top
		//
		rotMatrix.idt();
		// The quarter turn about x pivots on y = texFixZ, the quad's vertical centre, which puts
		// the lid at y = 1+texFixZ, flush with the walls' top edge. Rotating about the origin
		// would put it at y = 1 and leave a gap of texFixZ.
		rotMatrix.translate(0, texFixZ, 0);
		rotMatrix.rotate(1, 0, 0, -90);
		rotMatrix.translate(0, -texFixZ, 0);

		topMesh = frontMesh.copy(true);
		topMesh.transform(rotMatrix);
		topMesh.setAutoBind(false);

		// The boxes are taken after the transforms, so each one describes where its face now lies.
		frontBounds = frontMesh.calculateBoundingBox();
		leftBounds = leftMesh.calculateBoundingBox();
		rightBounds = rightMesh.calculateBoundingBox();
		backBounds = backMesh.calculateBoundingBox();
		topBounds = topMesh.calculateBoundingBox();
		tempBounds = new BoundingBox();

		// Each box is widened by 1% along the two axes of its face's plane only, so a face at the
		// edge of view is kept rather than culled. The scaling is about the origin: with texFixZ ≈
		// 0.0231, the front's y range -0.9769..1.0231 becomes about -0.9867..1.0333.
		final float s = 1.01f;
		frontBounds.max.x *= s;
		frontBounds.max.y *= s;
		frontBounds.min.x *= s;
		frontBounds.min.y *= s;

		backBounds.max.x *= s;
		backBounds.max.y *= s;
		backBounds.min.x *= s;
		backBounds.min.y *= s;

		// The side walls lie in planes of constant x, so their y and z extents grow. The lid lies
		// at constant y, so its x and z extents grow.
		leftBounds.max.y *= s;
		leftBounds.max.z *= s;
		leftBounds.min.y *= s;
		leftBounds.min.z *= s;

		rightBounds.max.y *= s;
		rightBounds.max.z *= s;
		rightBounds.min.y *= s;
		rightBounds.min.z *= s;

		topBounds.max.x *= s;
		topBounds.max.z *= s;
		topBounds.min.x *= s;
		topBounds.min.z *= s;
	}

	void loadTextures(int sceneIndex) {
		// Only values 1 to 8 match a case; any other value leaves all five fields null, and the
		// setFilter calls below then throw NullPointerException.
		frontTexture = leftTexture = backTexture = rightTexture = topTexture = null;

		switch (sceneIndex) {
			case 1:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w1-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w1-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w1-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w1-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w1-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 2:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w6-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w6-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w6-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w6-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w6-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 3:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w4-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w4-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w4-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w4-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w4-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 4:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w3-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w3-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w3-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w3-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w3-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 5:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w5-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w5-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w5-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w5-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w5-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 6:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w7-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w7-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w7-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w7-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w7-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 7:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w8-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w8-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w8-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w8-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w8-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
			case 8:
				frontTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w2-0.jpg"), Pixmap.Format.RGBA8888, false);
				leftTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w2-270.jpg"), Pixmap.Format.RGBA8888, false);
				backTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w2-180.jpg"), Pixmap.Format.RGBA8888, false);
				rightTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w2-90.jpg"), Pixmap.Format.RGBA8888, false);
				topTexture = new Texture(Gdx.files.internal("data/terrain/skybox/w2-up.jpg"), Pixmap.Format.RGBA8888, false);
				break;
		}

		// The textures are made without mipmaps (last constructor argument false), so plain linear
		// filtering is used for both minification and magnification.
		frontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		leftTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		rightTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		topTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Clamping stops the sampler from blending in the opposite edge at a quad's border, which
		// would show as seams where faces meet.
		frontTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		leftTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		backTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		rightTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		topTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

	}

	void render(Camera cam) {
		// Pixels whose stencil value is 1 are skipped, and KEEP for every case means the sky never
		// changes the stencil buffer.
		Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
		// With depth testing and depth writes off, the sky leaves the depth buffer untouched, so
		// geometry drawn later covers it.
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(false);
		Gdx.gl.glStencilFunc(GL20.GL_NOTEQUAL, 1, 0xFF);
		Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
		GameAssets.skyboxShader.begin();

		// position at user's eyes
		modelMatrix.idt();
		// Translating by the camera position keeps the box centred on the viewer, so its faces
		// never come closer as the camera moves.
		modelMatrix.translate(cam.position);

		projViewMatrix.set(cam.projection);
		// Gives projection × view × model, the order in which positions are transformed.
		projViewMatrix.mul(cam.view).mul(modelMatrix);

		GameAssets.skyboxShader.setUniformMatrix("u_projView", projViewMatrix);
		// The sampler reads unit 0, and activating unit 0 makes each texture bind below land on
		// that unit.
		GameAssets.skyboxShader.setUniformi("u_sampler0", 0);
		Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);

		// render each face only if its bounds, moved to the camera, are visible

		tempBounds.set(frontBounds);
		// The stored boxes are around the origin while the faces are drawn at the camera, so each
		// box is shifted by the same offset before the frustum test.
		tempBounds.min.add(cam.position);
		tempBounds.max.add(cam.position);
		if (cam.frustum.boundsInFrustum(tempBounds)) {
			frontTexture.bind();
			frontMesh.bind(GameAssets.skyboxShader);
			frontMesh.render(GameAssets.skyboxShader, GL20.GL_TRIANGLES);
			frontMesh.unbind(GameAssets.skyboxShader);
		}

		tempBounds.set(leftBounds);
		tempBounds.min.add(cam.position);
		tempBounds.max.add(cam.position);

		if (cam.frustum.boundsInFrustum(tempBounds)) {
			leftTexture.bind();
			leftMesh.bind(GameAssets.skyboxShader);
			leftMesh.render(GameAssets.skyboxShader, GL20.GL_TRIANGLES);
			leftMesh.unbind(GameAssets.skyboxShader);
		}

		tempBounds.set(rightBounds);
		tempBounds.min.add(cam.position);
		tempBounds.max.add(cam.position);

		if (cam.frustum.boundsInFrustum(tempBounds)) {
			rightTexture.bind();
			rightMesh.bind(GameAssets.skyboxShader);
			rightMesh.render(GameAssets.skyboxShader, GL20.GL_TRIANGLES);
			rightMesh.unbind(GameAssets.skyboxShader);
		}

		tempBounds.set(backBounds);
		tempBounds.min.add(cam.position);
		tempBounds.max.add(cam.position);

		if (cam.frustum.boundsInFrustum(tempBounds)) {
			backTexture.bind();
			backMesh.bind(GameAssets.skyboxShader);
			backMesh.render(GameAssets.skyboxShader, GL20.GL_TRIANGLES);
			backMesh.unbind(GameAssets.skyboxShader);
		}

		tempBounds.set(topBounds);
		tempBounds.min.add(cam.position);
		tempBounds.max.add(cam.position);
		if (cam.frustum.boundsInFrustum(tempBounds)) {
			topTexture.bind();
			topMesh.bind(GameAssets.skyboxShader);
			topMesh.render(GameAssets.skyboxShader, GL20.GL_TRIANGLES);
			topMesh.unbind(GameAssets.skyboxShader);
		}

		GameAssets.skyboxShader.end();

		// Reset GL
		Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
		// Restores a fixed state (stencil off, depth test and depth writes on) rather than
		// whatever state was in effect before render.
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(true);
	}

	public void dispose() {
		// Each field is nulled after disposal, so a second dispose call frees nothing twice;
		// textures are skipped if loadTextures never ran.
		if (frontMesh != null) {
			frontMesh.dispose();
			frontMesh = null;
		}
		if (leftMesh != null) {
			leftMesh.dispose();
			leftMesh = null;
		}
		if (rightMesh != null) {
			rightMesh.dispose();
			rightMesh = null;
		}
		if (backMesh != null) {
			backMesh.dispose();
			backMesh = null;
		}
		if (topMesh != null) {
			topMesh.dispose();
			topMesh = null;
		}
		if (frontTexture != null) {
			frontTexture.dispose();
			frontTexture = null;
		}
		if (leftTexture != null) {
			leftTexture.dispose();
			leftTexture = null;
		}
		if (rightTexture != null) {
			rightTexture.dispose();
			rightTexture = null;
		}
		if (backTexture != null) {
			backTexture.dispose();
			backTexture = null;
		}
		if (topTexture != null) {
			topTexture.dispose();
			topTexture = null;
		}
	}
}
