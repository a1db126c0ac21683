package com.zaldaro;

import android.os.Message;

import com.media.stream.hls.SourceListener;

final class ConnectedListener implements SourceListener {
	final NBPVideoView videoView;

	ConnectedListener(NBPVideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onConnected() {
		Message msg = new Message();
		// source connected
		msg.what = 110;
		videoView.eventHandler.sendMessage(msg);
	}

}
