// Stand-in for the Weibo SDK: single sign-on; every sign-in completes at once with an empty
// Bundle, so no activity result follows.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onComplete(new Bundle());
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
