/*
 * Dialog form of the SOS menu: it inflates the same dialog_sos layout as SosDialogActivity, and
 * init finds the four option views and makes this dialog their click listener.
 */
package com.rallerex.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelberix.cex.base.R;

public class SosDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView tvCallPolice;
	private TextView tvCallHelp;
	private TextView tvCallService;
	private TextView tvCancel;
	
	public SosDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public SosDialog(Context context, int theme) {
		super(context, theme);
	}

	public SosDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sos);
		// init must follow setContentView, since findViewById searches the content just set.
		init();
	}
	
	/**
	 * Lookup and listener setup are combined here, unlike the activity version's separate initView
	 * and initListener.
	 */
	private void init(){
		tvCallPolice = (TextView) findViewById(R.id.call_police);
		tvCallHelp = (TextView) findViewById(R.id.call_help);
		tvCallService = (TextView) findViewById(R.id.call_service);
		tvCancel = (TextView) findViewById(R.id.cancel);
		
		tvCallPolice.setOnClickListener(this);
		tvCallHelp.setOnClickListener(this);
		tvCallService.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.cancel:
			// cancel() closes the dialog and notifies any OnCancelListener given to the
			// three-argument constructor.
			cancel();
			break;

		default:
			break;
		}
	}
}
