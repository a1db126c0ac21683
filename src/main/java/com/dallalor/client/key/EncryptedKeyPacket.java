/*
 * Holds the 16-byte key card of a type-9 key packet and unmasks it by XOR with a 16-byte user key.
 */
package com.dallalor.client.key;

import com.http.DataBuffer;

public final class EncryptedKeyPacket extends Packet {
	private byte[] keyCard;

	public EncryptedKeyPacket(final byte[] payload) {
		super.type = 9;
		keyCard = new DataBuffer(payload).readBytes(16);
	}

	// The key card unmasked with the user's 16-byte key
	public final byte[] decrypt(final byte[] key) {
		// The result is null, not a partial card, when either side isn't exactly 16 bytes.
		if (keyCard.length != 16 || key == null || key.length != 16) {
			return null;
		}
		final byte[] result = new byte[16];
		for (int i = 0; i < 16; i++) {
			result[i] = (byte) (keyCard[i] ^ key[i]);
		}
		return result;
	}
}
