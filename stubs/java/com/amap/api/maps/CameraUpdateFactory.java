/*
 * Stand-in for the map SDK's CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/** Centres the bounds and scales them to fit width x height less the padding on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(null, null, bounds, width, height, padding);
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, null, null, 0, 0, 0);
	}

	/** Turns the map so that the bearing (degrees clockwise from north) points up. */
	public static CameraUpdate changeBearing(float bearing) {
		return new CameraUpdate(null, bearing, null, 0, 0, 0);
	}
}
