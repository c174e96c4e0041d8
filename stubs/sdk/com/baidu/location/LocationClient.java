// Stand-in for the Baidu location SDK.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.Bd09ll;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Takes fixes from Android's LocationManager, and the city and province of a fix from
 * android.location.Geocoder, and hands them to the listeners on the main thread.
 */
public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			deliver(fix);
			if (option.scanSpan < 1000) {
				((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		Location last = null;
		for (String provider : providers) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
			} catch (SecurityException | IllegalArgumentException e) {
			}
		}
		if (last != null) {
			deliver(last);
			if (option.scanSpan < 1000) {
				return;
			}
		}
		for (String provider : providers) {
			try {
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, updates,
						Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
			}
		}
	}

	public void stop() {
		started = false;
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void deliver(Location fix) {
		final BDLocation location = new BDLocation();
		// Only bd09ll is converted. The real SDK also honours gcj02, its default, but here that
		// type and an unset type both give raw WGS84 fixes.
		if ("bd09ll".equals(option.coorType)) {
			LatLng bd = Bd09ll.fromWgs84(fix.getLatitude(), fix.getLongitude());
			location.latitude = bd.latitude;
			location.longitude = bd.longitude;
		} else {
			location.latitude = fix.getLatitude();
			location.longitude = fix.getLongitude();
		}
		location.radius = fix.hasAccuracy() ? fix.getAccuracy() : 0f;
		location.direction = fix.hasBearing() ? fix.getBearing() : 0f;
		if (!option.isNeedAddress) {
			mainHandler.post(() -> send(location));
			return;
		}
		// City and province come from Android's Geocoder on a separate thread, whereas the real
		// SDK takes the address from its own location service. A failed lookup still delivers the
		// fix, with both left null.
		final Geocoder geocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
		final double lat = fix.getLatitude(), lon = fix.getLongitude();
		new Thread(() -> {
			try {
				List<Address> found = geocoder.getFromLocation(lat, lon, 1);
				if (found != null && !found.isEmpty()) {
					location.city = found.get(0).getLocality();
					location.province = found.get(0).getAdminArea();
				}
			} catch (IOException | IllegalArgumentException e) {
			}
			mainHandler.post(() -> send(location));
		}, "LocationClient-address").start();
	}

	private void send(BDLocation location) {
		if (!started) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
