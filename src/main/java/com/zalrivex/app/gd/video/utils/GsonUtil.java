package com.zalrivex.app.gd.video.utils;

import com.google.gson.Gson;

/**
 * Maps a reply body onto a param class.
 */
public class GsonUtil {
	public static <T> T fromJson(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
