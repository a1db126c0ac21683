package com.zalrivex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Declared and stopped by the app; nothing starts it or gives it work. */
public class BuddyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
