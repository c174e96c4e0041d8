package com.rallerex.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelberix.cex.base.R;

/**
 * Untitled dialog with a spinning progress bar, shown while a request is in flight.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wait);
	}
}
