/*
 * Handles player errors by logging both codes, putting the video view's current and target states
 * into the error state -1, and notifying its listener with MEDIAPLAYER_ERROR.
 */
package com.zaldaro;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

final class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
	final NBPVideoView videoView;

	PlayerErrorListener(NBPVideoView videoView) {
        this.videoView = videoView;
    }

	@Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        DebugLog.dfmt(NBPVideoView.TAG, "Error: %d, %d", framework_err, impl_err);

        // error state
        videoView.playerState = -1;
        videoView.targetState = -1;

        if (videoView.listener != null) {
            videoView.listener.OnPlayerError(NBPError.MEDIAPLAYER_ERROR);
        }

        // Returning true reports the error as handled.
        return true;
    }
	
}
