// Stand-in for the Baidu map SDK's overlay utility.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the places of a PoiResult on a map as pins, and turns a tap on a pin into onPoiClick with
 * the place's index in the result.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult result) {
		pois.clear();
		pois.addAll(result.getAllPoi());
	}

	public void addToMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		for (PoiInfo poi : pois) {
			markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(poi.location)));
		}
	}

	public void zoomToSpan() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (PoiInfo poi : pois) {
			points.add(poi.location);
		}
		if (!points.isEmpty()) {
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(points));
		}
	}

	/** Called with the index in the result of the place whose pin was tapped. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
