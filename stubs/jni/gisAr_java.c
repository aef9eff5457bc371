/*
 * Stand-in for the native library libgisAr_java of class cn.com.alrador.ar.ARNative (the maker's
 * binary is not to be had). CalcOrientation turns the smoothed gravity and azimuth that ARSensor
 * hands it into the three angles it leaves in ARNative's static fields, in degrees:
 *   s_dRotateAngle     the screen's turn in its own plane, 0..360: 0 upright portrait, 90 with
 *                      gravity along +x (landscape);
 *   s_dOverlookAngle   the tilt: about 0 with the camera at the horizon, 90 lying flat face up;
 *   s_dOrentationAngle the camera's heading, 0..360 clockwise from north.
 * InitMapData gives the application a non-zero data handle; there is no map data to load.
 */
#include <jni.h>
#include <math.h>

static double degrees(double rad) {
	return rad * 180.0 / M_PI;
}

static double wrap360(double deg) {
	deg = fmod(deg, 360.0);
	return deg < 0 ? deg + 360.0 : deg;
}

JNIEXPORT jboolean JNICALL Java_cn_com_alrador_ar_ARNative_InitMapData(JNIEnv *env, jclass cls, jobject app,
		jint screenWidth, jboolean is3D) {
	if (app) {
		jclass appClass = (*env)->GetObjectClass(env, app);
		jfieldID bank = (*env)->GetFieldID(env, appClass, "mpGisDataBank", "I");
		if (bank)
			(*env)->SetIntField(env, app, bank, 1);
	}
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_cn_com_alrador_ar_ARNative_CalcOrientation(JNIEnv *env, jclass cls, jint bank,
		jfloat ax, jfloat ay, jfloat az, jfloat azimuthAbs, jfloat azimuth, jfloat ayRaw, jfloat notNull) {
	double rotate = wrap360(degrees(atan2(ax, ay)));
	double overlook = degrees(atan2(az, sqrt(ax * ax + ay * ay)));
	/* The smoothed azimuth is kept without its sign; the raw one gives it back. */
	double heading = wrap360(azimuth < 0 ? -azimuthAbs : azimuthAbs);
	(*env)->SetStaticDoubleField(env, cls, (*env)->GetStaticFieldID(env, cls, "s_dRotateAngle", "D"), rotate);
	(*env)->SetStaticDoubleField(env, cls, (*env)->GetStaticFieldID(env, cls, "s_dOverlookAngle", "D"), overlook);
	(*env)->SetStaticDoubleField(env, cls, (*env)->GetStaticFieldID(env, cls, "s_dOrentationAngle", "D"), heading);
	return JNI_TRUE;
}
