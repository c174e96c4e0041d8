/*
 * Sends an image through the SDK handle in Constants.weixinApi to either the chat-session scene or
 * the timeline scene. The image is a fresh screenshot of the activity or a bitmap from the caller,
 * and all four entry points funnel into sendImage.
 */
package com.renvarel.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 微信图片分享：好友会话或朋友圈
 */
public class ShareUtil {

	public static void toWeiXin(Activity activity) {
		sendImage(ScreenUtil.takeScreenShot(activity), SendMessageToWX.Req.WXSceneSession);
	}

	public static void toFriends(Activity activity) {
		sendImage(ScreenUtil.takeScreenShot(activity), SendMessageToWX.Req.WXSceneTimeline);
	}

	public static void mapToWeixin(Bitmap bitmap) {
		sendImage(bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	public static void maptoFriends(Bitmap bitmap) {
		sendImage(bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void sendImage(Bitmap bitmap, int scene) {
		// Does nothing, and reports nothing, until the API handle has been stored in Constants.
		if (Constants.weixinApi == null) {
			return;
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = new WXImageObject(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current millisecond count serves as the request's transaction id.
		req.transaction = "" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		Constants.weixinApi.sendReq(req);
	}
}
