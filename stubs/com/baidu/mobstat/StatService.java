// Plain stand-in for the Baidu analytics SDK (an analytics service is not rebuilt): records nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {
    public static void bindJSInterface(Context context, WebView webView) {
    }

    public static void onResume(Object activityOrFragment) {
    }

    public static void onPause(Object activityOrFragment) {
    }
}
