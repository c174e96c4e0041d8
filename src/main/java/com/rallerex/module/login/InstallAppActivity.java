/*
 * Shows the install-app page with a title and three tappable views; only the top-left back control
 * acts, and it finishes the page.
 */
package com.rallerex.module.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

/**
 * 安装应用页面<br>
 */
public class InstallAppActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgInstall;
	private TextView tvInstallNO;
	private TextView tvInstallAlready;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_app);	
		initView();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.install_app_title));
		displayRight();
		imgInstall = (ImageView) findViewById(R.id.img_install);
		tvInstallNO = (TextView) findViewById(R.id.tv_install_app_no);
		tvInstallAlready = (TextView) findViewById(R.id.tv_install_app_already);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		imgInstall.setOnClickListener(this);
		tvInstallNO.setOnClickListener(this);
		tvInstallAlready.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps on the image and the two text views reach the default branch and are ignored.
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
