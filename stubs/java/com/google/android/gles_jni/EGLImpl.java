// Stand-in for the device's EGL (android-all's calls natives that a JVM lacks). It describes one
// display with one RGBA8888 config, 16-bit depth and 8-bit stencil, which supports OpenGL ES 2.0.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final EGLDisplay display = new EGLDisplay() {
	};
	private static final EGLConfig config = new EGLConfig() {
	};
	private static final EGLContext context = new EGLContextImpl(1);
	private static final EGLSurface surface = new EGLSurface() {
	};

	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		if (major_minor != null) {
			major_minor[0] = 1;
			major_minor[1] = 4;
		}
		return true;
	}

	/**
	 * Always returns false and leaves value unwritten in this stub, while a real EGL writes the
	 * queried context attribute and returns true.
	 */
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	/**
	 * Likewise returns false with nothing written, so a caller cannot read a surface's width or
	 * height here as it can from a real EGL.
	 */
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size,
			int[] num_config) {
		if (configs != null && config_size > 0)
			configs[0] = config;
		num_config[0] = 1;
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		switch (attribute) {
		case EGL_RED_SIZE:
		case EGL_GREEN_SIZE:
		case EGL_BLUE_SIZE:
		case EGL_ALPHA_SIZE:
		case EGL_STENCIL_SIZE:
			value[0] = 8;
			break;
		case EGL_DEPTH_SIZE:
			value[0] = 16;
			break;
		case EGL_RENDERABLE_TYPE:
			value[0] = 4; // EGL_OPENGL_ES2_BIT
			break;
		default:
			value[0] = 0;
		}
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
		return eglChooseConfig(display, null, configs, config_size, num_config);
	}

	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return name == EGL_VERSION ? "1.4" : "";
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}

	/**
	 * Gives back the one shared context whatever config or share_context is passed, where a real
	 * EGL creates a new context on each call.
	 */
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context,
			int[] attrib_list) {
		return context;
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
		return surface;
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap,
			int[] attrib_list) {
		return surface;
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window,
			int[] attrib_list) {
		return surface;
	}

	public EGLDisplay eglGetDisplay(Object native_display) {
		return display;
	}

	public EGLContext eglGetCurrentContext() {
		return context;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return display;
	}

	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return surface;
	}
}
