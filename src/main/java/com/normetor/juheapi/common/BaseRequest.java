/*
 * Base class for API request objects. Each instance reads cell-tower info and restarts the
 * location lookup through CommonFun, which needs CommonFun.initialize to have run first.
 * sendRequest then wraps the caller's parameters, the shared device identity and the subclass's
 * did into an ApiRequest, which CommonFun.request sends.
 */
package com.normetor.juheapi.common;

import java.net.URLEncoder;
import java.util.Map;

/**
 * API请求的基类
 */
public abstract class BaseRequest {
	protected final String GET = "get";
	protected final String POST = "post";
	protected final String pname;
	/**
	 * Set while fields are initialised, before any subclass constructor body runs, so setDid must
	 * not read subclass fields, which still hold default values then.
	 */
	private int did = setDid();
	private Map<String, Integer> map;
	public BaseRequest(){
		try {
			// If CommonFun has no context, the exception is only printed, map stays null and the
			// request is still built later.
			map = CommonFun.getCellInfo();
			CommonFun.initLocation();
		} catch (NoContextException e1) {
			e1.printStackTrace();
		}
		pname = CommonFun.packageName;
	}
	
	/**
	 * 方法接口名在各个请求类中的含义
	 * @return Did
	 */
	protected abstract int setDid();
	

	/**
	 * @param  url 接口请求地址
	 * @param  params 请求参数
	 * @param  jsonCallBack 数据请求回调
	 */
	protected void sendRequest(String url, Parameters params,JsonCallBack jsonCallBack){
		sendRequest(url, GET, params,jsonCallBack);
	}
	/**
	 * @param  url 接口请求地址
	 * @param  params 请求参数
	 * @param  method 请求方式
	 * @param  jsonCallBack 数据请求回调
	 */
	protected void sendRequest(String url, String method ,Parameters params,JsonCallBack jsonCallBack){
		try {
			String dt = null;
			String para = null;
			if (params != null && params.size() > 0){
				// For example, pairs a=1 and b=2 give "a=1&b=2", which is then URL-encoded with
				// the platform default charset; with no pairs, para stays null.
				dt = params == null ? "" : getPairs(params);
				para = URLEncoder.encode(dt);
			}
			
 			ApiRequest op = new ApiRequest(CommonFun.imei, CommonFun.location, CommonFun.openId, did, method, CommonFun.packageName, map, url, para);
			CommonFun.request(jsonCallBack, op);
		} catch (NoContextException e2) {
				e2.printStackTrace();
		}
	}
	
	private String getPairs(Parameters params){
		if (params == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<params.size(); i++){
			sb.append(params.getKey(i) + "=" + params.getValue(i) + "&");
		}
		// Drops the trailing "&"; an empty list would throw here because lastIndexOf returns -1,
		// and sendRequest avoids this by calling only when size() > 0.
		sb.deleteCharAt(sb.lastIndexOf("&"));
		return sb.toString();
	}
}
