/*
 * Settings screen: shows the login number, toggles the driving-behaviour alarm switch, opens the
 * sub-screens, and logs out. onCreate runs initView, initData and initListener in that order,
 * because the later two use views found in the first, then asks the server for preferences.
 * OnReceivedPreference saves the reply, works out the bind status from whether a device ID exists
 * and stores it; onResume reads that stored status to label the device row, and onClick uses the
 * label to choose between the device screen and registration. Logging out goes through
 * ExitLoginPopup, whose exit button calls exit.
 */
package com.rallerex.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.ShareDialogActivity;
import com.rallerex.module.login.RegisterActivity;
import com.rallerex.module.service.AlarmService;
import com.rallerex.module.utli.Util;
import com.rallerex.module.view.ExitLoginPopup;

import cw.cex.data.IPreference;
import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IPreferenceReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;
import cw.cex.ui.LoginActivity;

import java.util.Stack;

/***
 * 设置
 */
public class SettingActivity extends BaseActivity implements OnClickListener,IPreferenceReceiver {

	private RelativeLayout rlUpdatePwd; // 修改密码
	private RelativeLayout rlMsgControl; // 消息管理
	private RelativeLayout rlAbout; // 关于
	private RelativeLayout rlFeedback; // 意见反馈
	private RelativeLayout my_device;
	private TextView tvExitLogin; // 退出登录
	private TextView tvUserLoginNumber; // 显示用户的登录号码
	private ExitLoginPopup pop;
	private TextView tv_my_device;
	/**
	 * Driving-behaviour switch as read in initData; on_off writes the director directly and does
	 * not update this field.
	 */
	boolean alarmFlag;
	/**
	 * Bind status read from the preference store in each onResume; 1 means bound.
	 */
	int isBind;

	/** 报警声音提示开关 **/
	private ImageView imgVoiceWarn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		initData();
		initListener();
		((IProtocolHelper)CEXContext.getConnectionDirector(CEXContext.getCurrentCexNumber())).requestServerPreference(this);
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.setting_title));
		rlUpdatePwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
		rlMsgControl = (RelativeLayout) findViewById(R.id.rl_msg_control);
		rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
		rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		tvExitLogin = (TextView) findViewById(R.id.tv_setting_exit_login);
		tvUserLoginNumber = (TextView) findViewById(R.id.tv_user_login_number);
		// 初始状态见的XML文件
		imgVoiceWarn = (ImageView) findViewById(R.id.img_drive_voice_warning);
		my_device = (RelativeLayout) findViewById(R.id.my_device_layout);
		tv_my_device = (TextView) findViewById(R.id.tv_my_device);
		// Only this row gets its listener here; the other clickable views get theirs in
		// initListener.
		my_device.setOnClickListener(this);
	}

	public void initData() {
		// The driving-behaviour flag is the alarm-sound switch; it is also read and written in
		// on_off with the same value.
		alarmFlag = CEXContext.getConnectionDirector(CEXContext.getCurrentCexNumber()).getNotifyMsgSwitch(IConnectionDirector.NMS_DRIVING_BEHAVIOUR);
		// Only the off state is applied here; when on, the image keeps its XML background and tag,
		// which on_off reads as the current state.
		if (alarmFlag == false) {
			imgVoiceWarn.setTag("0");
			imgVoiceWarn.setBackgroundResource(R.drawable.btn_close);
		}

		String userName = CEXContext.getCurrentCexNumber();
		tvUserLoginNumber.setText(userName);
	}

	// 监听点击函数
	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		imgVoiceWarn.setOnClickListener(this);
		rlUpdatePwd.setOnClickListener(this);
		rlMsgControl.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		tvExitLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.my_device_layout:
			// The row label comes from the bind status in onResume and OnReceivedPreference; only
			// an exact match of this literal opens the device screen, and anything else opens
			// registration with an extra naming this screen as the caller.
			if(tv_my_device.getText().equals("我的设备")){
				i = new Intent(this,MyDeviceActivity.class);
				startActivity(i);
			}else{
				i = new Intent(this,RegisterActivity.class);
				i.putExtra("activity", "SettingActivity");
				startActivity(i);
			}
			break;
		case R.id.img_drive_voice_warning:
			on_off(imgVoiceWarn, "warning");
			break;
		case R.id.rl_msg_control:
			// 消息控制界面
			Intent msgIntent = new Intent(SettingActivity.this,MessageControlActivity.class);
			startActivity(msgIntent);
			break;
		case R.id.rl_update_pwd:
			// 修改密码
			Intent udtPwdIntent = new Intent(SettingActivity.this,UpdatePwdActivity.class);
			startActivity(udtPwdIntent);
			break;
		case R.id.rl_about:
			// 关于
			Intent aboutIntent = new Intent(SettingActivity.this,AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.rl_feedback:
			// 意见反馈
			Intent feedbackIntent = new Intent(SettingActivity.this,FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.tv_setting_exit_login:
			// A new popup is created on each click; the old reference is simply dropped.
			if (pop != null) {
				pop = null;
			}
			pop = new ExitLoginPopup(SettingActivity.this, itemsOnClick);
			pop.showAtLocation(findViewById(R.id.ll_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.title_Left:
			back();
			break;
		case R.id.title_right:
			Intent shareIntent = new Intent(SettingActivity.this,ShareDialogActivity.class);
			startActivity(shareIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * The view's tag holds the state: "1" means on and switches off, while any other tag switches
	 * on. Each toggle swaps the drawable, updates the tag and writes the switch to the current
	 * number's connection director; the toast appears only when type is "warning".
	 */
	public void on_off(View view, String type) {
		if ((view.getTag().toString().trim()).equals("1")) {
			view.setBackgroundResource(R.drawable.btn_close);
			view.setTag("0");
			CEXContext.getConnectionDirector(CEXContext.getCurrentCexNumber()).setNotifyMsgSwitch(IConnectionDirector.NMS_DRIVING_BEHAVIOUR, false);
			if (type.equals("warning")) {
				Util.toastInfo(this, getString(R.string.setting_start_monitor_close));
			}
		} else {
			view.setBackgroundResource(R.drawable.btn_open);
			view.setTag("1");
			CEXContext.getConnectionDirector(CEXContext.getCurrentCexNumber()).setNotifyMsgSwitch(IConnectionDirector.NMS_DRIVING_BEHAVIOUR, true);
			if (type.equals("warning")) {
				Util.toastInfo(this, getString(R.string.setting_start_monitor_open));
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 登出App
	 */
	public void exit() {
		// Auto-login is cleared, the connection is stopped before its director is deleted, and the
		// alarm service is stopped; only then are the home screens finished and the login screen
		// opened with isExit set to true.
		CEXContext.getGlobalConfig().setAuto_Login(CEXContext.getCurrentCexNumber(), 0);
		CEXContext.getConnectionDirector(CEXContext.getCurrentCexNumber()).stop();
		CEXContext.deleteConnectionDirector(CEXContext.getCurrentCexNumber());
		Intent i = new Intent(this, AlarmService.class);
		stopService(i);
		Stack<Activity> activityStack = SApplication.getInstance().getActivityStack();
		// Finishes each home index activity in the application's activity stack; other stack
		// entries are not finished here.
		for (int j=0;j<activityStack.size();j++){
			if (activityStack.get(j).getClass().equals(homeIndexActivity.class)){
				System.out.println("-------remove home");
				activityStack.get(j).finish();
			}
		}
		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		intent.putExtra("isExit", true);
		startActivity(intent);
	    finish();
	}
	// 退出登录的事件处理
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed and dropped on any click; only the exit button goes on to log
			// out.
			pop.dismiss();
			pop = null;
			switch (v.getId()) {
			case R.id.exit_login_pop:
				exit();
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		// Reads the stored bind status so the device row label is refreshed each time this screen
		// comes back to the front.
		isBind = CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_BIND_STATUS).getValue(0);
		if(isBind == 1){
			tv_my_device.setText(getStr(R.string.tv_my_device));
		}else{
			tv_my_device.setText(getStr(R.string.choose_car));
		}
		super.onResume();
	}
		@Override
		public void OnReceivedPreference(TransferableData data) {
			// Same key mapping as in MyDeviceActivity: each pair is stored under its preference
			// key as soon as it is read.
			KeyValuePair[] variableKVPs = data.getVariableKVPs();
			KeyValuePair[] preferences = new KeyValuePair[variableKVPs.length];
			IPreference p = CEXContext.getPreference(CEXContext.getCurrentCexNumber());
			for (int i = 0; i < variableKVPs.length; i++) {
				KeyValuePair kv = new KeyValuePair();
				short key = variableKVPs[i].getKey((short) 0);
				switch (key) {
		        case -24574://Vehicle License Plate Number
					kv.setKey(IPreference.KEY_LICENCE_PLATE_NUM);
					break;
				case -24573://Vehicle Identification Number
					kv.setKey(IPreference.KEY_VIN);
					break;
				case -24572://Device ID
					kv.setKey(IPreference.KEY_DEVICE_ID);
					break;
				case -24571:
					kv.setKey(IPreference.KEY_DEVICE_ID);
					break;
				case -24570:
					kv.setKey(IPreference.KEY_MANUFACTURE_DATA);
					break;
				case -24383://Serial Number
					kv.setKey(IPreference.KEY_SN);
					break;
				default:break;
				}
				kv.setValue(variableKVPs[i].getValue());
				preferences[i] = kv;
				p.setPreference(preferences[i]);
			}
			// The bind status is worked out here: a non-empty device ID stores 1 and the device
			// label, an empty one stores 0 and the choose-car label; onResume later reads this
			// value.
			String PN = CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_DEVICE_ID).getValue();
			KeyValuePair kvp = new KeyValuePair();
			kvp.setKey(IPreference.KEY_BIND_STATUS);
			if (!TextUtils.isEmpty(PN)) {
				kvp.setValue(1);
				tv_my_device.setText(getStr(R.string.tv_my_device));
			}else{
				kvp.setValue(0);
				tv_my_device.setText(getStr(R.string.choose_car));
			}
			p.setPreference(kvp);// 设置绑定状态
		}
}
