// Stand-in for the Baidu map SDK: makes MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, null);
	}

	/** Centres the map on the points, zoomed so that they all show. */
	public static MapStatusUpdate newLatLngBounds(List<LatLng> points) {
		return new MapStatusUpdate(null, new ArrayList<LatLng>(points));
	}
}
