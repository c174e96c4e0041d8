/*
 * Writes debug messages to Logcat under the single fixed tag "Log4Trace".
 */
package com.renvarel.util;

import android.util.Log;

public class Log4Trace {
	private static final String TAG = "Log4Trace";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
