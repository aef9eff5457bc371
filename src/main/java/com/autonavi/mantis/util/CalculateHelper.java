package com.autonavi.mantis.util;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;

/**
 * Angles and distances between positions given in degrees.
 */
public class CalculateHelper {
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * Angle of the POI seen from the centre {longitude, latitude}, in radians, counted from east
	 * towards north: atan2 of the latitude and longitude differences.
	 */
	public static float getPoiAngleToNorth(TShare_Poi poi, float[] center) {
		return (float) Math.atan2(poi.f_latitude - center[1], poi.f_longitude - center[0]);
	}

	/**
	 * Great-circle distance in metres.
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Radians to degrees.
	 */
	public static double getAngle(double rad) {
		return Math.toDegrees(rad);
	}
}
