// Stand-in for the juhe data-API SDK: one data request, flattened by toQuery() into the query text
// that LibJuheSDK.Encrypt encodes.
package com.normetor.juheapi.common;

import android.location.Location;

import java.net.URLEncoder;
import java.util.Map;

public class ApiRequest {
	private final String imei;
	private final Location location;
	private final String openId;
	private final int did;
	private final String method;
	private final String pkg;
	private final Map<String, Integer> cell;
	private final String url;
	private final String para;

	public ApiRequest(String imei, Location location, String openId, int did, String method, String pkg, Map<String, Integer> cell, String url, String para) {
		this.imei = imei;
		this.location = location;
		this.openId = openId;
		this.did = did;
		this.method = method;
		this.pkg = pkg;
		this.cell = cell;
		this.url = url;
		this.para = para;
	}

	/** para is already URL-encoded by BaseRequest, so it goes in as it is. */
	public String toQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("imei=").append(enc(imei));
		sb.append("&openid=").append(enc(openId));
		sb.append("&did=").append(did);
		sb.append("&method=").append(enc(method));
		sb.append("&pname=").append(enc(pkg));
		if (location != null) {
			sb.append("&lat=").append(location.getLatitude());
			sb.append("&lon=").append(location.getLongitude());
		}
		if (cell != null) {
			for (Map.Entry<String, Integer> entry : cell.entrySet()) {
				sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		sb.append("&url=").append(enc(url));
		if (para != null) {
			sb.append("&para=").append(para);
		}
		return sb.toString();
	}

	private static String enc(String s) {
		return s == null ? "" : URLEncoder.encode(s);
	}
}
