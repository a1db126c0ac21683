/*
 * Receives the result code and any key bytes from a session key request.
 */
package com.dallalor.client.key;

public interface SessionKeyCallback {
	void onResult(final int result, final byte[] data);
}
