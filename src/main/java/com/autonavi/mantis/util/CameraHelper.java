package com.autonavi.mantis.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The camera is opened and previewed on a PreviewThread. That thread runs only while both onResume
 * has been called and the surface exists.
 */
public class CameraHelper extends SurfaceView implements SurfaceHolder.Callback{

	private PreviewThread mPreviewThread;
    SurfaceHolder mHolder;
    private boolean mHasSurface;
    
    private boolean ispause;

    public CameraHelper(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHasSurface = false;
    }
    public void onResume() {
        // Create the thread here; it is only started once
        // the surface exists and surfaceCreated has happened.
        if (mPreviewThread == null) {
            mPreviewThread = new PreviewThread();
            // Without a surface, surfaceCreated starts the thread later.
            if (mHasSurface == true) {
                mPreviewThread.start();
            }
        }
    }
    public void onPause() {
        // This tells the thread to shut down and waits for it
        // to exit.
        if (mPreviewThread != null) {
            mPreviewThread.requestExitAndWait();
            // A Thread cannot be started twice, so the finished one is dropped and onResume builds
            // a new one.
            mPreviewThread = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // This is null until onResume runs; onResume then starts the thread itself.
        if (mPreviewThread != null) {
            mPreviewThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        mHasSurface = false;
        onPause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }
    
    class PreviewThread extends Thread {
        // Set from the UI thread and read by this one.
        volatile boolean mDone = false;
        volatile boolean mPause = false;

        @Override
        public void run() {
            // Camera.open() returns null when there is no back-facing camera, and then the loop is
            // skipped.
            Camera c = Camera.open();
            try {
            if (c != null) {
            	try {
					c.setPreviewDisplay(mHolder);
				} catch (IOException e1) {
					// Without a display there is nothing to preview, so the thread ends.
					e1.printStackTrace();
					return;
				}
            	Camera.Parameters p = c.getParameters();
            	// This takes the first listed size; the order of the list depends on the device.
            	Camera.Size previewSize = p.getSupportedPreviewSizes().get(0);
            	p.setPreviewSize(previewSize.width, previewSize.height);
            	
            	
            	// The effects, ISO values and white balance are only printed. None of them are
            	// applied to p. A device may list none of them.
            	List<String> colorEffects = p.getSupportedColorEffects();
            	
            	Iterator<String> cei = colorEffects != null ? colorEffects.iterator() : Collections.<String>emptyList().iterator();
            	while(cei.hasNext())
                {
                    String currentEffect = cei.next();
                    System.out.println(currentEffect);
                }
            	String supportedIsoValues = p.get("iso-values");System.out.println(supportedIsoValues+"|supportedIsoValues");
            	List<String> wb = p.getSupportedWhiteBalance();
            	
            	if (wb != null)
            	for(String w:wb){
            		System.out.println(w+"|WhiteBalance");
            	}
            	 
                // The loop runs until requestExitAndWait sets mDone. Each pass applies the current
                // value of mPause.
                while (!mDone) {
                	
                    if (mPause) {
                		c.stopPreview();
                	} else {
                		c.setParameters(p);
                    	c.startPreview();
                	}
                }
            }
            } finally {
            if (c != null) {
                // Releasing the camera lets the next PreviewThread, or another app, open it, also
                // when a parameter call above has thrown.
                c.release();
            }
            }
        }

        /**
         * This blocks the caller until run() returns and the camera is released. An interrupt ends
         * the wait early.
         */
        public void requestExitAndWait() {
            // don't call this from PreviewThread thread or it will be a
            // deadlock with the view thread
            mDone = true;
            try {
                join();
            } catch (InterruptedException ex) { }
        }

        public void setmPause(boolean mPause) {
			this.mPause = mPause;
		}
    }
	public boolean isPause() {
		return ispause;
	}
	/**
	 * With no thread, ispause is left unchanged.
	 */
	public void onResumeCamera() {
		if(mPreviewThread!=null){
			ispause  = false;
			mPreviewThread.setmPause(ispause);
		}		
	}
	public void onPauseCamera() {
		if(mPreviewThread!=null){
			ispause  = true;
			mPreviewThread.setmPause(ispause);
		}
	}
}
