/*
 * Stand-in for the location SDK's Factory: hands out a positioning engine over Android's own
 * LocationManager and Geocoder.
 */
package com.autonavi.aps.amapapi;

public class Factory {

	/**
	 * A new engine each time, so one can be had again after destroy.
	 */
	public static IAPS getInstance() {
		return new APS();
	}
}
