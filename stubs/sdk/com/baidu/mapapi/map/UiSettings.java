// Stand-in for the Baidu map SDK: the map's controls.
package com.baidu.mapapi.map;

public class UiSettings {

	boolean compassEnabled;

	/** The stand-in map takes taps only, so there is no tilt gesture to turn on. */
	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
