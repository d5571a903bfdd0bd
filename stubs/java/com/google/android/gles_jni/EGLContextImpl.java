// Stand-in for the device's EGL context (android-all's calls natives that a JVM lacks). There is no
// GL object behind it: the device driver (stubs/device) hands the game its GL10.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}
}
