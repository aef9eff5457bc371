/*
 * Turns gravity or accelerometer and magnetic field readings into a seven-value argument array,
 * passes it to ARNative.CalcOrientation on every event, and reports the resulting angles and
 * screen state to a listener. initSensors must be called to register for events, and
 * unregisterListener stops them. Acceleration goes through three moving averages in a row, and
 * azimuth through one. Each sliding window is an array whose last slot holds the running sum of
 * the other slots.
 */
package cn.com.alrador.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.autonavi.mantis.test.SensorHelper;

import java.util.List;

@SuppressLint("InlinedApi")
public class ARSensor implements SensorEventListener {
	public static final int AVERAGENUM1 = 7;
	public static final int AVERAGENUM2 = 9;
	public static final int AVERAGENUM3 = 7;
	private SensorManager mSensorManager ;
	public Sensor mAccelerometerSensor ; // 加速度传感器 ACCELEROMETER：加速度传感器（单位m/s^2）
	public Sensor mMagneticSensor; // 地磁传感器 方向传感器
	public Sensor mGravitySensor; // 重力传感器 (instead of ACCELEROMETER)
	private boolean mbAEventDataArrFull = false;
	private boolean mbMEventDataArrFull = false;
	private boolean mbArrAverageFull = false;
	private int mnASensorEventTimes1 = 0;
	private int mnASensorEventTimes2 = 0;
	private int mnMSensorEventTimes1 = 0;
	public float mThresholdvalue = 0.6f;
	public static ARActivity arCameraInstance = null;
	public long mTimestamp = 0;
	public double mTimes = 0;
	// 旋转矩阵R的求解,需要用到重力向量和地磁向量;重力加速度可使用加速度传感器数据
	private float[] RMatrix = new float[9];

	private float[] remapR = new float[9];

	private float[] Orientation = new float[3];

	private float[] magneticFieldValues = new float[3];

	private float[] accelerometerValues = new float[3];

	/**
	 * Layout filled by onSensorChanged: 0–2 triple-smoothed x/y/z acceleration, 3 smoothed
	 * absolute azimuth, 4 raw azimuth in degrees, 5 raw y acceleration, 6 always 1.0.
	 */
	public float[] Argument = new float[7];

	public Object[] obj;

	public int poi_category_id;

	public final int TESTTIME = 1;

	public static final double PI = 3.1415927f;

	public static final double NS2S = 1.0f / 1000000000.0f;

	public double mAX = 0, mAY = 0, mAZ = 0;

	public float mADs = 0, mADAverage = 0;

	public int mADChangesTimes = 0, mADexceedAverageTimes = 0;

	public boolean mIsActionless = true, mIsShaking = false;

	// 为了将加速度传感器的3个量和方向传感器的1个量（共4个量）逐步求平均，需设置如下的等数位数的数组
	// 每个数组最后一位存放滑动窗口的累加和
	public float[] mArryAX1 = new float[AVERAGENUM1];
	public float[] mArryAY1 = new float[AVERAGENUM1];
	public float[] mArryAZ1 = new float[AVERAGENUM1];
	public float[] mArryAX2 = new float[AVERAGENUM2];
	public float[] mArryAY2 = new float[AVERAGENUM2];
	public float[] mArryAZ2 = new float[AVERAGENUM2];
	public float[] mArryAX3 = new float[AVERAGENUM2];
	public float[] mArryAY3 = new float[AVERAGENUM2];
	public float[] mArryAZ3 = new float[AVERAGENUM2];
	public float[] arryAzimuth = new float[AVERAGENUM1];

	/**
	 * Only looks up the sensor service and logs every available sensor name; registration waits
	 * for initSensors.
	 */
	public ARSensor(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// 获取当前所有的有效传感器列表
		List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		for (int i = 0; i < deviceSensors.size(); i++) {
			String sensorName = deviceSensors.get(i).getName();
			System.out.println("Sensor[" + i + "] : " + sensorName);
			Log.d("Sensor", sensorName);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
				// Gravity and plain accelerometer events are handled the same way, so whichever
				// one initSensors registered feeds the same windows.
				if ((event.sensor.getType() == Sensor.TYPE_GRAVITY) || (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)) {
			// 获取三个方向加速度给矩阵赋值
			accelerometerValues[0] = event.values[0];
			accelerometerValues[1] = event.values[1];
			accelerometerValues[2] = event.values[2];

			// Slots 0–5 of a 7-slot window hold samples. The index wraps to 0 after slot 5, and
			// from then on the window counts as full.
			if (mnASensorEventTimes1 > (AVERAGENUM1 - 2)) {
				mnASensorEventTimes1 = 0;
				mbAEventDataArrFull = true;
			}
			// Remove the outgoing sample from the running sum, store the new one, and add it back,
			// so the sum always covers the samples stored in the window.
			mArryAX1[AVERAGENUM1 - 1] -= mArryAX1[mnASensorEventTimes1];
			mArryAY1[AVERAGENUM1 - 1] -= mArryAY1[mnASensorEventTimes1];
			mArryAZ1[AVERAGENUM1 - 1] -= mArryAZ1[mnASensorEventTimes1];
			mArryAX1[mnASensorEventTimes1] = accelerometerValues[0];
			mArryAY1[mnASensorEventTimes1] = accelerometerValues[1];
			mArryAZ1[mnASensorEventTimes1] = accelerometerValues[2];
			mArryAX1[AVERAGENUM1 - 1] += mArryAX1[mnASensorEventTimes1];
			mArryAY1[AVERAGENUM1 - 1] += mArryAY1[mnASensorEventTimes1];
			mArryAZ1[AVERAGENUM1 - 1] += mArryAZ1[mnASensorEventTimes1];
			if (mnASensorEventTimes2 > (AVERAGENUM2 - 2)) {
				mnASensorEventTimes2 = 0;
				mbArrAverageFull = true;
			}
			mArryAX2[AVERAGENUM2 - 1] -= mArryAX2[mnASensorEventTimes2];
			mArryAY2[AVERAGENUM2 - 1] -= mArryAY2[mnASensorEventTimes2];
			mArryAZ2[AVERAGENUM2 - 1] -= mArryAZ2[mnASensorEventTimes2];
			// Stage two stores the stage-one mean. The divisor is index+1 until the window first
			// fills and 6 afterwards. For example, after three samples summing to 27, index 2
			// gives 27 / 3 = 9.
			mArryAX2[mnASensorEventTimes2] = mArryAX1[AVERAGENUM1 - 1]
					/ (mbAEventDataArrFull ? AVERAGENUM1 - 1
							: mnASensorEventTimes1 + 1);
			mArryAY2[mnASensorEventTimes2] = mArryAY1[AVERAGENUM1 - 1]
					/ (mbAEventDataArrFull ? AVERAGENUM1 - 1
							: mnASensorEventTimes1 + 1);
			mArryAZ2[mnASensorEventTimes2] = mArryAZ1[AVERAGENUM1 - 1]
					/ (mbAEventDataArrFull ? AVERAGENUM1 - 1
							: mnASensorEventTimes1 + 1);
			mArryAX2[AVERAGENUM2 - 1] += mArryAX2[mnASensorEventTimes2];
			mArryAY2[AVERAGENUM2 - 1] += mArryAY2[mnASensorEventTimes2];
			mArryAZ2[AVERAGENUM2 - 1] += mArryAZ2[mnASensorEventTimes2];
			mArryAX3[AVERAGENUM2 - 1] -= mArryAX3[mnASensorEventTimes2];
			mArryAY3[AVERAGENUM2 - 1] -= mArryAY3[mnASensorEventTimes2];
			mArryAZ3[AVERAGENUM2 - 1] -= mArryAZ3[mnASensorEventTimes2];
			// Stage three averages the stage-two sums over up to 8 slots, using the same index and
			// full flag as stage two.
			mArryAX3[mnASensorEventTimes2] = mArryAX2[AVERAGENUM2 - 1]
					/ (mbArrAverageFull ? AVERAGENUM2 - 1
							: mnASensorEventTimes2 + 1);
			mArryAY3[mnASensorEventTimes2] = mArryAY2[AVERAGENUM2 - 1]
					/ (mbArrAverageFull ? AVERAGENUM2 - 1
							: mnASensorEventTimes2 + 1);
			mArryAZ3[mnASensorEventTimes2] = mArryAZ2[AVERAGENUM2 - 1]
					/ (mbArrAverageFull ? AVERAGENUM2 - 1
							: mnASensorEventTimes2 + 1);
			mArryAX3[AVERAGENUM2 - 1] += mArryAX3[mnASensorEventTimes2];
			mArryAY3[AVERAGENUM2 - 1] += mArryAY3[mnASensorEventTimes2];
			mArryAZ3[AVERAGENUM2 - 1] += mArryAZ3[mnASensorEventTimes2];
			// The reported value is the mean of the stage-three window, so each axis is averaged
			// three times.
			Argument[0] = mArryAX3[AVERAGENUM2 - 1]
					/ (mbArrAverageFull ? AVERAGENUM2 - 1
							: mnASensorEventTimes2 + 1);
			Argument[1] = mArryAY3[AVERAGENUM2 - 1]
					/ (mbArrAverageFull ? AVERAGENUM2 - 1
							: mnASensorEventTimes2 + 1);
			Argument[2] = mArryAZ3[AVERAGENUM2 - 1]
					/ (mbArrAverageFull ? AVERAGENUM2 - 1
							: mnASensorEventTimes2 + 1);
			mnASensorEventTimes1++;
			mnASensorEventTimes2++;
			Argument[5] = accelerometerValues[1];
			Argument[6] = 1.0f;

		}

	
		if ((event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)) {
			magneticFieldValues = event.values;
			// The rotation matrix uses the latest stored acceleration, which stays all zero until
			// the first gravity or accelerometer event. The X/Z remap measures orientation against
			// the device's Z axis, as for a phone held upright.
			SensorManager.getRotationMatrix(RMatrix, null,
					accelerometerValues, magneticFieldValues);
			SensorManager.remapCoordinateSystem(RMatrix,
					SensorManager.AXIS_X, SensorManager.AXIS_Z, remapR);

			SensorManager.getOrientation(remapR, Orientation);
			Orientation[0] = (float) Math.toDegrees(Orientation[0]);
			Orientation[1] = (float) Math.toDegrees(Orientation[1]);
			Orientation[2] = (float) Math.toDegrees(Orientation[2]);
			// 方向平滑
			if (mnMSensorEventTimes1 > (AVERAGENUM1 - 2)) {
				mnMSensorEventTimes1 = 0;
				mbMEventDataArrFull = true;
			}
			arryAzimuth[AVERAGENUM1 - 1] -= arryAzimuth[mnMSensorEventTimes1];
			// Azimuth is smoothed by absolute value, so -170 and 170 both add 170. The signed raw
			// value goes to slot 4.
			arryAzimuth[mnMSensorEventTimes1] = Math.abs(Orientation[0]);
			arryAzimuth[AVERAGENUM1 - 1] += arryAzimuth[mnMSensorEventTimes1];
			Argument[3] = arryAzimuth[AVERAGENUM1 - 1]
					/ (mbMEventDataArrFull ? AVERAGENUM1 - 1
							: mnMSensorEventTimes1 + 1);
			Argument[4] = Orientation[0];
			mnMSensorEventTimes1++;
			// 方向平滑----------结束
		}

		// Runs after every event of either kind, using the most recent values from both sensors.
		ARNative.CalcOrientation(ARApplication.getInstance().mpGisDataBank,
				Argument[0], Argument[1], Argument[2], Argument[3],
				Argument[4], Argument[5], Argument[6]);

		if(mSensorHelperListener!=null)
		{
			// Rotation is mapped to a quarter-turn state 0–3. Angles exactly on 45, 135, 225 or
			// 315 match no branch, so the previous state is kept.
			if (ARNative.s_dRotateAngle < 45.0 || ARNative.s_dRotateAngle > 315.0)
				ARNative.s_dScreenState = 0;
			else if(ARNative.s_dRotateAngle > 45 && ARNative.s_dRotateAngle < 135) //90-------1
				ARNative.s_dScreenState = 1;
			else if(ARNative.s_dRotateAngle > 135 && ARNative.s_dRotateAngle < 225)//180------2
				ARNative.s_dScreenState = 2;
			else if(ARNative.s_dRotateAngle > 225 && ARNative.s_dRotateAngle < 315) //270-------3
				ARNative.s_dScreenState = 3;
			mSensorHelperListener.sensorChanged((float)ARNative.s_dOrentationAngle, (float) ARNative.s_dRotateAngle, (float) ARNative.s_dOverlookAngle, ARNative.s_dScreenState);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public float[] getARSensorsValues() {
		return Argument;
	}

	public void initSensors() {
		// Gravity is preferred. The accelerometer is registered only if no gravity sensor exists,
		// and the magnetic sensor is registered on its own.
		mGravitySensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_GRAVITY);
		mAccelerometerSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagneticSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		if (mGravitySensor != null) {
			mSensorManager.registerListener(this, mGravitySensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else if (mAccelerometerSensor != null) {
			mSensorManager.registerListener(this, mAccelerometerSensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			Log.e("Sensor Error", "寻找重力传感器或加速传感器失败!");
		}
		if (mMagneticSensor != null) {
			mSensorManager.registerListener(this, mMagneticSensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else
			Log.e("Sensor Error", "寻找磁感应传感器失败!");
	}

	public void unregisterListener() {
		// Unregisters this listener from every sensor it was registered for.
		mSensorManager.unregisterListener(this);
	}

	SensorHelper.SensorHelperListener mSensorHelperListener = null;

	/**
	 * 
	 * @param listener
	 * @description 设置传感器动作监听
	 */
	public void setSensorListener(SensorHelper.SensorHelperListener listener) {
		mSensorHelperListener = listener;
	}

}
