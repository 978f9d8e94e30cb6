package com.garrenex.client.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top, one degree per incrementProgress, up to the full
 * circle. It may be advanced from any thread.
 */
public class ProgressWheel extends View {

	private static final int FULL_CIRCLE = 360;

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private volatile int mProgress = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setColor(Color.LTGRAY);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setColor(Color.rgb(0, 160, 200));
	}

	/** Empties the ring. */
	public void resetCount() {
		mProgress = 0;
		postInvalidate();
	}

	/** Fills one more degree of the ring. */
	public void incrementProgress() {
		if (mProgress < FULL_CIRCLE)
			mProgress++;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		mRimPaint.setStrokeWidth(stroke);
		mBarPaint.setStrokeWidth(stroke);
		mBounds.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
				getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
		canvas.drawArc(mBounds, 0, FULL_CIRCLE, false, mRimPaint);
		canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
	}
}
