/*
 * Runs the video view's playback setup as a state machine keyed on videoView.authStep, reacting to
 * messages posted by the key callbacks, the segment source and others. A message is acted on only
 * when it fits the current step and is otherwise ignored. On the main path, a successful
 * authentication response (101) in step 2 starts the segment source and moves to step 4. There,
 * source connected (110) opens the proxy stream and moves to step 1. Step 3 handles the integrity
 * check result (102).
 */
package com.zaldaro;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dallalor.stream.SegmentLoader;

import java.text.DecimalFormat;

final class StateHandler extends Handler {
	final NBPVideoView videoView;

	StateHandler(NBPVideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (videoView.authStep) {
		case 0:
			if (msg.what == 100) {
				NBPVideoView.rePlay(videoView, videoView.serviceId);
			}
			break;
		case 1:
			if (msg.what == 120) {
				videoView.stopAndRelease();
				videoView.authStep = 0;

			} else if (msg.what == 121) {
				NBPVideoView.pausePlayback(videoView);
				videoView.authStep = 5;
			}
			break;
		case 2:
			if (msg.what == 101) {
				if (msg.arg1 == 0) {
				// Login success
					if (videoView.videoAuthListener != null) {
						videoView.videoAuthListener.onAuthSuccess();
					}
					// The segment source is built from the video URI and play request and is
					// started with the auth data that VideoDataHandler copied before posting this
					// message.
					videoView.streamSource = new SegmentLoader(
							videoView.videoUri.toString(),
							videoView.playRequest);
					videoView.streamSource.start(videoView.authData, videoView.sourceCallback);
					videoView.authStep = 4;

				} else {
					// Login failure
					videoView.authStep = 0;
					if (videoView.videoAuthListener != null) {
						switch (msg.arg1) {
						// Codes -55 and -54 ask the auth listener whether to bind the device
						// automatically; a binding request is sent only if it agrees.
						case -55:
						case -54:
							// Auto binding
							if (videoView.videoAuthListener.onAutoBindingDeviceRequest(ClientConfig.deviceId)) {
								// On user agrees to auto binding.
								NBPVideoView.requestDeviceBinding(videoView);
							} else {
								// Auth error
								videoView.videoAuthListener.onAuthError(NBPError.UA_NO_BINDING);
							}
							break;
						case -51:
							videoView.videoAuthListener.onAuthError(NBPError.UA_INVALID_ACCOUNT);
							break;
						case 3:
							videoView.videoAuthListener.onAuthError(NBPError.UA_INVALID_PASSWORD);
							break;
						default:
							videoView.videoAuthListener.onAuthError(NBPError.UA_INNER);
						}
					}
				}
			}
			break;
		case 3:
			if (msg.what == 102) {
				if (msg.arg1 == 0) {
				// Verify success
					videoView.verifyAndPlay();
				} else {
				// Verify fail
					videoView.authStep = 0;
					if (videoView.videoAuthListener != null) {
						switch (msg.arg1) {				
						case -59:
						case -58:
							videoView.videoAuthListener.onAuthError(NBPError.UA_OVER_LIMIT);
							break;
						case -57:
							videoView.videoAuthListener.onAuthError(NBPError.UA_INVALID_PASSWORD);
							break;
						default:
							videoView.videoAuthListener.onAuthError(NBPError.UA_INNER);
						}
					}
				}
			}
			break;
		case 4:
			if (msg.what == 110) {
				videoView.authStep = 1;
				// Builds a loopback URL from proxyPort plus the play request formatted with the
				// pattern 0000, so request 7 becomes path /0007 while 12345 stays 12345.
				DecimalFormat format = new DecimalFormat("0000");
				StringBuilder stringBuilder = new StringBuilder("http://");
				stringBuilder.append("127.0.0.1:");
				stringBuilder.append(ClientConfig.proxyPort).append("/");
				stringBuilder.append(format.format(videoView.playRequest))
						.append("");
				NBPVideoView.openVideo(videoView, Uri.parse(stringBuilder.toString()));
			}
			break;
		case 5:
			// From step 5, message 122 resumes playback and returns to step 1, while 100 and 120
			// replay or stop just as they do in steps 0 and 1.
			if (msg.what == 122) {
				NBPVideoView.startPlayback(videoView);
				videoView.authStep = 1;
			} else if (msg.what == 100) {
				NBPVideoView.rePlay(videoView, videoView.serviceId);
			} else if (msg.what == 120) {
				videoView.stopAndRelease();
				videoView.authStep = 0;
			}
			break;
		}
	}

}
