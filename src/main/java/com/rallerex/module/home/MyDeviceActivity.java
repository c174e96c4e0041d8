/*
 * Shows the bound device's IDs and its live connection, sleep and satellite-fix state, and offers
 * unbinding. onCreate shows the stored IDs and, when the device ID is empty, asks the server for
 * preferences; OnReceivedPreference stores that reply and refreshes the ID labels. The refresh
 * button runs requestData, and the reply comes back to OnReceivedDeviceStatus, which ignores it if
 * isTimeOut is already true. The two help links open one reused explanation dialog, and the unbind
 * link builds a confirmation dialog that leads to UnBindDeviceActivity.
 */
package com.rallerex.module.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.view.cyx_CustomAlertDialog;

import cw.cex.data.IPreference;
import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IDeviceStatusReceiver;
import cw.cex.data.receiver.IPreferenceReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

public class MyDeviceActivity extends BaseActivity implements IDeviceStatusReceiver,OnClickListener,IPreferenceReceiver{
	RelativeLayout gps_status_layout;
	ImageView img_line;
	LinearLayout img_gps;
	LinearLayout img_device;
	TextView tv_deviceStatus;
	TextView tv_gps_status;
	TextView tv_SN;
	TextView tv_PN;
	TextView tv_unBind;
	/**
	 * Confirmation dialog for unbinding; rebuilt by each createDialog call and set to null on
	 * cancel.
	 */
	private cyx_CustomAlertDialog mDialog;
	/**
	 * Explanation dialog built on first use by myShowDialog and reused afterwards, together with
	 * the three views found inside it below.
	 */
	private Dialog dialog;
	/**
	 * Masked tail of the current number shown in the unbind confirmation; set in onCreate.
	 */
	String subPhone2;
	TextView title_tv;
	TextView content_tv;
	Button close_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_device_layout);
		// An empty device ID means the preference store has no device yet, so the server is asked
		// and the reply arrives in OnReceivedPreference.
		String pn = CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_DEVICE_ID).getValue();
		if(TextUtils.isEmpty(pn)){
			((IProtocolHelper)CEXContext.getConnectionDirector()).requestServerPreference(this);
		}
		initView();
		// For an 11-character number only the last four characters are kept, e.g. 12345678901
		// gives 8901, which createDialog shows as 123****8901; any other length keeps the whole
		// number.
		if(CEXContext.getCurrentCexNumber().length() == 11){
			subPhone2 = CEXContext.getCurrentCexNumber().substring(7, 11);
		}else{
			subPhone2 = CEXContext.getCurrentCexNumber();
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		gps_status_layout = (RelativeLayout) findViewById(R.id.gps_status_layout);
		img_line  = (ImageView) findViewById(R.id.img_line);
		img_device  = (LinearLayout) findViewById(R.id.device_status_help);
		img_gps  = (LinearLayout) findViewById(R.id.device_gps_status_help);
		tv_PN    = (TextView) findViewById(R.id.tv_PN);
		tv_SN    = (TextView) findViewById(R.id.tv_SN);
		tv_deviceStatus = (TextView) findViewById(R.id.my_device_status);
		tv_gps_status = (TextView) findViewById(R.id.my_device_gps_status);
		tv_unBind = (TextView) findViewById(R.id.tv_unBind);
		
		setTitle(getStr(R.string.tv_my_device));
		setRight(getStr(R.string.fault_refresh));
		// The right title button re-queries the device status; see requestData.
		setRightListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		displayRight();
		// Labels use whatever the store holds now, possibly empty; OnReceivedPreference rewrites
		// them once a server reply contains a device ID.
		tv_PN.setText(getStr(R.string.device_ID)+CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_DEVICE_ID).getValue());
		tv_SN.setText(getStr(R.string.auxiliary_device_ID)+CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_SN).getValue());
		tv_unBind.setOnClickListener(this);
		img_device.setOnClickListener(this);
		img_gps.setOnClickListener(this);
		title_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	private void requestData(){
		IProtocolHelper protocolHelper = (IProtocolHelper) CEXContext.getConnectionDirector();
		protocolHelper.requestServerDeviceStatus(this);
		// The request is sent first, then the timeout state is reset, the progress dialog shown
		// and the timeout check started; OnReceivedDeviceStatus hides the dialog only if isTimeOut
		// is false when the reply arrives.
		resetTimeOutStatus();
		showProcessDialog();
		checkNetTimeOut();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void OnReceivedDeviceStatus(KeyValuePair[] kvps) {
		// Marks the reply as handled for the inherited timeout logic; when isTimeOut is already
		// true the reply is ignored and nothing on screen changes.
		isDeal = true;// 标志费还是超时
		if(isTimeOut){}
		else{
			hideProgressDialog();
			// All three flags start false, so a reply without key 0x003 is shown as disconnected.
			boolean devConnStatus = false,sleepStatus = false,fixStatus = false;
		// The screen is updated once per pair using the flags gathered so far, so the state after
		// the last pair is what stays visible.
		for (int i = 0; i < kvps.length; i++) {
			switch (kvps[i].getKey((short) 0)) {
			case 0x003:// device connection status
				// The status byte sets fixStatus from bit 0x80, devConnStatus from 0x08 and
				// sleepStatus from 0x04; e.g. 0x8C sets all three and 0x04 sets only sleepStatus.
				byte status = kvps[i].getValue((byte) 0);
				if ((status & 0x80) == 0x80) {
					fixStatus = true;
				} else {
					fixStatus = false;
				}
				if ((status & 0x08) == 0x08) {
					devConnStatus = true;
				} else {
					devConnStatus = false;
				}
				if ((status & 0x04) == 0x04) {
					sleepStatus = true;
				} else {
					sleepStatus = false;
				}
				break;
			default:
				break;
			}
			// Sleep and connected can both be set: with 0x0C the connected branch below overwrites
			// the sleep text, and with sleep alone the disconnected branch is skipped.
			if(sleepStatus){
				tv_deviceStatus.setText(getStr(R.string.ds_dev_sleep));
				gps_status_layout.setVisibility(View.GONE);
				img_line.setVisibility(View.GONE);
				img_device.setVisibility(View.INVISIBLE);
			}
			// The GPS row and divider are visible only while connected; the device help link is
			// hidden when connected or sleeping and shown only for the disconnected case.
			if (devConnStatus) {
				img_device.setVisibility(View.INVISIBLE);
				tv_deviceStatus.setText(getStr(R.string.ds_dev_connected));
				gps_status_layout.setVisibility(View.VISIBLE);
				img_line.setVisibility(View.VISIBLE);
				if (fixStatus) {
					img_gps.setVisibility(View.INVISIBLE);
					tv_gps_status.setText(getStr(R.string.device_gps_ok));
				} else {
					// The help link for no satellite fix is shown only while there is no fix.
					img_gps.setVisibility(View.VISIBLE);
					tv_gps_status.setText(getStr(R.string.device_no_gps));
				}
			} else if (!sleepStatus) {
				gps_status_layout.setVisibility(View.GONE);
				img_line.setVisibility(View.GONE);
				tv_deviceStatus.setText(getStr(R.string.ds_dev_disconnected));
				img_device.setVisibility(View.VISIBLE);
			}
		}
		 }
	}
	private void myShowDialog(int type){
		// A dialog already on screen is cancelled first so that show() below brings it up again
		// with the new text.
		if (dialog!=null&&dialog.isShowing()){
			dialog.cancel();
		}
		if (dialog==null) {
			// Built once; later calls reuse this dialog and its title, content and close views.
			dialog = new Dialog(this, R.style.half_transparent);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.cyx_dialog_explain);
			// 设置dialog宽度为屏幕的百分之95
			Window dialogWindow = dialog.getWindow();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// Width is 95% of the display width, truncated to int: a 1080-pixel display gives
			// 1026.
			p.width = (int) (d.getWidth() * 0.95);
			dialogWindow.setAttributes(p);
			title_tv = (TextView)dialog.findViewById(R.id.title_tv);
			content_tv = (TextView)dialog.findViewById(R.id.content_tv);
			close_btn = (Button)dialog.findViewById(R.id.close_btn);

		}	
		// Type 1 explains the device connection and type 2 the missing satellite fix; any other
		// type keeps the text from the previous call.
		switch (type){	
		case 1:
			title_tv.setText(getString(R.string.cxb_cloud_unconn_explain));
			content_tv.setText(getString(R.string.explain2));
			break;
		case 2:
			title_tv.setText(getString(R.string.satellite_unlocation_explain));
			content_tv.setText(getString(R.string.explain3));		
			break;	
		}
		// The close listener is replaced on every call; it only cancels, so the same dialog can be
		// shown again later.
		close_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();;	
			}
			});
		  dialog.show();	
	}
	private void createDialog(){
		// A visible confirmation is dismissed and dropped before a new one is built, so only one
		// exists at a time.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new cyx_CustomAlertDialog(this);
		mDialog.setTitle(R.string.ensure_phone_no);
		mDialog.setMessage(getResources().getString(R.string.send_sms_to));
		// Shows the first three characters, four stars and subPhone2; this needs the current
		// number to have at least three characters.
		mDialog.setNumber(CEXContext.getCurrentCexNumber().substring(0,3)+"****"+subPhone2);
		mDialog.showLine();
		mDialog.setNegativeButton(getResources().getString(R.string.cancel),new OnClickListener(){
			@Override
			public void onClick(View v) {
				 mDialog.dismiss();
				 mDialog = null;
			}
		});
		// Confirming opens the unbind screen and finishes this one, so going back from there does
		// not return here.
		mDialog.setPositiveButton(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.dismiss();; 
				Intent intent = new Intent(MyDeviceActivity.this,UnBindDeviceActivity.class);
	    		startActivity(intent);
	    		finish();
			}});	 
	}
	@Override
	public void onClick(View v) {
		// Routes the three views registered in initView; the title's back button has its own
		// listener.
		int id=v.getId();
		if (id==R.id.tv_unBind){
			createDialog();
		}else if(id==R.id.device_gps_status_help) {
			myShowDialog(2);		
		}else if (id==R.id.device_status_help){
			myShowDialog(1);	
		}	
	}
	
	@Override
	public void OnReceivedPreference(TransferableData data) {
		// Each server pair is copied into a new pair keyed by the preference key for its code and
		// saved at once; codes -24572 and -24571 both write the device ID, so the later one in the
		// array wins.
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
		// Labels are refreshed only when a device ID is now stored; otherwise they keep the text
		// set in initView.
		String pn = CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_DEVICE_ID).getValue();
		if(!TextUtils.isEmpty(pn)){
			tv_PN.setText(getStr(R.string.device_ID)+CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_DEVICE_ID).getValue());
			tv_SN.setText(getStr(R.string.auxiliary_device_ID)+CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(IPreference.KEY_SN).getValue());
		}
	}
}
