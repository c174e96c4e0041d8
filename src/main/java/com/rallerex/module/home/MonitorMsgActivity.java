/*
 * Shows one monitor alarm passed in by MessageControlActivity. The alarm type and fix time arrive
 * as intent extras, the type picks a title and description string, and the time is shown as given.
 */
package com.rallerex.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

/**
 * @Description:监控报警信息详情页面
 */
public class MonitorMsgActivity extends BaseActivity implements View.OnClickListener {

	int alarmType;
	TextView singleAlarmType, singleAlarmTime, singleAlarmContent;
	String fix_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_monitor);
		initView();
		initListener();
		// initData runs after initView because it writes into the text views that initView looks
		// up.
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.setting_msg_monitor));
		displayRight();
		singleAlarmType = (TextView) findViewById(R.id.tv_single_alarm_type);
		singleAlarmTime = (TextView) findViewById(R.id.tv_single_alarm_time);
		singleAlarmContent = (TextView) findViewById(R.id.tv_single_alarm_info);

	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
	}

	public void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0, which matches no case, so the type and description views keep
		// their layout text.
		alarmType = intent.getIntExtra("alarmType", 0);
		fix_time = intent.getStringExtra("fix_time");
		// Codes 1 to 5 map to the start, shake, low battery, high coolant and breakdown strings,
		// the same mapping MonitorMsgAdapter uses for list rows.
		switch (alarmType) {
		case 1:
			singleAlarmType.setText(getString(R.string.setting_msg_start_alarm));
			singleAlarmContent.setText(getString(R.string.setting_msg_start_alarm_remind));
			break;
		case 2:
			singleAlarmType.setText(getString(R.string.setting_msg_shake_alarm));
			singleAlarmContent.setText(getString(R.string.setting_msg_shake_alarm_remind));
			break;
		case 3:
			singleAlarmType.setText(getString(R.string.BATTERY_LOW));
			singleAlarmContent.setText(getString(R.string.BATTERY_LOW_detail));
			break;
		case 4:
			singleAlarmType.setText(getString(R.string.COOLANT_HIGH));
			singleAlarmContent.setText(getString(R.string.COOLANT_HIGH_detial));
			break;
		case 5:
			singleAlarmType.setText(getString(R.string.VEHICLE_BREAKDOWN));
			singleAlarmContent.setText(getString(R.string.VEHICLE_BREAKDOWN_detial));
			break;
		}
		// The time is set outside the switch, so it is shown for every alarm type, including
		// unknown ones.
		singleAlarmTime.setText(fix_time);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
