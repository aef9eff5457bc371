package com.autonavi.mantis.util;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Plays a device's camera: one whose first preview size is large, or a device with none. */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
	static boolean none;
	static volatile Camera last;

	@Implementation
	protected static Camera open() {
		last = none ? null : ShadowCamera.open();
		return last;
	}

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters p = super.getParameters();
		p.set("preview-size-values", "2592x1944,1280x720,640x480");
		return p;
	}

	/** A device stops its preview to take a picture. */
	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		stopPreview();
		super.takePicture(shutter, raw, jpeg);
	}
}
