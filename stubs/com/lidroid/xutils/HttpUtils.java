/*
 * Working replacement of the xUtils library's HttpUtils (not served by a registry): the members
 * the app calls. Requests run on a pool thread; the callback runs on the main thread, onSuccess
 * for a 2xx answer, onFailure for any other status or an I/O error.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a shared cached thread pool and posts the outcome to the main thread: the
 * body, as a string for send or a file for download, goes to onSuccess, and any non-2xx status or
 * I/O error goes to onFailure. Unlike the xUtils class, send and download return no handler here,
 * so a started request cannot be cancelled.
 */
public class HttpUtils {
	static final ExecutorService POOL = Executors.newCachedThreadPool();
	private int timeout = 15 * 1000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/** The reply body as a UTF-8 string. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		run(callBack, new Call<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T call() throws IOException, HttpException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				fetch(method.name(), url, body, callBack);
				return (T) body.toString("UTF-8");
			}
		});
	}

	/** Saves the reply body to target (its folders are made); a failed download leaves no file. */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		run(callBack, new Call<File>() {
			@Override
			public File call() throws IOException, HttpException {
				File file = new File(target);
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					fetch("GET", url, out, callBack);
				} catch (IOException | HttpException e) {
					file.delete();
					throw e;
				}
				return file;
			}
		});
	}

	private void fetch(String method, String url, OutputStream out, final RequestCallBack<?> callBack)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			final long total = conn.getContentLengthLong();
			final Handler main = new Handler(Looper.getMainLooper());
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[8192];
				long current = 0;
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					current += n;
					final long loaded = current;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, loaded, false);
						}
					});
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	private interface Call<T> {
		T call() throws IOException, HttpException;
	}

	private <T> void run(final RequestCallBack<T> callBack, final Call<T> call) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<T> info = new ResponseInfo<T>(call.call());
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}
}
