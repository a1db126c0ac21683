package com.zaldaro;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports playback completion to the video view's listener as NBPError.MEDIAPLAYER_ERROR, if a
 * listener is set.
 */
final class CompletionListener implements IMediaPlayer.OnCompletionListener {
	final NBPVideoView videoView;

    CompletionListener(NBPVideoView videoView) {
        this.videoView = videoView;
    }

	@Override
    public void onCompletion(IMediaPlayer mp) {
        if (videoView.listener != null) {
            videoView.listener.OnPlayerError(NBPError.MEDIAPLAYER_ERROR);
        }
    }

}
