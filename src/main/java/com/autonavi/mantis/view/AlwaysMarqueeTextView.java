package com.autonavi.mantis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that scrolls from right to left without end while it is wider than the view.
 */
public class AlwaysMarqueeTextView extends TextView {
	private String text = "";
	private float textLength;
	private float viewWidth;
	private float step;
	private boolean isScrolling;

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the current text and measures it against the view's width (the screen's until the view
	 * is laid out). Call it after each setText.
	 */
	public void init(WindowManager windowManager) {
		text = getText().toString();
		textLength = getPaint().measureText(text);
		viewWidth = getWidth() > 0 ? getWidth() : windowManager.getDefaultDisplay().getWidth();
		step = 0;
	}

	public void startScroll() {
		isScrolling = textLength > viewWidth;
		invalidate();
	}

	public void stopScroll() {
		isScrolling = false;
		step = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isScrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		canvas.drawText(text, getPaddingLeft() - step, getBaseline(), paint);
		step += 2;
		if (step > textLength)
			step = -viewWidth;
		postInvalidateDelayed(30);
	}
}
