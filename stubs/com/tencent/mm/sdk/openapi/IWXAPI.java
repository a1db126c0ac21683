// Plain stand-in for the WeChat SDK (share/pay services are not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** No WeChat app is installed on this machine: false. */
    boolean isWXAppInstalled();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
