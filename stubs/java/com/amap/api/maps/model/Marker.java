/*
 * Stand-in for the map SDK's Marker: an icon on the map at a position. Its view is an ImageView of
 * the map's marker layer; a tap on it goes to the map's marker listener.
 */
package com.amap.api.maps.model;

import android.view.View;
import android.widget.ImageView;

public final class Marker {
	/** What the map does for its markers. */
	public interface Host {
		void onMarkerClick(Marker marker);

		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final Host host;
	private final MarkerOptions options;
	private final ImageView view;
	private Object object;

	public Marker(Host host, MarkerOptions options, ImageView view) {
		this.host = host;
		this.options = options;
		this.view = view;
		view.setTag(this);
		setIcon(options.icon);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.onMarkerClick(Marker.this);
			}
		});
	}

	public LatLng getPosition() {
		return options.position;
	}

	public float getAnchorU() {
		return options.anchorU;
	}

	public float getAnchorV() {
		return options.anchorV;
	}

	public ImageView getView() {
		return view;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon = icon;
		if (icon != null)
			view.setImageResource(icon.resId);
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}
}
