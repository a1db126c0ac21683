/*
 * Working replacement of the xUtils library's ResponseInfo (not served by a registry): the result
 * of a request handed to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
