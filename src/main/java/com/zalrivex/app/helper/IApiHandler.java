package com.zalrivex.app.helper;

import android.webkit.WebView;

import com.zalrivex.app.bean.ShareObject;

/**
 * A screen with a web page that the bridge works on: ActivityMain and the popup windows.
 */
public interface IApiHandler {
	WebView GetCurrentWebView();

	void RefreshCurrentWebView();

	void ShowShareDialog(ShareObject so);
}
