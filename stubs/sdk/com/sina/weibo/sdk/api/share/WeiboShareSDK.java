// Stand-in for the Weibo SDK: makes a share service that accepts every request and keeps the
// last one in lastRequest, for tests to see.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static SendMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(SendMessageToWeiboRequest request) {
				lastRequest = request;
				return true;
			}
		};
	}
}
