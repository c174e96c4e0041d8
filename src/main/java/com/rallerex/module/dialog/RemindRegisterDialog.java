/*
 * Plain Dialog asking the user whether to register. The context given to any constructor is kept
 * so the yes button can start LoginActivity from it, while the no button calls cancel(). Views are
 * looked up and listeners attached in onCreate, so they exist only once the dialog has been shown.
 */
package com.rallerex.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelberix.cex.base.R;

import cw.cex.integrate.CEXContext;
import cw.cex.ui.LoginActivity;

public class RemindRegisterDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * 使用YES 和NO 表示是否注册，YES -->登录注册页面 NO-->取消
	 */
	
	private TextView tvRemindCancel;
	private TextView tvRemindYes;
	private Context context;
	
	public RemindRegisterDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public RemindRegisterDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public RemindRegisterDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_remind_register);
		// A transparent window background lets the layout's own drawables show without the default
		// dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		initView();
		initListener();
	}
	
	public void initView() {

		tvRemindCancel = (TextView) findViewById(R.id.tv_remind_reg_no);//不注册
		tvRemindYes = (TextView) findViewById(R.id.tv_remind_reg_yes);//注册
	}
	
	public void initListener() {

		tvRemindYes.setOnClickListener(this);
		tvRemindCancel.setOnClickListener(this);		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_remind_reg_no:
			// cancel() rather than dismiss() also fires the OnCancelListener passed to the
			// three-argument constructor.
			cancel();
			break;
		case R.id.tv_remind_reg_yes:
			Intent intent = new Intent(context,LoginActivity.class);
			context.startActivity(intent);
			// After handing off to the login screen, the connection director is stopped.
			CEXContext.getConnectionDirector().stop();
			break;

		default:
			break;
		}
	}
}
