// Stand-in for the WeChat open SDK: makes a share service that accepts every request and keeps
// the last one in lastReq, for tests to see.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				// Always true here, even for a request the real SDK would reject with false.
				return true;
			}
		};
	}
}
