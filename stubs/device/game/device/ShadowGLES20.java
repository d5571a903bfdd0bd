// Stand-in for the device's OpenGL ES 2.0 driver, as a Robolectric shadow of android.opengl.GLES20
// (named in robolectric.properties). It draws nothing: it reports an ES 2.0 context, accepts every
// shader, program and frame buffer, and hands out object ids. GLES20's other natives are no-ops
// under Robolectric.
package game.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
	private static final AtomicInteger nextId = new AtomicInteger(1);

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), 1);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		params[offset] = 1;
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), 1);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = 1;
	}

	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return nextId.getAndIncrement();
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		for (int i = 0; i < n; i++)
			buffers[offset + i] = nextId.getAndIncrement();
	}

	@Implementation
	protected static int glCreateProgram() {
		return nextId.getAndIncrement();
	}
}
