/*
 * Keeps a clear icon in the right compound-drawable slot. It shows the icon only while the field
 * is focused and not empty: the text watcher covers typing, and onFocusChanged covers focus
 * changes. A touch released over that slot empties the text.
 */
package com.rallerex.module.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelberix.cex.base.R;

/**
 * EditText with a clear button drawn at its right end while it is focused and holds text; a tap
 * on the button empties the field.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of getCompoundDrawables is the right-hand drawable. A drawableRight set in XML
		// is used as the icon; otherwise btn_edit_cancel is loaded.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.btn_edit_cancel);
		}
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set once to
		// the intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Without focus, the icon stays hidden even when the text changes, for example
				// through setText.
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A right drawable is present only while the icon is shown, so a hidden icon never clears
		// the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon's area runs from width - totalPaddingRight to width - paddingRight; only a
			// release inside that range counts as a tap on the icon.
			if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still goes to EditText, so the cursor and keyboard behave as usual.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot is swapped; the left, top and bottom drawables are kept.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}
}
