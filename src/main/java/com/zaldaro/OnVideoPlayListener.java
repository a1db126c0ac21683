package com.zaldaro;

/**
 * Optional: the view checks for null before each OnPlayerError or OnPlayerEvent call shown.
 */
public interface OnVideoPlayListener {
	void OnPlayerError(NBPError error);

	void OnPlayerEvent(NBPPlayerEvent playerEvent);

	void OnPlayerPrepared();
}
