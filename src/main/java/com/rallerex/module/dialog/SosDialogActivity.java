/*
 * SOS menu run as an activity on dialog_sos: the police, help and service options each start their
 * matching call confirmation activity, and cancel closes the menu. Every choice finishes this
 * activity, so backing out of a confirmation screen does not return to the menu.
 */
package com.rallerex.module.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

public class SosDialogActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvCallPolice;
	private TextView tvCallHelp;
	private TextView tvCallService;
	private TextView tvCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sos);
		initView();
		// Views are found before listeners are attached; initListener would hit null fields if run
		// first.
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		tvCallPolice = (TextView) findViewById(R.id.call_police);
		tvCallHelp = (TextView) findViewById(R.id.call_help);
		tvCallService = (TextView) findViewById(R.id.call_service);
		tvCancel = (TextView) findViewById(R.id.cancel);
	}

	@Override
	public void initListener() {
		super.initListener();
		tvCallPolice.setOnClickListener(this);
		tvCallHelp.setOnClickListener(this);
		tvCallService.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_police:
			// Explicit intents keep the whole flow inside this app; the confirmation screen
			// decides what number to dial.
			Intent callPoliceIntent = new Intent(this, CallPoliceDialogActivity.class);
			startActivity(callPoliceIntent);
			finish();
			break;
		case R.id.call_help:
			Intent callHelpIntent = new Intent(this, CallHelpDialogActivity.class);
			startActivity(callHelpIntent);
			finish();
			break;
		case R.id.call_service:
			Intent callServiceIntent = new Intent(this, CallServiceDialogActivity.class);
			startActivity(callServiceIntent);
			finish();
			break;
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
