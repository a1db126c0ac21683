/*
 * Encodes user and token sections as a tag byte (4 for user, 5 for token) followed by the string's
 * bytes in the platform default charset, written through writeSizedBytes.
 */
package com.dallalor.client.key;

import com.http.DataBuffer;

public final class PacketBuilder {
	public static byte[] packUser(final String user) {
		final DataBuffer writer = new DataBuffer();
		writer.writeByte((byte) 4);
		writer.writeSizedBytes(user.getBytes());
		return writer.toByteArray();
	}

	public static byte[] packToken(final String token) {
		final DataBuffer writer = new DataBuffer();
		writer.writeByte((byte) 5);
		writer.writeSizedBytes(token.getBytes());
		return writer.toByteArray();
	}
}
