/*
 * Draws a round radar: a rotated background bitmap, a 90-degree sector at the top, white dots and
 * a blue centre dot. The white dots are either the fetched places or, in navigation mode, the
 * single target. Places come from the POIFetcher callback as longitude/latitude pairs and are
 * stored in mPoiCoords; setCenter, setRotate and setOnNavi supply the user position, the heading
 * and the target. For each point, onDraw takes its direction from atan2 of its offset from the
 * centre and scales its distance so that Consts.radardistance maps to the radius. It then rotates
 * the point by the heading and draws it only inside the circle. onDraw and the fetch callback lock
 * mPoiCoords so a redraw never sees a half-filled list.
 */
package com.autonavi.mantis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.data.POIFetcher;
import com.autonavi.mantis.util.CalculateHelper;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.util.OpenGLHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class POIRadar extends View implements POIFetcher.IFetchNotifier {
	/**
	 * Each point holds longitude in x and latitude in y.
	 */
	List<PointF> mPoiCoords = new ArrayList<PointF>();
	/**
	 * Heading in radians; onDraw converts it to degrees only for the bitmap.
	 */
	float mRotate = 0;
	PointF mCenter = new PointF();
	PointF mNaviPoint = new PointF();
	boolean isOnNavi = false;

	public POIRadar(Context context) {
		super(context);
		init(context);
	}

	public POIRadar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public POIRadar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * While bNavi is true, onDraw draws only naviPoint instead of the place list.
	 */
	public void setOnNavi(boolean bNavi, PointF naviPoint) {
		isOnNavi = bNavi;
		mNaviPoint = naviPoint;
	}

	Matrix matrix;
	Bitmap bitmap;

	private void init(Context context) {
		matrix = new Matrix();
		bitmap = OpenGLHelper.createBitmap(context, R.drawable.radar);
	}

	public void setCenter(float x, float y) {
		mCenter.x = x;
		mCenter.y = y;

		postInvalidate();
	}

	public void setRotate(float r) {
		mRotate = r;

		postInvalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (mPoiCoords) {
			int h = canvas.getHeight();
			int w = canvas.getWidth();
			// Radius stays 5 px inside the shorter side; a 200x300 view gives 95.
			int r = Math.min(h, w) / 2 - 5;

			Paint p = new Paint();
			p.setAntiAlias(true);

			// The bitmap is first scaled to fill the view and then rotated about the centre by the
			// negated heading plus 45 degrees; a heading of 0 gives 45 degrees.
			matrix.setRotate((float) Math.toDegrees(-mRotate) + 45f, w / 2,
					h / 2);
			matrix.preScale((float) w / bitmap.getWidth(),
					(float) h / bitmap.getHeight());
			canvas.drawBitmap(bitmap, matrix, p);

			RectF rect = new RectF(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r);
			p.setColor(Color.argb(90, 25, 85, 137));
			// Canvas angles run clockwise from 3 o'clock, so 225 to 315 degrees is the translucent
			// sector pointing straight up.
			canvas.drawArc(rect, 225, 90, true, p);

			p.setStrokeWidth(2f);
			p.setColor(Color.WHITE);

			if (isOnNavi) {
				double nd = 0;
				// In help mode the squared length of the target's coordinates stands in for the
				// distance, and the scale is forced to 1.
				if (Consts.isHelp) {
					nd = mNaviPoint.y * mNaviPoint.y + mNaviPoint.x
							* mNaviPoint.x;
					Consts.radardistance = 1;
				} else {
					// Distance from the user to the target as computed by CalculateHelper,
					// measured against Consts.radardistance.
					nd = CalculateHelper.getDistance(mCenter.y, mCenter.x,
							mNaviPoint.y, mNaviPoint.x);
				}
				float dx = mNaviPoint.x - mCenter.x;
				float dy = mNaviPoint.y - mCenter.y;
				double angle = Math.atan2(dy, dx);
				// scale the offset to the radar radius, then rotate by the heading
				dx = (float) (Math.cos(angle) * r * nd / Consts.radardistance);
				dy = (float) (Math.sin(angle) * r * nd / Consts.radardistance);
				// Standard 2D rotation of the scaled offset by the heading. Example: nd at half of
				// radardistance with r 95 puts the dot 47.5 px from the centre, whatever the
				// heading.
				float lx = (float) (Math.cos(mRotate) * dx - Math.sin(mRotate)
						* dy);
				float ly = (float) (Math.sin(mRotate) * dx + Math.cos(mRotate)
						* dy);
				// y is subtracted because screen y grows downward. Like the places, a target
				// outside the radar circle is not drawn.
				if (Math.sqrt(dx * dx + dy * dy) <= r)
					canvas.drawPoint(w / 2 + lx, h / 2 - ly, p);
			} else {
				for (PointF c : mPoiCoords) {
					double nd = 0;
					if (Consts.isHelp) {
						nd = c.x * c.x + c.y * c.y;
						Consts.radardistance = 1;
					} else {
						nd = CalculateHelper.getDistance(mCenter.y, mCenter.x,
								c.y, c.x);
					}
					float dx = c.x - mCenter.x;
					float dy = c.y - mCenter.y;
					double angle = Math.atan2(dy, dx);
					// Same scaling as the navigation target: a place at Consts.radardistance lands
					// exactly on the rim.
					dx = (float) (Math.cos(angle) * r * nd / Consts.radardistance);
					dy = (float) (Math.sin(angle) * r * nd / Consts.radardistance);
					double d = Math.sqrt(dx * dx + dy * dy);
					// points outside the radar circle are skipped
					if (d > r) {
						continue;
					} else {
						float lx = (float) (Math.cos(mRotate) * dx - Math
								.sin(mRotate) * dy);
						float ly = (float) (Math.sin(mRotate) * dx + Math
								.cos(mRotate) * dy);
						canvas.drawPoint(w / 2 + lx, h / 2 - ly, p);
					}
				}
			}

			p.setColor(Color.BLUE);
			// The centre dot is drawn last so it sits on top; a 300 px wide view gives a 10 px
			// dot.
			p.setStrokeWidth(w / 30);
			canvas.drawPoint(w / 2, h / 2, p);
		}
	}

	@Override
	public void onBeginPoiFetch() {

	}

	@Override
	public void onFinishPoiFetch(boolean succ, List<TShare_Poi> pois) {
		// Success replaces the whole list; on failure the old points stay drawn and a toast is
		// shown.
		if (succ) {
			synchronized (mPoiCoords) {
				mPoiCoords.clear();
				_reposPOIs(pois, mPoiCoords);
			}

			postInvalidate();
		} else {
			Toast.makeText(getContext(), "POI刷新失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends one point per POI in input order, with longitude as x and latitude as y.
	 */
	private void _reposPOIs(final List<TShare_Poi> pois, List<PointF> coords) {
		for (TShare_Poi poi : pois) {
			PointF p = new PointF();
			p.x = (float) poi.f_longitude;
			p.y = (float) poi.f_latitude;

			coords.add(p);
		}
	}
}
