// Stand-in for the juhe data-API SDK: the ordered key/value pairs of one request.
package com.normetor.juheapi.common;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int i) {
		return keys.get(i);
	}

	public String getValue(int i) {
		return values.get(i);
	}
}
