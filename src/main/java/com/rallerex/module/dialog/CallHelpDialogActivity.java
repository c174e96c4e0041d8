/*
 * Confirmation screen run as an activity: initView finds the confirm and cancel views of
 * dialog_call_help, initListener routes both to onClick, and confirming places a call to the
 * insurance report number from the connection director. Either button closes the screen.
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

public class CallHelpDialogActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvCalling;
	private TextView tvCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_help);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		tvCalling = (TextView) findViewById(R.id.tv_call_help_calling);
		tvCancel = (TextView) findViewById(R.id.tv_call_help_cancel);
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
		case R.id.tv_call_help_calling:
			String num = CEXContext.getConnectionDirector().getInsuranceReportNumber();//保险 
			// Null or empty falls back to the phone_num string, so a director returning "" still
			// gets a dialable number.
			if(null==num || num.equals("")){
			  num = getStr(R.string.phone_num);	
			}
			// ACTION_CALL dials directly instead of opening the dialer, which needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
			this.startActivity(intent);
			finish();
			break;
		case R.id.tv_call_help_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
