package com.zalrivex.app.utils;

import android.content.Context;

/**
 * Screen and resource helpers.
 */
public class UiUtils {
	/**
	 * dp to pixels at the screen's density, rounded: 200 dp at density 1.5 gives 300.
	 */
	public static int dip2px(float dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
