package com.zalrivex.app.utils;

import android.content.Context;
import android.os.Environment;

import com.zalrivex.app.activity.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, resource and file helpers.
 */
public class UiUtils {
	/**
	 * dp to pixels at the screen's density, rounded: 200 dp at density 1.5 gives 300.
	 */
	public static int dip2px(float dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getString(int resId) {
		return MainApplication.getContext().getResources().getString(resId);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteAllFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAllFiles(child);
			}
		}
		file.delete();
	}

	/** The app's folder on the SD card: external storage / package name. */
	public static String getSdcardPackagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), MainApplication.getContext().getPackageName());
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
