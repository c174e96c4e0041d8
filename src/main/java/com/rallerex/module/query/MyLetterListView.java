/*
 * Letter index bar for the city list. It draws the 26 letters in equal slots down its height, maps
 * a touch's y position to a slot, and calls the listener with the lowercase letter each time the
 * touched slot changes. Lifting or cancelling the touch clears the highlight.
 */
package com.rallerex.module.query;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条，触摸到的字母通过监听回调
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** 与城市拼音首字母一致(小写) */
	private static final String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
			"o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted letter; -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size is 12 sp, scaled by the user's font-scale setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a height of 520 px gives each letter a 20 px slot.
		float singleHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
			// Each letter is centred across the width. Its baseline sits at the slot's bottom
			// minus the descent, so descenders stay inside the slot.
			canvas.drawText(letters[i].toUpperCase(), getWidth() / 2f, singleHeight * (i + 1) - paint.descent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a height of 520 and y = 100, 100/520*26 = 5, which is "f". The cast
		// truncates toward zero, so a y slightly above the top still gives 0.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the slot changes, not on every move event. Indexes
			// outside 0..25 are ignored.
			if (index != choose && index >= 0 && index < letters.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Always returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
