/*
 * Ring-shaped progress view. Its colours, ring width and max come from the RoundProgressBar
 * styleable attributes, and each setter stores a value and redraws. The drawing uses the smaller
 * side of the view, with the centre at (side/2, side/2), so in a non-square view it sits in the
 * top-left square.
 */
package com.rallerex.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelberix.cex.base.R;

/**
 * Ring progress: an outer track ring (roundColorw), a thin inner circle (roundColor) and the
 * progress arc (roundProgressColor) drawn clockwise from the top over the track.
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColorw;
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColorw = a.getColor(R.styleable.RoundProgressBar_roundColorw, Color.LTGRAY);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		// The default of 8 is in pixels, since getDimension returns pixels.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 8);
		// Defaults to 100. setProgress clamps to this value, and onDraw divides by it.
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both coordinates of the centre use the smaller side. Example: a 300x200 view gives a
		// centre of (100, 100).
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = getRadius();
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColorw);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setStrokeWidth(1);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, getInnerRadius(), paint);

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// A start of -90 degrees puts zero progress at twelve o'clock. Example: progress 25 of max
		// 100 sweeps 360*25/100 = 90 degrees, a quarter of the ring.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}

	/** Radius of the track ring and the progress arc. */
	public float getRadius() {
		// The stroke is centred on the radius, so half the ring width is taken off to keep the
		// ring inside the view. Example: a 200 px side with an 8 px width gives 100 - 4 = 96.
		return Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
	}

	/** Radius of the inner circle, just inside the track ring. */
	public float getInnerRadius() {
		// Example: 96 - 8 = 88, which places the thin circle just inside the inner edge of the
		// ring.
		return getRadius() - roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}

	public void setCricleColorw(int color) {
		this.roundColorw = color;
		invalidate();
	}

	public void setCricleColor(int color) {
		this.roundColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		this.roundProgressColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..max. Example: with a max of 100, -5 becomes 0 and 150 becomes 100.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}
}
