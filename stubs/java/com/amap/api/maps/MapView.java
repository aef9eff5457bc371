/*
 * Stand-in for the map SDK's MapView (the maker's SDK is not to be had): a plain map-coloured
 * layer that holds the markers' views, laid out by AMap's projection, under a compass and a
 * plain view in the zoom buttons' place. It calls onMapLoaded once it has a size.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private static final int MAP_COLOR = 0xffe8e4d8;
	private MarkerLayer layer;
	private AMap map;
	private boolean loaded;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		layer = new MarkerLayer(context);
		layer.setBackgroundColor(MAP_COLOR);
		addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout controls = new LinearLayout(context);
		controls.setOrientation(LinearLayout.VERTICAL);
		TextView compass = new TextView(context);
		compass.setText("N");
		compass.setVisibility(GONE);
		controls.addView(compass);
		View zoomControls = new View(context);
		controls.addView(zoomControls);
		addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		map = new AMap(layer, compass, zoomControls);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing in this stub, whereas the SDK's MapView needs onCreate, onResume,
	 * onPause and onDestroy to run its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!loaded && w > 0 && h > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (map.mapLoadedListener != null)
						map.mapLoadedListener.onMapLoaded();
				}
			});
		}
	}

	/** Places each marker's view, and the info window above its marker. */
	class MarkerLayer extends FrameLayout {
		MarkerLayer(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
				Marker owner = map.infoWindowOwner(child);
				Marker marker = owner != null ? owner : (Marker) child.getTag();
				if (marker == null)
					continue;
				PointF p = map.toScreen(marker.getPosition());
				int x, y;
				if (owner != null) {
					View icon = owner.getView();
					x = (int) (p.x - w / 2f);
					y = (int) (p.y - owner.getAnchorV() * icon.getMeasuredHeight() - h);
				} else {
					x = (int) (p.x - marker.getAnchorU() * w);
					y = (int) (p.y - marker.getAnchorV() * h);
				}
				child.layout(x, y, x + w, y + h);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				map.onMapClick(event.getX(), event.getY());
			return true;
		}
	}
}
