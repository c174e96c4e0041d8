// Stand-in for the Baidu search SDK: the address of a point (null when none was found).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {

	final LatLng location;
	String address;

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	/** The point that was asked about. */
	public LatLng getLocation() {
		return location;
	}
}
