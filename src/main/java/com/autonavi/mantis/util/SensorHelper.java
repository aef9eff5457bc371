/*
 * Reads accelerometer and magnetometer events, keeps the last three readings of each, and derives
 * a rotation matrix from their averages. That matrix is blended into Rsmooth with a step that
 * grows with the change, then remapped into outR for callers. Its orientation angles plus the
 * inclination go to the ISensorRotate handler. onResume and onPause register and unregister this
 * listener for both sensors.
 */
package com.autonavi.mantis.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorHelper implements SensorEventListener {

	
	public interface ISensorRotate {
		// vec: 方位角、俯仰角、横滚角及倾角
		void onSensorRotate(float[] vec);
	}
	
	/**
	 * One ring-buffer slot holding a single three-axis reading.
	 */
	class SensorValue{
		float x,y,z;
	}
	
	int mSampleNumber = 3;
	/**
	 * Ring positions start at -1, so the first reading lands in slot 0.
	 */
	int mAccelerometerPos = -1;
	int mMagneticFieldPos = -1;
	
	SensorValue[] valuesAccelerometer;
	SensorValue[] valuesMagneticField;
	
	float[] avgAccelerometer;
	float[] avgMagneticField;
	float[] matrixI,matrixR;
	float[] OrientVec;
	/**
	 * Rsmooth and outR are public and rewritten on each event where a rotation matrix is found.
	 */
	public float[] Rsmooth;
	float[] Rcorrected;
	public float[] outR;
	
	SensorManager sensorManager;
	Sensor sensorAccelerometer;
	Sensor sensorMagneticField;
	ISensorRotate mEventHandler;
	public SensorHelper(Context context,ISensorRotate event) {
		mEventHandler = event;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorAccelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMagneticField = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		valuesAccelerometer = new SensorValue[mSampleNumber];
		for(int i=0;i<mSampleNumber;i++)
			valuesAccelerometer[i] = new SensorValue();
		valuesMagneticField = new SensorValue[mSampleNumber];
		for(int i=0;i<mSampleNumber;i++)
			valuesMagneticField[i] = new SensorValue();
		avgAccelerometer = new float[3];
		avgMagneticField = new float[3];
		matrixI = new float[9];
		OrientVec = new float[4];
		
		initFilter();
	}

	public void onResume() {

		sensorManager.registerListener(this, sensorAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, sensorMagneticField,
				SensorManager.SENSOR_DELAY_NORMAL);
		

	}

	public void onPause() {

		sensorManager.unregisterListener(this, sensorAccelerometer);
		sensorManager.unregisterListener(this, sensorMagneticField);
		
	}
	/**
	 * Rounds to four decimals, e.g. 9.80665 becomes 9.8067.
	 */
	float round4(float val){
		return (float) Math.round(val * 10000)/ 10000 ;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		switch (event.sensor.getType()) {
		  case Sensor.TYPE_ACCELEROMETER:
			  mAccelerometerPos = (mAccelerometerPos+1)%mSampleNumber;

			  valuesAccelerometer[mAccelerometerPos].x = round4( event.values[0]);
			  valuesAccelerometer[mAccelerometerPos].y = round4(event.values[1]);
			  valuesAccelerometer[mAccelerometerPos].z = round4(event.values[2]);
			  break;
		  case Sensor.TYPE_MAGNETIC_FIELD:
			  mMagneticFieldPos = (mMagneticFieldPos+1)%mSampleNumber;
			  
			  // A magnetic axis is stored only when it differs from the current average by more
			  // than 1; otherwise the slot keeps its older value, though the position still
			  // advances.
			  if(Math.abs(avgMagneticField[0]-event.values[0])>1)
				  valuesMagneticField[mMagneticFieldPos].x = event.values[0];
			  if(Math.abs(avgMagneticField[1]-event.values[1])>1)
				  valuesMagneticField[mMagneticFieldPos].y = event.values[1];
			  if(Math.abs(avgMagneticField[2]-event.values[2])>1)
				  valuesMagneticField[mMagneticFieldPos].z = event.values[2];

			  break;
		}
			
		// Averages always divide by mSampleNumber, so until three readings arrive the zero slots
		// pull them toward 0.
		float[] tmpsum = new float[3];

		for(SensorValue v:valuesAccelerometer){
			tmpsum[0] += v.x;
			tmpsum[1] += v.y;
			tmpsum[2] += v.z;
		}
		avgAccelerometer[0] = tmpsum[0]/mSampleNumber;
		avgAccelerometer[1] = tmpsum[1]/mSampleNumber;
		avgAccelerometer[2] = tmpsum[2]/mSampleNumber;
		
		
		tmpsum[0] = tmpsum[1] = tmpsum[2] = 0;
		for(SensorValue v:valuesMagneticField){
			tmpsum[0] += v.x;
			tmpsum[1] += v.y;
			tmpsum[2] += v.z;
		}
		avgMagneticField[0] = tmpsum[0]/mSampleNumber;
		avgMagneticField[1] = tmpsum[1]/mSampleNumber;
		avgMagneticField[2] = tmpsum[2]/mSampleNumber;  

		// When this returns false nothing else is updated and the handler is not called.
		boolean ret = SensorManager.getRotationMatrix(matrixR, matrixI, avgAccelerometer,avgMagneticField);
		if(ret){
			SensorManager.remapCoordinateSystem(matrixR, SensorManager.AXIS_X, SensorManager.AXIS_Y, Rcorrected);

			float tmp, deta;
			float _2_Q = 2.0f;

			float _min_threhold = 0.005f;
			// Each element moves deta/2 of the way to the new matrix: a gap of 0.1 moves it 5
			// percent. Gaps under 0.005 are raised to 0.005 so it still creeps, and gaps above 2
			// are taken at once.
			for (int i = 0; i < 16; i++){

				tmp = Rcorrected[i] - Rsmooth[i];
				deta = tmp > 0 ? tmp : -tmp;

				if (_min_threhold > deta)  
					deta = _min_threhold;
	      
				if (deta > _2_Q) 
					Rsmooth[i] = Rcorrected[i];		    
				else		
					Rsmooth[i] = ( Rsmooth[i] * (_2_Q - deta)/ _2_Q + Rcorrected[i] * deta/ _2_Q);
			}
		    
			SensorManager.remapCoordinateSystem(Rsmooth, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
	        
			// Angles come from the unsmoothed Rcorrected, so the handler does not see the
			// smoothing.
			SensorManager.getOrientation(Rcorrected, OrientVec);
			OrientVec[3] = SensorManager.getInclination(matrixI);
			mEventHandler.onSensorRotate(OrientVec);
			
		}

		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Both matrices start as 4x4 identity, so the first blend starts from no rotation; 16 elements
	 * make getRotationMatrix write the 4x4 form.
	 */
	private void initFilter() {
		Rsmooth = new float[16];
		matrixR = new float[16];
		Rsmooth[0] = matrixR[0] = 1.0f;
	    Rsmooth[5] = matrixR[5] = 1.0f;
	    Rsmooth[10] = matrixR[10] = 1.0f;
	    Rsmooth[15] = matrixR[15] = 1.0f;
	    
	  
	    Rcorrected = new float[16];
	    outR = new float[16];
	}

}
