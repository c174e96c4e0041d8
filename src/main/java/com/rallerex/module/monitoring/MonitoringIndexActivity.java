/*
 * Shows five on/off switches for vehicle alert notices and keeps them in step with the connection
 * director's notify-message switches. initData reads each switch once at creation and marks the
 * matching image as open. Each tap then flips the image and writes the new value back through
 * setNotifyMsgSwitch. The view tag carries the state between taps, "1" for open and "0" for
 * closed, and a type string passed from onClick selects which NMS constant on_off writes.
 */
package com.rallerex.module.monitoring;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;

public class MonitoringIndexActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView qd_img_btn;
	private ImageView gz_img_btn;
	private ImageView zd_img_btn;
	IConnectionDirector conn;
	/**
	 * Snapshot of the switch values taken in initData; taps update the director and the tags, not
	 * these fields.
	 */
	boolean startFlag, faultFlag, shakeFlag, accumulatorFlag, engineFlag;
	private ImageView accumulator_notice_img;
	private ImageView engine_notice_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitoring_index);
		// The director must be fetched before initData, which queries it.
		conn = CEXContext.getConnectionDirector();
		initView();
		initListener();
		// Runs after initView so that the image fields it updates are already bound.
		initData();
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		qd_img_btn.setOnClickListener(this);
		gz_img_btn.setOnClickListener(this);
		zd_img_btn.setOnClickListener(this);
		accumulator_notice_img.setOnClickListener(this);
		engine_notice_img.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle("车辆监控");
		qd_img_btn = (ImageView) findViewById(R.id.qd_img_btn);
		gz_img_btn = (ImageView) findViewById(R.id.gz_img_btn);
		zd_img_btn = (ImageView) findViewById(R.id.zd_img_btn);
		accumulator_notice_img = (ImageView) findViewById(R.id.accumulator_notice_img);
		engine_notice_img = (ImageView) findViewById(R.id.engine_notice_img);
	}

	public void initData() {
		// 查询消息开关状态
		startFlag = conn.getNotifyMsgSwitch(IConnectionDirector.NMS_START_ALARM);
		shakeFlag = conn.getNotifyMsgSwitch(IConnectionDirector.NMS_CAR_VIBRATION);
		accumulatorFlag = conn.getNotifyMsgSwitch(IConnectionDirector.NMS_BATTERY_LOW);
		engineFlag = conn.getNotifyMsgSwitch(IConnectionDirector.NMS_COOLANT_HIGH);
		faultFlag = conn.getNotifyMsgSwitch(IConnectionDirector.NMS_VEHICLE_BREAKDOWN);

		// 更改按钮显示状态
		if (startFlag) {
			qd_img_btn.setTag("1");
			qd_img_btn.setBackgroundResource(R.drawable.btn_open);
		}
		if (shakeFlag) {
			zd_img_btn.setTag("1");
			zd_img_btn.setBackgroundResource(R.drawable.btn_open);
		}
		if (accumulatorFlag) {
			accumulator_notice_img.setTag("1");
			accumulator_notice_img.setBackgroundResource(R.drawable.btn_open);
		}
		if (engineFlag) {
			engine_notice_img.setTag("1");
			engine_notice_img.setBackgroundResource(R.drawable.btn_open);
		}
		if (faultFlag) {
			gz_img_btn.setTag("1");
			gz_img_btn.setBackgroundResource(R.drawable.btn_open);
		}
	}

	/**
	 * Adds nothing to the BaseActivity refresh.
	 */
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.qd_img_btn:
			// Each button passes a fixed type key, and on_off maps it to a switch: qidong to start
			// alarm, guzhang to breakdown, zhendong to vibration, accumulator to battery low, and
			// engine to coolant high.
			on_off(qd_img_btn, "qidong");
			break;
		case R.id.gz_img_btn:
			on_off(gz_img_btn, "guzhang");
			break;
		case R.id.zd_img_btn:
			on_off(zd_img_btn, "zhendong");
			break;
		case R.id.accumulator_notice_img:
			on_off(accumulator_notice_img, "accumulator");
			break;
		case R.id.engine_notice_img:
			on_off(engine_notice_img, "engine");
			break;
		}
	}

	/**
	 * Toggles by tag: a view tagged "1" becomes "0" with the closed image and its switch set
	 * false; any other tag becomes "1" with the open image and its switch set true.
	 */
	public void on_off(View view, String type) {
		// Example: with the vibration switch on at start the tag is "1", so a tap closes it and
		// calls setNotifyMsgSwitch(NMS_CAR_VIBRATION, false); a second tap reopens it.
		if (view.getTag().toString().trim().equals("1")) {
			view.setBackgroundResource(R.drawable.btn_close);
			view.setTag("0");

			// 设置不再接收消息
			if (type.equals("qidong")) {
				// An unmatched type flips only the image and tag, and no switch is written.
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_START_ALARM, false);
			} else if (type.equals("guzhang")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_VEHICLE_BREAKDOWN, false);
			} else if (type.equals("zhendong")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_CAR_VIBRATION, false);
			} else if (type.equals("accumulator")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_BATTERY_LOW, false);
			} else if (type.equals("engine")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_COOLANT_HIGH, false);
			}

		} else {
			// Reached for "0" or any other value that is not "1", so such a tag is treated as
			// closed and turned on.
			view.setBackgroundResource(R.drawable.btn_open);
			view.setTag("1");
			// 设置接收消息
			if (type.equals("qidong")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_START_ALARM, true);
			} else if (type.equals("guzhang")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_VEHICLE_BREAKDOWN, true);
			} else if (type.equals("zhendong")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_CAR_VIBRATION, true);
			} else if (type.equals("accumulator")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_BATTERY_LOW, true);
			} else if (type.equals("engine")) {
				conn.setNotifyMsgSwitch(IConnectionDirector.NMS_COOLANT_HIGH, true);
			}
		}

	}
}
