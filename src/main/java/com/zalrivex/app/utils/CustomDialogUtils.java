package com.zalrivex.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.zalrivex.o2o.community.gd.custom.R;

public class CustomDialogUtils {

	/** The loading dialog, shown. */
	public static Dialog getDialog(Activity activity) {
		return getDialog(activity, "false");
	}

	/**
	 * The loading dialog. flag "true" marks the first load, which the splash image still covers: the dialog
	 * is made but not shown.
	 */
	public static Dialog getDialog(Activity activity, String flag) {
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCanceledOnTouchOutside(false);
		if (!"true".equals(flag)) {
			dialog.show();
		}
		return dialog;
	}

	/** The newcomer's hint, shown once: it clears isNew. */
	public static Dialog getNewDialog(Activity activity) {
		PreferenceUtils.putBoolean(activity, "isNew", false);
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.new_user_hint)
				.setPositiveButton("我知道了", null).create();
		dialog.show();
		return dialog;
	}
}
