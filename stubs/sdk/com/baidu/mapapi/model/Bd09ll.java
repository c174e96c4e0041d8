// Stand-in for the Baidu SDK's coordinate handling.
package com.baidu.mapapi.model;

import cw.cex.ui.util.Coordinate;

/**
 * Conversion between WGS84 (Android's location services) and bd09ll (GCJ-02 inside China, then
 * Baidu's offset).
 */
public final class Bd09ll {

	private Bd09ll() {
	}

	/** The app's own conversion, cw.cex.ui.util.Coordinate. */
	public static LatLng fromWgs84(double lat, double lon) {
		double[] bd = Coordinate.wgtobaidu(lon, lat);
		return new LatLng(bd[1], bd[0]);
	}

	/** Inverse of fromWgs84 by fixed-point iteration; returns {lat, lon}. */
	public static double[] toWgs84(LatLng bd) {
		double lat = bd.latitude, lon = bd.longitude;
		for (int i = 0; i < 3; i++) {
			LatLng f = fromWgs84(lat, lon);
			lat -= f.latitude - bd.latitude;
			lon -= f.longitude - bd.longitude;
		}
		return new double[] { lat, lon };
	}
}
