/*
 * Lets a user pick a new login password and sends it to the server through the shared connection
 * director, with this activity as the IChangePasswordReceiver for the reply. onResume sets start
 * type 1 and starts the director before any request is made from onClick. onClick checks the
 * network, the length and the match, then shows a progress dialog and arms the BaseActivity
 * timeout. OnChangePasswordResponse reports the outcome, and on success stops the director and
 * moves to LoginActivity.
 */
package com.rallerex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.IChangePasswordReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.ui.LoginActivity;
import cw.cex.ui.util.MD5Tool;

/**
 * @des:重设登录密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener,
		IChangePasswordReceiver {
	private EditText etPwd;
	private TextView tvCompleteBtn;
	private EditText etConfirmPwd;
	private SharedPreferences spf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);

		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.reset_pwd_title));
		// The old password sent with each change request is read from this store under the key
		// "password", or an empty string if it is absent.
		spf = getSharedPreferences("monitoring_status", Context.MODE_PRIVATE);

		etPwd = (EditText) findViewById(R.id.et_reset_pwd_input);
		etConfirmPwd = (EditText) findViewById(R.id.et_reset_pwd_confirm);
		tvCompleteBtn = (TextView) findViewById(R.id.tv_reset_pwd_btn);

	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		tvCompleteBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.tv_reset_pwd_btn:
			if (!Util.checkNet(this)) {
				Util.toastInfo(this, getString(R.string.not_network));
				break;
			}
			String password1 = etPwd.getText().toString().trim();
			// Trimmed input must be at least 6 characters: "abcde" gets the format error, while
			// "abcdef" goes on to the confirmation check.
			if (password1.length() > 0) {

				if (password1.length() > 5) {
					// execute changepassword
					String password2 = etConfirmPwd.getText().toString()
							.trim();
					if (password2.equals(password1)) {
						// Timeout bookkeeping from BaseActivity is reset and armed around the
						// request; OnChangePasswordResponse reads isTimeOut to decide whether to
						// act on the reply.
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
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnChangePasswordResponse(int state) {
		// isDeal is set even for a late reply, but the dialog is hidden and the state shown only
		// while isTimeOut is still false.
		isDeal=true;
		if(!isTimeOut){
			hideProgressDialog();
			// State 0 is success and 1 is a wrong old password; any other value shows the generic
			// failure with the numeric code appended.
			switch (state) {
			case 0:
				Util.toastInfo(this, getString(R.string.reset_pwd_success));
				// On success the director is stopped and this screen finished, leaving
				// LoginActivity as the next screen.
				CEXContext.getConnectionDirector().stop();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				Util.toastInfo(this, getString(R.string.reset_pwd_old_pwd_error));
				break;
			case 2:
				Util.toastInfo(this, getString(R.string.reset_pwd_fail) + "\n错误码"
						+ state);
				break;
			default:
				Util.toastInfo(this, getString(R.string.reset_pwd_fail) + "\n错误码"
						+ state);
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
