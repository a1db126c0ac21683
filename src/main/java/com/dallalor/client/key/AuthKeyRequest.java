/*
 * Builds a signed auth key request and reports only the server's result code. requestKey writes a
 * type byte, the timestamp, user and token sections, then a crypto suite section whose 8 key bytes
 * come from SHA-1 over the first 16 bytes of SHA-1(name@domain), the timestamp, the program token
 * and the token. It signs the buffer, appends the key blob and sends. onResponse passes the parsed
 * result code, or 1 when parsing fails, to the callback unless cancelled.
 */
package com.dallalor.client.key;

import com.http.CryptoUtil;
import com.http.DataBuffer;

import java.util.List;

public final class AuthKeyRequest extends AsyncKeyRequest {

	private KeyCallback callback;

	public AuthKeyRequest(final String remote, final int port) {
		host = remote;
		this.port = port;
	}

	public final void requestKey(final String name, final String domain, final String token, final String programToken, final KeyCallback cb) {
		cancelled = false;
		callback = cb;
		// Seconds since the epoch cast to int; the same value goes into the header, the hash input
		// and the crypto suite, so all three carry matching times.
		final int now = (int) (System.currentTimeMillis() / 1000);
		final DataBuffer writer = new DataBuffer();
		writer.writeByte((byte) 2);
		writer.writeInt(now);
		writer.writeBytes(PacketBuilder.packUser(name));
		writer.writeBytes(PacketBuilder.packToken(token));
		StringBuilder b = new StringBuilder();
		b.append(name).append("@").append(domain);
		final byte[] key = CryptoUtil.sha1(b.toString().getBytes());
		byte[] keyHash = new byte[16];
		System.arraycopy(key, 0, keyHash, 0, 16);
		final DataBuffer hashInput = new DataBuffer();
		hashInput.writeBytes(keyHash);
		hashInput.writeInt(now);
		hashInput.writeString(programToken);
		hashInput.writeString(token);
		final byte[] encryptionKey = CryptoUtil.sha1(hashInput.toByteArray());
		final byte[] encryptionKeyBytes = new byte[8];
		System.arraycopy(encryptionKey, 0, encryptionKeyBytes, 0, 8);
		final DataBuffer cryptSuite = new DataBuffer();
		cryptSuite.writeByte((byte) 12);
		// The length 12 counts the 4-byte time plus the 8 key bytes written after it.
		cryptSuite.writeShort((short) 12);
		cryptSuite.writeInt(now);
		cryptSuite.writeBytes(encryptionKeyBytes);
		writer.writeBytes(cryptSuite.toByteArray());
		writer.writeByte((byte) 1);
		byte[] keyBlob = CryptoHelper.keyBlob;
		writer.writeShort((short) (keyBlob.length + 128));
		// The signature covers everything written so far, including the length field above, so
		// that field has to be written before sign is called.
		writer.writeBytes(CryptoHelper.getInstance().sign(writer.toByteArray()));
		writer.writeBytes(keyBlob);
		send(writer.toByteArray());
	}

	@Override
	protected final void onResponse(final byte[] response) {
		if (callback != null) {
			if (!cancelled) {
				final ResponseParser parser = new ResponseParser(response);
				if (parser.parse()) {
					final int resultCode = parser.getResultCode();
					final List<Packet> packets = parser.getPackets();
					for (final Packet packet : packets) {
						if (128 == packet.getType()) {
							((TextPacket) packet).getText();
						}
					}
					callback.onResult(resultCode);
				} else {
					// A missing or unparseable reply is reported as result 1.
					callback.onResult(1);
				}
			}
		}
	}
}
