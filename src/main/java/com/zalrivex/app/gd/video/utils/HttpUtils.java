package com.zalrivex.app.gd.video.utils;

import com.http.HttpHelper;

import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body and returns the reply body, or null when the post fails or times out.
 */
public class HttpUtils {
	public static String sendJson(String url, String json) {
		byte[] reply = HttpHelper.fetchPost(url, json.getBytes(StandardCharsets.UTF_8), 10 * 1000);
		return reply == null ? null : new String(reply, StandardCharsets.UTF_8);
	}
}
