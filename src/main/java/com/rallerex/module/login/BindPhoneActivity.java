/*
 * Binds a phone number to the account held in the "monitoring_status" preferences through a
 * two-step SMS exchange. A tap on the code button sends the trimmed number with the stored
 * username, and a success reply starts a 60-second countdown that locks the button. A tap on the
 * bind button sends the typed code with the number captured at the code request, and a success
 * reply saves credentials and opens SetLoginPwdActivity. Both replies arrive through the receiver
 * callbacks and are dropped once the base-class timeout flag is set.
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
 * 绑定手机号码页面<br>
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, IGetSMSCodeReceiver,
		IVerifyMSCodeReceiver {
	private TextView tvAuthCodeBtn;
	private TextView tvBindBtn;
	private EditText etBindPhone;
	private EditText etBindCheckCode;
	/**
	 * Seconds left in the resend countdown; runTask sets it to 60 and each handler tick lowers it
	 * by one.
	 */
	private int time = 60;
	private TimerTask task;
	private Timer timer;
	/**
	 * False while the countdown runs; the code button ignores taps until the handler sets it back
	 * at zero.
	 */
	private boolean is_usable = true;
	/**
	 * Number captured when a code was requested; the bind step sends this value, not the field's
	 * current text, so editing the field after requesting does not change what is verified.
	 */
	String mobile;
	/**
	 * Holds the "username" that InputNumberActivity writes on successful registration; it is read
	 * with an empty default for both requests.
	 */
	private SharedPreferences spf = null;
	String activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_bind_number);

		activity = getIntent().getStringExtra("activity");
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.bind_phone_title));
		etBindPhone = (EditText) findViewById(R.id.et_bind_phone_number);
		etBindCheckCode = (EditText) findViewById(R.id.et_bind_phone_check_code);
		tvAuthCodeBtn = (TextView) findViewById(R.id.tv_input_auth_code);
		tvBindBtn = (TextView) findViewById(R.id.tv_bind_btn);
		spf = getSharedPreferences("monitoring_status", MODE_PRIVATE);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		etBindPhone.setOnClickListener(this);
		etBindCheckCode.setOnClickListener(this);
		tvAuthCodeBtn.setOnClickListener(this);
		tvBindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:// 点击左上角返回上一页面
			finish();
			break;
		case R.id.tv_input_auth_code:
			if (!Util.checkNet(BindPhoneActivity.this)) {
				Util.toastInfo(BindPhoneActivity.this, getString(R.string.not_network));
				return;
			}
			// Taps during the countdown do nothing, so a second request cannot be sent before the
			// 60 seconds run out.
			if (is_usable) {
				mobile = etBindPhone.getText().toString().trim();
				if (mobile.length() > 0) {
					// Timeout state is reset and the check started before the request goes out, so
					// the reply callbacks can tell whether they arrived too late.
					resetTimeOutStatus();
					showProcessDialog();
					checkNetTimeOut();
					((IProtocolHelper) CEXContext
							.getConnectionDirector())
							.requestGetSMSCode(mobile, spf.getString("username", ""),
									BindPhoneActivity.this);
				} else {
					Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_no_input_phone));
				}
			}
			break;
		case R.id.tv_bind_btn:
			if (!Util.checkNet(BindPhoneActivity.this)) {
				Util.toastInfo(BindPhoneActivity.this, getString(R.string.not_network));
				return;
			}
			// Needs a number captured by an earlier code request on this page; if there is none, a
			// toast is shown and nothing is sent.
			if (mobile != null && mobile.length() > 0) {
				String code = etBindCheckCode.getText().toString().trim();
				if (code.length() > 0) {
					resetTimeOutStatus();
					showProcessDialog();
					checkNetTimeOut();
					((IProtocolHelper) CEXContext
							.getConnectionDirector())
							.requestVerifySMSCode(code, mobile, spf.getString("username", ""),
									BindPhoneActivity.this);
				} else {
					Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_no_input_auth_code));
				}
			} else {
				Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_no_input_auth_code));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获得验证码
	 */
	@Override
	public void onReceivedSMSCode(TransferableData data) {
		// isDeal is set before the timeout check, so even a late reply marks the request as
		// answered; a late reply does nothing else.
		isDeal = true;
		if (!isTimeOut) {
			hideProgressDialog();
			KeyValuePair[] kvpFix = data.getFixedKVPs();
			for (int i = 0; i < kvpFix.length; i++) {
				KeyValuePair kvp = kvpFix[i];
				// Only the first fixed pair carries the result code; other indices match no case,
				// and an empty array only hides the dialog.
				switch (i) {
				case 0:
					// 0 means the SMS was sent; 1, 2 and 3 map to specific toasts, and any other
					// value is appended to the generic failure text.
					byte result = kvp.getValue((byte) 0);
					if (result == 0) {
						Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_send_msg));
						timer = null;
						// A fresh daemon timer is made for each successful send, because a Timer
						// cancelled by the handler cannot be scheduled again.
						timer = new Timer(true);
						runTask();
						// Fires at once and then every second; from 60 the label counts down to 1,
						// and the 61st tick finds zero, cancels everything and restores the
						// button, about a minute in all.
						timer.schedule(task, 0, 1000);
					} else if (result == 1) {
						Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_get_auth_code_fail));
					} else if (result == 2) {
						Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_phone_had_used));
					} else if (result == 3) {
						Util.toastInfo(BindPhoneActivity.this, getString(R.string.bind_phone_remind_input_phone_error));
					} else {
						Util.toastInfo(BindPhoneActivity.this,
								getString(R.string.bind_phone_remind_get_auth_code_fail) + "错误码：" + result);
					}
					break;
				}
			}
		}
	}

	/**
	 * 验证码校验结果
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
						// Key -24559 stores the number entered here as the username without
						// reading the pair's value, key -24558 stores its string value as the
						// password, and other keys are skipped.
						for (int j = 0; j < variableKVP.length; j++) {
							KeyValuePair kvp1 = variableKVP[j];
							switch (kvp1.getKey((short) 1)) {
							case -24559:
								edit.putString("username", mobile);
								break;
							case -24558:// 解析协议，获得密码
								String password = kvp1.getValue("");
								edit.putString("password", password);
								break;
							default:
								break;
							}
						}
						// commit writes synchronously, so the credentials are stored before the
						// next page is started.
						edit.commit();
						Intent bindIntent = new Intent(BindPhoneActivity.this, SetLoginPwdActivity.class);
						bindIntent.putExtra("REGISTER_USERNAME", mobile);
						startActivity(bindIntent);
						// Finishing removes this page from the back stack, so going back from the
						// password page skips the binding step.
						finish();
					} else if (result == 1) {
						Util.toastInfo(BindPhoneActivity.this,
								getString(R.string.bind_phone_remind_input_auth_code_error));
					} else if (result == 2) {
						Util.toastInfo(BindPhoneActivity.this,
								getString(R.string.bind_phone_remind_checked_fail) + result);
					} else {
						Util.toastInfo(BindPhoneActivity.this,
								getString(R.string.bind_phone_remind_checked_fail) + result);
					}

					break;
				}
			}
		}
	}

	/**
	 * 在主线程修改控件
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The zero check comes before the decrement, so zero is only seen on the tick
				// after the one that showed 1.
				if (time == 0) {
					if (task != null) {
						task.cancel();
						task = null;
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					tvAuthCodeBtn.setText(getStr(R.string.GET));
					is_usable = true;
				} else {
					tvAuthCodeBtn.setText(time + getStr(R.string.s_resend));
					time--;
					is_usable = false;
				}
				break;
			}
		}
	};

	// 进入页面成功
	@Override
	protected void onResume() {
		super.onResume();
		// Start type 1 is set before start on every resume, so start is requested again each time
		// the page returns to the foreground.
		CEXContext.getConnectionDirector().setStartType(1);
		CEXContext.getConnectionDirector().start();
	}

	// 启动一个定时器任务
	private void runTask() {
		time = 60;
		// The task only posts message 1, because it runs on the timer thread; view changes are
		// left to the handler.
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks from posting to the handler after the page is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
