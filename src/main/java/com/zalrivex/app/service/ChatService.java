package com.zalrivex.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat connection service (its log-in work belongs to the chat issue); started by MyConst.startLoginIM.
 */
public class ChatService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
