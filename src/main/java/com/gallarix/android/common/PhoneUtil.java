/*
 * Looks up a mobile number's home region by appending the number, unencoded, to a fixed query
 * address and returning the trimmed response body; a failed connect or a null body gives an empty
 * string.
 */
package com.gallarix.android.common;

import com.gallarix.android.http.connection.HttpRequest;

/**
 * 手机号码归属地查询
 */
public class PhoneUtil {
	private static final String LOCATION_URL = "http://www.mobilearea.example/phone/location.php?mobile=";

	/**
	 * 返回 "省 市", 只有省份, 或 "" (查不到)
	 */
	public static String getLocationByMobile(String mobile) {
		HttpRequest request = new HttpRequest(LOCATION_URL + mobile);
		String location = null;
		if (request.connect()) {
			location = request.getDataNoUnicode();
		}
		request.close();
		return location == null ? "" : location.trim();
	}
}
