package com.zaldaro;

/**
 * This enumeration is used to define the play status of channel.
 */
public enum PlayStatus {
	// Normal.
	NORMAL,
	// No signal.
	NO_SIGNAL,
	// Kicked out.
	KICKED,
	// Searching.
	SEARCHING,
	// Need insert smart card.
	NO_SMART_CARD,
	// Need insert correct smart card.
	INCORRECT_SMART_CARD,
	// Not paired.
	NOT_PAIRED,
	// No authority to play.
	NO_ENTITLE,
	// Data buffering.
	DATA_BUFFERING,
	// Invalid operator in channel.
	INVALID_OPERATOR,
	// No segments in playlist
	NO_SEGMENTS
}
