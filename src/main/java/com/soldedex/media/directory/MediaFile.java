package com.soldedex.media.directory;

/**
 * One media file found on the device: its file name and full path.
 */
public class MediaFile {
	private String name;
	private String path;

	public MediaFile(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
