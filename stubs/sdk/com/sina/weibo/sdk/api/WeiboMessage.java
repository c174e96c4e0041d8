// Stand-in for the Weibo SDK: the shared message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public ImageObject mediaObject;
}
