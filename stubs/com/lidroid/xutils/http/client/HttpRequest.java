// Stand-in for the xUtils library (not served by any registry): request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
