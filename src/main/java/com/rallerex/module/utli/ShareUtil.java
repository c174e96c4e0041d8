/*
 * Shares a web page link through the WX SDK and starts a Weibo OAuth authorization. The two static
 * methods build the same page message, with empty title and description, and differ only in the
 * target scene. They do nothing when Constants.weixinApi is null. An instance keeps the activity
 * and link passed to its constructor, and toWeibo_url uses that activity to request authorization,
 * keeping the returned code in mCode.
 */
package com.rallerex.module.utli;

import android.app.Activity;
import android.os.Bundle;

import com.renvarel.util.Constants;
import com.renvarel.util.Log4Trace;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareUtil {
	protected Activity activity;
	protected String URL;
	protected String mCode;
	protected static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
	
	public static void toFriends_url(Activity ac,String url){
		if (Constants.weixinApi != null) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id, so requests sent in
			// different milliseconds get different tags.
			req.transaction = "" + System.currentTimeMillis();

			WXMediaMessage msg = new WXMediaMessage();
			msg.title = "";
			msg.description = "";

			WXWebpageObject wxurlObject = new WXWebpageObject();
			wxurlObject.webpageUrl = url;

			msg.mediaObject = wxurlObject;
			req.message = msg;

			// The timeline scene is the only difference from toWeiXin_url, which sends the same
			// message to the session scene.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			Constants.weixinApi.sendReq(req);
		}
	}
	public static void toWeiXin_url(Activity ac,String url){
		if (Constants.weixinApi != null) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "" + System.currentTimeMillis();
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = "";
			msg.description = "";

			WXWebpageObject wxurlObject = new WXWebpageObject();
			wxurlObject.webpageUrl = url;
			msg.mediaObject = wxurlObject;

			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			Constants.weixinApi.sendReq(req);
		}
	}
	
	public ShareUtil(Activity ac,String url) {
		activity=ac;
		URL=url;
	}

	public void toWeibo_url(){
		WeiboAuth mWeiboAuth = new WeiboAuth(activity,"YOUR_SINA_APP_KEY","http://www.share-redirect.example", "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write");
		// Authorization finishes through the listener rather than on return, so the outcome is
		// only known inside these callbacks.
		mWeiboAuth.authorize(new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {
			}
			
			@Override
			public void onComplete(Bundle values) {
				Log4Trace.d("onComplete");
				// Only the authorization code is kept; it is set when authorization completes, so
				// mCode stays null until then.
				mCode = values.getString("code");

			}
			
			@Override
			public void onCancel() {
			}
		}, 0);
	}
}
