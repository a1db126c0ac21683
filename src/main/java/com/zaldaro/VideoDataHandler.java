/*
 * Turns the session key callback into message 101 with the result in arg1. Any returned data is
 * first copied into videoView.authData, so StateHandler finds it when starting the segment source.
 */
package com.zaldaro;

import android.os.Message;

import com.dallalor.client.key.SessionKeyCallback;

final class VideoDataHandler implements SessionKeyCallback {
	final NBPVideoView videoView;

	VideoDataHandler(NBPVideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onResult(int result, byte[] data) {
		Message msg = new Message();
		// authentication response
		msg.what = 101;
		msg.arg1 = result;

		if (data != null) {
			videoView.authData = new byte[data.length];
			System.arraycopy(data, 0, videoView.authData, 0, data.length);
		}
		videoView.eventHandler.sendMessage(msg);
	}

}
