/*
 * Shows the back camera's preview in a SurfaceView and can take a still photo that is later
 * returned with a light white overlay. onResume opens the camera, picks a size into _width and
 * _height and calls surfaceCreated itself, which binds the holder, applies that size and starts
 * preview. onPause goes through surfaceDestroyed, which releases the camera and nulls it so the
 * next onResume opens it again. takePhoto stores the decoded picture in a static field that
 * getCameraShot reads.
 */
package com.autonavi.mantis.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The camera is opened in onResume and released in onPause or surfaceDestroyed. Preview and
 * picture use the first supported preview size within 1920x1080.
 */
public class CameraHelper_more extends SurfaceView implements SurfaceHolder.Callback {

    public Consts.ViewStatus cStatus = Consts.ViewStatus.show;
    
    SurfaceHolder mHolder;
    Camera camera;
    Camera.Parameters p;
    
    /**
     * These are chosen once per open in onResume and reused by surfaceCreated and surfaceChanged,
     * so a restart keeps the same size.
     */
    int _width;
    int  _height;
    
    boolean bCameraPause;
    
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// This guards calls made before onResume has opened the camera, after release, or before
		// the surface exists, including the direct call from setCameraStatus.
		if (camera == null || mHolder.getSurface() == null) return;
		
		camera.stopPreview();
		
		// The show and hide cases do the same restart with the stored size; any other status
		// leaves the preview stopped.
		switch(cStatus){
    	case show:
    		p.setPreviewSize(_width, _height);
    		camera.setParameters(p);
    		
    		camera.startPreview();
    		break;
    		
    	case hide:
    		p.setPreviewSize(_width, _height);
    		
    		camera.setParameters(p);
    		
    		camera.startPreview();
    		break;
    		
		default:
			break;
    	}
	}

	
    public CameraHelper_more(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
    
    public CameraHelper_more(Context context, AttributeSet attrs){
    	super(context, attrs);
    	mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    

    public CameraHelper_more(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null camera means onResume has not run yet, so preview starts later from onResume's
		// own call.
		if(camera != null){
			try {
				camera.setPreviewDisplay(mHolder);
	    		p.setPreviewSize(_width, _height);
	    		p.setPictureSize(_width, _height);
	    		
	    		camera.setParameters(p);
	    		
				camera.startPreview();
				// A null callback runs one focus pass without reporting the result.
				camera.autoFocus(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
	}



	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(camera!=null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	public void onPause(){
		surfaceDestroyed(mHolder);
	}
	
	public void onResume(){
		if(camera == null){
			camera = Camera.open();
			// Without a back-facing camera there is nothing to preview.
			if (camera == null) return;
	    	
	    	p = camera.getParameters();
	    	
	    	List<Camera.Size> previewSizes = p.getSupportedPreviewSizes();
	    	
	    	for(int i=0; i<previewSizes.size(); i++) {
	    		System.out.println(previewSizes.get(i).height+"|"+previewSizes.get(i).width);
	    	}
	    	
	    	// This is the fallback if no size fits: for sizes 2560x1440 then 1280x720 the loop
	    	// picks 1280x720, but with only 2560x1440 it keeps index 0.
	    	Camera.Size previewSize = previewSizes.get(0);
	    	
	    	// the first supported size within 1920x1080, or the first size if none fits
	    	for (Camera.Size size : previewSizes) {
	    		if (size.width <= 1920 && size.height <= 1080) {
	    			previewSize = size;
	    			break;
	    		}
	    	}
	    	
	    	_width = previewSize.width ;
    		_height = previewSize.height;
    		
	    	System.out.println(_width+"||"+_height);
	    	
			surfaceCreated(mHolder);
		}
	}

	public Consts.ViewStatus getCameraStatus(){
		return cStatus;
	}

	public void setCameraStatus(Consts.ViewStatus cStatus) {
		this.cStatus = cStatus;
		
		// The zero format and size are ignored, because surfaceChanged uses _width and _height.
		surfaceChanged(mHolder, 0, 0, 0);
	}

	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

	    @Override
	    public void onPictureTaken(byte[] data, Camera camera) {
	        // takePicture passes this as its JPEG callback, so data holds JPEG bytes, decoded into
	        // a static field shared by all instances.
	        _preview = BitmapFactory.decodeByteArray(data, 0, data.length);
	        // Taking a picture stops the preview, so it is started again.
	        camera.startPreview();
	    }
	};
	
	public void takePhoto() {
		if(camera!=null){
			camera.takePicture(null, null, mPicture);
		}
	}
	
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	/**
	 * Returns null when external storage is not mounted, the folder cannot be made, or type is
	 * neither constant. Otherwise it returns an uncreated file named IMG_yyyyMMdd_HHmmss.jpg or
	 * VID_…mp4, so two calls in the same second get the same name.
	 */
	@SuppressLint("SimpleDateFormat") private static File getOutputMediaFile(int type){
		File mediaStorageDir = null;
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
			          Environment.DIRECTORY_PICTURES), "VIVO");
		}
		
		if(mediaStorageDir != null && (mediaStorageDir.exists() || mediaStorageDir.mkdirs())){
			if(!mediaStorageDir.exists()){
				 if (! mediaStorageDir.mkdirs()){
				     return null;
				 }
			}	
		}
		else{
			return null;
		}
		 

	    // Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").
				format(new Date());
		
		File mediaFile = null;
		
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +"IMG_"+ timeStamp + ".jpg");
		} else if(type == MEDIA_TYPE_VIDEO) {
		    mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		    "VID_"+ timeStamp + ".mp4");
		}
		
		return mediaFile;
	}
	
	private static Bitmap _preview;
	
	/**
	 * _preview is set only after a takePhoto callback has finished; until then this returns null.
	 */
	public Bitmap getCameraShot(){
		if (_preview == null) return null;
		System.out.println(this.getWidth()+"|000|"+this.getHeight());
		
		// The result has the view's size, not the photo's; the photo is drawn unscaled at the
		// top-left, so it may be cropped or leave transparent area.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bitmap);
		Paint p = new Paint();
		
		// Alpha 78 of 255 makes the white rectangle about 31% opaque, which lightens the whole
		// image.
		p.setARGB(78, 255, 255, 255);
		
		cv.drawBitmap(_preview,0,0,null);
		cv.drawRect(0,0,this.getWidth(), this.getHeight(), p);
		
		return bitmap;
	}
}
