/*
 * Dialog in the popupDialog style with three share rows and a cancel button, all sending clicks to
 * its own onClick. Each share row dismisses the dialog and then passes its ShareType to the
 * OnShareListener given at construction, while cancel only dismisses.
 */
package com.renvarel.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.listener.OnShareListener;
import com.renvarel.model.ShareType;

public class ShareDialog extends Dialog implements View.OnClickListener {
	
	protected RelativeLayout rlWeixin, rlCircleOfFriends,rlSinaBlog;
	protected TextView tvShareCancel;
	
	protected Context context;
	protected OnShareListener listener;

	public ShareDialog(Context context,OnShareListener listener) {
		super(context, R.style.popupDialog);
		this.setContentView(R.layout.renvarel_share);
		
		this.context = context;
		this.listener = listener;
		
		// Must follow setContentView, because findViewById searches the content set there.
		init();
	}

	protected void init() {

		rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin_friends);
		rlCircleOfFriends = (RelativeLayout) findViewById(R.id.rl_circle_of_friends);
		rlSinaBlog = (RelativeLayout) findViewById(R.id.rl_sina_microblog);
		tvShareCancel = (TextView) findViewById(R.id.tv_share_cancel);
		
		rlWeixin.setOnClickListener(this);
		rlCircleOfFriends.setOnClickListener(this);
		rlSinaBlog.setOnClickListener(this);
		tvShareCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_weixin_friends:
			// dismiss runs before the callback, so the dialog is already closing when the listener
			// acts on the choice.
			this.dismiss();
			this.listener.onShare(ShareType.weixin);
			break;
		case R.id.rl_circle_of_friends:
			this.dismiss();
			this.listener.onShare(ShareType.friends);
			break;
		case R.id.rl_sina_microblog:
			this.dismiss();
			this.listener.onShare(ShareType.weibo);
			break;
		case R.id.tv_share_cancel:
			this.dismiss();
		// Cancel falls through to here, which only breaks, so no share callback is made.
		default:
			break;
		}

	}

}
