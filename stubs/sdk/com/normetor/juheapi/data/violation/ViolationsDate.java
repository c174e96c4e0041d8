// Stand-in for the juhe data-API SDK: the cities the violation query covers, by province
// (empty for all), sent through BaseRequest.
package com.normetor.juheapi.data.violation;

import com.normetor.juheapi.common.BaseRequest;
import com.normetor.juheapi.common.JsonCallBack;
import com.normetor.juheapi.common.Parameters;

public class ViolationsDate extends BaseRequest {
	private static final String URL = "http://v.juhe.cn/wz/citys";
	private static ViolationsDate instance;

	public static synchronized ViolationsDate getInstance() {
		if (instance == null) {
			instance = new ViolationsDate();
		}
		return instance;
	}

	@Override
	protected int setDid() {
		return 2;
	}

	public void getCitys(String province, JsonCallBack jsonCallBack) {
		Parameters params = new Parameters();
		params.add("province", province);
		sendRequest(URL, params, jsonCallBack);
	}
}
