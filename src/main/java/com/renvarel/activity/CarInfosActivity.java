/*
 * Shows the car's details (plate, insurance number, brand, model, style, gearbox and
 * displacement), which it requests from the connection director when the screen opens.
 * requestData() sends the request with a progress dialog and the inherited timeout check.
 * OnReceivedPreference drops the reply if the timeout has already fired; otherwise it fills each
 * view from the matching variable key and closes the dialog. A field that is missing or empty in
 * the reply leaves its view unchanged.
 */
package com.renvarel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.util.Log4Trace;
import com.renvarel.util.Utils;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IPreferenceReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

import org.json.JSONObject;

/**
 * 车辆详情
 */
public class CarInfosActivity extends BaseActivity implements IPreferenceReceiver{
	/** 车牌号 */
	protected TextView noView; 
	/** 保险单号 */
	protected TextView insureView; 
	/** 品牌 */
	protected TextView brandView; 
	/** 车类型 */
	protected TextView typeView; 
	/** 车款式 */
	protected TextView styleView; 
	/** 车排量 */
	protected TextView outputView; 
	/** 档速型 */
	protected TextView speedView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before init() so that its findViewById calls find the layout's
		// views.
		setActivityContentView(R.layout.renvarel_carinfos_layout);
		// 初始化标题
		setActivityTitle(R.string.cars_info);
		//初始化页面
		init();
		//数据采集
		requestData();
		//隐藏分享视图
		hideShareView();
	}
	
	protected void init(){
		noView = (TextView) findViewById(R.id.no_txt);
		insureView = (TextView) findViewById(R.id.insure_no_txt);
		brandView = (TextView) findViewById(R.id.brand_txt);
		typeView = (TextView) findViewById(R.id.type_txt);
		styleView = (TextView) findViewById(R.id.style_txt);
		outputView = (TextView) findViewById(R.id.output_txt);
		speedView = (TextView) findViewById(R.id.speed_txt);
		//隐藏分享视图
		hideShareView();
	}
	
	/**
	 * Passing this as the receiver makes the answer arrive in OnReceivedPreference, which reads
	 * isTimeOut to ignore a late answer.
	 */
	private void requestData(){
		IProtocolHelper iProtocolHelper = (IProtocolHelper) CEXContext
				.getConnectionDirector();
		iProtocolHelper.requestServerPreference(this);
		resetTimeOutStatus();
		showProcessDialog();
		checkNetTimeOut();
	}
	
	@Override
	public void OnReceivedPreference(TransferableData data) {
		// isDeal is set even for a late reply, but after a timeout the views and the dialog are
		// left untouched.
		isDeal = true;
		if (isTimeOut) {
			return;
		}
		KeyValuePair[] varKeyValuePairs = data.getVariableKVPs();
		Log4Trace.d("varKeyValuePairs.length:"
				+ varKeyValuePairs.length);
		for (KeyValuePair keyValuePair : varKeyValuePairs) {
			// Keys are read as shorts, which is why the switch cases are negative numbers.
			short key = keyValuePair.getKey((short) 0);
			Log4Trace.d("key:" + key);
			switch (key) {
			// 车牌号
			case -24574:
				String no = keyValuePair.getValue("");
				// An empty plate leaves the view unchanged.
				if (!TextUtils.isEmpty(no)) {
					noView.setText(no);
				}
				Log4Trace.d("车牌号:" + no);
				break;
			// 保险单号
			case -24392:
				String baoxian = keyValuePair.getValue();
				if (!Utils.isNull(baoxian)) {
					insureView.setText(baoxian);
				}
				break;
				// 车辆资料
			case -24405:
				String v = keyValuePair.getValue();
				Log4Trace.d("车辆资料:" + v);
				try {
					// The vehicle data is a JSON object. getString throws on a missing key and
					// skips the fields after it, while modelName uses optString. For example, a
					// missing subModelName still sets brand and type but not style, gearbox or
					// displacement.
					JSONObject jsonObject = new JSONObject(v);
					// 品牌
					String brandName = jsonObject.getString("brandName");
					if(!Utils.isNull(brandName)){
						brandView.setText(brandName);
					}
					// 车类型
					String modeName = jsonObject.optString("modelName");
					if(!Utils.isNull(modeName)){
						typeView.setText(modeName);
					}
					// 车款式
					String subModeName = jsonObject.getString("subModelName");
					if(!Utils.isNull(subModeName)){
						styleView.setText(subModeName);
					}
					// 档速型号
					String shiftTypeName = jsonObject.getString("shiftTypeName");
					if(!Utils.isNull(shiftTypeName)){
						speedView.setText(shiftTypeName);
					}
					// 排量
					String displacemintName = jsonObject
							.getString("displacemintName");
					if(!Utils.isNull(displacemintName)){
						outputView.setText(displacemintName);
					}
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
		// The dialog closes only after every pair has been processed.
		hideProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
