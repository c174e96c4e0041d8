/*
 * Sets the first login password for a newly registered user, gated by agreement to the user terms.
 * Validation and the request follow the reset flow. The trimmed input needs at least six
 * characters and a matching confirmation, and then requestServerChangePassword goes out on the
 * connection director, with the value stored under "password" in monitoring_status as the old
 * password. The checkbox toggles whether the submit button is clickable, and the terms link opens
 * UserAccordActivity. On a success reply, the REGISTER_USERNAME extra is saved to the registerPre
 * store and the user is sent to LoginActivity.
 */
package com.rallerex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.WaitDialog;
import com.rallerex.module.home.UserAccordActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.IChangePasswordReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.ui.LoginActivity;
import cw.cex.ui.util.MD5Tool;

/**
 * @des:注册用户设置登录密码
 */
public class SetLoginPwdActivity extends BaseActivity implements
		View.OnClickListener, IChangePasswordReceiver {
	private CheckBox ckAgree;
	private EditText etInputPwd;
	private TextView tvUserAgree;
	private TextView tvBtn;
	private EditText etConfirmPwd;
	private SharedPreferences spf = null;
	/**
	 * Created in initView and dismissed only in OnChangePasswordResponse; the null and isShowing
	 * checks let that code run even when the dialog was never shown.
	 */
	private WaitDialog waitDialog;
	/**
	 * Filled by onClick with the trimmed confirmation text from the latest submit.
	 */
	String password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_set_pwd);

		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getStr(R.string.set_pwd_title));
		spf = getSharedPreferences("monitoring_status", Context.MODE_PRIVATE);
		ckAgree = (CheckBox) findViewById(R.id.check_user_agree);
		etInputPwd = (EditText) findViewById(R.id.et_set_pwd_input);
		etConfirmPwd = (EditText) findViewById(R.id.et_set_pwd_confirm);
		tvUserAgree = (TextView) findViewById(R.id.tv_user_register_agree);
		tvBtn = (TextView) findViewById(R.id.tv_set_pwd_btn);
		waitDialog = new WaitDialog(this);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		etInputPwd.setOnClickListener(this);
		etConfirmPwd.setOnClickListener(this);
		tvUserAgree.setOnClickListener(this);
		tvBtn.setOnClickListener(this);
		// Unticking shows a toast and makes the submit button unclickable; ticking again restores
		// it.
		ckAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
				if (!isChecked) {
					Util.toastInfo(SetLoginPwdActivity.this, "您未同意用户注册协议，同意后才可设置登录密码");
					tvBtn.setClickable(false);
				}else{
					tvBtn.setClickable(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.tv_set_pwd_btn:
			String password1 = etInputPwd.getText().toString().trim();
			if (password1.length() > 0) {

				// Length 6 or more passes, so "12345" gets the format error.
				if (password1.length() > 5) {
					// execute changepassword
					password2 = etConfirmPwd.getText().toString().trim();
					if (password2.equals(password1)) {
						// Timeout bookkeeping from BaseActivity is reset and armed here; the reply
						// handler acts only while isTimeOut is false.
						resetTimeOutStatus();
						showProcessDialog();
						checkNetTimeOut();
						
						CEXContext
								.getConnectionDirector()
								.requestServerChangePassword(
										this,
										spf.getString("password", ""),
										MD5Tool.md5(password2));
					} else {
						Util.toastInfo(this,
								getString(R.string.reset_pwd_pwd_inconformity));
					}
				} else {
					Util.toastInfo(this,
							getString(R.string.reset_pwd_pwd_format_error));
				}
			} else {
				Util.toastInfo(this, getString(R.string.reset_pwd_no_input_pwd));
			}
			break;
		case R.id.tv_user_register_agree:
			Intent accordIntent = new Intent(this,UserAccordActivity.class);
			startActivity(accordIntent);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnChangePasswordResponse(int state) {
		Log.e("dbg", "state state--"+state);
		isDeal=true;
		// A reply arriving after a timeout still sets isDeal but changes nothing on screen.
		if (!isTimeOut) {
			hideProgressDialog();
			if(waitDialog!=null && waitDialog.isShowing())
				waitDialog.dismiss();
			// 0 is success, 1 shows set_pwd_fail1, and any other state shows set_pwd_fail2 with
			// the code appended.
			switch (state) {
			case 0:
				Util.toastInfo(this, getString(R.string.set_pwd_register_success));
				CEXContext.getConnectionDirector().stop();
				Intent intent = new Intent(this, LoginActivity.class);
				// commit() writes synchronously, so the user name is stored before LoginActivity
				// is started.
				SharedPreferences registerPre=getSharedPreferences("registerPre", MODE_PRIVATE);
				registerPre.edit().putString("userName", getIntent().getStringExtra("REGISTER_USERNAME")).commit();
				startActivity(intent);
				finish();
				break;
			case 1:
				Util.toastInfo(this, getString(R.string.set_pwd_fail1));
				break;
			default:
				Util.toastInfo(this,
						getString(R.string.set_pwd_fail2) + "\n错误码" + state);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CEXContext.getConnectionDirector().setStartType(1);
		CEXContext.getConnectionDirector().start();
	}

}
