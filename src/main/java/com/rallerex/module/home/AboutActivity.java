/*
 * About screen that shows the installed app version, opens the user agreement screen and runs an
 * update check. A tap on the update area shows a wait dialog and starts a new UpdateChecker with
 * this activity as its listener. onUpdateCheckResult closes the wait dialog and then either shows
 * a no-new-version toast or builds an update dialog. That dialog's text comes from a localized
 * description file, and its download button opens the version URL.
 */
package com.rallerex.module.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.WaitDialog;

import cw.cex.data.util.UpDateTool;
import cw.cex.data.util.UpdateChecker;
import cw.cex.integrate.CEXContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener,UpdateChecker.IUpdateCheckerListener {

	private LinearLayout llLeftBack = null;
	private LinearLayout llUpdateVersion = null;
	private TextView tvAppVersion;
	private TextView tvUseAccord;
	/**
	 * Only one update dialog is kept; each new result cancels a still-showing one before replacing
	 * it.
	 */
	private Dialog updateDialog = null;
	
	/**
	 * 检查更新的等候对话框，长时间没有数据发明时，不允许用户操作，给用户提示
	 */
	private WaitDialog mWaitDialog = null;
	
	/**
	 * Views are found before listeners are attached and data is filled, because initListener and
	 * initData dereference the fields set in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		initView();
		initListener();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		llLeftBack = (LinearLayout) findViewById(R.id.about_top_left_linear);
		llUpdateVersion = (LinearLayout) findViewById(R.id.about_top_right_linear);
		tvAppVersion = (TextView) findViewById(R.id.tv_app_vision);
		tvUseAccord = (TextView) findViewById(R.id.tv_use_accord);
		
		mWaitDialog = new WaitDialog(this);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		llLeftBack.setOnClickListener(this);
		llUpdateVersion.setOnClickListener(this);
		tvAppVersion.setOnClickListener(this);
		tvUseAccord.setOnClickListener(this);
	}
	
	public void initData() {
		tvAppVersion.setText(getVersion());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_top_left_linear:
			finish();
			break;

		case R.id.about_top_right_linear:
			upDateCheck();
			break;
		case R.id.tv_use_accord:
			Intent accordIntent = new Intent(this, UserAccordActivity.class);
			startActivity(accordIntent);
		}
	}
	
	/**
	 * Each tap builds a fresh checker and registers this activity on it, then executes it with an
	 * empty URL array, so no URLs are passed from here.
	 */
	private void upDateCheck() {
		
		if(mWaitDialog != null) {
			mWaitDialog.show();
		}
		
		UpdateChecker updateChecker = new UpdateChecker();
		updateChecker.addUpdateCheckerListener(this);
		updateChecker.execute(new URL[0]);
	}
	
	@Override
	public void onUpdateCheckResult(boolean needUpdate, UpdateChecker.AppVersionInfo verInfo) {
		if(mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		// A null version info gives the same toast as a result with needUpdate false.
		if(verInfo == null) {
			Toast.makeText(this, R.string.no_newVersion, Toast.LENGTH_SHORT).show();
			return;
		}else {
			final String versionUrl = verInfo.mVersionURL;
			if(needUpdate) {//需要更新
				InputStream in;
				try {
					String path = CEXContext.getGlobalConfig().getNewestVerDescFilePath(); 
					File file = new File(path);
					String message;
					// If the description file exists it is parsed into a map of language keys to
					// text; otherwise the generic update reminder string is used.
					if (file.exists()) {
						in = new FileInputStream(file);
						HashMap<String, String> map = UpDateTool.parse(in);//从iputstream中转换map
						in.close();
						// For a default locale of language "en" and country "US", the key is
						// "en_US".
						String key = Locale.getDefault().getLanguage() + "_"+ Locale.getDefault().getCountry();//key为本地语言+“_”+国家
						if (map.containsKey(key)) {
							message = map.get(key);
						}else {
							// Falls back to the entry named by the default_language resource; if
							// neither key is in the map, message is null and the dialog is shown
							// without body text.
							message = map.get(getString(R.string.default_language));
						}
					}else {
						message = getString(R.string.update_remind);
					}
					// Cancelling a dialog that is still visible stops repeated checks from
					// stacking update dialogs.
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.cancel();
						updateDialog = null;
					}
					updateDialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.update) + verInfo.mVersionName)
							.setMessage(message)
							.setPositiveButton(getString(R.string.download_now),new DialogInterface.OnClickListener() 
															{
						                                    	public void onClick(DialogInterface dialog,int which)
						                                    	{
						                                    		dialog.dismiss();
						                                    		// versionUrl was copied into a final local so this
						                                    		// listener can read it; a null URL gives a
						                                    		// download-failed toast instead of a view intent.
						                                    		if(versionUrl != null) {
						                            					Uri url = Uri.parse(versionUrl);
						                            					Intent intent=new Intent(Intent.ACTION_VIEW, url);
						                            					// The intent starts from the saved context, not from
						                            					// this activity, and Android requires
						                            					// FLAG_ACTIVITY_NEW_TASK when the starting context
						                            					// is not an Activity.
						                            					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						                            					CEXContext.getGlobalConfig().getSavedContext().startActivity(intent); 
						                                    		}else {
						                                    			Toast.makeText(AboutActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
						                                    		}
																																		
						                                    	}
						                                    })									
									.setNeutralButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int which)
						                                    	{
						                                    		dialog.dismiss();
						                                    	}})
									.create();
		            updateDialog.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(this, R.string.no_newVersion, Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
		/**
		 * Returns versionName from the package info of this app; on any exception it returns a
		 * fixed error text instead of null.
		 */
		public String getVersion() {
		String versionName = null;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(),0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "获取版本号异常";
		}
		return versionName;
	}
	
	public void onDestroy() {
		super.onDestroy();
	}

	
}
