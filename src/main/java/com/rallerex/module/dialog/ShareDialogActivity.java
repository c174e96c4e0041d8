/*
 * Activity that presents share options from the renvarel_share layout: three share rows and a
 * cancel text all use this activity as their click listener. Each share row shows a short toast
 * naming its share target and leaves the screen open, while cancel finishes it.
 */
package com.rallerex.module.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.rallerex.module.commom.BaseActivity;

public class ShareDialogActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rlWeixin;
	private RelativeLayout rlCircleOfFriends;
	private RelativeLayout rlSinaBlog;
	private TextView tvShareCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the renvarel_share layout, which must contain all four ids below or the casts and
		// listener calls fail.
		setContentView(R.layout.renvarel_share);
		
		initView();
		// Listener setup reads the fields set by initView, so it has to run second.
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin_friends);
		rlCircleOfFriends = (RelativeLayout) findViewById(R.id.rl_circle_of_friends);
		rlSinaBlog = (RelativeLayout) findViewById(R.id.rl_sina_microblog);
		tvShareCancel = (TextView) findViewById(R.id.tv_share_cancel);
	}

	@Override
	public void initListener() {
		super.initListener();
		rlWeixin.setOnClickListener(this);
		rlCircleOfFriends.setOnClickListener(this);
		rlSinaBlog.setOnClickListener(this);
		tvShareCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so the ids here must match those looked up in initView.
		switch (v.getId()) {
		case R.id.rl_weixin_friends:
			Toast.makeText(this, "分享到微信", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_circle_of_friends:
			Toast.makeText(this, "分享到朋友圈", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_sina_microblog:
			Toast.makeText(this, "分享到新浪微博", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_share_cancel:
			finish();
			break;
		// Clicks from any other view fall through with no effect.
		default:
			break;
		}
	}
}
