/*
 * Static helpers for simple GET requests through a new DefaultHttpClient per call, plus a UTF-8
 * percent-encoder. Strings are decoded as UTF-8, while the byte variant returns the raw body.
 */
package com.gallarix.android.http.connection;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	public static final String HTTP_TEXT_FORMAT = "utf-8";

	// HTTP-URL (reserved): !*'();:@&=+$,/?#[]
	// HTTP-URL (unreserved): ABCDEFGHIJKLMNOPQRSTUVWXYZ
	// abcdefghijklmnopqrstuvwxyz
	// 0123456789
	// -_.~ (RFC 3986)
	private static final String URL_UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "abcdefghijklmnopqrstuvwxyz"
			+ "0123456789"
			+ "-_.~";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Encodes the UTF-8 bytes of val byte by byte, so non-ASCII text becomes several escapes, e.g.
	 * "a é" gives "a%20%C3%A9".
	 */
	public static String urlEncode(String val) {
		StringBuffer buf = new StringBuffer();

		byte[] bytes = null;
		try {
			bytes = val.getBytes(HTTP_TEXT_FORMAT);
		} catch (IOException e) {
		}
		for (int j = 0, len = bytes.length; j < len; ++j) {
			byte b = bytes[j];
			// Bytes of non-ASCII characters are negative, so indexOf finds no match and they are
			// escaped.
			if (URL_UNRESERVED.indexOf(b) >= 0) {
				buf.append((char) b);
			} else {
				// The mask after the shift removes sign extension, so a byte of 0xC3 gives the
				// nibbles C and 3.
				buf.append('%')
						.append(HEX[b >> 4 & 0xf])
						.append(HEX[b & 0xf]);
			}
		}
		return buf.toString();
	}

	public static String getHttpString(String url) throws IOException {
		byte[] b = EntityUtils.toByteArray(getHttpEntity(url));
		return new String(b, HTTP_TEXT_FORMAT);
	}

	public static byte[] getHttpByteArray(String url) throws IOException {
		return EntityUtils.toByteArray(getHttpEntity(url));
	}

	/**
	 * The URL is logged at debug level under the tag "HTTP" before the request runs.
	 */
	private static HttpEntity getHttpEntity(String url) throws IOException {
		Log.d("HTTP", url);
		HttpGet httpReqt = new HttpGet(url);
		HttpResponse httpResp = new DefaultHttpClient().execute(httpReqt);

		return httpResp.getEntity();
	}
}
