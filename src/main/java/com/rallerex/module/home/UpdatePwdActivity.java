/*
 * Changes the account password. The new password is checked on the device and then sent as MD5
 * hashes of the old and new passwords. When the server answers with success, the current
 * connection director is stopped, a new one starts with the new hash, and the hash is saved as the
 * stored password. Only then does the screen close.
 */
package com.rallerex.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.ShareDialogActivity;
import com.rallerex.module.utli.Util;

import cw.cex.data.IChangePasswordReceiver;
import cw.cex.data.IPreference;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.CreateConnectiondirector;
import cw.cex.ui.util.MD5Tool;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener,IChangePasswordReceiver {
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etComfirmNewPwd;
	private TextView tvUpdatePwdBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		this.setTitle(getString(R.string.update_pwd_title));
		displayRight();
		etOldPwd = (EditText)findViewById(R.id.old_pwd);
		etNewPwd = (EditText)findViewById(R.id.new_pwd);
		etComfirmNewPwd = (EditText)findViewById(R.id.confirm_new_pwd);
		tvUpdatePwdBtn = (TextView)findViewById(R.id.update_pwd_complete);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		tvUpdatePwdBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_Left:
			UpdatePwdActivity.this.finish();
			break;
		case R.id.title_right:
			Intent shareIntent = new Intent(this, ShareDialogActivity.class);
			startActivity(shareIntent);
			break;
		case R.id.update_pwd_complete:
			if (!Util.checkNet(this)) {
				Util.toastInfo(this, getString(R.string.not_network));
			} else {
				InputMethodManager imm;
				// getCurrentFocus can return null when no view has focus, so the keyboard is
				// hidden only when one does.
				if (UpdatePwdActivity.this.getCurrentFocus() != null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				String oldPwd = etOldPwd.getText().toString().trim();
				String newPwd = etNewPwd.getText().toString().trim();
				String confirmPwd = etComfirmNewPwd.getText().toString().trim();
				// Checks run in order and stop at the first failure with a message: old, new and
				// confirm must be non-empty and new must equal confirm. On a mismatch the confirm
				// field is cleared.
				if (oldPwd.length() == 0) {
					Util.toastInfo(this, getString(R.string.update_pwd_remind_old));
				} else if (newPwd.length() == 0) {
					Util.toastInfo(this, getString(R.string.update_pwd_remind_new));
				} else if(confirmPwd.length() == 0){
					Util.toastInfo(this, getString(R.string.update_pwd_remind_confirm));
				}else if(!newPwd.equals(confirmPwd)){
					Util.toastInfo(this, getString(R.string.update_pwd_remind_confirm_error));
					etComfirmNewPwd.setText("");
				}else {
					// The new password must be exactly 6 characters. Since it already equals the
					// confirm value, both checks pass or fail together; for example, "12345" is
					// rejected and "123456" is sent.
					if(newPwd.length() != 6 || confirmPwd.length() != 6){
						Util.toastInfo(this, getString(R.string.pwd_length_err));
					}else{
						// 修改密码
						resetTimeOutStatus();
						showProcessDialog();
						checkNetTimeOut();
						// Only the MD5 hashes travel to the server, and the answer comes back in
						// OnChangePasswordResponse.
						CEXContext.getConnectionDirector().requestServerChangePassword(this,
								MD5Tool.md5(oldPwd), MD5Tool.md5(newPwd));
					}
				}
			}
			break;
		}
	}

	@Override
	public void OnChangePasswordResponse(int state) {
		isDeal = true;
		// The dialog is hidden and the answer handled only while isTimeOut is false.
		if (!isTimeOut) {
			hideProgressDialog();
			switch (state) {
			case 0:
				Util.toastInfo(this, getString(R.string.update_pwd_success));

				// The new password is read again from its field, which still holds what was sent.
				// Its hash both starts the new director for the current number and is stored under
				// KEY_PASSWORD.
				CEXContext.getConnectionDirector().stop();
				CreateConnectiondirector cd = new CreateConnectiondirector();
				cd.StartNewDirector(CEXContext.getCurrentCexNumber(),
						MD5Tool.md5(etNewPwd.getText().toString().trim()));
				
				IPreference pref = CEXContext.getPreference(CEXContext
						.getCurrentCexNumber());
				pref.setPreference(new KeyValuePair(IPreference.KEY_PASSWORD,
						MD5Tool.md5(etNewPwd.getText().toString().trim())));
				
				finish();
				break;
			case 1:
				Util.toastInfo(this, getString(R.string.update_pwd_remind_old_error));
				break;
			case 2:
				// State 2 and any other non-zero state show the same failure message with the
				// state number added.
				Util.toastInfo(this, getString(R.string.update_pwd_fail_remind)+"\n错误码"+state);
				break;
			default:
				Util.toastInfo(this, getString(R.string.update_pwd_fail_remind)+"\n错误码"+state);
			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
