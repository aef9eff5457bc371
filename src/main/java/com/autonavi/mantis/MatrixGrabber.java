package com.autonavi.mantis;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the current model-view and projection matrices back from a MatrixTrackingGL. Each read
 * leaves the GL in the matrix mode it read.
 */
public class MatrixGrabber {
	public float[] mModelView = new float[16];
	public float[] mProjection = new float[16];

	public void getCurrentModelView(GL10 gl) {
		getMatrix(gl, GL10.GL_MODELVIEW, mModelView);
	}

	public void getCurrentProjection(GL10 gl) {
		getMatrix(gl, GL10.GL_PROJECTION, mProjection);
	}

	private void getMatrix(GL10 gl, int mode, float[] matrix) {
		MatrixTrackingGL tracking = (MatrixTrackingGL) gl;
		tracking.glMatrixMode(mode);
		tracking.getMatrix(matrix, 0);
	}
}
