/*
 * Serializable holder of one drive's times, start and end coordinates, addresses and driving
 * statistics, all as public fields. The coordinates default to 360, which lies outside any real
 * latitude or longitude, so an unset position can be told apart. Addresses default to 未知地址 and the
 * event counts to "0".
 */
package com.renvarel.model;

import java.io.Serializable;

public class DriveRecord implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String startTime = "";
	public String endTime = "";
	public double fromLongitude = 360;
	public double fromLatitude = 360;
	public double toLongitude = 360;
	public double toLatitude = 360;
	public String mileage = "";//里程数
	public String fuel = "";//油耗
	public String carTime = "";//用车时间
	public String formAddress = "未知地址";//起始地址
	public String toAddress = "未知地址";//目的地址	
	public String ascSpeed = "0";//百公里加速
	public String braking = "0";//急刹车
	public String change = "0";//急变道
	public String speed= "";//平均车速
	public String descSpeed = "0";//百公里减速		
	
}
