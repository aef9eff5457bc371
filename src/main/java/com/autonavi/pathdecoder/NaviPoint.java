package com.autonavi.pathdecoder;

/**
 * A point of a decoded path: x is the longitude and y the latitude, both in 1/230400 degree.
 */
public class NaviPoint {
	int x;
	int y;

	public NaviPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
