/*
 * Lays out and draws its children turned by one of four rotation steps. rotMat maps touches into
 * child coordinates, and its inverse invMat is used for drawing and for mapping dirty rectangles
 * back. setRotation stores the step and requests layout; onMeasure then swaps width and height for
 * steps 0 and 2, and rotateMeasureMent rebuilds both matrices. The step comes from setRotation,
 * from lockRotation, or from SensorHelper events when the new implementation is enabled before
 * attach.
 */
package com.autonavi.mantis.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.autonavi.mantis.test.RotationListener;
import com.autonavi.mantis.test.SensorHelper;

public class RotateLayout extends LinearLayout implements RotationListener {
	private static final String TAG = "minimap.RotateLayout";

	/**
	 * Step 0–3, defaulting to 0. Step 1 is the identity, 0 and 2 are quarter turns that swap width
	 * and height, and 3 is a half turn.
	 */
	private int rotation;

	Matrix rotMat = new Matrix();

	Matrix invMat = new Matrix();

	RectF newDirtyF = new RectF();

	boolean mLockRotation = false;

	boolean mUseNewImplementation = false;

	public RotateLayout(Context context) {
		super(context);
	}

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rewrites the event in place through rotMat. For example, at step 0 with a measured height of
	 * 800, a touch at (10, 20) rotates by 90 to (-20, 10) and shifts to (780, 10); the result is
	 * cut to whole pixels.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//获取当前坐标
		float[] pts = new float[] { event.getX(), event.getY() };
		//根据角度改变坐标
		rotMat.mapPoints(pts);
		//设置当前点击坐标
		event.setLocation((int) pts[0], (int) pts[1]);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Swaps the axes the same way at every step, including the unrotated step 1.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		float dx = -event.getY(); // When rotated, trackball X is roughly Y and
									// vice-versa.
		float dy = event.getX();
		event.setLocation(dx, dy);
		return super.dispatchTrackballEvent(event);
	}

	/**
	 * Returns the step index, not degrees.
	 */
	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect damageRect) {
		damageRect.offset(location[0], location[1]);
		newDirtyF.set(damageRect);
		invMat.mapRect(newDirtyF);
		newDirtyF.roundOut(damageRect);
		invalidate(damageRect);
		return null;
	}

	/**
	 * Locking forces step 1, and unlocking reapplies the sensor's current rotation. Only
	 * rotationChanged checks the flag, so direct setRotation calls still apply.
	 */
	public void lockRotation(boolean lock) {
		if (lock) {
			setRotation(1);
		}
		mLockRotation = lock;

		if (!lock) {
			int rotation = SensorHelper.getInstance(getContext()).getRotation();
			setRotation(rotation);
		}
	}

	/**
	 * Registration here and unregistration on detach both read mUseNewImplementation, so the flag
	 * must be set before attach and left unchanged until detach for the two to stay paired.
	 */
	@Override
	protected void onAttachedToWindow() {
		if (mUseNewImplementation) {
			SensorHelper.getInstance(getContext()).registerRotationListener(
					this);
			int rotation = SensorHelper.getInstance(getContext()).getRotation();
			setRotation(rotation);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mUseNewImplementation) {
			SensorHelper.getInstance(getContext()).unregisterRotationListener(
					this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// At steps 0 and 2, l with t and r with b are passed swapped, so children are placed in
		// the rotated frame.
		if (rotation == 0 || rotation == 2) {
			super.onLayout(changed, t, l, b, r);
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measures children with swapped specs at steps 0 and 2; rotateMeasureMent then swaps the
		// result back for this view's own size.
		if (rotation == 0 || rotation == 2) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		rotateMeasureMent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();

		// Drawing through invMat turns the children onto the screen; save and restore keep that
		// transform from reaching later drawing.
		canvas.concat(invMat);

		super.dispatchDraw(canvas);

		canvas.restore();
	}

	protected void rotateMeasureMent() {
		int mWidth = 0;
		int mHeight = 0;

		if (rotation == 0 || rotation == 2) {
			mWidth = getMeasuredHeight();
			mHeight = getMeasuredWidth();
			setMeasuredDimension(mWidth, mHeight);
		}

		// For a step outside 0–3, rotMat stays the identity and invMat keeps its previous value.
		rotMat.reset();

		switch (rotation) {
		case 0:
			// Each turned case adds a translation by the measured size, so the rotated content
			// lands back in positive coordinates. invMat starts as a new copy, which invert
			// overwrites with the inverse.
			rotMat.setRotate(90);
			rotMat.postTranslate(getMeasuredHeight(), 0);
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;
		case 1:
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;
		case 2:
			rotMat.setRotate(270);
			rotMat.postTranslate(0, getMeasuredWidth());
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;
		case 3:
			rotMat.setRotate(180);
			rotMat.postTranslate(getMeasuredWidth(), getMeasuredHeight());
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;
		}
	}

	@Override
	public void rotationChanged(int name) {
		// A locked layout keeps its rotation.
		if (!mLockRotation)
			setRotation(name);
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;

		// Layout has to rerun because the matrices are rebuilt only during measure; invalidate
		// then redraws with the new matrices.
		requestLayout();
		invalidate();
	}

	public void useNewImplementation(boolean enable) {
		mUseNewImplementation = enable;
	}
}
