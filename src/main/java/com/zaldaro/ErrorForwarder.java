/*
 * Forwards an integrity check result to the video view's event handler as message 102 with the
 * code in arg1, where StateHandler treats 0 as success and anything else as failure.
 */
package com.zaldaro;

import android.os.Message;

import com.dallalor.client.key.KeyCallback;

final class ErrorForwarder implements KeyCallback {
	final NBPVideoView videoView;

	ErrorForwarder(NBPVideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onResult(int result) {
		Message msg = new Message();
		// integrity check result
		msg.what = 102;
		if (result == 0) {
			// check OK
			msg.arg1 = 0;
		} else {
			msg.arg1 = result;
		}

		videoView.eventHandler.sendMessage(msg);
	}

}
