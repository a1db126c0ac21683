/*
 * Runnable wrapper whose run simply calls openPlayer on the given video view.
 */
package com.zaldaro;

final class VideoOpenTask implements Runnable {
	final NBPVideoView videoView;
	
	VideoOpenTask(NBPVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void run() {
		videoView.openPlayer();
	}
	
}
