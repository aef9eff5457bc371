/*
 * Holds the shared screen state and rotation, orientation and overlook angles, plus two native
 * entry points that set up map data and compute orientation from sensor values.
 */
package cn.com.alrador.ar;

public class ARNative {
	public static int s_dScreenState = 1;
	public static double s_dRotateAngle = 0;
	public static double s_dOrentationAngle = 0;
	public static double s_dOverlookAngle = 0;
	public static native boolean InitMapData(ARApplication arApp,
			int scrnWidth, boolean is3DAR);

	public static native boolean CalcOrientation(int mpGisDataBank,
			float fAccelerationX, float fAccelerationY, float fAccelerationZ,
			float fAzimuth, float fOrientation, float fAccelerationOrig,
			float NOT_NULL);
}
