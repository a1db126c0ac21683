/*
 * Plain stand-in for the native SDL player (a renderer, not rebuilt here): the members the player
 * screens call. It decodes nothing; it keeps a playing flag and the position it was sent to, and
 * reports no duration.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Handler;

import com.soldedex.callback.PlayerCallBack;

public class PlayerUtil {
	public static boolean mBrokenLibraries = false;
	public static boolean mHasFocus = false;
	public static boolean initOK = false;

	private final SDLSurface surface;
	private PlayerCallBack callBack;
	private boolean playing;
	private int position;

	public PlayerUtil(Activity activity, Handler handler) {
		surface = new SDLSurface(activity);
		initOK = true;
	}

	public SDLSurface getSDLSurface() {
		return surface;
	}

	public void setPlayerCallBack(PlayerCallBack callBack) {
		this.callBack = callBack;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void start() {
		playing = true;
		callBack.startPlay();
	}

	public void stop() {
		playing = false;
		callBack.stopPlay();
	}

	public int getDuration() {
		return 0;
	}

	public int getVideoStartTime() {
		return 0;
	}

	public int getCurrentPosition() {
		return position;
	}

	public void seekTo(int position) {
		this.position = position;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		playing = false;
	}

	public static void handleResume() {
	}

	public static void nativeLowMemory() {
	}

	public static void handleNativeExit() {
	}
}
