// Stand-in for the Baidu search SDK.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.Bd09ll;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding through android.location.Geocoder off the main thread; the result reaches the
 * listener on the main thread.
 */
public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses Android's Geocoder on a background thread instead of Baidu's online service, converting
	 * the bd09ll point back to WGS84 first; a failed lookup just leaves the address null.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final Geocoder geocoder = new Geocoder(SDKInitializer.getContext(), Locale.SIMPLIFIED_CHINESE);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
		final double[] wgs = Bd09ll.toWgs84(option.location);
		new Thread(() -> {
			try {
				List<Address> found = geocoder.getFromLocation(wgs[0], wgs[1], 1);
				if (found != null && !found.isEmpty()) {
					result.address = text(found.get(0));
				}
			} catch (IOException | IllegalArgumentException e) {
			}
			mainHandler.post(() -> {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			});
		}, "GeoCoder").start();
		return true;
	}

	private static String text(Address address) {
		if (address.getMaxAddressLineIndex() >= 0) {
			return address.getAddressLine(0);
		}
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
				address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName() }) {
			if (part != null) {
				text.append(part);
			}
		}
		return text.length() > 0 ? text.toString() : null;
	}
}
