// Stand-in for the juhe data-API SDK: the device report's callback; marks isInit once the
// server accepted the report.
package com.normetor.juheapi.common;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class InitCallback {
	private final SharedPreferences.Editor editor;

	public InitCallback(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	void onReply(JSONObject reply) {
		if (reply != null && reply.optString("resultcode").equals("200")) {
			editor.putInt("isInit", 1).commit();
		}
	}
}
