/*
 * Callback that receives the Baidu map PoiInfo of a clicked nearby place.
 */
package com.renvarel.listener;

import com.baidu.mapapi.search.core.PoiInfo;

public interface MapPoiInfoListener {
	public void onNearbyClicked(PoiInfo poiInfo);
}
