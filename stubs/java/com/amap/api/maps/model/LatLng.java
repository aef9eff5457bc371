/*
 * Stand-in for the map SDK's LatLng (the maker's SDK is not to be had): a position in degrees.
 */
package com.amap.api.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
