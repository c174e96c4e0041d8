/*
 * Same confirm-or-cancel flow as the help call screen but on dialog_call_police: confirming also
 * dials the insurance report number, falling back to the phone_num string when it is null or
 * empty, and each button finishes the activity.
 */
package com.rallerex.module.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

import cw.cex.integrate.CEXContext;

public class CallPoliceDialogActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvCalling;
	private TextView tvCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_police);
		initView();
		// initListener dereferences the views found by initView, so the two calls must keep this
		// order or a NullPointerException results.
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		tvCalling = (TextView) findViewById(R.id.tv_call_plice_calling);
		tvCancel = (TextView) findViewById(R.id.tv_call_plice_cancel);
	}

	@Override
	public void initListener() {
		super.initListener();
		tvCalling.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_call_plice_calling:
			String num = CEXContext.getConnectionDirector().getInsuranceReportNumber();//保险 
			if(null==num || num.equals("")){
			  num = getStr(R.string.phone_num);	
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
			this.startActivity(intent);
			// Finishing after starting the call drops this screen from the back stack.
			finish();
			break;
		case R.id.tv_call_plice_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
