package com.zalrivex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat buddy-list service (its work belongs to the chat issue).
 */
public class BuddyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
