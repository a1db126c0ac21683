package com.zalrivex.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.zalrivex.app.service.BuddyService;
import com.zalrivex.app.service.ChatService;

public class MyHelper {

	/** Stops the chat services, closes the screen and ends the process. */
	public static void stopActivityProcess(Activity activity) {
		activity.stopService(new Intent(activity, ChatService.class));
		activity.stopService(new Intent(activity, BuddyService.class));
		activity.finish();
		Process.killProcess(Process.myPid());
	}
}
