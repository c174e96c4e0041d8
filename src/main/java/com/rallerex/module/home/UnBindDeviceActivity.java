/*
 * Shows the unbind-device screen, which asks the server for an SMS code as soon as it opens and
 * then sends the stored device id with the code the user types. Each request first calls
 * resetTimeOutStatus, showProcessDialog and checkNetTimeOut. The reply comes back through
 * onReceivedSMSCode or onReceivedUnBindDevice, and each of those acts only while isTimeOut is
 * false. A successful code request starts a Timer whose TimerTask posts to the Handler once a
 * second, and the Handler counts down on the button and keeps it locked until the count reaches
 * zero.
 */
package com.rallerex.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.IPreference;
import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IGetSMSCodeReceiver;
import cw.cex.data.receiver.IUnBindDeviceReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

import java.util.Timer;
import java.util.TimerTask;

public class UnBindDeviceActivity extends BaseActivity implements View.OnClickListener,IGetSMSCodeReceiver,IUnBindDeviceReceiver{
	private EditText etBindPhone;
	private EditText etBindCheckCode;
	private TextView tvAuthCodeBtn;
	private TextView tvBindBtn;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the resend countdown. runTask sets it back to 60, the Handler lowers it once
	 * per tick, and at 0 the button unlocks again.
	 */
	private int time = 60;
	private boolean is_usable = true; //获取验证码按钮可以使用
	/**
	 * Device id read in onCreate from the current number's preferences. The unbind request sends
	 * this value, not the phone field.
	 */
	String PN;
	
	/**
	 * 创建定时任务
	 */
	private void runTask() {
		// The count is reset on every call, so a later countdown starts from 60 again. This method
		// only builds the task; the caller must schedule it on the timer.
		time = 60;
		task = new TimerTask() {

			@Override
			public void run() {
				// 需要做的事:发送消息
				Message message = new Message();
				// The TimerTask runs on the Timer's own thread, so it does not touch the button
				// and only posts a message to the Handler.
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	}

	/**
	 * A Handler made without a Looper uses the thread that builds the activity, which is the main
	 * thread, so handleMessage may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Because the task is scheduled with no delay, the first tick shows 60 and later
				// ticks show 59 down to 1. The 61st tick finds 0, cancels the task and timer and
				// unlocks the button, so it stays locked for about 60 seconds.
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
					tvAuthCodeBtn.setText(time+getStr(R.string.s_resend));
					time--;
					is_usable = false;
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_bind_number);
		
		PN = CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_DEVICE_ID).getValue();
		
		initView();
		initListener();

		resetTimeOutStatus();
		showProcessDialog();
			
		// After the timeout check starts, a code is requested for the number that initView filled
		// into the phone field. The reply arrives in onReceivedSMSCode.
		checkNetTimeOut();
		
		((IProtocolHelper) CEXContext.getConnectionDirector())
				.requestGetSMSCode(etBindPhone.getText().toString(), null, this);
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.unBind));
		etBindPhone = (EditText) findViewById(R.id.et_bind_phone_number);
		// The phone field starts out holding the current number.
		etBindPhone.setText(CEXContext.getCurrentCexNumber());
		etBindCheckCode = (EditText) findViewById(R.id.et_bind_phone_check_code);
		tvAuthCodeBtn = (TextView) findViewById(R.id.tv_input_auth_code);
		tvBindBtn = (TextView) findViewById(R.id.tv_bind_btn);
		tvBindBtn.setText(getStr(R.string.unBind));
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
		case R.id.tv_input_auth_code:
			if (!Util.checkNet(this)) {
				Util.toastInfo(this, getString(R.string.not_network));
			} else {
				// While the countdown runs, is_usable is false, so taps on the button do nothing
				// and show no message.
				if (is_usable) { // 按钮可以使用
					String auth_phone = etBindPhone.getText().toString().trim();
					if (auth_phone.length() > 0) {
						resetTimeOutStatus();
						showProcessDialog();
						checkNetTimeOut();
						((IProtocolHelper) CEXContext.getConnectionDirector())
								.requestGetSMSCode(auth_phone, null, this);
					} else {
						Util.toastInfo(this,
								getString(R.string.bind_phone_remind_no_input_phone));
					}

				}
			}

			break;
		case R.id.tv_bind_btn:
			if (!Util.checkNet(this)) {
				Util.toastInfo(this, getString(R.string.not_network));
			} else {
				String phone_num = etBindPhone.getText().toString().trim();
				if (phone_num.length() > 0) {
					String check_code = etBindCheckCode.getText().toString()
							.trim();
					if (check_code.length() > 0) {
						// 解绑
						resetTimeOutStatus();
						showProcessDialog();

						// The unbind request sends PN with the code. The phone number is only
						// checked for being non-empty.
						checkNetTimeOut();
						((IProtocolHelper) CEXContext.getConnectionDirector())
								.requestUnBindDevice(PN, check_code, this);
					} else {
						Util.toastInfo(
								this,
								getString(R.string.bind_phone_remind_no_input_auth_code));
					}
				} else {
					Util.toastInfo(this,
							getString(R.string.bind_phone_remind_no_input_phone));
				}

			}

			break;
		case R.id.title_Left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceivedSMSCode(TransferableData data) {
		isDeal = true;
		if (!isTimeOut) {
			hideProgressDialog();
			KeyValuePair[] kvps = data.getFixedKVPs();
			// Only the first fixed pair, at index 0, is read, as a result byte. Any later pairs
			// are skipped.
			for (int i = 0; i < kvps.length; i++) {
				KeyValuePair kvp = kvps[i];
				switch (i) {
				case 0:
					byte result = kvp.getValue((byte) 0);
					if (result == 0) {
						Util.toastInfo(this,
								getString(R.string.bind_phone_remind_send_msg));
						// 获取验证码倒计时:
						timer = null;
						// Timer(true) runs on a daemon thread. runTask must come before schedule
						// because it is what creates task.
						timer = new Timer(true);
						runTask();
						timer.schedule(task, 0, 1000);
					} else if (result == 1) {
						Util.toastInfo(this,
								getString(R.string.bind_phone_remind_get_auth_code_fail));
					} else if (result == 2) {
						Util.toastInfo(
								this,
								getString(R.string.bind_phone_remind_phone_had_used));
					} else {
						// Codes other than 0, 1 and 2 show a generic message with the raw value
						// added.
						Util.toastInfo(this, getString(R.string.bind_phone_remind_get_fail)
								+ result);
					}
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks from reaching the Handler once the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onReceivedUnBindDevice(TransferableData data) {
		isDeal = true;
		if (!isTimeOut) {
			hideProgressDialog();

			KeyValuePair[] kvps = data.getFixedKVPs();
			for (int i = 0; i < kvps.length; i++) {
				KeyValuePair kvp = kvps[i];
				switch (i) {
				case 0:
					byte result = kvp.getValue((byte) 0);
					// Codes 1 to 5 each have their own message, and any other code shows a generic
					// message with its number.
					switch (result) {
					case 0:
						Util.toastInfo(this, getStr(R.string.unbind_success));

						// On success the bind status for the current number is stored as 0, then
						// SettingActivity opens and this screen closes.
						KeyValuePair k = new KeyValuePair();
						k.setKey(IPreference.KEY_BIND_STATUS);
						k.setValue(0);
						CEXContext.getPreference(
								CEXContext.getCurrentCexNumber()).setPreference(
								k);

						Intent intent = new Intent(this, SettingActivity.class);
						startActivity(intent);
						finish();

						break;
					case 1:
						Util.toastInfo(this, getStr(R.string.unbind_error1));
						break;
					case 2:
						Util.toastInfo(this, getStr(R.string.unbind_error2));
						break;
					case 3:
						Util.toastInfo(this, getStr(R.string.unbind_error3));
						break;
					case 4:
						Util.toastInfo(this, getStr(R.string.unbind_error4));
						break;
					case 5:
						Util.toastInfo(this, getStr(R.string.unbind_error5));
						break;
					default:
						Util.toastInfo(this, getStr(R.string.unbind_error)
								+ result);
						break;
					}

					break;

				default:
					break;
				}
			}
		}
	}
}
