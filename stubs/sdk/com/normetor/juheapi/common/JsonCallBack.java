// Stand-in for the juhe data-API SDK: receives a request's reply on the main thread.
package com.normetor.juheapi.common;

import org.json.JSONObject;

public interface JsonCallBack {
	void jsonLoaded(JSONObject json);
}
