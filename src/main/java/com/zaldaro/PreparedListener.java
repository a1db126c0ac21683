/*
 * Runs once the player is prepared. It marks the video view prepared with a playing target and
 * tells the listener. It then records the video size, applies any pending seek, and starts or
 * pauses playback depending on whether the surface already matches the video size.
 */
package com.zaldaro;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

final class PreparedListener implements IMediaPlayer.OnPreparedListener {
	final NBPVideoView videoView;

    PreparedListener(NBPVideoView videoView) {
        this.videoView = videoView;
    }

	@Override
    public void onPrepared(IMediaPlayer mp) {
        DebugLog.d(NBPVideoView.TAG, "onPrepared");
        // prepared
        videoView.playerState = 2;

        // playing
        videoView.targetState = 3;
        if (videoView.listener != null) {
            videoView.listener.OnPlayerPrepared();
        }

        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        // A pending seek of zero means there is nothing to seek to.
        long seekToPosition = videoView.pendingSeek;
        if (seekToPosition != 0) {
        	NBPVideoView.seekTo(videoView, seekToPosition);
        }

        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            NBPVideoView.applyLayout(videoView, videoView.layoutMode);

            // Playback starts here only when the surface layout already equals the video size;
            // otherwise SurfaceCallback.surfaceChanged starts it once the surface has been resized
            // to match.
            if (videoView.layoutWidth == videoView.videoWidth && videoView.layoutHeight == videoView.videoHeight) {
                if (videoView.targetState == 3) {
                	NBPVideoView.startPlayback(videoView);
                } else if (!NBPVideoView.isPlaying(videoView) && seekToPosition == 0) {
                	NBPVideoView.pausePlayback(videoView);
                }
            }
        } else {
            // With a zero width or height there is no size to wait for, so playback starts at
            // once.
            if (videoView.targetState == 3) {
            	NBPVideoView.startPlayback(videoView);
            }
        }
    }

}
