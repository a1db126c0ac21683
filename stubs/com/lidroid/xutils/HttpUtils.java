// Stand-in for the xUtils library (not served by any registry): HTTP GET as text and file download over
// HttpURLConnection, each on its own thread, callbacks on the main thread.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int timeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        run(url, callBack, new Body<String>() {
            public String read(HttpURLConnection conn, RequestCallBack<String> cb) throws Exception {
                conn.setRequestMethod(method.name());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(conn, out, cb);
                return out.toString("UTF-8");
            }
        });
    }

    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        run(url, callBack, new Body<File>() {
            public File read(HttpURLConnection conn, RequestCallBack<File> cb) throws Exception {
                File file = new File(target);
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(conn, out, cb);
                } finally {
                    out.close();
                }
                return file;
            }
        });
    }

    private interface Body<T> {
        T read(HttpURLConnection conn, RequestCallBack<T> cb) throws Exception;
    }

    private <T> void run(final String url, final RequestCallBack<T> cb, final Body<T> body) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    final T result = body.read(conn, cb);
                    final int code = conn.getResponseCode();
                    conn.disconnect();
                    main.post(new Runnable() {
                        public void run() {
                            cb.onSuccess(new ResponseInfo<T>(result, code));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            cb.onFailure(new HttpException(e.toString(), e), e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /** Copies the body of a 2xx answer; any other status is an error. */
    private void copy(HttpURLConnection conn, OutputStream out, final RequestCallBack<?> cb) throws Exception {
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new java.io.IOException("HTTP " + code);
        }
        final long total = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        byte[] buf = new byte[8192];
        long current = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            current += n;
            final long now = current;
            main.post(new Runnable() {
                public void run() {
                    cb.onLoading(total, now, false);
                }
            });
        }
        in.close();
    }
}
