/*
 * Stand-in for the map SDK's UiSettings: shows or hides the map's compass and the zoom buttons' place.
 */
package com.amap.api.maps;

import android.view.View;

public final class UiSettings {
	private final View compass;
	private final View zoomControls;

	UiSettings(View compass, View zoomControls) {
		this.compass = compass;
		this.zoomControls = zoomControls;
	}

	public void setCompassEnabled(boolean enabled) {
		compass.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
