/*
 * Shows one news article in a WebView and lets the user share its link. onCreate runs initView,
 * initListener and initData in that order, so the WebView and title buttons exist before the page
 * loads. initData takes the item passed under the "details" extra, builds the article URL from
 * BaseAPI.API_SERVER and the item id, loads it and keeps it in share_url. The progress dialog
 * shown before loading is hidden when the page finishes, and the right title button opens a share
 * dialog whose choice comes back to onShare.
 */
package com.rallerex.module.information;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelberix.cex.base.R;
import com.renvarel.listener.OnShareListener;
import com.renvarel.model.ShareType;
import com.renvarel.ui.ShareDialog;
import com.rallerex.module.api.BaseAPI;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.WaitDialog;
import com.rallerex.module.entity.InformationItemInfo;
import com.rallerex.module.utli.ShareUtil;
import com.rallerex.module.utli.Util;

public class InformationDetailsActivity extends BaseActivity implements View.OnClickListener, OnShareListener {
	private final int DETAILS_CODE = 30;
	private WebView Details_WebView;
	/**
	 * Holds the article URL set by initData; onShare sends this same link to each share target.
	 */
	private String share_url = "";
	private WaitDialog dialog = null;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationdetails);
		initView();
		initListener();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.zxnr_details_title));
		Details_WebView = (WebView) findViewById(R.id.Details_WebView);
		// UTF-8 applies to pages that declare no encoding; SINGLE_COLUMN below narrows the content
		// to the screen width.
		Details_WebView.getSettings().setDefaultTextEncodingName("UTF-8");
		Details_WebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		Details_WebView.getSettings().setJavaScriptEnabled(true);// 支持js代码

		WebSettings wSet = Details_WebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
	}

	public void initData() {
		// Without a network nothing loads and only a toast is shown, so share_url keeps its
		// initial value.
		if (Util.checkNet(InformationDetailsActivity.this)) {
			InformationItemInfo info = (InformationItemInfo) getIntent().getSerializableExtra("details");

			if (info != null) {
				showProcessDialog();
				// Example: item id 42 gives API_SERVER followed by /pinfodetail?id=42.
				share_url = BaseAPI.API_SERVER + "/pinfodetail?id=" + info.getItemid();
				Details_WebView.loadUrl(share_url);
				Details_WebView.setWebViewClient(new myWebViewClient());
			}
		} else {
			Util.toastInfo(InformationDetailsActivity.this, getString(R.string.not_network));
		}
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow links itself, keeping navigation inside this
			// screen.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the wait that initData started, once the page has loaded.
			hideProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.title_right:
			// This activity is both the context and the OnShareListener, so the picked target
			// comes back through onShare.
			new ShareDialog(this, this).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onShare(ShareType shareType) {
		// weixin and friends use static helpers, while weibo needs a ShareUtil instance built with
		// the link.
		switch (shareType) {
		case weixin:
			ShareUtil.toWeiXin_url(InformationDetailsActivity.this, share_url);
			break;
		case friends:
			ShareUtil.toFriends_url(this, share_url);
			break;
		case weibo:
			ShareUtil sUtil = new ShareUtil(this, share_url);
			sUtil.toWeibo_url();
			break;
		default:
			break;
		}

	}
}
