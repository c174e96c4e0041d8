// Stand-in for the Weibo SDK: web sign-in; every sign-in completes at once with an empty Bundle.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void authorize(WeiboAuthListener listener, int type) {
		listener.onComplete(new Bundle());
	}
}
