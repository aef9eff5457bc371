/*
 * Stand-in for the map SDK's UiSettings. The stand-in map draws neither compass nor zoom buttons;
 * it keeps what was asked.
 */
package com.amap.api.maps;

public final class UiSettings {
	boolean compassEnabled;
	boolean zoomControlsEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
