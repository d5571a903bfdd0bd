/*
 * Feeds Wavefront OBJ text from a string to MeshReader.read and checks the Mesh it builds. The
 * checks cover the vertex count, the attribute layout and data, the V flip, and the null result
 * for bad input, with GL20 answered by a proxy set once for the class.
 */
package game.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class MeshReaderTest {
	// A unit quad as one polygon, with normals and texture coordinates.
	static final String QUAD = "# quad\no quad\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\n"
			+ "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nvn 0 0 1\ns off\nf 1/1/1 2/2/1 3/3/1 4/4/1\n";

	@BeforeClass
	public static void glStandIn() {
		// Mesh buffers are native memory; the VBO handle comes from GL, answered here by a stand-in
		// whose int methods return 1 and whose other methods do nothing.
		GdxNativesLoader.load();
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
	}

	static Mesh read(String obj, boolean flipV) {
		return MeshReader.read(new ByteArrayInputStream(obj.getBytes(StandardCharsets.UTF_8)), flipV);
	}

	@Test
	public void readsAQuadAsTwoUnindexedTriangles() {
		Mesh mesh = read(QUAD, false);
		assertNotNull(mesh);
		// A four-corner face becomes a fan of two triangles, each corner written out in full,
		// which gives 6 vertices and no indices.
		assertEquals(6, mesh.getNumVertices());
		assertEquals(0, mesh.getNumIndices());
		// The layout is 8 floats of 4 bytes each: 3 for position, 3 for normal and 2 for uv. The
		// normals therefore start at byte 12.
		assertEquals(32, mesh.getVertexSize());
		assertEquals(0, mesh.getVertexAttribute(Usage.Position).offset);
		assertEquals(12, mesh.getVertexAttribute(Usage.Normal).offset);
		assertEquals("a_texCoord0", mesh.getVertexAttribute(Usage.TextureCoordinates).alias);
		float[] v = new float[6 * 8];
		mesh.getVertices(v);
		// the fan 1-2-3, 1-3-4: the third corner is vertex 3 with uv (1, 1), the last is vertex 4
		assertArrayEquals(new float[] { 1, 1, 0, 0, 0, 1, 1, 1 }, java.util.Arrays.copyOfRange(v, 16, 24), 0f);
		// Each vertex takes 8 floats, so index 2 begins at float 16 and index 5 at float 40.
		assertArrayEquals(new float[] { 0, 1, 0, 0, 0, 1, 0, 1 }, java.util.Arrays.copyOfRange(v, 40, 48), 0f);
	}

	@Test
	public void flipsVAndLeavesOutWhatTheFacesDoNotGive() {
		// The face is a triangle with no normals and vt 4 on its third corner, read with flipV
		// set.
		Mesh mesh = read(QUAD.replace("f 1/1/1 2/2/1 3/3/1 4/4/1", "f 1/1 2/2 3/4"), true);
		assertEquals(3, mesh.getNumVertices());
		assertEquals(20, mesh.getVertexSize());
		assertNull(mesh.getVertexAttribute(Usage.Normal));
		float[] v = new float[3 * 5];
		mesh.getVertices(v);
		// With five floats per vertex, V comes out as 1 - v: vt 1 and vt 2 have v 0 and give 1,
		// while vt 4 has v 1 and gives 0.
		assertArrayEquals(new float[] { 0, 1, 1, 1, 0 }, new float[] { v[3], v[4], v[8], v[9], v[14] }, 0f);
	}

	@Test
	public void aBadLineGivesNull() {
		// A coordinate that isn't a number, and a face pointing at vertex 5 of four, each give
		// null.
		assertNull(read(QUAD.replace("v 1 1 0", "v 1 one 0"), false));
		assertNull(read(QUAD.replace("4/4/1", "5/4/1"), false));
	}
}
