// Stand-in for the Baidu map SDK: something added to a BaiduMap, drawn by its MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	BaiduMap map;

	abstract void draw(Canvas canvas, MapView view);

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map.view.invalidate();
			map = null;
		}
	}
}
