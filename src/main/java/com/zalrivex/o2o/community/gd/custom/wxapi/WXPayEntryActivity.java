/*
 * Handles the callback of a WeChat payment: onCreate builds an IWXAPI from a string resource and
 * passes it the launching intent, and the SDK then calls onResp here. The static activity and
 * front_notify_url must be set before the payment starts. On success the URL is loaded in that
 * activity's current web view, while failure or cancel only shows a toast.
 */
package com.zalrivex.o2o.community.gd.custom.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalrivex.app.activity.ActivityMain;
import com.zalrivex.app.activity.ActivityNavigate;
import com.zalrivex.app.activity.ActivityNavigateWithHeader;
import com.zalrivex.o2o.community.gd.custom.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	
	public static IWXAPI api;
	public static String front_notify_url;
	/**
	 * Only ActivityMain, ActivityNavigate and ActivityNavigateWithHeader get a web view reload;
	 * any other type, or null, is skipped.
	 */
	public static Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.share_key_wx));
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
		System.out.println("api oncreate...........................");
	}

    @Override
    public void onReq(BaseReq req)
    {
    }

	@Override
	public void onResp(BaseResp resp)
	{
		Log.d("zalrivex", "onPayFinish, errCode = " + resp.errCode);
		// Closes this activity for every response, before the result is examined.
		finish();
		// Any response type other than 5 is dropped without feedback.
		if (resp.getType() == 5)
		{
			if (resp.errCode == 0)
			{
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				if (activity != null)
				{
					WebView wv = null;
					if (activity instanceof ActivityMain)
					{
						wv = ((ActivityMain)activity).GetCurrentWebView();
					}
					else if (activity instanceof ActivityNavigate)
					{
						wv = ((ActivityNavigate)activity).GetCurrentWebView();
					}
					else if (activity instanceof ActivityNavigateWithHeader)
					{
						wv = ((ActivityNavigateWithHeader)activity).GetCurrentWebView();
					}
					if (wv != null)
					{
						wv.loadUrl(front_notify_url);
					}
				}
			}
			else
			{
				// Code -1 shows a failure toast and -2 a cancellation toast, both only when
				// activity is set; other codes show nothing.
				if (resp.errCode == -1)
				{
					if (activity != null)
					{
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				else if (resp.errCode == -2)
				{
					if (activity != null)
					{
						Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
