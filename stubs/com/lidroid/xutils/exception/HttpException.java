// Stand-in for the xUtils library (not served by any registry): the failure a request reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
