package com.zalrivex.app.dao;

/**
 * The push service's registration: the channel id it gave this device (empty until it registers).
 */
public class PushInfoDao {
	public String PushChannelId = "";

	public static PushInfoDao Instance = new PushInfoDao();
}
