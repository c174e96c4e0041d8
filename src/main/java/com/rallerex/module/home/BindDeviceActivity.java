/*
 * Screen where the user enters a device ID and an ICCID and binds the device. After the usual view
 * and listener setup, both fields are prefilled from the launching intent's PN and SN extras. The
 * bind button checks the network and the input, then sends the request through the connection
 * director with this activity as receiver. onReceivedBindDevice turns the first result code into a
 * message. On success it also records the bind status in the current number's preferences and
 * closes the screen.
 */
package com.rallerex.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.IPreference;
import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IBindDeviceReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener,IBindDeviceReceiver{
	private EditText etInputPN;//Enter the device ID
	private EditText etInputSN;//Enter the SIM card ICCID
	private TextView tvBindBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_input_number);
		System.out.println("-------------------绑定");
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
	
	public void initData() {
		Intent intent = getIntent();
		if(intent != null) {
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
		case R.id.tv_input_number_btn:
			// Without a network nothing is validated or sent; only a toast is shown.
			if(Util.checkNet(this)){
				if (this.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Both inputs are trimmed before checking, so "  ABC  " counts as length 3.
				String deviceID = etInputPN.getText().toString().trim();
				String deviceICCID = etInputSN.getText().toString().trim();
				// The ID is checked before the ICCID, and each must be non-empty and at most 50
				// characters; only the first failing rule is reported.
				if(deviceID.length() == 0){
					Util.toastInfo(BindDeviceActivity.this, getStr(R.string.input_devic_ID));
				}else if(deviceID.length()>50){
					Toast.makeText(BindDeviceActivity.this, getString(R.string.register_error_remind), Toast.LENGTH_SHORT).show();
				}else if(deviceICCID.length() == 0){
					Util.toastInfo(BindDeviceActivity.this, getStr(R.string.ICCID_remind));
				}else if(deviceICCID.length()>50){
					Toast.makeText(BindDeviceActivity.this, getString(R.string.register_error_remind_iccid), Toast.LENGTH_SHORT).show();
				}else{
					// The timeout state, progress dialog and timeout check are set up before
					// requestBindDevice, so they are already in place when the reply is handled.
					resetTimeOutStatus();
					showProcessDialog();
					checkNetTimeOut();
					IProtocolHelper iProtocolHelper=(IProtocolHelper)CEXContext.getConnectionDirector();
					iProtocolHelper.requestBindDevice(deviceID, deviceICCID, this);
				}
			}else{
				Util.toastInfo(this, getString(R.string.not_network));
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
	public void onReceivedBindDevice(TransferableData data) {
		// isDeal is set even when the reply comes after the timeout; in that case nothing else
		// happens.
		isDeal=true;
		if(!isTimeOut){
			hideProgressDialog();
			KeyValuePair[] kvps=null;
			KeyValuePair kvp=null;
			kvps=data.getFixedKVPs();
			// Every fixed pair is visited, but only index 0 carries the result code that is acted
			// on.
			for(int i=0;i<kvps.length;i++){
				kvp=kvps[i];
				switch(i)
				{
				case 0:
					// Code 0 means success; codes 1 to 5 each have their own failure text.
					byte result=kvp.getValue((byte)0);
					switch(result)
					{
					case 0:
						Util.toastInfo(this, "绑定成功！");
						KeyValuePair k=new KeyValuePair();
						k.setKey(IPreference.KEY_BIND_STATUS);
						k.setValue(1);
						// The value 1 is stored under the current number, so later bind-status
						// reads for that number see the device as bound.
						CEXContext.getPreference(CEXContext.getCurrentCexNumber()).setPreference(k);
						// finish() does not end the loop; any later pairs still fall to the
						// default case and are ignored.
						this.finish();
					break;
					case 1:
						Util.toastInfo(this, "绑定失败，此设备已被绑定！");
					break;
					case 2:
						Util.toastInfo(this, "绑定失败，设备不存在！");
					break;
					case 3:
						Util.toastInfo(this, "绑定失败，设备状态不允许绑定(入库和注销状态不允许)！");
					break;
					case 4:
						Util.toastInfo(this, "绑定失败，用户已经绑定了设备，需要先解绑！");
					break;
					case 5:
						Util.toastInfo(this, "绑定失败，其他原因！");
					break;
					default:
						// An unknown code is shown raw: for example, code 7 gives the failure text
						// followed by 7.
						Util.toastInfo(this, "绑定失败，错误码："+result);
					break;
					}
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
