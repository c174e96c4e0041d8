/*
 * Base screen for the app's activities. onCreate installs a shared frame with a back button, a
 * share button and a content area, which subclasses fill through setActivityContentView and title
 * with setActivityTitle. The share button opens a ShareDialog, and onShare sends either mBitmap
 * (when shareTag equals "DriveRecordsDetailActivity") or the activity to ShareUtil, or goes to
 * Weibo after SSO authorization. A progress dialog and a 30-second timeout work together through
 * showProcessDialog, checkNetTimeOut, isDeal and isTimeOut. Each instance registers with
 * SApplication on create and unregisters on destroy, and resume and pause are reported to
 * CEXContext statistics.
 */
package com.renvarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import cw.cex.integrate.CEXContext;

public class BaseActivity extends Activity implements OnShareListener{
	protected WaitDialog mProgressDialog;
	protected RelativeLayout contentRelativeLayout;
	/**
	 * Created in onCreate and used to post and cancel timeOutRunable on the main thread, so the
	 * timeout methods must not be called before onCreate.
	 */
	Handler handler;
	
	/**
	 * Only timeOutRunable sets this to true, when the deadline passes while isDeal is still false;
	 * resetTimeOutStatus clears it.
	 */
	protected boolean isTimeOut = false;
	
	/**
	 * Read by timeOutRunable: if true when the 30-second delay ends, no timeout is reported.
	 * Within this class only resetTimeOutStatus writes it, and it writes false.
	 */
	protected boolean isDeal = false;
	/**
	 * 图片分享时使用的tag标志 如果地图详情的分享则用到此标志位来进行判断
	 */
	protected String shareTag="";
	
	/**
	 * Image shared instead of the activity or a screenshot when shareTag equals
	 * "DriveRecordsDetailActivity"; stays null unless a subclass assigns it.
	 */
	protected Bitmap mBitmap=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renvarel_base_activity);
		handler = new Handler();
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
		// Paired with removeActivity in onDestroy, so the registration lasts exactly as long as
		// this activity.
		SApplication.getInstance().addActivity(this);
	}
	
	protected void hideShareView(){
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 右侧按钮点击事件处理
	 */
	protected void right(){
		// This activity is passed as the dialog's OnShareListener, and onShare below handles each
		// ShareType.
		ShareDialog shareDialog = new ShareDialog(BaseActivity.this, BaseActivity.this);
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
			// Views are added, not replaced, so two calls stack both children in the content area.
			// If onCreate has not set the container, the call is skipped.
			contentRelativeLayout.addView(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
	/**
	 * 加载Activity内容
	 * @param layoutId Activity的布局ID
	 */
	protected void setActivityContentView(int layoutId){
		// Inflated with no parent, so the layout's own root params are dropped and MATCH_PARENT in
		// both directions applies when it is added.
		final View view=LayoutInflater.from(this).inflate(layoutId, null);
		if(view!=null){
			contentRelativeLayout.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * 启动进度对话框*/
	protected void showProcessDialog() {
		try {
			// This also cancels any pending timeout through removeTimeOut, so checkNetTimeOut must
			// be called after showProcessDialog, not before.
			hideProgressDialog();
			// The reference is cleared on every call, so each show builds a new WaitDialog; the
			// previous one is dismissed first.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
			if (mProgressDialog == null) {
				mProgressDialog = new WaitDialog(this);
			}
			
			// The back key may cancel the dialog, but touches outside it do not.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Showing a dialog on a finishing activity can fail, so show is skipped then. Any
			// other exception is swallowed by the catch.
			if (!isFinishing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 隐藏进度对话框*/
	protected void hideProgressDialog() {
		// Runs first and outside the try, so the timer is cancelled even if hiding throws or the
		// activity is finishing.
		removeTimeOut();
		try {
			if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
				// hide() keeps the dialog alive; the next show or onDestroy dismisses it.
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
		// Dismissed here because hideProgressDialog only hides it, and a dialog left attached to a
		// destroyed window leaks that window.
		if (mProgressDialog!=null) {
			mProgressDialog.dismiss();
		}
		// Cancels the pending 30-second check so it cannot toast after the screen is gone.
		if(timeOutRunable!=null){
			handler.removeCallbacks(timeOutRunable);
		}
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onShare(ShareType shareType) {
		switch (shareType) {
		case weixin:
			// Only the exact tag "DriveRecordsDetailActivity" selects mBitmap. Any other value,
			// including the default empty string, passes the activity itself to ShareUtil.
			if(shareTag.equals("DriveRecordsDetailActivity")){
				ShareUtil.mapToWeixin(mBitmap);
		   }else{
			ShareUtil.toWeiXin(BaseActivity.this);}
			break;
		case friends:
			if(shareTag.equals("DriveRecordsDetailActivity")){
				ShareUtil.maptoFriends(mBitmap);
			}else{
			ShareUtil.toFriends(BaseActivity.this);}
			break;
		case weibo:
			// Weibo needs SSO authorization before sharing, so it goes through weibo() rather than
			// ShareUtil.
			weibo();
			break;
		default:
			break;
		}
	}
	
	protected void weibo(){
		// Each call builds a new API object and SsoHandler. The handler is kept in mSsoHandler so
		// onActivityResult can pass the authorization result back to it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		String REDIRECT_URL = "http://www.insurer.example";
		// SCOPE 是用户授权时，新浪微博会打开一个新的授权页面，而这个授权页面上所要显示的内容
		 String SCOPE =
		        "email,direct_messages_read,direct_messages_write,"
		                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		                + "follow_app_official_microblog," + "invitation_write";
		WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(BaseActivity.this, mWeiboAuth);
		// Only onComplete shares anything; an exception is only logged, and cancel does nothing.
		mSsoHandler.authorize(new WeiboAuthListener() {
			public void onWeiboException(WeiboException arg0) {
				Log4Trace.d("error:"+arg0.getMessage());
			}
			public void onComplete(Bundle arg0) {
				Log4Trace.d("onComplete");
				 // 创建微博图片消息对象。
			    WeiboMessage weiboMessage = new WeiboMessage();
			    ImageObject imageObject = new ImageObject();
			    // Uses the same image choice as onShare: mBitmap for the tagged screen, otherwise
			    // a screenshot of this activity taken at the moment authorization completes.
			    if(shareTag.equals("DriveRecordsDetailActivity")){
			    	 imageObject.setImageObject(mBitmap);
				  }else{
			    	imageObject.setImageObject(ScreenUtil.takeScreenShot(BaseActivity.this));}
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
	
	/**
	 * Both are set by weibo() and stay null until the first Weibo share.
	 */
	protected IWeiboShareAPI mWeiboShareAPI;
	protected SsoHandler mSsoHandler;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until weibo() has run, so before that every result only reaches super.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Posted by checkNetTimeOut. Example: if it is posted at t=0 and isDeal is still false at
	 * t=30s, it sets isTimeOut, hides the dialog and toasts request_timeout. If isDeal became true
	 * first, it does nothing.
	 */
	Runnable timeOutRunable=new Runnable() {
		
		@Override
		public void run() {
			if(!isDeal){  //如果没有应答或者没有接收到数据 则隐藏进度对话框并提示超时
				isTimeOut = true;
				hideProgressDialog();
				showTimeOutError();
			}			
		}
	};
	
	protected void checkNetTimeOut(){
		if (timeOutRunable != null) {
			// Removing first keeps only one pending check: calls at t=0 and t=10s leave a single
			// deadline at t=40s.
			handler.removeCallbacks(timeOutRunable);
		}
		// The delay is 30000 ms, which is 30 seconds.
		handler.postDelayed(timeOutRunable, 30000L);
	}
	
	protected void resetTimeOutStatus(){
		// The chained assignment sets both flags to false, so an earlier timeout or answer does
		// not carry over into a new request.
		isTimeOut = isDeal = false;
	}
	
	protected void showTimeOutError() {
		String msg = getStr(R.string.request_timeout);
		showLongThoast(msg);
	}
	
	protected void removeTimeOut(){
		if (timeOutRunable != null) {
			handler.removeCallbacks(timeOutRunable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs to CEXContext statistics, so subclasses
		// overriding either method must call super.
		CEXContext.getStatistics().setOnResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CEXContext.getStatistics().setOnPause(this);
	}
}
