/*
 * Registers a device from its two identifiers, which are prefilled from the launching intent's PN
 * and SN extras. The next button checks the network, hides the keyboard and requires each trimmed
 * value to be 1 to 50 characters before sending a registration request. On result 0 the returned
 * username and password are saved to the "monitoring_status" preferences, which BindPhoneActivity
 * later reads, and that page is opened; other results give toasts.
 */
package com.rallerex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.receiver.IUserRegisterReceiver;
import cw.cex.integrate.CEXContext;

/**
 * 输入机身码界面<br>
 */
public class InputNumberActivity extends BaseActivity implements View.OnClickListener,IUserRegisterReceiver {
	private TextView tvBindBtn;
	private EditText etInputPN;
	private EditText etInputSN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_input_number);
		initView();
		initListener();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getStr(R.string.input_cxb_number));
		etInputPN = (EditText) findViewById(R.id.et_input_num_pn);
		etInputSN = (EditText) findViewById(R.id.et_input_num_sn);
		tvBindBtn = (TextView) findViewById(R.id.tv_input_number_btn);
	}
	
	/**
	 * Must run after initView, which looks up the fields it fills.
	 */
	public void initData()
	{
		Intent intent = getIntent();
		if (null!=intent) {
			etInputPN.setText(intent.getStringExtra("PN"));
			etInputSN.setText(intent.getStringExtra("SN"));
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		etInputPN.setOnClickListener(this);
		etInputSN.setOnClickListener(this);
		tvBindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:// 返回上一页按钮
			finish();
			break;
		case R.id.tv_input_number_btn:// 点击下一步
			if (!Util.checkNet(InputNumberActivity.this)) {
				Util.toastInfo(InputNumberActivity.this, getString(R.string.not_network));
				return;
			}
	        // The keyboard is hidden only when a view has focus, since the window token comes from
	        // the focused view.
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
	        if (getCurrentFocus() != null)imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),    
	        InputMethodManager.HIDE_NOT_ALWAYS);
			String deviceID = etInputPN.getText().toString().trim();			
			String deviceICCID = etInputSN.getText().toString().trim();
			// Each value must be 1 to 50 characters after trimming; an empty or a 51-character PN,
			// for example, stops here with a toast and never reaches the server.
			if (deviceID.length() == 0) {
				Util.toastInfo(InputNumberActivity.this, getStr(R.string.input_devic_ID));
				return;
			} else if (deviceID.length() > 50) {
				Toast.makeText(InputNumberActivity.this, getString(R.string.register_error_remind), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (deviceICCID.length() == 0) {
				Util.toastInfo(InputNumberActivity.this, getStr(R.string.ICCID_remind));
				return;
			} else if (deviceICCID.length() > 50) {
				Toast.makeText(InputNumberActivity.this, getString(R.string.register_error_remind_iccid), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The timeout state is set up before the request so the result callback can ignore a
			// late reply.
			resetTimeOutStatus();
			showProcessDialog();
			checkNetTimeOut();
			CEXContext.getConnectionDirector().requestUserRegister(this, deviceID, deviceICCID);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceivedRegisterResult(int result, String userName, String password) {
		Log.i("RegisterActivity", "userName:" + userName);
		// isDeal is set before the timeout check; a late reply returns before any result is
		// handled.
		isDeal = true;
		if (isTimeOut)
			return;

		hideProgressDialog();
		// Result 0 saves the credentials before opening the binding page; 1 reports an already
		// registered device, 2 and 3 share the not-found message, and other values are appended to
		// the failure text.
		if (result == 0) {
			Intent bindIntent = new Intent(InputNumberActivity.this, BindPhoneActivity.class);
			SharedPreferences spf = getSharedPreferences("monitoring_status", MODE_PRIVATE);
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("username", userName);
			edit.putString("password", password);
			edit.commit();
			// This page is not finished, so it stays beneath the binding page.
			startActivity(bindIntent);
		} else if (result == 1) {
			Util.toastInfo(InputNumberActivity.this, getString(R.string.device_already_register));
		} else if (result == 2) {
			Util.toastInfo(InputNumberActivity.this, getString(R.string.nofound_device_ID));
		} else if (result == 3) {
			Util.toastInfo(InputNumberActivity.this, getString(R.string.nofound_device_ID));
		} else {
			Util.toastInfo(InputNumberActivity.this, getString(R.string.register_false) + "\n" + "错误码：" + result);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The connection is started with type 1 every time the page resumes.
		CEXContext.getConnectionDirector().setStartType(1);
		CEXContext.getConnectionDirector().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
