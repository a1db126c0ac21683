package com.zalrivex.app.gd.video.utils;

import com.google.gson.Gson;

/**
 * Writes a request object as the JSON body the video service takes; null fields are left out.
 */
public class JsonUtil {
	public static String toJsonInter(Object object) {
		return new Gson().toJson(object);
	}
}
