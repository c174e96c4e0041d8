// Stand-in for the juhe data-API SDK: weather by city name, sent through BaseRequest.
package com.normetor.juheapi.data.weather;

import com.normetor.juheapi.common.BaseRequest;
import com.normetor.juheapi.common.JsonCallBack;
import com.normetor.juheapi.common.Parameters;

public class WeatherData extends BaseRequest {
	private static final String URL = "http://v.juhe.cn/weather/index";
	private static WeatherData instance;

	public static synchronized WeatherData getInstance() {
		if (instance == null) {
			instance = new WeatherData();
		}
		return instance;
	}

	@Override
	protected int setDid() {
		return 1;
	}

	public void getByCitys(String cityname, int format, JsonCallBack jsonCallBack) {
		Parameters params = new Parameters();
		params.add("cityname", cityname);
		params.add("format", String.valueOf(format));
		sendRequest(URL, params, jsonCallBack);
	}
}
