/*
 * Keeps the video view in step with its drawing surface. It stores the current holder, attaches it
 * to the player and records the surface size. It starts, reopens or releases the player as the
 * surface is changed, created or destroyed.
 */
package com.zaldaro;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
	final NBPVideoView videoView;

    SurfaceCallback(NBPVideoView videoView) {
        this.videoView = videoView;
    }

	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	videoView.surfaceHolder = holder;
        if (videoView.mediaPlayer != null) {
            videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);
        }
        
        videoView.layoutWidth = w;
        videoView.layoutHeight = h;

        // Playback starts here only when the target is playing (3) and the surface size equals the
        // video size, which is the counterpart of the size check in PreparedListener.
        boolean isValidState = (videoView.targetState == 3);
        boolean hasValidSize = (videoView.videoWidth == w && videoView.videoHeight == h);
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.pendingSeek != 0) {
            	NBPVideoView.seekTo(videoView, videoView.pendingSeek);
            }
            NBPVideoView.startPlayback(videoView);
        }
    }

	@Override
    public void surfaceCreated(SurfaceHolder holder) {
    	videoView.surfaceHolder = holder;
        // Only a player in state 6 with target 7 is reattached and started; every other case opens
        // a new player.
        if (videoView.mediaPlayer != null && videoView.playerState == 6
                && videoView.targetState == 7) {
            videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);
            NBPVideoView.startPlayback(videoView);
        } else {
        	videoView.openPlayer();
        }
    }

	@Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	videoView.surfaceHolder = null;
        // A player in state 6 is kept across surface loss, which lets surfaceCreated reattach it
        // instead of reopening.
        if (videoView.playerState != 6) {
        	NBPVideoView.releaseAndReset(videoView);
        }
    }

}
