package com.zalrivex.app.helper;

import android.content.Context;
import android.content.Intent;

import com.zalrivex.app.service.ChatService;

public class MyConst {
	/** Starts ChatService, which logs in to the chat server. */
	public static void startLoginIM(Context context, String user, String password) {
		Intent intent = new Intent(context, ChatService.class);
		intent.putExtra("user", user);
		intent.putExtra("password", password);
		context.startService(intent);
	}
}
