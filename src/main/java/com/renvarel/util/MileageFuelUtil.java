/*
 * Works out a day's driving minutes from its speed-time pairs.
 */
package com.renvarel.util;

import com.renvarel.model.FuelMFSpeedTimePairData;
import com.renvarel.model.FuelMileageAndFuelData;

public class MileageFuelUtil {

	/**
	 * 当天时长(分钟)：各时速时间对的时间之和
	 */
	public static double getCountTime(FuelMileageAndFuelData data) {
		// A null pair list gives 0. Each int time is added into a double, e.g. pairs of 15 and 30
		// give 45.0.
		double time = 0;
		if (data.getmSTlist() == null) {
			return time;
		}
		for (FuelMFSpeedTimePairData pair : data.getmSTlist()) {
			time += pair.getTime();
		}
		return time;
	}
}
