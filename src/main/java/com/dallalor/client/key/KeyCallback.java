/*
 * Receives the result code of an auth key request.
 */
package com.dallalor.client.key;

public interface KeyCallback {
	void onResult(final int result);
}
