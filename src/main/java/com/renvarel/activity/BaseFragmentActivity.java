/*
 * Provides the same frame as BaseActivity for FragmentActivity subclasses. onCreate sets the
 * shared layout with back and share buttons and a content area, the share button's ShareDialog
 * reports to onShare, and a progress dialog and a 30-second timer work together through isDeal and
 * isTimeOut. Unlike BaseActivity, the WaitDialog is created once and reused, and hiding it does
 * not cancel the timer. Shares here always use the activity or a screenshot, never a stored
 * bitmap, and no statistics are reported on resume or pause.
 */
package com.renvarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.renvarel.listener.OnShareListener;
import com.renvarel.model.ShareType;
import com.renvarel.ui.ShareDialog;
import com.renvarel.util.Log4Trace;
import com.renvarel.util.ScreenUtil;
import com.renvarel.util.ShareUtil;
import com.rallerex.module.SApplication;
import com.rallerex.module.dialog.WaitDialog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class BaseFragmentActivity extends FragmentActivity implements OnShareListener{
	/**
	 * Created on the first showProcessDialog call and reused afterwards. It is hidden between uses
	 * and dismissed only in onDestroy.
	 */
	protected WaitDialog mProgressDialog;
	protected RelativeLayout contentRelativeLayout;
	/**
	 * Created in onCreate; checkNetTimeOut posts to it, so onCreate must have run before that
	 * call.
	 */
	Handler handler;
	protected boolean isTimeOut = false;
	/**
	 * If this is still false when timeoutRunable fires, the timeout is reported;
	 * resetTimeOutStatus sets it back to false.
	 */
	protected boolean isDeal = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android refuses the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renvarel_base_activity);
		handler = new Handler();
		// Paired with removeActivity in onDestroy.
		SApplication.getInstance().addActivity(this);
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				right();
			}
		});
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.activity_content);
	}
	/**
	 * 右侧按钮点击事件处理
	 */
	protected void right(){
		// Passes this activity as the OnShareListener, so onShare below handles the chosen type.
		ShareDialog shareDialog = new ShareDialog(this, BaseFragmentActivity.this);
		shareDialog.show();
	}
	/**
	 * 返回按钮点击事件处理
	 */
	protected void back(){
		this.finish();
	}
	/**
	 * 设置Activity的标题
	 * @param title
	 */
	protected void setActivityTitle(int title){
		String tString = getResources().getString(title);
		((TextView)findViewById(R.id.title_view)).setText(tString);
	}
	/**
	 * 加载Activity内容
	 * @param contentView Activity的内容视图
	 */
	protected void setActivityContentView(View contentView){
		if(contentRelativeLayout!=null){
			contentRelativeLayout.addView(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
	/**
	 * 加载Activity内容
	 * @param layoutId Activity的布局ID
	 */
	protected void setActivityContentView(int layoutId){
		final View view=LayoutInflater.from(this).inflate(layoutId, null);
		if(view!=null){
			// Inflated without a parent, so the layout's root params are replaced by MATCH_PARENT
			// in both directions.
			contentRelativeLayout.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
	/**
	 * 启动进度对话框*/
	protected void showProcessDialog() {
		try {
			hideProgressDialog();
			// Reuses the existing dialog, so on later calls the settings below are simply applied
			// again.
			if (mProgressDialog == null) {
				mProgressDialog = new WaitDialog(this);
			}
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Skips show on a finishing activity; the catch swallows any other failure.
			if (!isFinishing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
		}
	}
	protected void hideShareView(){
		// INVISIBLE keeps the button's space in the layout.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	/**
	 * 隐藏进度对话框*/
	protected void hideProgressDialog() {
		try {
			// Does not touch timeoutRunable: a pending check still fires after the dialog is
			// hidden, and only isDeal stops it from reporting a timeout.
			if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.hide();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Toast显示    较短的时间
	 */
	protected void showThoast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Toast显示 较长的时间
	 */
	protected void showLongThoast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	protected String getStr(int id) {
		return getResources().getString(id);
	}
	protected int getColorID(int color){
		return getResources().getColor(color);
	}
	@Override  
	protected void onDestroy() {
		// Dismissed here because hideProgressDialog only hides it.
		if (mProgressDialog!=null) {
			mProgressDialog.dismiss();
		}
		// Stops a pending timeout from firing after the activity is destroyed.
		if(timeoutRunable!=null){
			handler.removeCallbacks(timeoutRunable);
		}
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Posted by checkNetTimeOut. At 30 seconds, if isDeal is false, it sets isTimeOut, hides the
	 * dialog and toasts request_timeout.
	 */
	Runnable timeoutRunable = new Runnable() {
		
		@Override
		public void run() {
			if(!isDeal){  //如果没有应答或者没有接收到数据 则隐藏进度对话框并提示超时
				isTimeOut = true;
				hideProgressDialog();
				showTimeOutError();
			}			
		}
	};
	
	protected void showTimeOutError() {
		String msg = getStr(R.string.request_timeout);
		showLongThoast(msg);
	}

	@Override
	public void onShare(ShareType shareType) {
		switch (shareType) {
		case weixin:
			// There is no shareTag check here: weixin and friends always pass the activity to
			// ShareUtil.
			ShareUtil.toWeiXin(BaseFragmentActivity.this);
			break;
		case friends:
			ShareUtil.toFriends(BaseFragmentActivity.this);
			break;
		case weibo:
			weibo();
			break;
		default:
			break;
		}
	}
	protected IWeiboShareAPI  mWeiboShareAPI ;
	protected SsoHandler mSsoHandler;
	protected void weibo(){
		// Each call builds a new API object and SsoHandler. mSsoHandler keeps the handler so
		// onActivityResult can forward the result to it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		String REDIRECT_URL = "http://www.insurer.example";
		// SCOPE 是用户授权时，新浪微博会打开一个新的授权页面，而这个授权页面上所要显示的内容
		 String SCOPE =
		        "email,direct_messages_read,direct_messages_write,"
		                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		                + "follow_app_official_microblog," + "invitation_write";
		 WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(BaseFragmentActivity.this, mWeiboAuth);
		// Only onComplete sends anything: it takes a screenshot of this activity at that moment
		// and sends it as a Weibo image message. Errors are logged and cancel is ignored.
		mSsoHandler.authorize(new WeiboAuthListener() {
			public void onWeiboException(WeiboException arg0) {
				Log4Trace.d("error:"+arg0.getMessage());
			}
			public void onComplete(Bundle arg0) {
				Log4Trace.d("onComplete");
				 // 创建微博图片消息对象。
			    WeiboMessage weiboMessage = new WeiboMessage();
			    ImageObject imageObject = new ImageObject();
			    imageObject.setImageObject(ScreenUtil.takeScreenShot(BaseFragmentActivity.this));
			    weiboMessage.mediaObject = imageObject;
			    // 2. 初始化从第三方到微博的消息请求
			    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			    // 用transaction唯一标识一个请求
			    request.transaction = "app" + System.currentTimeMillis();
			    request.message = weiboMessage;
			    // 发送请求消息到微博，唤起微博分享界面
			      mWeiboShareAPI.sendRequest(request);	
				Log4Trace.d("微博分享");
			}
			public void onCancel() {
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler is null until weibo() runs; after that, every result is forwarded to it.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	protected void checkNetTimeOut(){
		// Cancelling first means repeated calls move the deadline: calls at t=0 and t=5s leave one
		// check at t=35s.
		if (timeoutRunable != null) {
			handler.removeCallbacks(timeoutRunable);
		}
		// The delay is 30000 ms.
		handler.postDelayed(timeoutRunable, 30000L);
	}
	
	protected void resetTimeOutStatus(){
		// Sets both flags to false; the pending timer itself is not cancelled here.
		isTimeOut = isDeal = false;
	}
}
