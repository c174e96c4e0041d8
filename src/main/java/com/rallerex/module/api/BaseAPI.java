package com.rallerex.module.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rallerex.module.commom.BaseActivity;

import cz.msebera.android.httpclient.Header;

/**
 * Sends the API requests through one shared asynchronous HTTP client. The reply reaches the
 * listener on the main thread as refresh(requestId, body): body is the response text, or the
 * Throwable when the request failed.
 */
public class BaseAPI {
	public static String API_SERVER = "";
	public static final String WEATHER_PRE = "weather";
	public static final String WEATHER_DAY_PRE = "weather_day";
	public static final String WEATHER_CITY_PRE = "weather_city";
	public static final String WEATHER_INFO_PRE = "weather_info";

	private static AsyncHttpClient client;

	protected void request(String url, RequestParams params, String method, boolean flag,
			final BaseActivity listener, final int requestId) {
		// The client is built once, on the first request, and shared by every later request. The
		// proxy properties are read only at that moment, so a later change to them is not picked
		// up.
		if (client == null) {
			client = new AsyncHttpClient();
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null && proxyHost.length() > 0) {
				// The port defaults to 80 when only the host is set. A port that is not a number
				// throws NumberFormatException here.
				client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			}
		}
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listener.refresh(requestId, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.refresh(requestId, throwable);
			}
		};
		// Any other method, including null, is sent as POST.
		if ("GET".equalsIgnoreCase(method)) {
			client.get(url, params, handler);
		} else {
			client.post(url, params, handler);
		}
	}
}
