// Stand-in (plain) for the native ijkplayer (a decoder and renderer this machine lacks): it decodes
// nothing. prepareAsync reports a 720x576 picture and then prepared, on the main thread, as the
// native player does once the stream has opened; start/pause/seek only keep the state.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Unlike ijkplayer, it ignores the display surface and the completion and error listeners, so
 * neither callback ever fires, and getCurrentPosition stays at the last seekTo value instead of
 * advancing during playback.
 */
public class IjkMediaPlayer implements IMediaPlayer {
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener sizeListener;
	private String dataSource;
	private boolean playing;
	private long position;
	private int width;
	private int height;

	@Override
	public void setDataSource(String path) throws IOException {
		dataSource = path;
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	@Override
	public void prepareAsync() {
		if (dataSource == null) {
			throw new IllegalStateException("no data source");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				width = 720;
				height = 576;
				if (sizeListener != null) {
					sizeListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(IjkMediaPlayer.this);
				}
			}
		});
	}

	@Override
	public void start() {
		playing = true;
	}

	@Override
	public void pause() {
		playing = false;
	}

	@Override
	public void stop() {
		playing = false;
	}

	@Override
	public void reset() {
		playing = false;
		dataSource = null;
	}

	@Override
	public void release() {
		reset();
		preparedListener = null;
		sizeListener = null;
	}

	@Override
	public void seekTo(long msec) {
		position = msec;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public long getCurrentPosition() {
		return position;
	}

	@Override
	public int getVideoWidth() {
		return width;
	}

	@Override
	public int getVideoHeight() {
		return height;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		sizeListener = listener;
	}
}
