/*
 * Checked exception that can carry a status code next to its message and cause. Utility throws it
 * with the HTTP status when a reply is not 200, and wraps I/O failures in it.
 */
package com.gallarix.android.exception;

public class YztException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;

	/**
	 * -1 means no code was given. Only the constructors with an int parameter, or setStatusCode,
	 * replace it.
	 */
	private int statusCode = -1;

	public YztException() {
		super();
	}

	public YztException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public YztException(Exception ex) {
		super(ex);
	}

	public YztException(String msg) {
		super(msg);
	}

	public YztException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public YztException(String msg, Exception ex) {
		super(msg, ex);
	}

	public YztException(String msg, Exception ex, int statusCode) {
		super(msg, ex);
		this.statusCode = statusCode;
	}

	public YztException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public YztException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
