/*
 * Listener for play start, stop and errors, which BasePlayerActivity registers with PlayerUtil.
 */
package com.soldedex.callback;

public interface PlayerCallBack {
	void startPlay();
	void onError();
	void onError(int errorCode);
	void stopPlay();
}
