/*
 * Holds shared settings read by LocationService: polling intervals, the offline flag, and the
 * worker thread name; LocationService raises lLoc and setOffline rewrites bOffline at run time.
 */
package com.autonavi.mantis.location;

public class LocationConst {
	// 最大定位时间间隔
	public static final long lMaxReq = 30000;
	// 最小网络定位时间间隔
	public static final long lMinNet = 5000;
	// 最小GPS定位时间间隔
	public static final long lMinGps = 500;
	public static long lDelay = 100;
	// 初始定位时间间隔
	public static long lLoc = 30000;
	// 是否离线定位
	public static boolean bOffline = false;
	// 线程名称
	public static final String strThreadName = "apsamapapiserviceserver";

	private LocationConst() {
	}
}
