package com.soldedex.media.directory;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the video files on the device's shared storage, folders included, by their extension.
 */
public class GetMediaList {
	private static final String VIDEO = "(?i).+\\.(mp4|3gp|mkv|avi|flv|ts|mov|wmv|rmvb|mpg|mpeg|m4v|webm)";

	public ArrayList<MediaFile> getMediaFilesList() {
		ArrayList<MediaFile> list = new ArrayList<MediaFile>();
		addVideos(Environment.getExternalStorageDirectory(), list);
		return list;
	}

	/** Files in name order, each folder's videos where the folder stands; hidden ones are skipped. */
	private void addVideos(File dir, ArrayList<MediaFile> list) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				addVideos(file, list);
			} else if (file.getName().matches(VIDEO)) {
				list.add(new MediaFile(file.getName(), file.getPath()));
			}
		}
	}
}
