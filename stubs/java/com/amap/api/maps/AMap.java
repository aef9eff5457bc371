/*
 * Stand-in for the map SDK's AMap (the maker's SDK is not to be had). There are no tiles: each
 * marker's icon stands on the map view where its position falls, seen from the camera's centre,
 * turned by its bearing and at the scale that newLatLngBounds fitted. A tap on a marker goes to the
 * marker listener, elsewhere to the map-click listener; showInfoWindow puts the adapter's view over
 * its marker. The compass turns with the bearing.
 */
package com.amap.api.maps;

import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Host {
	private static final double METRES_PER_DEGREE = 111195;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView.MarkerLayer layer;
	private final View compass;
	private final UiSettings uiSettings;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target = new LatLng(0, 0);
	private float bearing;
	private double metresPerPixel = 1;
	OnMapLoadedListener mapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private Marker infoWindowMarker;
	private View infoWindow;

	AMap(MapView.MarkerLayer layer, View compass, View zoomControls) {
		this.layer = layer;
		this.compass = compass;
		uiSettings = new UiSettings(compass, zoomControls);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			double spanEast = (b.northeast.longitude - b.southwest.longitude) * METRES_PER_DEGREE
					* Math.cos(Math.toRadians(target.latitude));
			double spanNorth = (b.northeast.latitude - b.southwest.latitude) * METRES_PER_DEGREE;
			double fit = Math.max(spanEast / Math.max(1, update.width - 2 * update.padding),
					spanNorth / Math.max(1, update.height - 2 * update.padding));
			if (fit > 0)
				metresPerPixel = fit;
		}
		if (update.target != null)
			target = update.target;
		if (update.bearing != null)
			bearing = update.bearing;
		compass.setRotation(-bearing);
		layer.requestLayout();
		if (cameraChangeListener != null) {
			CameraPosition position = new CameraPosition(target, bearing);
			cameraChangeListener.onCameraChange(position);
			cameraChangeListener.onCameraChangeFinish(position);
		}
	}

	/**
	 * The change takes effect at once, and both camera listener calls are made before this
	 * returns; the SDK instead moves the camera over an animation.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options, new ImageView(layer.getContext()));
		markers.add(marker);
		layer.addView(marker.getView(), wrap());
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		for (Marker marker : markers)
			layer.removeView(marker.getView());
		markers.clear();
		hideInfoWindow(infoWindowMarker);
	}

	@Override
	public void onMarkerClick(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
			marker.showInfoWindow();
	}

	@Override
	public void showInfoWindow(Marker marker) {
		hideInfoWindow(infoWindowMarker);
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null)
				view = infoWindowAdapter.getInfoContents(marker);
		}
		// When there is no adapter, or it gives null from both methods, this stub shows no window
		// at all, whereas the SDK draws its default window with the marker's title and snippet.
		if (view != null) {
			infoWindowMarker = marker;
			infoWindow = view;
			layer.addView(view, wrap());
		}
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			layer.removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	private static FrameLayout.LayoutParams wrap() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	void onMapClick(float x, float y) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(fromScreen(x, y));
	}

	/** The marker an info window belongs to, or null for a marker's own view. */
	Marker infoWindowOwner(View view) {
		return view == infoWindow ? infoWindowMarker : null;
	}

	/** Where the position falls on the layer, in pixels. */
	PointF toScreen(LatLng point) {
		double east = (point.longitude - target.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude));
		double north = (point.latitude - target.latitude) * METRES_PER_DEGREE;
		double b = Math.toRadians(bearing);
		double right = east * Math.cos(b) - north * Math.sin(b);
		double up = east * Math.sin(b) + north * Math.cos(b);
		return new PointF((float) (layer.getWidth() / 2 + right / metresPerPixel),
				(float) (layer.getHeight() / 2 - up / metresPerPixel));
	}

	LatLng fromScreen(float x, float y) {
		double right = (x - layer.getWidth() / 2) * metresPerPixel;
		double up = (layer.getHeight() / 2 - y) * metresPerPixel;
		double b = Math.toRadians(bearing);
		double east = right * Math.cos(b) + up * Math.sin(b);
		double north = -right * Math.sin(b) + up * Math.cos(b);
		return new LatLng(target.latitude + north / METRES_PER_DEGREE,
				target.longitude + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude))));
	}
}
