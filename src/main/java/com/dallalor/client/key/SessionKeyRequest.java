/*
 * Builds a signed session key request and delivers the key bytes from the reply. requestKey writes
 * a type byte, the timestamp and a session id section, adds user and token sections only when user
 * and domain are both given, signs the buffer and appends the key blob. The first 16 bytes of
 * SHA-1(user@domain) are kept in key and later used to decrypt type 9 packets. onResponse takes
 * its content from the last type 8 or type 9 packet and passes it on with a result code.
 */
package com.dallalor.client.key;

import com.http.CryptoUtil;
import com.http.DataBuffer;

import java.util.List;

public final class SessionKeyRequest extends AsyncKeyRequest {

	private SessionKeyCallback callback;
	private byte[] key;

	public SessionKeyRequest(final String remote, final int port) {
		host = remote;
		this.port = port;
		// Keeps the hash from an earlier call when requestKey is later called without a user or
		// domain.
		key = new byte[16];
	}

	public final void requestKey(final int sid, final String user, final String domain, final String token, final SessionKeyCallback cb) {
		cancelled = false;
		callback = cb;
		if ((user != null) && (domain != null)) {
			final StringBuilder builder = new StringBuilder();
			builder.append(user).append("@").append(domain);
			final byte[] userHash = CryptoUtil.sha1(builder.toString().getBytes());
			System.arraycopy(userHash, 0, key, 0, key.length);
		}
		final int startTime = (int) (System.currentTimeMillis() / 1000);
		final DataBuffer request = new DataBuffer();
		request.writeByte((byte) 1);
		request.writeInt(startTime);
		final DataBuffer sessionId = new DataBuffer();
		sessionId.writeByte((byte) 2);
		sessionId.writeShort((short) 4); // size of sessionID = 4 bytes
		sessionId.writeInt(sid); // sessionId
		request.writeBytes(sessionId.toByteArray());
		if ((user != null) && (domain != null)) {
			request.writeBytes(PacketBuilder.packUser(user));
			// The token has to be non-null here because packToken calls getBytes on it.
			request.writeBytes(PacketBuilder.packToken(token));
		}
		request.writeByte((byte) 1);
		final byte[] keyBlob = CryptoHelper.keyBlob;
		request.writeShort((short) (keyBlob.length + 128));
		// The signature covers the length field written above, so the order of writes has to stay
		// as it is.
		request.writeBytes(CryptoHelper.getInstance().sign(request.toByteArray()));
		request.writeBytes(keyBlob);
		send(request.toByteArray());
	}

	@Override
	protected final void onResponse(final byte[] response) {
		if (callback != null) {
			if (!cancelled) {
				final ResponseParser parser = new ResponseParser(response);
				if (parser.parse()) {
					final int resultCode = parser.getResultCode();
					byte[] content = null;
					int type = 0;
					final List<Packet> packets = parser.getPackets();
					for (final Packet packet : packets) {
						switch (packet.getType()) {
							case 128:
								final TextPacket text = (TextPacket) packet;
								text.getText();
								break;
							case 8:
								final KeyDataPacket key = (KeyDataPacket) packet;
								content = key.getData();
								type = 1;
								break;
							case 9:
								final EncryptedKeyPacket keycard = (EncryptedKeyPacket) packet;
								content = keycard.decrypt(this.key);
								type = 2;
								break;
						}
					}
					// On success with no content, a type 9 packet whose decryption gave null is
					// reported as 3 and anything else as 0; every other case passes the server's
					// code straight through.
					if ((resultCode == 0) && (content == null)) {
						if (2 == type) { // encrypted
							callback.onResult(3, content);
						} else {
							callback.onResult(0, content);
						}
					} else {
						callback.onResult(resultCode, content);
					}
				} else {
					// A missing or unparseable reply is reported as 1 with no data.
					callback.onResult(1, null);
				}
			}
		}
	}
}
