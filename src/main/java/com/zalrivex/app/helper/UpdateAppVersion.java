/*
 * Downloads the new package from the config's VersionUrl into the app's SD card folder and hands
 * the saved file to the system installer. While it runs, a horizontal progress dialog counts from
 * 0 to 100. The dialog is the state the three download callbacks share: success and failure both
 * dismiss it, and failure also shows a toast.
 */
package com.zalrivex.app.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.manager.MyHttpUtilsManager;
import com.zalrivex.app.utils.UiUtils;

import java.io.File;

/**
 * Downloads the new version's package (the config's VersionUrl) with a progress dialog, then asks to install it.
 */
public class UpdateAppVersion {

	private final Activity activity;

	public UpdateAppVersion(Activity activity) {
		this.activity = activity;
	}

	public void checkUpdateInfo() {
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在下载新版本");
		// Not cancelable, so the dialog stays up until the success or failure callback dismisses
		// it.
		progress.setCancelable(false);
		progress.setMax(100);
		progress.show();
		// The name is fixed, so each download writes to the same update.apk; getSdcardPackagePath
		// creates the folder first.
		String apkPath = UiUtils.getSdcardPackagePath() + "/update.apk";
		MyHttpUtilsManager.getInstance().getHttpUtils().download(ConfigSet.Instance.VersionUrl, apkPath,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// The guard skips updates when total is zero or negative, which also
						// avoids dividing by zero; 512 of 2048 bytes gives 25.
						if (total > 0) {
							progress.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						progress.dismiss();
						// The package-archive MIME type lets the installer open the file; NEW_TASK
						// lets the activity be started from this callback.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(responseInfo.result),
								"application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progress.dismiss();
						MyConst.showToast(activity, "新版本下载失败");
					}
				});
	}
}
