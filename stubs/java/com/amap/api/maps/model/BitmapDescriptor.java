/*
 * Stand-in for the map SDK's BitmapDescriptor: a marker icon, by drawable resource.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
