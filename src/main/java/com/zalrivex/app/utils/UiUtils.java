package com.zalrivex.app.utils;

import android.os.Environment;

import com.zalrivex.app.activity.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtils {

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
