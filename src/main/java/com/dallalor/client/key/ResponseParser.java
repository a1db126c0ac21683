/*
 * Parses a key server reply made of a result byte, a skipped 4-byte field, and then records of
 * type byte, short length and payload. Records of type 128, 8 and 9 become packets; other types
 * are read and dropped.
 */
package com.dallalor.client.key;

import com.http.DataBuffer;

import java.util.ArrayList;
import java.util.List;

final class ResponseParser {
	private int length;
	private DataBuffer reader;
	private List packets;
	private int resultCode;

	public ResponseParser(final byte[] response) {
		// A null response leaves length at 0, so parse returns false before touching the reader,
		// which is still null.
		if (response == null) {
			length = 0;
		} else {
			length = response.length;
			reader = new DataBuffer(response);
			packets = new ArrayList();
		}
	}

	public final boolean parse() {
		// Five bytes is the smallest header: one result byte plus the four-byte field.
		if (this.length >= 5) {
			Packet packet = null;
			resultCode = this.reader.readByte();
			// skip the 4-byte field following the result code
			this.reader.readInt();
			while (!this.reader.atEnd()) {
				final byte packetType = this.reader.readByte();
				final short len = this.reader.readShort();
				final byte[] payload = this.reader.readBytes(len);
				// A short read means the record was truncated, so the whole reply is rejected.
				if (payload.length != len) {
					return false;
				}
				// Masking makes the signed byte 0x80 compare equal to 128.
				switch (packetType & 0xFF) {
					case 128:
						packet = new TextPacket(payload);
						packets.add(packet);
						break;
					case 8:
						packet = new KeyDataPacket(payload);
						packets.add(packet);
						break;
					case 9:
						packet = new EncryptedKeyPacket(payload);
						packets.add(packet);
						break;
					default:
						break;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final List getPackets() {
		return packets;
	}
}
