/*
 * Collects free-text feedback, sends it to the server and reacts to the reply. onClick checks the
 * network and the trimmed text, hides the keyboard, starts the inherited timeout and progress
 * handling, then hands the text to the protocol helper from CEXContext with this activity as
 * receiver. The reply arrives in onFeedbackResponse, which reads a status byte to choose between a
 * success path and a failure toast.
 */
package com.rallerex.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IFeedbackReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

/**
 * @Description: 意见反馈显示页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, IFeedbackReceiver {

	private EditText etFeedback;
	private TextView tvSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.feedback_title));
		etFeedback = (EditText) findViewById(R.id.edit_workmate_content);
		tvSubmit = (TextView) findViewById(R.id.feedback_submit);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_submit:
				//无网络
				if(!Util.checkNet(this)){
					Util.toastInfo(this, getString(R.string.not_network));
					return;
				}
	
				// The focused view supplies the window token used to hide the keyboard, so the
				// call is skipped when nothing holds focus.
				if (getCurrentFocus()!= null){
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				            InputMethodManager.HIDE_NOT_ALWAYS); 
				}
	
	
				// Trimming makes whitespace-only input count as empty: "   " becomes "" of length
				// 0, so only the reminder toast is shown and nothing is sent.
				String feedback=etFeedback.getText().toString().trim();
				if(feedback.length()==0 || TextUtils.isEmpty(feedback)){
					//用户意见不可为空
					Util.toastInfo(this, getString(R.string.setting_feedback_input_remind));
					return;
				}
				
	
		    	// 超时处理(网络)			
		    	resetTimeOutStatus();
				showProcessDialog();
				checkNetTimeOut();
		    	
				//提交用户意见
				IProtocolHelper ph = (IProtocolHelper) CEXContext
						.getConnectionDirector();
				// Passing this registers the activity as the IFeedbackReceiver, so the server's
				// answer is delivered to onFeedbackResponse.
				ph.requestServerFeedback(this, feedback, null);
				break;
			case R.id.title_Left:
				finish();
				break;
		}
	}

	/**
	 * Sets isDeal on every reply, even a late one; when isTimeOut is already set it returns before
	 * hiding the dialog or showing any result.
	 */
	@Override
	public void onFeedbackResponse(TransferableData data) {
		//有响应
		isDeal = true;

		//超时直接返回
		if (isTimeOut) {
			return;
		}
		
		hideProgressDialog();

		KeyValuePair[] kvpFix = data.getFixedKVPs();
		// Only the first fixed pair is examined. Its byte 0 means success, which opens
		// SettingActivity and closes this screen, 1 shows a failure toast, and any other value
		// shows nothing.
		for (int i = 0; i < kvpFix.length; i++) {
			KeyValuePair kvp=kvpFix[i];
			switch(i){
			case 0:
				byte state = kvp.getValue((byte)1);
				Log.e("feedback_state", ""+state);
				if(state == 0){//提交成功
					Util.toastInfo(this, getString(R.string.setting_feedback_submint_success));
					Intent settingIntent=new Intent(this, SettingActivity.class);
					startActivity(settingIntent);
					finish();
				}else if(state == 1){//提交失败
					Util.toastInfo(this, getString(R.string.setting_feedback_submint_fail));
				}			
				break;
			}
		}
		
	}

}
