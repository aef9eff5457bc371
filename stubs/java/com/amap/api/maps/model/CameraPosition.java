/*
 * Stand-in for the map SDK's CameraPosition: where the map is centred and how it is turned.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float bearing;

	public CameraPosition(LatLng target, float bearing) {
		this.target = target;
		this.bearing = bearing;
	}
}
