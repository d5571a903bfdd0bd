package game.world;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.utils.FloatArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a Wavefront .obj (v, vt, vn, f) into a mesh of unindexed triangles. Each vertex holds the
 * position, then the normal and the texture coordinates when every face gives them. Polygons are
 * split into fans. A file that cannot be read gives null.
 */
public final class MeshReader {
	public static Mesh read(InputStream in, boolean flipV) {
		return read(in, flipV, false);
	}

	/** With useIndices the mesh also gets one index per vertex, 0, 1, 2, ..., as long as the vertex count fits 16-bit indices. */
	public static Mesh read(InputStream in, boolean flipV, boolean useIndices) {
		FloatArray positions = new FloatArray();
		FloatArray normals = new FloatArray();
		FloatArray uvs = new FloatArray();
		// Per triangle corner: position, texture and normal index, -1 when absent.
		ArrayList<int[]> corners = new ArrayList<int[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] tokens = line.trim().split("\\s+");
				if (tokens[0].equals("v")) {
					positions.add(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
				} else if (tokens[0].equals("vn")) {
					normals.add(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
				} else if (tokens[0].equals("vt")) {
					uvs.add(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]));
				} else if (tokens[0].equals("f")) {
					if (tokens.length < 4) return null;
					int[][] face = new int[tokens.length - 1][];
					for (int i = 0; i < face.length; i++) {
						String[] parts = tokens[i + 1].split("/");
						face[i] = new int[] { index(parts, 0, positions.size / 3), index(parts, 1, uvs.size / 2), index(parts, 2, normals.size / 3) };
						if (face[i][0] < 0) return null;
					}
					for (int i = 1; i + 1 < face.length; i++) {
						corners.add(face[0]);
						corners.add(face[i]);
						corners.add(face[i + 1]);
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
		if (corners.isEmpty()) return null;

		boolean hasNormals = true, hasUVs = true;
		for (int[] c : corners) {
			hasUVs &= c[1] >= 0;
			hasNormals &= c[2] >= 0;
		}
		int size = 3 + (hasNormals ? 3 : 0) + (hasUVs ? 2 : 0);
		float[] vertices = new float[corners.size() * size];
		int k = 0;
		for (int[] c : corners) {
			vertices[k++] = positions.get(c[0] * 3);
			vertices[k++] = positions.get(c[0] * 3 + 1);
			vertices[k++] = positions.get(c[0] * 3 + 2);
			if (hasNormals) {
				vertices[k++] = normals.get(c[2] * 3);
				vertices[k++] = normals.get(c[2] * 3 + 1);
				vertices[k++] = normals.get(c[2] * 3 + 2);
			}
			if (hasUVs) {
				vertices[k++] = uvs.get(c[1] * 2);
				vertices[k++] = flipV ? 1f - uvs.get(c[1] * 2 + 1) : uvs.get(c[1] * 2 + 1);
			}
		}

		ArrayList<VertexAttribute> attributes = new ArrayList<VertexAttribute>();
		attributes.add(new VertexAttribute(Usage.Position, 3, "a_position"));
		if (hasNormals) attributes.add(new VertexAttribute(Usage.Normal, 3, "a_normal"));
		if (hasUVs) attributes.add(new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		int count = corners.size();
		boolean indexed = useIndices && count <= 65536;
		Mesh mesh = new Mesh(true, count, indexed ? count : 0, attributes.toArray(new VertexAttribute[0]));
		mesh.setVertices(vertices);
		if (indexed) {
			short[] indices = new short[count];
			for (int i = 0; i < count; i++) indices[i] = (short) i;
			mesh.setIndices(indices);
		}
		return mesh;
	}

	/** Part k of a face corner as a 0-based index; -1 when the part is absent. Negative indices count back from the end. */
	private static int index(String[] parts, int k, int count) {
		if (k >= parts.length || parts[k].isEmpty()) return -1;
		int i = Integer.parseInt(parts[k]);
		i = i < 0 ? count + i : i - 1;
		if (i < 0 || i >= count) throw new IndexOutOfBoundsException(parts[k]);
		return i;
	}
}
