// Stand-in for the juhe data-API SDK: hands the reply to the JsonCallBack on the main thread.
// what 1 carries the JSON; 0 (no reply) and 2 (no network) are reported as a JSON object whose
// resultcode is not "200".
package com.normetor.juheapi.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyHandler extends Handler {
	private final JsonCallBack callBack;

	public ReplyHandler(JsonCallBack callBack) {
		super(Looper.getMainLooper());
		this.callBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject json;
		if (msg.what == 1) {
			json = (JSONObject) msg.obj;
		} else {
			json = new JSONObject();
			try {
				json.put("resultcode", String.valueOf(msg.what));
				json.put("reason", msg.what == 2 ? "网络不可用" : "请求失败");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		callBack.jsonLoaded(json);
	}
}
