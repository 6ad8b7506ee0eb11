/*
 * Wraps one HttpURLConnection for a fixed URL string. connect() must succeed before
 * getDataNoUnicode() reads the body, and close() disconnects it and drops it.
 */
package com.gallarix.android.http.connection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequest {
	private HttpURLConnection m_conn = null;
	private URL url = null;
	private String req = null;

	public HttpRequest(String req) {
		this.req = req;
	}

	public void close() {
		if (m_conn != null) {
			m_conn.disconnect();
			m_conn = null;
		}
	}

	/**
	 * Returns false on a malformed URL or an I/O failure while opening. Any connection opened uses
	 * a 5 s connect timeout and a 6 s read timeout, and is read-only.
	 */
	public boolean connect() {
		boolean result = false;

		try {
			url = new URL(req);
			if (url != null) {
				m_conn = (HttpURLConnection) url.openConnection();

				m_conn.setConnectTimeout(5000);
				m_conn.setReadTimeout(6000);
				m_conn.setDoInput(true);
				m_conn.setDoOutput(false);
			}
			result = true;
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}

		return result;
	}

	/**
	 * Returns null for an empty URL string or on an I/O error. Otherwise the body is decoded as
	 * GB2312 line by line.
	 */
	public String getDataNoUnicode() {
		String s = null;
		if (req != null && req.length() != 0) {
			try {
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				InputStreamReader in = new InputStreamReader(
						m_conn.getInputStream(), "gb2312");
				BufferedReader buffer = new BufferedReader(in);
				String res;
				// Line breaks are dropped, and each line is re-encoded and decoded with the
				// platform default charset.
				while (((res = buffer.readLine()) != null)) {
					arrayOutputStream.write(res.getBytes());
				}
				byte[] b = arrayOutputStream.toByteArray();
				s = new String(b);

			} catch (IOException e) {
				e.printStackTrace();
				s = null;
			}
		}
		return s;
	}
}
