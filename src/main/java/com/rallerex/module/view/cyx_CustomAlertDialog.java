/*
 * Confirmation dialog with no window title that shows itself when it is constructed. The caller
 * then fills in its views through the setters, which change a dialog already on screen. Only
 * setNumber, showLine and setNegativeButton change any visibility.
 */
package com.rallerex.module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelberix.cex.base.R;

/**
 * Confirmation dialog (layout cyx_dialog) that shows itself as soon as it is created; the title,
 * message, phone number, divider line and buttons are filled in afterwards.
 */
public class cyx_CustomAlertDialog extends Dialog {
	private TextView title;
	private TextView content;
	private TextView phoneNumber;
	private View acrossLine;
	private Button cancel;
	private View line;
	private Button ok;

	public cyx_CustomAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cyx_dialog);
		title = (TextView) findViewById(R.id.cyx_dialog_title);
		content = (TextView) findViewById(R.id.cyx_dialog_content);
		phoneNumber = (TextView) findViewById(R.id.cyx_phonenumber);
		acrossLine = findViewById(R.id.across_line);
		cancel = (Button) findViewById(R.id.cyx_dialog_cancel);
		line = findViewById(R.id.cyx_dialog_line);
		ok = (Button) findViewById(R.id.cyx_dialog_ok);
		// The dialog is shown inside the constructor, so the context must be able to host a
		// window, such as a running activity.
		show();
	}

	@Override
	public void setTitle(int titleId) {
		// The window title is removed, so the title id goes into the layout's own title view.
		title.setText(titleId);
	}

	public void setMessage(String message) {
		content.setText(message);
	}

	public void setNumber(String number) {
		phoneNumber.setText(number);
		// The number view is made visible only when a number is set.
		phoneNumber.setVisibility(View.VISIBLE);
	}

	public void showLine() {
		acrossLine.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		cancel.setText(text);
		cancel.setOnClickListener(listener);
		// Setting the negative button also makes the button and its separator line visible.
		cancel.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		// Only the listener is set; the OK button keeps the text from the layout.
		ok.setOnClickListener(listener);
	}
}
