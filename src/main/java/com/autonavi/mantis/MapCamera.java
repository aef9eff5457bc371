/*
 * Shows the device camera's live preview in a SurfaceView. Both constructors register the same
 * holder callback. surfaceCreated opens the camera if none is held, surfaceChanged sizes the
 * preview to the display in landscape and starts it, and surfaceDestroyed stops and releases it.
 * onPause and onResume are meant to be called from the host's lifecycle; they release and reopen
 * the camera. mCamera is shared by the callbacks and these methods, and null means no camera is
 * held.
 */
package com.autonavi.mantis;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class MapCamera extends SurfaceView {
	Camera mCamera = null;
	/**
	 * Registered on the camera only when surfaceCreated opens it; its body ignores every error.
	 */
	Camera.ErrorCallback mErrorCb = new Camera.ErrorCallback() {
		@Override
		public void onError(int error, Camera camera) {
		}
	};

	public MapCamera(Context context) {
		super(context);

		SurfaceHolder mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(mSufaceHolderCallback);
		// Push-buffer type lets the camera write frames straight to the surface; older Android
		// versions need it, and newer ones set it on their own.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public MapCamera(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceHolder mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(mSufaceHolderCallback);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public SurfaceHolder.Callback mSufaceHolderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The preview has to be stopped before its size changes; it is restarted at the end of
			// this method.
			mCamera.stopPreview();
			Camera.Parameters parameters = mCamera.getParameters();
			int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			int screenheight = getContext().getResources().getDisplayMetrics().heightPixels;
			// preview is always set up in landscape orientation
			int landwidth = Math.max(screenWidth, screenheight);
			// Example: a 1080x1920 portrait display gives a 1920x1080 preview size.
			int landheight = Math.min(screenWidth, screenheight);
			// setParameters throws if the camera does not support the size; catching it lets the
			// preview still start with its previous size.
			try {
				parameters.setPreviewSize(landwidth, landheight);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Skips opening when onResume already holds a camera.
			if (mCamera == null) {
				System.out.println("...........1");
				mCamera = Camera.open();
				mCamera.setErrorCallback(mErrorCb);
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				System.out.println("...........1destory");
				mCamera.stopPreview();
				mCamera.release();
				// Cleared so a later surfaceCreated or onResume opens a fresh camera.
				mCamera = null;
			}
		}
	};

	public void onPause() {
		if (mCamera != null) {
			// Nulling the field is what makes onResume open the camera again.
			mCamera.release();
			mCamera = null;
		}
	}

	public void onResume() {
		System.out.println("...........2");
		if (mCamera == null) {
			System.out.println("...........3");
			mCamera = Camera.open();
			// A surface that outlived the pause gets no callbacks, so its preview starts here.
			if (getHolder().getSurface().isValid()) {
				try {
					mCamera.setPreviewDisplay(getHolder());
					mCamera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
