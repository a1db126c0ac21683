package com.zalrivex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrivex.app.utils.XmppConnectionManager;

/** Logs in to the chat server with the user and password it is started with; stays connected until stopped. */
public class ChatService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String user = intent.getStringExtra("user");
			final String password = intent.getStringExtra("password");
			new Thread(new Runnable() {
				@Override
				public void run() {
					XmppConnectionManager.getInstance().login(ChatService.this, user, password);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		XmppConnectionManager.getInstance().logout();
		super.onDestroy();
	}
}
