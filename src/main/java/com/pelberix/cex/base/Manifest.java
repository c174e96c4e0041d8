/*
 * Holds manifest permission names as string constants for other code to reference; it has no
 * instances or behaviour.
 */
package com.pelberix.cex.base;

/**
 * Wrapper class for AndroidManifest.xml
 */
public final class Manifest {
	public static final class permission {
		/** Access the BaiduLocationService. */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String MAPS_RECEIVE = "com.pelberix.cex.picc.permission.MAPS_RECEIVE";
	}
}
