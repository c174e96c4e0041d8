/*
 * Confirm-or-cancel screen on dialog_call_service that dials the service center number held by the
 * connection director. The number is read on each confirm click rather than at creation, so a
 * value updated while the screen is open is still used.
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

public class CallServiceDialogActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvCalling;
	private TextView tvCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_service);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		tvCalling = (TextView) findViewById(R.id.tv_call_service_calling);
		tvCancel = (TextView) findViewById(R.id.tv_call_service_cancel);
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
		case R.id.tv_call_service_calling:
			String num = CEXContext.getConnectionDirector().getServiceCenterNumber();
			// For example a null or "" number is replaced by the phone_num string before the tel:
			// URI is built.
			if(null==num || num.equals("")){
			  num = getStr(R.string.phone_num);	
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
			this.startActivity(intent);
			finish();
			break;
		// Cancel only finishes; no call is started.
		case R.id.tv_call_service_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
