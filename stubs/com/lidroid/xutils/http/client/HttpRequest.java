/*
 * Working replacement of the xUtils library's HttpRequest (not served by a registry): only its
 * HttpMethod, the method HttpUtils.send uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET
	}
}
