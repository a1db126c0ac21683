/*
 * Sent by verifyAndPlay: VERIFY_AUTH after a key request, PREPARE_PLAY for direct opening.
 */
package com.zaldaro;

public enum NBPPlayerEvent {
	VERIFY_AUTH,
	PREPARE_PLAY,
}
