// Plain stand-in for the WeChat SDK (share/pay services are not rebuilt): a client with no WeChat app behind it.
// A pay request is answered unpaid (errCode PayErrCode, -2) by starting the app's WXPayEntryActivity with the
// answer, which handleIntent hands to its onResp. Only a test sets PayErrCode to 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static int PayErrCode = -2;
    private static final String PAY_ERRCODE = "wxapi_pay_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                context.startActivity(new Intent().setClassName(context, context.getPackageName()
                        + ".wxapi.WXPayEntryActivity").putExtra(PAY_ERRCODE, PayErrCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(PAY_ERRCODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(PAY_ERRCODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
