/*
 * Custom view that draws progress as an arc along a 270-degree sweep starting at 135 degrees, in
 * the processColor resource colour. init converts fixed dp sizes for the diameter and the stroke
 * into pixels, then builds a round-capped stroke paint and a square bounding rect inset by half
 * the stroke width. onMeasure always reports the diameter plus the stroke width for both sides and
 * ignores the parent's specs. setProgress redraws straight away and, because it calls invalidate,
 * must run on the UI thread; postProgress queues the same call from any thread, and reset clears
 * the arc through a one-shot flag.
 */
package com.renvarel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelberix.cex.base.R;

public class ArcProgressbar extends View {
	private int mWidth;
	private int mDiameter;
	private Paint mPaint;
	private RectF mRect;
	private int mProgress;
	/**
	 * STROKE_WIDTH and DIAMETER are in dp, and init converts them to pixels for the current
	 * display.
	 */
	private static int STROKE_WIDTH = 27;

	private static int DIAMETER = 166;

	/**
	 * 0 as an ARGB colour is fully transparent.
	 */
	private final int defaultColor = 0;
	private final int processColor;
	protected boolean clear = false;

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		processColor = getResources().getColor(R.color.processColor);
		init();
	}

	private void init() {
		final Resources res = getResources();
		final DisplayMetrics metrics = res.getDisplayMetrics();

		float tmpFloat = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, DIAMETER, metrics);
		mDiameter = (int) Math.ceil(tmpFloat);

		tmpFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				STROKE_WIDTH, metrics);
		mWidth = (int) Math.ceil(tmpFloat);

		final Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		// The drawn stroke is 0.4 of mWidth, which is narrower than the mWidth/2 inset on each
		// side, so the arc stays inside the measured size.
		p.setStrokeWidth(mWidth * .4f);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setColor(defaultColor);
		mPaint = p;

		final float rectBorder = (float) (mWidth / 2.0);
		mRect = new RectF(rectBorder, rectBorder, rectBorder + mDiameter,
				rectBorder + mDiameter);

		mProgress = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// After reset, one draw paints nothing and clears the flag, so the next draw goes back to
		// showing progress.
		if (clear) {
			mPaint.setColor(0);
			clear = false;
		} else {
			if (mProgress == 0) {
				return;
			}
			// Maps progress onto the 270-degree sweep with 360 as full, so a progress of 180 draws
			// 135 degrees.
			float degree = 270.0f * mProgress / 360;
			mPaint.setAlpha(255);
			mPaint.setColor(processColor);
			canvas.drawArc(mRect, 135, degree, false, mPaint);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int d = mDiameter + mWidth;

		setMeasuredDimension(d, d);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public void postProgress(final int progress) {
		post(new Runnable() {
			@Override
			public void run() {
				setProgress(progress);
			}
		});
	}
	
	/**
	 * mProgress is zeroed after invalidate, but the redraw runs later, so that draw sees both
	 * clear and zero progress.
	 */
	public void reset(){
		clear = true;
		invalidate();
		mProgress = 0;
	}

}
