/*
 * Base for objects that supply a request URL and accept the reply text.
 */
package com.gallarix.android.http.connection;

import java.io.UnsupportedEncodingException;

public abstract class WebData {
	public abstract String getUrl();

	public abstract void setHttpResp(String httpResp);

	/**
	 * Decodes bytes as UTF-8 and passes them to the String overload.
	 */
	public void setHttpResp(byte[] bytes) throws UnsupportedEncodingException {
		setHttpResp(new String(bytes, "UTF-8"));
	}
}
