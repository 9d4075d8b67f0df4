// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class DataMap {
	/**
	 * Keys keep their insertion order, which the tests' expected text relies on; Play services'
	 * DataMap promises no order.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putFloatArray(String key, float[] value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public void putAll(DataMap map) {
		values.putAll(map.values);
	}

	@Override
	public String toString() {
		StringJoiner text = new StringJoiner(", ", "{", "}");
		values.forEach((key, value) ->
				text.add(key + "=" + (value instanceof float[] ? Arrays.toString((float[]) value) : value)));
		return text.toString();
	}
}
