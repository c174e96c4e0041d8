/*
 * Shows two lists for the current CEX number, monitor alarms and system messages, and switches
 * between them with two tab labels. Data is loaded in onResume, so each return from a detail
 * screen reloads both lists. Tapping an item passes it to the AlarmDao with the value 1 and opens
 * MonitorMsgActivity or SystemMsgActivity with the item's fields as extras. The item listeners
 * read the list fields, which initData replaces on each load.
 */
package com.rallerex.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.db.AlarmDao;
import com.rallerex.module.entity.AlarmInfo;
import com.rallerex.module.entity.SystemInfo;

import cw.cex.integrate.CEXContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:消息中心显示页面
 */
public class MessageControlActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvMsgControl, tvMsgSystem;
	private ListView lvMonitor, lvSystem;
	private List<AlarmInfo> alarmlist = new ArrayList<AlarmInfo>();;
	private MonitorMsgAdapter monitorAdapter;
	private List<SystemInfo> systemlist = new ArrayList<SystemInfo>();
	private SystemMsgAdapter systemAdapter;
	/**
	 * Read once when the activity object is built; initData asks CEXContext again instead of using
	 * this field.
	 */
	public String userLoginNumber = CEXContext.getCurrentCexNumber();
	private LinearLayout llTop;;
	/**
	 * Assigned in initData, which onResume runs before the lists can be tapped; the item listeners
	 * depend on that order.
	 */
	private AlarmDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_control);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.setting_msg_title));
		displayRight();
		llTop = (LinearLayout) findViewById(R.id.top_layout);
		tvMsgControl = (TextView) findViewById(R.id.tv_msg_control);
		tvMsgSystem = (TextView) findViewById(R.id.tv_msg_system);
		lvMonitor = (ListView) findViewById(R.id.lv_msg_monitor);
		lvSystem = (ListView) findViewById(R.id.lv_msg_system);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		tvMsgControl.setOnClickListener(this);
		tvMsgSystem.setOnClickListener(this);

		// position indexes alarmlist, the same list object given to the current adapter, so the
		// tapped row and the updated record match.
		lvMonitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The update happens before the detail screen opens, so the reload in onResume
				// after returning queries the updated record.
				dao.updateMonitorMsg(alarmlist.get(position), 1);
				Intent intent = new Intent(MessageControlActivity.this, MonitorMsgActivity.class);
				intent.putExtra("alarmType", alarmlist.get(position).getAlarm_type());
				intent.putExtra("fix_time", alarmlist.get(position).getFixTime());
				startActivity(intent);
			}
		});
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dao.updateSystemMsg(systemlist.get(position), 1);

				Intent intent = new Intent(MessageControlActivity.this, SystemMsgActivity.class);
				intent.putExtra("add_time", systemlist.get(position).getAddTime());
				intent.putExtra("system_msg", systemlist.get(position).getSystemMsg());
				startActivity(intent);
			}
		});
	}

	/**
	 * Rebuilds both adapters from fresh queries rather than updating the old ones, so a list whose
	 * size changed is picked up; the tab visibility set in onClick is left as it is.
	 */
	public void initData() {
		dao = CEXContext.getAlarmDao(this);
		alarmlist = dao.getMonitorMsgs(CEXContext.getCurrentCexNumber());
		monitorAdapter = new MonitorMsgAdapter(this, alarmlist);
		lvMonitor.setAdapter(monitorAdapter);

		systemlist = dao.getSystemMsgs(CEXContext.getCurrentCexNumber());
		systemAdapter = new SystemMsgAdapter(this, systemlist);
		lvSystem.setAdapter(systemAdapter);
		Log.e("查询监控信息", alarmlist.size() + "");
		Log.e("查询系统信息", systemlist.size() + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sets the header background, swaps the white and title text colours, and makes
		// its own list the only visible one.
		case R.id.tv_msg_control:
			llTop.setBackgroundResource(R.drawable.month_grade);
			tvMsgControl.setTextColor(getResources().getColor(R.color.color_white));
			tvMsgSystem.setTextColor(getResources().getColor(R.color.color_title));
			lvMonitor.setVisibility(View.VISIBLE);
			lvSystem.setVisibility(View.GONE);
			break;
		case R.id.tv_msg_system:
			llTop.setBackgroundResource(R.drawable.day_grade);
			tvMsgControl.setTextColor(getResources().getColor(R.color.color_title));
			tvMsgSystem.setTextColor(getResources().getColor(R.color.color_white));
			lvMonitor.setVisibility(View.GONE);
			lvSystem.setVisibility(View.VISIBLE);
			break;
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
