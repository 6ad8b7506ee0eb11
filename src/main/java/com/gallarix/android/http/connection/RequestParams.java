/*
 * Stores parameters in two parallel lists that add keeps the same length, so one index names a key
 * and its value; duplicate keys are allowed and keep their order.
 */
package com.gallarix.android.http.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：按添加顺序保存的键值对，值原样保存（可以为null）。
 */
public class RequestParams {
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public RequestParams() {
	}

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}

	/**
	 * 按键取值，有重复键时取第一个，没有则返回null
	 */
	public String getValue(String key) {
		// Example: after add("a", "1") and add("a", "2") this returns "1"; a stored null value
		// looks the same as a missing key.
		int index = keys.indexOf(key);
		if (index < 0) {
			return null;
		}
		return values.get(index);
	}
}
