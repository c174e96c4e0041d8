package com.renvarel.util;

import com.renvarel.model.FuelMFSpeedTimePairData;
import com.renvarel.model.FuelMileageAndFuelData;

public class MileageFuelUtil {

	/**
	 * 当天行驶时长(分钟)：车速不为0的时速时间对的时间之和
	 */
	public static double getCountTime(FuelMileageAndFuelData data) {
		double time = 0;
		if (data.getmSTlist() == null) {
			return time;
		}
		for (FuelMFSpeedTimePairData pair : data.getmSTlist()) {
			if (pair.getSpeed() > 0) {
				time += pair.getTime();
			}
		}
		return time;
	}
}
