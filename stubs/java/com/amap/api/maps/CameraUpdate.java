/*
 * Stand-in for the map SDK's CameraUpdate: a change of the map's centre, turn or scale.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	final LatLng target;
	final Float bearing;
	final LatLngBounds bounds;
	final int width, height, padding;

	CameraUpdate(LatLng target, Float bearing, LatLngBounds bounds, int width, int height, int padding) {
		this.target = target;
		this.bearing = bearing;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}
}
