/*
 * Mutable holder of several short counters (fuel, acc, dec, change, hight, match, overspeed,
 * braking) plus a double mileage, all starting at zero. They are read and written only through
 * plain getters and setters, with no checks on range or order.
 */
package com.renvarel.model;

/**
 * @Description 油耗车况详情，驾驶评分详情
 * @ClassName  FuelMFdboData
 */
public class FuelMFdboData {

	/**
	 * Each counter is a short, so it holds only -32768 to 32767, and an int value must be cast
	 * before it is passed to a setter.
	 */
	private short fuel = 0;  //分别表示 油耗，急加速上限值,急减速（刹车）上限值,超速,急变道
	private short acc = 0;  
	private short dec = 0;  
	private short change = 0;  
	private short hight = 0;//高速比
	private short match = 0;  //油门匹配
	private short overspeed = 0;//超速
	private short braking = 0;//急刹车 
	private double mileage = 0;//里程
	
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	public short getFuel() {
		return fuel;
	}
	public void setFuel(short fuel) {
		this.fuel = fuel;
	}
	public short getAcc() {
		return acc;
	}
	public void setAcc(short acc) {
		this.acc = acc;
	}
	public short getDec() {
		return dec;
	}
	public void setDec(short dec) {
		this.dec = dec;
	}
	public short getChange() {
		return change;
	}
	public void setChange(short change) {
		this.change = change;
	}
	public short getHight() {
		return hight;
	}
	public void setHight(short hight) {
		this.hight = hight;
	}
	public short getMatch() {
		return match;
	}
	public void setMatch(short match) {
		this.match = match;
	}
	public short getOverspeed() {
		return overspeed;
	}
	public void setOverspeed(short overspeed) {
		this.overspeed = overspeed;
	}
	public short getBraking() {
		return braking;
	}
	public void setBraking(short braking) {
		this.braking = braking;
	}
}
