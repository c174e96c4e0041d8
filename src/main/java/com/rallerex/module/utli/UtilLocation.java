package com.rallerex.module.utli;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Starts a Baidu location client that reports fixes with their address (city, province) to the
 * given listener until stopListener() is called.
 */
public class UtilLocation {
	private LocationClient mLocationClient;

	public void init(Context context, BDLocationListener listener) {
		// The application context keeps the client from holding on to the calling activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A fix is requested every 1000 ms until stopListener().
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public void stopListener() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
}
