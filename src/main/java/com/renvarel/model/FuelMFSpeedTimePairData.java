/*
 * A mutable pair of speed and minutes, both starting at zero; MileageFuelUtil.getCountTime sums
 * the time field over a day's pairs.
 */
package com.renvarel.model;

/**
 * @Description 时速时间对：车速与该车速下的行驶时间(分钟)
 * @ClassName  FuelMFSpeedTimePairData
 */
public class FuelMFSpeedTimePairData {
	private short speed = 0;
	private int time = 0;

	public short getSpeed() {
		return speed;
	}

	public void setSpeed(short speed) {
		this.speed = speed;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
