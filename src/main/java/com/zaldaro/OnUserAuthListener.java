package com.zaldaro;

/**
 * Registered per view with setOnUserAuthListener; a later call replaces the earlier listener.
 */
public interface OnUserAuthListener {
	void onAuthError(NBPError authError);

	void onAuthSuccess();
	
	boolean onAutoBindingDeviceRequest(String number);
}
