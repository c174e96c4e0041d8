// Stand-in for the Baidu map SDK: a move of the map to a centre or to fit some points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapStatusUpdate {

	final LatLng target;
	final List<LatLng> points;

	MapStatusUpdate(LatLng target, List<LatLng> points) {
		this.target = target;
		this.points = points;
	}
}
