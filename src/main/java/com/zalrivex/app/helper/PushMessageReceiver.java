package com.zalrivex.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zalrivex.app.activity.ActivityMain;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.dao.PushInfoDao;

/**
 * The push service's broadcasts: a custom message starts ActivityMain with it (its custom content is a
 * bridge API call); a registration keeps the device's channel id in PushInfoDao.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			PushInfoDao.Instance.PushChannelId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent main = new Intent(context, ActivityMain.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			main.putExtra(Constants.IntentString_BaiduYunPushMessage,
					new BaiduPushMessage(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
			context.startActivity(main);
		}
	}
}
