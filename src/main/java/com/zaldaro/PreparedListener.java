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
        if (videoView.videoPlayListener != null) {
            videoView.videoPlayListener.OnPlayerPrepared();
        }

        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        long seekToPosition = videoView.pendingSeek;
        if (seekToPosition != 0) {
        	videoView.seekTo(seekToPosition);
        }

        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            videoView.adjustSize(videoView.layoutMode);

            if (videoView.layoutWidth == videoView.videoWidth && videoView.layoutHeight == videoView.videoHeight) {
                if (videoView.targetState == 3) {
                	videoView.play();
                } else if (!videoView.isPlaying() && seekToPosition == 0) {
                	videoView.stop();
                }
            }
        } else {
            if (videoView.targetState == 3) {
            	videoView.play();
            }
        }
    }

}
