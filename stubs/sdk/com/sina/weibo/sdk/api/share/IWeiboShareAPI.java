// Stand-in for the Weibo SDK: the share service as the app sees it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean sendRequest(SendMessageToWeiboRequest request);
}
