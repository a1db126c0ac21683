/*
 * Updates the video view's size and sample aspect ratio fields when the player reports a new video
 * size, and reapplies the layout mode once both dimensions are known.
 */
package com.zaldaro;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

final class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
	final NBPVideoView videoView;

    VideoSizeListener(NBPVideoView videoView) {
        this.videoView = videoView;
    }

	@Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        DebugLog.dfmt(NBPVideoView.TAG, "onVideoSizeChanged: (%dx%d)", width, height);
        // Width and height are read back from the player rather than taken from the callback
        // arguments.
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        videoView.sarNum = sar_num;
        videoView.sarDen = sar_den;
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            NBPVideoView.applyLayout(videoView, videoView.layoutMode);
        }
    }

}
