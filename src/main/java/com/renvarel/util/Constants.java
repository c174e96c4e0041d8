/*
 * Mutable statics shared across screens: a bar width, several running totals, the search centre
 * point, and the API handle that ShareUtil needs before it can send.
 */
package com.renvarel.util;

import com.baidu.mapapi.model.LatLng;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class Constants {
	/** 日统计条形图的最大宽度(px) */
	public static int scoreWidth;
	public static double hylTotal;
	public static double lcTotal;
	public static double pjyhTotal;
	public static double scTotal;
	/** 驾驶评分满分 */
	public static double jspfTotal = 100;
	/** 周边搜索的中心点 */
	public static LatLng latLng;
	public static IWXAPI weixinApi;
}
