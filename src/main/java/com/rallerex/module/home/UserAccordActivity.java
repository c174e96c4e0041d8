/*
 * Shows the user agreement, an HTML page bundled with the app, in a WebView with UTF-8 as the
 * default text encoding. The left title button closes the screen.
 */
package com.rallerex.module.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

public class UserAccordActivity extends BaseActivity implements View.OnClickListener{
	private String path;
	private WebView mwebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_accord);
		initView();
		initListener();
	}
	
	@Override
	public void initView(){
		super.initView();
		displayRight();
		this.setTitle(getString(R.string.user_accord_title));
		mwebView = (WebView)findViewById(R.id.webview);
		// An android_asset URL loads the page from the app's assets folder rather than the
		// network.
		path = "file:///android_asset/user_agree.html";
		mwebView.getSettings().setDefaultTextEncodingName("UTF-8");  
		mwebView.setScrollBarStyle(WebView. SCROLLBARS_OUTSIDE_OVERLAY);
		// JavaScript is enabled so scripts in the bundled page can run.
		mwebView.getSettings().setJavaScriptEnabled(true); // 设置js可以直行  
		mwebView.loadUrl(path);  
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_Left:
			UserAccordActivity.this.finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
