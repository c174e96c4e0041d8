/*
 * Shows one system message under a fixed type label, with its push time and text taken from the
 * launching intent's "add_time" and "system_msg" extras; the left title button closes it.
 */
package com.rallerex.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

public class SystemMsgActivity extends BaseActivity implements OnClickListener{
	

	private TextView singleSystemType; //系统通知
	private TextView singleSystemTime; //推送时间
	private TextView singleSystemContent; //消息正文
	
	private String add_time;
	private String system_msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_system);
		initView();
		initListener();
		// initData runs after initView because it writes into the views found there; a missing
		// extra gives null, which TextView shows as empty text.
		initData();
	}

	@Override
	public void initView() {
		super.initView();
        setTitle(getString(R.string.setting_msg_system));
        displayRight();
		singleSystemType = (TextView) findViewById(R.id.tv_single_system_inform);
		singleSystemTime = (TextView) findViewById(R.id.tv_single_system_time);
		singleSystemContent = (TextView) findViewById(R.id.tv_single_system_info);
	}
	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
	}
	
	public void initData(){
		Intent intent = getIntent();
		add_time = intent.getStringExtra("add_time");
		system_msg = intent.getStringExtra("system_msg");

		singleSystemType.setText(getString(R.string.setting_msg_system_inform));
		singleSystemTime.setText(add_time);
		singleSystemContent.setText(system_msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
