/*
 * Type 8 packet whose payload is decrypted by CryptoHelper; the plaintext holds a version byte
 * followed by 16 data bytes that getData returns.
 */
package com.dallalor.client.key;

import com.http.DataBuffer;

public final class KeyDataPacket extends Packet {
	private byte version;
	private byte[] data = null;

	public KeyDataPacket(final byte[] payload) {
		super.type = 8;
		final byte[] plain = CryptoHelper.getInstance().decrypt(payload);
		final DataBuffer reader = new DataBuffer(plain);
		version = reader.readByte();
		data = reader.readBytes(16);
	}

	public final byte[] getData() {
		return data;
	}
}
