package com.zalrivex.app.helper;

import android.content.Context;
import android.content.Intent;

import com.zalrivex.app.service.ChatService;

public class MyConst {

	/**
	 * Logs in to the chat server: ChatService takes the user and password from its intent.
	 */
	public static void startLoginIM(Context context, String userName, String password) {
		Intent intent = new Intent(context, ChatService.class);
		intent.putExtra("userName", userName);
		intent.putExtra("password", password);
		context.startService(intent);
	}
}
