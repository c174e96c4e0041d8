// Stand-in for the juhe data-API SDK: the request encoding, URL-safe Base64 of the UTF-8 text
// (the web stand-in decodes it).
package com.normetor.juheapi.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LibJuheSDK {
	public static String Encrypt(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
