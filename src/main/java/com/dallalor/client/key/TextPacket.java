/*
 * Type 128 packet holding its payload as a string in the platform default charset, or an empty
 * string when the payload is null.
 */
package com.dallalor.client.key;

public final class TextPacket extends Packet {
	private String text;

	public TextPacket(final byte[] payload) {
		super.type = 128;
		if (payload == null) {
			text = "";
		} else {
			text = new String(payload);
		}
	}

	public final String getText() {
		return text;
	}
}
