/*
 * Sets up process-wide state at startup: a crash handler, the JPush push SDK, an activity-start
 * watcher, a saved language and static access to the application. Crashes and writeLog calls both
 * append a timestamp and stack trace to errorLog.log under UiUtils.getSdcardPackagePath().
 * Whenever an activity starts more than 30 minutes after ActivitySplash.date, login2webview posts
 * the stored credentials to the configured login link from a hidden WebView in that activity.
 */
package com.zalrivex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.service.BuddyService;
import com.zalrivex.app.service.ChatService;
import com.zalrivex.app.utils.UiUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;

public class MainApplication extends Application {
	public static final String TAG = "zalrivex";

	public static Context getContext() {
		return context;
	}

	private static Context context;
	private static MainApplication instance;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onCreate() {
		context = getApplicationContext();
		// Installed before super.onCreate and the SDK setup so that a crash in any later step of
		// onCreate is still written to the log file and ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
		super.onCreate();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
				Log.i("zalrivex", "onActivityStopped");
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Date date = ActivitySplash.date;
				if (date != null) {

					endTime = new Date();
					// Elapsed milliseconds are compared with 30 * 60 * 1000 = 1,800,000, so a
					// start 31 minutes after that date (1,860,000 ms) triggers the web login,
					// while one at 29 minutes does not.
					if (endTime.getTime() - date.getTime() > 30 * 60 * 1000) {
						// 登录应用系统webview页面
						login2webview(activity);
					}

					Log.i("zalrivex", "onActivityStarted" + endTime.toString());
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});

		/* 修改语言设置 */
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String sLang = prefs.getString("set_locale", "");
		if (!(sLang == null) && !sLang.equals("")) {
			Locale locale = null;
			// Any value beginning with zh, such as zh or zh_TW, maps to Locale.CHINA; others such
			// as en become new Locale(sLang).
			if (sLang.startsWith("zh")) {
				locale = Locale.CHINA;
			} else {
				locale = new Locale(sLang);
			}
			// Both the JVM default and the base context's resource configuration are updated, so
			// formatting code and resource lookups use the same locale.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
		// Assigned last: getAppResources dereferences instance and throws NullPointerException if
		// called before this point.
		instance = this;
	}

	/**
	 * Appends to the same errorLog.log the crash handler uses, writing a timestamp, the message
	 * and, if e is not null, its stack trace; an IOException is only printed, never rethrown.
	 */
	public static void writeLog(String info, Exception e) {
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			// 每次都在SD卡中保存一份错误日志.
			File errerLog = new File(UiUtils.getSdcardPackagePath()
					+ "/errorLog.log");
			// 接着往下添加.
			fw = new FileWriter(errerLog, true);
			fw.write("\n\n" + UiUtils.getTimestamp() + "\n");
			fw.write("\n\n" + info + "\n");

			// 将引起错误的信息保存到SD卡中.
			if (e != null) {
				pw = new PrintWriter(fw);
				e.printStackTrace(pw);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (pw != null) {
				pw.close();
			}
		}
	}

	private Date endTime;

	/**
	 * 自动调用登录webview地址
	 */
	private void login2webview(Activity activity) {
		Log.e("dqq", "login2webview.............start............");
		// Does nothing unless a login link is configured and the stored user name is non-empty.
		if (ConfigSet.Instance.AppLoginLink != null && ConfigSet.Instance.AppLoginLink.length() > 0) {
			if (AppUserInfo.Instance.UserName.length() > 0) {
				String LoginUrl = ConfigSet.Instance.AppLoginLink;
				// 用户名和密码以表单方式POST，不放进链接
				String LoginBody = "userName=" + Uri.encode(AppUserInfo.Instance.UserName);
				LoginBody += "&userPass=" + Uri.encode(AppUserInfo.Instance.Password);
				Log.i("Tag", "ConfigSet.Instance.AppLoginLink："
						+ ConfigSet.Instance.AppLoginLink);
				WebView webView = new WebView(activity);
				ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The WebView is invisible and is attached to the started activity so postUrl has
				// a live view to load into; each call adds a new one.
				webView.setVisibility(View.GONE);
				activity.addContentView(webView, parms);
				Log.e("dqq",
						"login2webview............." + ConfigSet.Instance.AppLoginLink);
				webView.postUrl(LoginUrl, LoginBody.getBytes());
			}
		}
	}

	/**
	 * 重写Thread类的UncaughtExceptionHandler接口中的uncaughtException方法
	 */
	private class MyUncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				// 每次都在SD卡中保存一份错误日志.
				File errerLog = new File(UiUtils.getSdcardPackagePath() + "/errorLog.log");
				// 接着往下添加.
				FileWriter fw = new FileWriter(errerLog, true);

				fw.write("\n\n" + UiUtils.getTimestamp() + "\n");

				// 将引起错误的信息保存到SD卡中.
				PrintWriter pw = new PrintWriter(fw);
				ex.printStackTrace(pw);
				fw.close();
				pw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 停止服务并结束进程
				Intent intent1 = new Intent(context, ChatService.class);
				stopService(intent1);
				intent1 = new Intent(context, BuddyService.class);
				stopService(intent1);
				catheUnhanldeCatch();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 操作完成, 关闭应用
	 */
	private void catheUnhanldeCatch() {
		int thisPID = Process.myPid(); // 获取当前进程的ID
		Process.killProcess(thisPID); // 杀死指定ID的进程!
	}

	/**
	 * 获取全局上下文
	 */
	public static Context getAppContext() {
		return instance;
	}

	/**
	 * 获取资源
	 */
	public static Resources getAppResources() {
		return instance.getResources();
	}
}
