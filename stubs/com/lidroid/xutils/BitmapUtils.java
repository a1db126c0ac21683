/*
 * Working replacement of the xUtils library's BitmapUtils (not served by a registry): the members
 * the app calls. It decodes a local file or an http(s) URL off the main thread and sets the
 * bitmap on the ImageView on the main thread; a missing or undecodable image leaves the view as
 * it is.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String uri) {
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri);
				if (bitmap != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	private static Bitmap decode(String uri) {
		if (uri == null || !uri.matches("(?i)https?://.*")) {
			return uri == null ? null : BitmapFactory.decodeFile(uri);
		}
		try (InputStream in = new URL(uri).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
