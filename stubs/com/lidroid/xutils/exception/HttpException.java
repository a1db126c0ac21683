/*
 * Working replacement of the xUtils library's HttpException (not served by a registry): why a
 * request failed, an HTTP status or the I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(int exceptionCode, String message) {
		super(exceptionCode + " " + message);
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
