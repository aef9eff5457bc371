/*
 * Mirrors the fixed-function matrix state in Java, so a caller can read back what GL holds. Each
 * tracked call first applies the same operation to the copy for the current mode, using
 * android.opengl.Matrix in GL's column-major layout, and then forwards the call to the wrapped
 * GL10. glMatrixMode chooses which of the three copies and push stacks later calls touch, and
 * getMatrix reads the copy for that mode; this is why MatrixGrabber sets the mode before each
 * read. mTemp and mResult are scratch arrays reused by every call that multiplies.
 */
package com.autonavi.mantis;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 that hands every call on to the GL it wraps and keeps its own copy of the model-view,
 * projection and texture matrices, so that they can be read back with getMatrix.
 */
public class MatrixTrackingGL implements GL10 {
	/**
	 * Every call ends up on this GL. The object given to the constructor must also implement GL10,
	 * or the cast there throws ClassCastException.
	 */
	private final GL10 mgl;
	/**
	 * Index 0 is model-view, 1 projection and 2 texture, matching glMatrixMode. Each matrix is 16
	 * floats in column-major order, so the translation sits at indices 12, 13 and 14.
	 */
	private final float[][] mMatrices = new float[3][16];
	/**
	 * One push stack per mode, indexed like mMatrices, since GL also keeps a separate stack for
	 * each mode.
	 */
	private final Deque<float[]>[] mStacks;
	/**
	 * Starts at 0, model-view, which is GL's initial matrix mode.
	 */
	private int mMode = 0;
	/**
	 * Holds the right-hand operand that a call builds before multiplyCurrent applies it.
	 */
	private final float[] mTemp = new float[16];
	/**
	 * Receives the product, because Matrix.multiplyMM must not write into one of its own inputs;
	 * the product is then copied back into the current matrix.
	 */
	private final float[] mResult = new float[16];

	@SuppressWarnings("unchecked")
	public MatrixTrackingGL(GL gl) {
		mgl = (GL10) gl;
		mStacks = new Deque[3];
		for (int i = 0; i < 3; i++) {
			// The identity matches GL's initial state for each matrix. Without it, the copies
			// would start as all zeros and every later product would stay zero.
			Matrix.setIdentityM(mMatrices[i], 0);
			mStacks[i] = new ArrayDeque<float[]>();
		}
	}

	/**
	 * Copies the current matrix of the current matrix mode into m at offset.
	 */
	public void getMatrix(float[] m, int offset) {
		// Reads whichever mode the last glMatrixMode call left. It throws if m has fewer than
		// offset + 16 places.
		System.arraycopy(mMatrices[mMode], 0, m, offset, 16);
	}

	private float[] current() {
		return mMatrices[mMode];
	}

	/** Post-multiplies the current matrix by mTemp, as GL does. */
	private void multiplyCurrent() {
		// The order current times mTemp is how GL applies a new transform: the new transform acts
		// on vertices before everything already in the matrix.
		Matrix.multiplyMM(mResult, 0, current(), 0, mTemp, 0);
		System.arraycopy(mResult, 0, current(), 0, 16);
	}

	public void glMatrixMode(int mode) {
		// A mode other than these three leaves mMode unchanged, but the call is still forwarded so
		// that GL decides what to do with it.
		switch (mode) {
		case GL_MODELVIEW:
			mMode = 0;
			break;
		case GL_PROJECTION:
			mMode = 1;
			break;
		case GL_TEXTURE:
			mMode = 2;
			break;
		}
		mgl.glMatrixMode(mode);
	}

	public void glLoadIdentity() {
		Matrix.setIdentityM(current(), 0);
		mgl.glLoadIdentity();
	}

	public void glLoadMatrixf(float[] m, int offset) {
		// The values are copied before the call is forwarded, so later changes to the caller's
		// array do not reach the tracked copy.
		System.arraycopy(m, offset, current(), 0, 16);
		mgl.glLoadMatrixf(m, offset);
	}

	public void glLoadMatrixf(FloatBuffer m) {
		// get advances the buffer by 16, and restoring the position makes the wrapped GL read the
		// same 16 floats. If fewer than 16 remain, get throws BufferUnderflowException before
		// anything is copied or forwarded.
		int position = m.position();
		m.get(current());
		m.position(position);
		mgl.glLoadMatrixf(m);
	}

	public void glMultMatrixf(float[] m, int offset) {
		System.arraycopy(m, offset, mTemp, 0, 16);
		multiplyCurrent();
		mgl.glMultMatrixf(m, offset);
	}

	public void glMultMatrixf(FloatBuffer m) {
		// Same position handling as glLoadMatrixf, but the floats go into mTemp and are multiplied
		// in rather than loaded.
		int position = m.position();
		m.get(mTemp);
		m.position(position);
		multiplyCurrent();
		mgl.glMultMatrixf(m);
	}

	public void glPushMatrix() {
		// A clone is pushed, so later changes to the current matrix do not alter the saved one.
		mStacks[mMode].push(current().clone());
		mgl.glPushMatrix();
	}

	public void glPopMatrix() {
		// With an empty stack the tracked matrix stays as it is. The call still reaches GL, which
		// reports a stack underflow.
		if (!mStacks[mMode].isEmpty())
			System.arraycopy(mStacks[mMode].pop(), 0, current(), 0, 16);
		mgl.glPopMatrix();
	}

	public void glTranslatef(float x, float y, float z) {
		// translateM changes the matrix in place as a post-multiplication. Starting from the
		// identity, glTranslatef(1, 2, 3) leaves 1, 2 and 3 at indices 12, 13 and 14.
		Matrix.translateM(current(), 0, x, y, z);
		mgl.glTranslatef(x, y, z);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		// setRotateM builds the rotation by angle degrees about (x, y, z), the same units and axis
		// convention that glRotatef uses.
		Matrix.setRotateM(mTemp, 0, angle, x, y, z);
		multiplyCurrent();
		mgl.glRotatef(angle, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		// scaleM scales the first three columns in place. Starting from the identity, glScalef(2,
		// 3, 4) puts 2, 3 and 4 at indices 0, 5 and 10.
		Matrix.scaleM(current(), 0, x, y, z);
		mgl.glScalef(x, y, z);
	}

	public void glFrustumf(float left, float right, float bottom, float top, float near, float far) {
		// Like glFrustumf, the result is multiplied into the current matrix rather than loaded, so
		// it builds on whatever the matrix already holds; starting from the identity gives the
		// plain frustum.
		Matrix.frustumM(mTemp, 0, left, right, bottom, top, near, far);
		multiplyCurrent();
		mgl.glFrustumf(left, right, bottom, top, near, far);
	}

	public void glOrthof(float left, float right, float bottom, float top, float near, float far) {
		// Same rule as glFrustumf: the orthographic matrix is multiplied into the current one, not
		// loaded.
		Matrix.orthoM(mTemp, 0, left, right, bottom, top, near, far);
		multiplyCurrent();
		mgl.glOrthof(left, right, bottom, top, near, far);
	}

	// Every other call goes to the wrapped GL unchanged.

	public void glActiveTexture(int a) {
		mgl.glActiveTexture(a);
	}

	public void glAlphaFunc(int a, float b) {
		mgl.glAlphaFunc(a, b);
	}

	public void glAlphaFuncx(int a, int b) {
		mgl.glAlphaFuncx(a, b);
	}

	public void glBindTexture(int a, int b) {
		mgl.glBindTexture(a, b);
	}

	public void glBlendFunc(int a, int b) {
		mgl.glBlendFunc(a, b);
	}

	public void glClear(int a) {
		mgl.glClear(a);
	}

	public void glClearColor(float a, float b, float c, float d) {
		mgl.glClearColor(a, b, c, d);
	}

	public void glClearColorx(int a, int b, int c, int d) {
		mgl.glClearColorx(a, b, c, d);
	}

	public void glClearDepthf(float a) {
		mgl.glClearDepthf(a);
	}

	public void glClearDepthx(int a) {
		mgl.glClearDepthx(a);
	}

	public void glClearStencil(int a) {
		mgl.glClearStencil(a);
	}

	public void glClientActiveTexture(int a) {
		mgl.glClientActiveTexture(a);
	}

	public void glColor4f(float a, float b, float c, float d) {
		mgl.glColor4f(a, b, c, d);
	}

	public void glColor4x(int a, int b, int c, int d) {
		mgl.glColor4x(a, b, c, d);
	}

	public void glColorMask(boolean a, boolean b, boolean c, boolean d) {
		mgl.glColorMask(a, b, c, d);
	}

	public void glColorPointer(int a, int b, int c, Buffer d) {
		mgl.glColorPointer(a, b, c, d);
	}

	public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) {
		mgl.glCompressedTexImage2D(a, b, c, d, e, f, g, h);
	}

	public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {
		mgl.glCompressedTexSubImage2D(a, b, c, d, e, f, g, h, i);
	}

	public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {
		mgl.glCopyTexImage2D(a, b, c, d, e, f, g, h);
	}

	public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {
		mgl.glCopyTexSubImage2D(a, b, c, d, e, f, g, h);
	}

	public void glCullFace(int a) {
		mgl.glCullFace(a);
	}

	public void glDeleteTextures(int a, int[] b, int c) {
		mgl.glDeleteTextures(a, b, c);
	}

	public void glDeleteTextures(int a, IntBuffer b) {
		mgl.glDeleteTextures(a, b);
	}

	public void glDepthFunc(int a) {
		mgl.glDepthFunc(a);
	}

	public void glDepthMask(boolean a) {
		mgl.glDepthMask(a);
	}

	public void glDepthRangef(float a, float b) {
		mgl.glDepthRangef(a, b);
	}

	public void glDepthRangex(int a, int b) {
		mgl.glDepthRangex(a, b);
	}

	public void glDisable(int a) {
		mgl.glDisable(a);
	}

	public void glDisableClientState(int a) {
		mgl.glDisableClientState(a);
	}

	public void glDrawArrays(int a, int b, int c) {
		mgl.glDrawArrays(a, b, c);
	}

	public void glDrawElements(int a, int b, int c, Buffer d) {
		mgl.glDrawElements(a, b, c, d);
	}

	public void glEnable(int a) {
		mgl.glEnable(a);
	}

	public void glEnableClientState(int a) {
		mgl.glEnableClientState(a);
	}

	public void glFinish() {
		mgl.glFinish();
	}

	public void glFlush() {
		mgl.glFlush();
	}

	public void glFogf(int a, float b) {
		mgl.glFogf(a, b);
	}

	public void glFogfv(int a, float[] b, int c) {
		mgl.glFogfv(a, b, c);
	}

	public void glFogfv(int a, FloatBuffer b) {
		mgl.glFogfv(a, b);
	}

	public void glFogx(int a, int b) {
		mgl.glFogx(a, b);
	}

	public void glFogxv(int a, int[] b, int c) {
		mgl.glFogxv(a, b, c);
	}

	public void glFogxv(int a, IntBuffer b) {
		mgl.glFogxv(a, b);
	}

	public void glFrontFace(int a) {
		mgl.glFrontFace(a);
	}

	public void glFrustumx(int a, int b, int c, int d, int e, int f) {
		mgl.glFrustumx(a, b, c, d, e, f);
	}

	public void glGenTextures(int a, int[] b, int c) {
		mgl.glGenTextures(a, b, c);
	}

	public void glGenTextures(int a, IntBuffer b) {
		mgl.glGenTextures(a, b);
	}

	public int glGetError() {
		return mgl.glGetError();
	}

	public void glGetIntegerv(int a, int[] b, int c) {
		mgl.glGetIntegerv(a, b, c);
	}

	public void glGetIntegerv(int a, IntBuffer b) {
		mgl.glGetIntegerv(a, b);
	}

	public String glGetString(int a) {
		return mgl.glGetString(a);
	}

	public void glHint(int a, int b) {
		mgl.glHint(a, b);
	}

	public void glLightModelf(int a, float b) {
		mgl.glLightModelf(a, b);
	}

	public void glLightModelfv(int a, float[] b, int c) {
		mgl.glLightModelfv(a, b, c);
	}

	public void glLightModelfv(int a, FloatBuffer b) {
		mgl.glLightModelfv(a, b);
	}

	public void glLightModelx(int a, int b) {
		mgl.glLightModelx(a, b);
	}

	public void glLightModelxv(int a, int[] b, int c) {
		mgl.glLightModelxv(a, b, c);
	}

	public void glLightModelxv(int a, IntBuffer b) {
		mgl.glLightModelxv(a, b);
	}

	public void glLightf(int a, int b, float c) {
		mgl.glLightf(a, b, c);
	}

	public void glLightfv(int a, int b, float[] c, int d) {
		mgl.glLightfv(a, b, c, d);
	}

	public void glLightfv(int a, int b, FloatBuffer c) {
		mgl.glLightfv(a, b, c);
	}

	public void glLightx(int a, int b, int c) {
		mgl.glLightx(a, b, c);
	}

	public void glLightxv(int a, int b, int[] c, int d) {
		mgl.glLightxv(a, b, c, d);
	}

	public void glLightxv(int a, int b, IntBuffer c) {
		mgl.glLightxv(a, b, c);
	}

	public void glLineWidth(float a) {
		mgl.glLineWidth(a);
	}

	public void glLineWidthx(int a) {
		mgl.glLineWidthx(a);
	}

	public void glLoadMatrixx(int[] a, int b) {
		mgl.glLoadMatrixx(a, b);
	}

	public void glLoadMatrixx(IntBuffer a) {
		mgl.glLoadMatrixx(a);
	}

	public void glLogicOp(int a) {
		mgl.glLogicOp(a);
	}

	public void glMaterialf(int a, int b, float c) {
		mgl.glMaterialf(a, b, c);
	}

	public void glMaterialfv(int a, int b, float[] c, int d) {
		mgl.glMaterialfv(a, b, c, d);
	}

	public void glMaterialfv(int a, int b, FloatBuffer c) {
		mgl.glMaterialfv(a, b, c);
	}

	public void glMaterialx(int a, int b, int c) {
		mgl.glMaterialx(a, b, c);
	}

	public void glMaterialxv(int a, int b, int[] c, int d) {
		mgl.glMaterialxv(a, b, c, d);
	}

	public void glMaterialxv(int a, int b, IntBuffer c) {
		mgl.glMaterialxv(a, b, c);
	}

	public void glMultMatrixx(int[] a, int b) {
		mgl.glMultMatrixx(a, b);
	}

	public void glMultMatrixx(IntBuffer a) {
		mgl.glMultMatrixx(a);
	}

	public void glMultiTexCoord4f(int a, float b, float c, float d, float e) {
		mgl.glMultiTexCoord4f(a, b, c, d, e);
	}

	public void glMultiTexCoord4x(int a, int b, int c, int d, int e) {
		mgl.glMultiTexCoord4x(a, b, c, d, e);
	}

	public void glNormal3f(float a, float b, float c) {
		mgl.glNormal3f(a, b, c);
	}

	public void glNormal3x(int a, int b, int c) {
		mgl.glNormal3x(a, b, c);
	}

	public void glNormalPointer(int a, int b, Buffer c) {
		mgl.glNormalPointer(a, b, c);
	}

	public void glOrthox(int a, int b, int c, int d, int e, int f) {
		mgl.glOrthox(a, b, c, d, e, f);
	}

	public void glPixelStorei(int a, int b) {
		mgl.glPixelStorei(a, b);
	}

	public void glPointSize(float a) {
		mgl.glPointSize(a);
	}

	public void glPointSizex(int a) {
		mgl.glPointSizex(a);
	}

	public void glPolygonOffset(float a, float b) {
		mgl.glPolygonOffset(a, b);
	}

	public void glPolygonOffsetx(int a, int b) {
		mgl.glPolygonOffsetx(a, b);
	}

	public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) {
		mgl.glReadPixels(a, b, c, d, e, f, g);
	}

	public void glRotatex(int a, int b, int c, int d) {
		mgl.glRotatex(a, b, c, d);
	}

	public void glSampleCoverage(float a, boolean b) {
		mgl.glSampleCoverage(a, b);
	}

	public void glSampleCoveragex(int a, boolean b) {
		mgl.glSampleCoveragex(a, b);
	}

	public void glScalex(int a, int b, int c) {
		mgl.glScalex(a, b, c);
	}

	public void glScissor(int a, int b, int c, int d) {
		mgl.glScissor(a, b, c, d);
	}

	public void glShadeModel(int a) {
		mgl.glShadeModel(a);
	}

	public void glStencilFunc(int a, int b, int c) {
		mgl.glStencilFunc(a, b, c);
	}

	public void glStencilMask(int a) {
		mgl.glStencilMask(a);
	}

	public void glStencilOp(int a, int b, int c) {
		mgl.glStencilOp(a, b, c);
	}

	public void glTexCoordPointer(int a, int b, int c, Buffer d) {
		mgl.glTexCoordPointer(a, b, c, d);
	}

	public void glTexEnvf(int a, int b, float c) {
		mgl.glTexEnvf(a, b, c);
	}

	public void glTexEnvfv(int a, int b, float[] c, int d) {
		mgl.glTexEnvfv(a, b, c, d);
	}

	public void glTexEnvfv(int a, int b, FloatBuffer c) {
		mgl.glTexEnvfv(a, b, c);
	}

	public void glTexEnvx(int a, int b, int c) {
		mgl.glTexEnvx(a, b, c);
	}

	public void glTexEnvxv(int a, int b, int[] c, int d) {
		mgl.glTexEnvxv(a, b, c, d);
	}

	public void glTexEnvxv(int a, int b, IntBuffer c) {
		mgl.glTexEnvxv(a, b, c);
	}

	public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {
		mgl.glTexImage2D(a, b, c, d, e, f, g, h, i);
	}

	public void glTexParameterf(int a, int b, float c) {
		mgl.glTexParameterf(a, b, c);
	}

	public void glTexParameterx(int a, int b, int c) {
		mgl.glTexParameterx(a, b, c);
	}

	public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {
		mgl.glTexSubImage2D(a, b, c, d, e, f, g, h, i);
	}

	public void glTranslatex(int a, int b, int c) {
		mgl.glTranslatex(a, b, c);
	}

	public void glVertexPointer(int a, int b, int c, Buffer d) {
		mgl.glVertexPointer(a, b, c, d);
	}

	public void glViewport(int a, int b, int c, int d) {
		// The viewport is not recorded; only the three matrices can be read back from this class.
		mgl.glViewport(a, b, c, d);
	}
}
