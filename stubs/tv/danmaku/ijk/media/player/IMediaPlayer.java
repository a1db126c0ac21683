// Stand-in (plain) for the native ijkplayer's player interface: only the members the app calls.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Declares only part of ijkplayer's IMediaPlayer: the real interface also has members such as
 * getDuration and more listener types.
 */
public interface IMediaPlayer {
	void setDataSource(String path) throws IOException;

	void setDisplay(SurfaceHolder holder);

	void setScreenOnWhilePlaying(boolean screenOn);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	void seekTo(long msec);

	boolean isPlaying();

	long getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
	}
}
