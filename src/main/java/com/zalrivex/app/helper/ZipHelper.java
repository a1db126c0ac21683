/*
 * Extracts a zip archive one entry at a time under folderPath, creating folders as it goes. The
 * ZipFile is closed in a finally block, even when a copy throws.
 */
package com.zalrivex.app.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {

	/** Unpacks every entry of zipFile into folderPath. */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// The parent folders are made first, because a file entry can come before its
					// folder's entry or have no folder entry at all.
					out.getParentFile().mkdirs();
					MyConst.copyFile(zf.getInputStream(entry), new FileOutputStream(out));
				}
			}
		} finally {
			zf.close();
		}
	}
}
