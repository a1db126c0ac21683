package com.zalrivex.app.gd.video.utils;

/**
 * Formats a number of seconds for the player's time labels.
 */
public class TimeUtils {
	/**
	 * 秒转为 mm:ss, or HH:mm:ss from one hour on. For example 65 gives "01:05" and 3725 gives
	 * "01:02:05"; a negative value gives "00:00".
	 */
	public static String secToTime(int time) {
		if (time <= 0) {
			return "00:00";
		}
		int hour = time / 3600;
		int minute = time / 60 % 60;
		int second = time % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}
}
