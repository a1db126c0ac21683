/*
 * Checks whether a time lies outside a validity window by parsing "yyyy-MM-dd HH:mm:ss" strings
 * into Dates. The player activity calls the no-argument form before building a player.
 */
package com.soldedex.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Returns false only when curTime falls within start and end, both ends inclusive; a string
	 * that fails to parse also yields true.
	 */
	public static  boolean isExpiry(String startTime, String endTime, String curTime) {
		// 设置要获取到什么样的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date start = sdf.parse(startTime);
			Date end = sdf.parse(endTime);
			Date cur = sdf.parse(curTime);
			Log.e("SoldedexPlayer", "startTime --->" + start);
			Log.e("SoldedexPlayer", "endTime --->" + end);
			Log.e("SoldedexPlayer", "curTime --->" + curTime);
			if ((cur.equals(start) || cur.after(start))
					&& (cur.equals(end) || cur.before(end))) {
				Log.e("SoldedexPlayer", "isExpiry --->" + false);
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.e("SoldedexPlayer", "isExpiry --->" + true);
		return true;
	}

	/**
	 * 获取现在时间
	 * 
	 * @return返回短时间格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	public static boolean isExpiry() {
		// Pairs a fixed window with the current time, which getNowDate formats in the same pattern
		// that isExpiry parses.
		return DateUtil.isExpiry("2016-05-03 00:00:00", "2017-07-1 00:00:00", DateUtil.getNowDate());
	}
}
