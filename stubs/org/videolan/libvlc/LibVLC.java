/*
 * Plain stand-in for the VLC player (a native renderer, not rebuilt here): the members VlcActivity
 * and VideoPlayActivity call. It opens no connection and draws nothing on its surface: it keeps
 * the address it was given, whether it plays, and a time that runs while it plays. A stand-in
 * stream is taken as one hour long.
 */
package org.videolan.libvlc;

import android.os.SystemClock;
import android.view.Surface;

public class LibVLC {
	private static final long LENGTH = 60 * 60 * 1000L;
	private Surface surface;
	private String mrl;
	private boolean playing;
	/** The time when playing last started or was set, and the clock reading then. */
	private long time;
	private long since;

	public void attachSurface(Surface surface) {
		this.surface = surface;
	}

	/** Opens an address and plays it from the start. */
	public void playMRL(String mrl) {
		this.mrl = mrl;
		playing = false;
		time = 0;
		play();
	}

	public void play() {
		if (mrl != null && !playing) {
			since = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	public void pause() {
		time = getTime();
		playing = false;
	}

	public void stop() {
		playing = false;
		time = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getTime() {
		return playing ? Math.min(LENGTH, time + SystemClock.uptimeMillis() - since) : time;
	}

	public long getLength() {
		return mrl == null ? 0 : LENGTH;
	}

	public void setTime(long time) {
		this.time = time;
		since = SystemClock.uptimeMillis();
	}
}
