/*
 * Checks by SMS code that the user holds a phone number so the password can be reset. The code
 * button sends the trimmed number with no username, and on success a 60-second countdown blocks
 * further requests. The submit button reads the number fresh from the field and sends it with the
 * typed code; on success the returned username and password are saved to the "monitoring_status"
 * preferences and ResetPwdActivity is opened. Replies that arrive after the base-class timeout
 * flag is set are ignored, and the connection started on resume is stopped on destroy.
 */
package com.rallerex.module.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.RemindRegisterDialog;
import com.rallerex.module.utli.Util;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IGetSMSCodeReceiver;
import cw.cex.data.receiver.IVerifyMSCodeReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面<br>
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, IGetSMSCodeReceiver,
		IVerifyMSCodeReceiver {
	private EditText etCheckPhone;
	private EditText etCheckCode;
	private TextView tvAuthCodeBtn;
	private TextView tvBindBtn;
	/**
	 * Shown when the code request returns 1; it is created once in initView and reused.
	 */
	private RemindRegisterDialog Remind = null;
	private int time = 60;
	private TimerTask task;
	private Timer timer;
	/**
	 * The handler clears it on each countdown tick and sets it again when time reaches zero, which
	 * gates the code button.
	 */
	private boolean is_usable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getStr(R.string.Verify_mobile));
		etCheckPhone = (EditText) findViewById(R.id.et_check_phone_number);
		etCheckCode = (EditText) findViewById(R.id.et_check_phone_check_code);
		tvAuthCodeBtn = (TextView) findViewById(R.id.tv_check_auth_code);
		tvBindBtn = (TextView) findViewById(R.id.tv_check_btn);
		tvBindBtn.setText(getStr(R.string.commit));
		Remind = new RemindRegisterDialog(ForgetPwdActivity.this);
	}

	/**
	 * 给控件添加监听器
	 */
	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		tvAuthCodeBtn.setOnClickListener(this);
		tvBindBtn.setOnClickListener(this);
	}

	/**
	 * 重写监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:// 返回上一页按钮
			finish();
			break;
		case R.id.tv_check_auth_code:// 点击获取验证码,发给服务端验证
			// Taps during the countdown are ignored without any message.
			if (is_usable) {
				String mobile = etCheckPhone.getText().toString().trim();
				if (mobile.length() > 0) {
					resetTimeOutStatus();
					showProcessDialog();
					checkNetTimeOut();
					((IProtocolHelper) CEXContext.getConnectionDirector()).requestGetSMSCode(mobile, null, ForgetPwdActivity.this);
				} else {
					Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_no_input_phone));
				}
			}
			break;
		case R.id.tv_check_btn:// 验证 发给服务端
			// Unlike the code request, this step rereads the field, so the code is checked against
			// whatever number the field holds now.
			String mobile = etCheckPhone.getText().toString().trim();
			if (mobile.length() > 0) {
				String code = etCheckCode.getText().toString().trim();
				if (code.length() > 0) {
					// The timeout state is prepared before sending so the verify callback can
					// discard a late answer.
					resetTimeOutStatus();
					showProcessDialog();
					checkNetTimeOut();
					((IProtocolHelper) CEXContext.getConnectionDirector()).requestVerifySMSCode(code, mobile, null, ForgetPwdActivity.this);// 向服务端发送验证码
				} else {
					Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_no_input_auth_code));
				}
			} else {
				Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_no_input_phone));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 收到验证码信息
	 * 
	 */
	@Override
	public void onReceivedSMSCode(TransferableData data) {
		// The answered flag is set first; if the timeout already fired, nothing else happens.
		isDeal = true;
		if (!isTimeOut) {
			hideProgressDialog();
			KeyValuePair[] kvpFix = data.getFixedKVPs();
			// Only index 0 is handled, because the first fixed pair holds the result byte.
			for (int i = 0; i < kvpFix.length; i++) {
				KeyValuePair kvp = kvpFix[i];
				switch (i) {
				case 0:
					byte result = kvp.getValue((byte) 0);
					if (result == 0) {
						Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_send_msg));
						timer = null;
						// A new daemon timer is needed each time, since the handler cancels the
						// previous one when the countdown ends.
						timer = new Timer(true);
						runTask();
						timer.schedule(task, 0, 1000);

					} else if (result == 1) {
						// Result 1 opens the register reminder instead of a toast; 2 and 3 give
						// specific toasts, and other values are appended to the failure text.
						Remind.show();
					} else if (result == 2) {
						Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_phone_had_used));
					} else if (result == 3) {
						Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_input_phone_error));
					} else {
						Util.toastInfo(ForgetPwdActivity.this,
								getString(R.string.bind_phone_remind_get_auth_code_fail) + "错误码：" + result);
					}
					break;
				}
			}
		}
	}

	/**
	 * 验证码验证结果
	 * 
	 */
	@Override
	public void onReceivedVerifySMSCode(TransferableData data) {
		isDeal = true;
		if (!isTimeOut) {
			hideProgressDialog();
			KeyValuePair[] kvpFix = data.getFixedKVPs();
			KeyValuePair[] variableKVP = data.getVariableKVPs();

			for (int i = 0; i < kvpFix.length; i++) {
				KeyValuePair kvp = kvpFix[i];
				switch (i) {
				case 0:
					byte result = kvp.getValue((byte) 0);
					if (result == 0) {
						SharedPreferences spf = getSharedPreferences("monitoring_status", MODE_PRIVATE);

						SharedPreferences.Editor edit = spf.edit();
						// Key -24559 supplies the username and key -24558 the password, both read
						// as strings; keys without a case are skipped.
						for (int j = 0; j < variableKVP.length; j++) {
							KeyValuePair kvp1 = variableKVP[j];
							switch (kvp1.getKey((short) 1)) {
							case -24559:// 获取用户名
								String username = kvp1.getValue("");
								edit.putString("username", username);
								break;
							case -24558:// 解析协议，获得密码
								String password = kvp1.getValue("");
								edit.putString("password", password);
								break;
							}
						}
						// Both values are written synchronously before the reset page starts.
						edit.commit();
						Intent resetIntent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
						// This page is not finished, so going back from the reset page returns
						// here.
						startActivity(resetIntent);
					}

					else if (result == 1) {
						// Results 1 and 2 show the same wrong-code toast, and any other value is
						// shown as a raw code.
						Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_input_auth_code_error));

					}

					else if (result == 2) {

						Util.toastInfo(ForgetPwdActivity.this, getString(R.string.bind_phone_remind_input_auth_code_error));
					}

					else {
						Util.toastInfo(ForgetPwdActivity.this, "验证失败,错误码：" + result);
					}

					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CEXContext.getConnectionDirector().setStartType(1);
		CEXContext.getConnectionDirector().start();
	}

	/**
	 * Each call restarts the count at 60 and builds a new task, because a cancelled TimerTask
	 * cannot be scheduled again.
	 */
	private void runTask() {
		time = 60;
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// From 60 the label steps down to 1, one per second; the next tick cancels task
				// and timer and frees the button.
				if (time == 0) {
					if (task != null) {
						task.cancel();
						task = null;
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					tvAuthCodeBtn.setText("获取");
					is_usable = true;
				} else {
					tvAuthCodeBtn.setText(time + "s后再发送");
					time--;
					is_usable = false;
				}
				break;
			}
		}
	};

	/**
	 * 点击返回按钮 重写返回事件
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Stops the connection director that onResume started.
		CEXContext.getConnectionDirector().stop();
		super.onDestroy();
	}
}
