/*
 * Per-date record that bundles a date string, a list of FuelMFSpeedTimePairData entries, a
 * FuelMFdboData object, a grade, a raw time in minutes, and mileage, fuel and average-fuel
 * strings. The no-argument and one-argument constructors create an empty list and a fresh
 * FuelMFdboData, so those getters return non-null. The three-argument constructor keeps whatever
 * references it is given. getTimeStr turns the raw time into the text that FuelDayScFragment shows
 * in its rows.
 */
package com.renvarel.model;

import java.util.ArrayList;

/**
 * @Description 日里程油量数据
 * @ClassName  FuelMileageAndFuelData
 */
public class FuelMileageAndFuelData 
{
	private String mDate = null; //日期
	private ArrayList<FuelMFSpeedTimePairData> mSTlist = null; //车速里程表
	private FuelMFdboData mDbo=null;//日油量表
	/**
	 * Stays at -2 until setGrade is called.
	 */
	private int grade = -2;
	
	/**
	 * 时长(未格式化)
	 */
	private int time;
	
	/**
	 * mileage, fuel and avFuel are stored as ready-made strings and start as null, unlike the list
	 * and the FuelMFdboData.
	 */
	private String mileage;
	
	private String fuel ;
	
	private String avFuel;

	public FuelMileageAndFuelData(String mDate)
	{
		this.mDate = mDate; 
		mSTlist = new ArrayList<FuelMFSpeedTimePairData>();
		mDbo=new FuelMFdboData();
	}
	
	public  FuelMileageAndFuelData()
	{
		this.mDate = ""; 
		mSTlist = new ArrayList<FuelMFSpeedTimePairData>();
		mDbo=new FuelMFdboData();
	}
	
	/**
	 * Keeps the passed list and object by reference with no null check, so changes made through
	 * the caller's references show up here too.
	 */
	public  FuelMileageAndFuelData(String mDate,ArrayList<FuelMFSpeedTimePairData>  mSTlist,FuelMFdboData mDbo)
	{
		this.mDate = mDate; 
		this.mSTlist =  mSTlist;
		this.mDbo =   mDbo;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}
	
	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public ArrayList<FuelMFSpeedTimePairData> getmSTlist() {
		return mSTlist;
	}

	public void setmSTlist(ArrayList<FuelMFSpeedTimePairData> mSTlist) {
		this.mSTlist = mSTlist;
	}

	public FuelMFdboData getmDbo() {
		return mDbo;
	}

	public void setmDbo(FuelMFdboData mDbo) {
		this.mDbo = mDbo;
	}
	
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
	
	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}
	
	public String getAvFuel() {
		return avFuel;
	}

	public void setAvFuel(String avFuel) {
		this.avFuel = avFuel;
	}
	
	/**
	 * Returns empty text when time is zero or negative. Above 60 it splits the time into hours and
	 * minutes, so 135 gives 2小时15分. At 60 or below it stays in minutes, so exactly 60 gives 60分
	 * and not 1小时0分.
	 */
	public String getTimeStr(){
		String timeString = "";
		if (time > 0) {	
			if (time> 60) {
				int hour = time/ 60;
				int min = time% 60;
				timeString = hour + "小时" + min + "分";
			} else {
				timeString = time + "分";
			}
		}
		return timeString;
	}
}
