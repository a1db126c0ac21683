// Plain stand-in for the WeChat SDK (share/pay services are not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** No WeChat app is installed on this machine: false. */
    boolean isWXAppInstalled();

    /** A pay request is answered through the app's WXPayEntryActivity; other requests (a share) are not sent. */
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
