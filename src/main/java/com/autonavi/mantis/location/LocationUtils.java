/*
 * Static helper holder with no instances; strictMode has an empty body.
 */
package com.autonavi.mantis.location;

/**
 * 共通方法类
 */
public class LocationUtils {
	private LocationUtils() {
	}

	public static void strictMode() {
	}

}
