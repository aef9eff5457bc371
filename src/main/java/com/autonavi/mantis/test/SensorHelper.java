package com.autonavi.mantis.test;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's attitude from the accelerometer and the magnetic field, in radians: the camera's
 * heading clockwise from north, its pitch (about -pi/2 with the camera at the horizon, 0 with the
 * device flat) and the roll of the screen in its own plane, with the screen state that roll gives
 * (0 portrait, 1 landscape with gravity along +x, 2 portrait upside down, 3 the other landscape).
 */
public class SensorHelper implements SensorEventListener {

	public interface SensorHelperListener {
		void sensorChanged(float azimuth, float pitch, float roll, int screenState);
	}

	private static SensorHelper instance;

	private final Context mContext;
	private final SensorManager mSensorManager;
	private SensorHelperListener mListener;
	private final List<RotationListener> mRotationListeners = new ArrayList<RotationListener>();
	private final float[] mGravity = new float[3];
	private final float[] mMagnetic = new float[3];
	private boolean mHasGravity, mHasMagnetic;
	private final float[] mR = new float[9];
	private int mRotation = 1;

	private SensorHelper(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * One helper for the application; a new one when the application is new.
	 */
	public static synchronized SensorHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app)
			instance = new SensorHelper(app);
		return instance;
	}

	public void setSensorListener(SensorHelperListener listener) {
		mListener = listener;
	}

	public void startSensor(int rate) {
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), rate);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), rate);
	}

	public void stopSensor() {
		mSensorManager.unregisterListener(this);
	}

	/** The last screen state, 0 to 3. */
	public int getRotation() {
		return mRotation;
	}

	public void registerRotationListener(RotationListener listener) {
		if (!mRotationListeners.contains(listener))
			mRotationListeners.add(listener);
	}

	public void unregisterRotationListener(RotationListener listener) {
		mRotationListeners.remove(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(event.values, 0, mGravity, 0, 3);
			mHasGravity = true;
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(event.values, 0, mMagnetic, 0, 3);
			mHasMagnetic = true;
		}
		if (!mHasGravity || !mHasMagnetic || !SensorManager.getRotationMatrix(mR, null, mGravity, mMagnetic))
			return;
		// The camera looks along the device's -z axis; mR's third column is that axis in east,
		// north, up terms.
		float azimuth = (float) Math.atan2(-mR[2], -mR[5]);
		float pitch = (float) -Math.acos(Math.max(-1, Math.min(1, mR[8])));
		float roll = (float) Math.atan2(mGravity[0], mGravity[1]);
		int state = (int) Math.round((Math.toDegrees(roll) + 360) % 360 / 90) % 4;
		if (state != mRotation) {
			mRotation = state;
			for (RotationListener listener : new ArrayList<RotationListener>(mRotationListeners))
				listener.rotationChanged(state);
		}
		if (mListener != null)
			mListener.sensorChanged(azimuth, pitch, roll, state);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
