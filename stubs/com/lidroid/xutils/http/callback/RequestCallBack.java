// Stand-in for the xUtils library (not served by any registry): callbacks of a request, on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Download progress; total is -1 when the server names no length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
