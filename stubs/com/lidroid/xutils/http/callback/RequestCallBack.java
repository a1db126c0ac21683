/*
 * Working replacement of the xUtils library's RequestCallBack (not served by a registry): what
 * HttpUtils calls on the main thread when a request ends.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** Download progress, on the main thread; total is -1 when the server names no length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
