/*
 * Holds one HttpUtils, created with the class, which every getInstance().getHttpUtils() caller
 * shares, the update download among them.
 */
package com.zalrivex.app.manager;

import com.lidroid.xutils.HttpUtils;

/**
 * The one HttpUtils the app shares.
 */
public class MyHttpUtilsManager {

	private static final MyHttpUtilsManager instance = new MyHttpUtilsManager();
	private final HttpUtils httpUtils = new HttpUtils();

	public static MyHttpUtilsManager getInstance() {
		return instance;
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}
}
