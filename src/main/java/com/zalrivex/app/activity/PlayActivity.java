/*
 * Full-screen video player that reads a service id, user name and password from the launching
 * intent, starts an NBPVideoView with them and reacts to its authentication and playback callbacks
 * with toasts. A tap on the screen toggles between scaled and stretched layout, and playback stops
 * when the activity is destroyed.
 */
package com.zalrivex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldaro.NBPError;
import com.zaldaro.NBPPlayerEvent;
import com.zaldaro.NBPVideoLayoutMode;
import com.zaldaro.NBPVideoView;
import com.zaldaro.OnUserAuthListener;
import com.zaldaro.OnVideoPlayListener;
import com.zalrivex.o2o.community.gd.custom.R;

public class PlayActivity extends Activity implements OnVideoPlayListener, OnUserAuthListener {

	private ImageView iv_back;
	private ProgressBar pb_loaging;
	private NBPVideoView videoview;

	private boolean mAutoBinding = true;// 是否自动绑定设备
	private String serviceId;
	private String username;
	private String password;
	/**
	 * Tracks the layout mode: false matches the SCALE mode set in startPlay.
	 */
	private boolean isFull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// Order matters: the intent extras and the view reference must both be set before
		// startPlay uses them; missing extras arrive as null and are passed on unchanged.
		getPlayData();
		initView();
		startPlay();
	}

	private void startPlay() {
		videoview.startPlay(serviceId, username, password);
		videoview.setVideoLayoutMode(NBPVideoLayoutMode.SCALE);
	}

	private void getPlayData() {
		Intent intent = getIntent();
		serviceId = intent.getStringExtra("serviceId");
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
	}

	private void initView() {
		pb_loaging = (ProgressBar) findViewById(R.id.pb_loaging);
		videoview = (NBPVideoView) findViewById(R.id.videoview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayActivity.this.finish();
			}
		});
		videoview.setOnUserAuthListener(this);
		videoview.setOnVideoPlayListener(this);
	}

	public void onAuthError(NBPError error) {

	}

	public void onAuthSuccess() {
		Toast.makeText(getApplicationContext(), "用户认证成功！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 说明：是否自动绑定设备
	 */
	public boolean onAutoBindingDeviceRequest(String deviceId) {
		// mAutoBinding is never changed here, so every device binding request is accepted.
		return mAutoBinding;
	}

	public void OnPlayerError(NBPError error) {
		Toast.makeText(getApplicationContext(), "播放发生异常！", Toast.LENGTH_SHORT).show();
	}

	public void OnPlayerEvent(NBPPlayerEvent event) {
		switch (event) {
		case VERIFY_AUTH:
			Toast.makeText(getApplicationContext(), "正在认证...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void OnPlayerPrepared() {
		// The loading spinner stays visible until the player reports it is prepared.
		pb_loaging.setVisibility(View.GONE);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN toggles, and the activity sees touches only when no child view consumes
		// them. From SCALE the first tap sets STRETCH and isFull true, the next sets SCALE again.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (!isFull) {
				videoview.setVideoLayoutMode(NBPVideoLayoutMode.STRETCH);
			} else {
				videoview.setVideoLayoutMode(NBPVideoLayoutMode.SCALE);
			}
			isFull = !isFull;
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoview.stopPlay();

	}

}
