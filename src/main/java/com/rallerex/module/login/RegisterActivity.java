/*
 * Offers two ways to bind a device from the register screen: scanning a code with CaptureActivity,
 * or typing a number. The optional "activity" extra read in onCreate decides where each path
 * leads, so a caller whose name ends with SettingActivity gets the settings-specific flow. Each
 * choice starts the next screen and finishes this one, so back does not return here.
 */
package com.rallerex.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.home.BindDeviceActivity;
import com.rallerex.zxing.activity.CaptureActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv2Code;
	private TextView tvBindBtn;
	private TextView tvInputBindBtn;
	String activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// May be null when the caller sends no extra; the TextUtils.isEmpty checks in onClick
		// cover that case.
		activity = getIntent().getStringExtra("activity");
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.register_title));
		tv2Code = (TextView) findViewById(R.id.code);
		tvBindBtn = (TextView) findViewById(R.id.code_bind_btn);

		tvInputBindBtn = (TextView) findViewById(R.id.tv_input_bind_btn);

	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		tv2Code.setOnClickListener(this);
		tvBindBtn.setOnClickListener(this);
		tvInputBindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.code_bind_btn:// 二维码绑定button
			Intent openCameraIntent = new Intent(RegisterActivity.this,
					CaptureActivity.class);
			// For example an extra of "SettingActivity" passes a fixed "SettingActivity" extra on
			// to the scanner; any other value, or none, sends no extra.
			if (!TextUtils.isEmpty(activity)
					&& activity.endsWith("SettingActivity")) {
				openCameraIntent.putExtra("activity", "SettingActivity");
			}
			startActivity(openCameraIntent);
			finish();
			break;
		case R.id.tv_input_bind_btn:// 输入编号绑定button

			Intent inputIntent = new Intent();
			// Same test as for the scanner: a SettingActivity caller goes to BindDeviceActivity,
			// and every other caller goes to InputNumberActivity.
			if (!TextUtils.isEmpty(activity)
					&& activity.endsWith("SettingActivity")) {
				inputIntent.setClass(RegisterActivity.this,
						BindDeviceActivity.class);
			} else {
				inputIntent.setClass(RegisterActivity.this,
						InputNumberActivity.class);
			}

			startActivity(inputIntent);
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
