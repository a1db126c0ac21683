/*
 * Turns the segment source's ready callback into message 110 on the video view's event handler,
 * where StateHandler then opens playback through the local proxy.
 */
package com.zaldaro;

import android.os.Message;

import com.dallalor.stream.SegmentListener;

final class ConnectedListener implements SegmentListener {
	final NBPVideoView videoView;

	ConnectedListener(NBPVideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onReady() {
		Message msg = new Message();
		// source connected
		msg.what = 110;
		videoView.eventHandler.sendMessage(msg);
	}

}
