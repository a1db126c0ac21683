/*
 * Base activity for video playback built around a PlayerUtil and its SDLSurface. Subclasses call
 * resetLivePlayerUtil or resetVODPlayerUtil to replace any current player with a new one drawn
 * full-size in a given FrameLayout. The two differ only in how the URI is handed to the surface.
 * Pause and resume go to the current PlayerUtil, while the focus, low-memory and key hooks are
 * skipped when PlayerUtil.mBrokenLibraries is set. Handler messages can close the activity, and
 * the PlayerCallBack methods only log.
 */
package com.soldedex.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.soldedex.callback.PlayerCallBack;

import org.libsdl.app.PlayerUtil;
import org.libsdl.app.SDLSurface;

public abstract class BasePlayerActivity extends Activity implements
		GestureDetector.OnGestureListener, PlayerCallBack {
	protected String TAG = getClass().getName();
	protected PlayerUtil mPlayerUtil;
	private GestureDetector gestureDetector = null;
	private SDLSurface videoView;
	/**
	 * Created in onCreate and recreated on configuration change; each new PlayerUtil gets
	 * whichever instance is current when it is constructed.
	 */
	private Handler handler;

	public final int MSG_FINISH = 7;
	public final int MSG_LOAD_FINISHED = 10;
	public final int MSG_LOAD_UNFINISHED = 11;
	public final int MSG_OPEN_ERROR = 12;
	public final int MSG_OPEN_OK = 13;
	public final int MSG_SEEK_UPDATE = 30;

	/**
	 * Shows a toast and builds nothing when DateUtil reports expiry. Otherwise the old player is
	 * destroyed and the container emptied before a new PlayerUtil is made, so only one surface
	 * stays attached. A targetPosition of 0 or more becomes the resume position; a negative value
	 * such as -1 leaves it unset. Any exception, including a null uri reaching toString, is
	 * reported as a bad video format.
	 */
	public void resetLivePlayerUtil(Uri uri, int targetPosition,FrameLayout frameContainer) {

		try {
			if (DateUtil.isExpiry()) {
				Toast.makeText(BasePlayerActivity.this, "播放器使用时间已过期",
						Toast.LENGTH_SHORT).show();
				Log.e("SoldedexPlayer", "SoldedexPlayer DateUtil.isExpiry()" + true);
			} else {
				if (mPlayerUtil != null) {
					mPlayerUtil.onDestroy();
				}
				frameContainer.removeAllViews();
				mPlayerUtil = new PlayerUtil(this, handler);

				videoView = mPlayerUtil.getSDLSurface();

				if (mPlayerUtil != null) {
					mPlayerUtil.setPlayerCallBack(this);

				}
				if (targetPosition >= 0) {
					videoView.SetLastPlayPos(targetPosition);
				}
				videoView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				frameContainer.addView(videoView);
				videoView.setLiveVideoUrl(uri);
				Log.v("playurl", "Live:" + uri.toString());
			}
		} catch (Exception e) {
			Toast.makeText(this, "视频格式有误！", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Same steps as resetLivePlayerUtil, but the surface gets the URI through setVideoURI and is
	 * not stored in videoView.
	 */
	public void resetVODPlayerUtil(Uri uri, int targetPosition,FrameLayout frameContainer) {

		try {
			if (DateUtil.isExpiry()) {
				Toast.makeText(BasePlayerActivity.this, "播放器使用时间已过期",
						Toast.LENGTH_SHORT).show();
				Log.e("SoldedexPlayer", "SoldedexPlayer DateUtil.isExpiry()" + true);
			} else {
				if (mPlayerUtil != null) {
					mPlayerUtil.onDestroy();
				}
				
				frameContainer.removeAllViews();
				mPlayerUtil = new PlayerUtil(this, handler);

				SDLSurface vodVideoView = mPlayerUtil.getSDLSurface();

				if (mPlayerUtil != null) {
					mPlayerUtil.setPlayerCallBack(this);

				}
				if (targetPosition >= 0) {
					 Log.v("playurl", "Vod:targetPosition---"+targetPosition);
					vodVideoView.SetLastPlayPos(targetPosition);
				}
				vodVideoView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				frameContainer.addView(vodVideoView);
				vodVideoView.setVideoURI(uri);
				Log.v("playurl", "Vod:" + uri.toString());
			}
		} catch (Exception e) {
			Toast.makeText(this, "视频格式有误！", Toast.LENGTH_SHORT).show();
		}

	}



	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from dimming while this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The handler must exist before either reset method runs, because it is passed to the
		// PlayerUtil constructor; a reset before onCreate would pass null.
		initPlayerHandler();
		gestureDetector = new GestureDetector(this);
	};

	protected void initPlayerHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					System.out.println("receive msg : " + msg.what);
					switch (msg.what) {

					case MSG_FINISH:
						exitActivity();
						break;
					case MSG_SEEK_UPDATE:
						Log.i(TAG, "MSG_SEEK_UPDATE");
						break;

					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 拦截按键事件的接口
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With broken libraries, every key is reported unhandled and never reaches the activity's
		// views.
		if (PlayerUtil.mBrokenLibraries) {
			return false;
		}
		int keyCode = event.getKeyCode();
		// Volume, camera and zoom keys skip the activity's own dispatch and are reported
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_CAMERA
				|| keyCode == KeyEvent.KEYCODE_ZOOM_IN
				|| keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	// Events
	@Override
	protected void onPause() {
		Log.e("SDL", "onPause()");
		super.onPause();
		if (mPlayerUtil != null) {
			mPlayerUtil.onPause();
		}

	}

	@Override
	protected void onResume() {
		Log.e("SDL", "onResume()");
		super.onResume();
		if (mPlayerUtil != null) {
			mPlayerUtil.onResume();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.v("SDL", "onWindowFocusChanged(): " + hasFocus);
		Log.e(TAG, "PlayerActivity.mBrokenLibraries = "
				+ PlayerUtil.mBrokenLibraries);
		if (!PlayerUtil.mBrokenLibraries) {
			Log.e(TAG, "hasFocus =" + hasFocus);
			// Focus is stored in PlayerUtil's static state. Gaining focus also calls
			// PlayerUtil.handleResume, on top of the mPlayerUtil.onResume call made from onResume.
			PlayerUtil.mHasFocus = hasFocus;
			if (hasFocus) {
				PlayerUtil.handleResume();
			}
		}
	}

	@Override
	public void onLowMemory() {
		Log.v("SDL", "onLowMemory()");
		super.onLowMemory();

		if (!PlayerUtil.mBrokenLibraries) {
			PlayerUtil.nativeLowMemory();
		}
	}

	@Override
	protected void onDestroy() {
		// If no player was ever created, mPlayerUtil is null and the catch absorbs it, leaving
		// initOK unchanged.
		try {
			Log.e("SDL", "onDestroy()");
			super.onDestroy();
			mPlayerUtil.onDestroy();
			PlayerUtil.initOK = false;
		} catch (Exception e) {
			Log.e("SDL", "onDestroy()---error");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "WL onTouchEvent");
		// Touches that no view consumes go to the gesture detector, which calls back the gesture
		// methods below.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent ev) {
		Log.d("onDownd", ev.toString());
		// Returning true claims ACTION_DOWN, so the detector keeps receiving the rest of the
		// gesture and onFling can fire.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	// e1是前一次MotionEvent的位置，e2是这次MotionEvent的位置.
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("Test", "onFling");
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void exitActivity() {
		// The native side is told to exit before finish, both for the handler's MSG_FINISH and for
		// direct callers.
		PlayerUtil.handleNativeExit();
		finish();
		Log.d(TAG, "this.finish()");
	}

	/**
	 * 横竖屏切换会执行这个方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 老的handler将要被丢弃
		super.onConfigurationChanged(newConfig);
		// A new handler and detector replace the old ones; a PlayerUtil built before this point
		// was constructed with the previous handler object.
		initPlayerHandler();
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * These callbacks are registered with each new PlayerUtil; here they only log, and subclasses
	 * can override them to react.
	 */
	@Override
	public void startPlay() {
		Log.i("SoldedexPlayer", getClass().getSimpleName() + ":startPlay()");
	}

	@Override
	public void onError() {
		Log.e("SoldedexPlayer", getClass().getSimpleName() + ":onError()");
	}

	@Override
	public void onError(int errorCode) {
		Log.e("SoldedexPlayer", getClass().getSimpleName() + ":onError(int errorCode)");
	}

	@Override
	public void stopPlay() {
		Log.i("SoldedexPlayer", getClass().getSimpleName() + ":stopPlay()");
	}
	
	

}
