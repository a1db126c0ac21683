/*
 * Round-trips one frame through DataBuffer. One instance writes a byte, two ints, two shorts and a
 * length-prefixed string. A second instance built over the produced bytes reads them back in the
 * same order, and past the end it must report atEnd and give zero or an empty array.
 */
package com.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataBufferTest {

	@Test
	public void framesReadBackWhatWasWritten() {
		DataBuffer writer = new DataBuffer();
		writer.writeByte((byte) 9);
		writer.writeInt(0x12345678);
		writer.writeInt(-2);
		writer.writeShort((short) 0x0102);
		writer.writeShort((short) -300);
		writer.writeSizedBytes("user".getBytes());
		byte[] frame = writer.toByteArray();
		// 1 byte + two 4-byte ints + two 2-byte shorts + a 2-byte length prefix + 4 payload bytes
		// = 17.
		assertEquals(1 + 4 + 4 + 2 + 2 + 2 + 4, frame.length);
		// Bytes 1 to 4 hold 0x12345678 high byte first, so ints are written big-endian.
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, new byte[] { frame[1], frame[2], frame[3], frame[4] });

		DataBuffer reader = new DataBuffer(frame);
		assertEquals(9, reader.readByte());
		assertEquals(0x12345678, reader.readInt());
		assertEquals(-2, reader.readInt());
		assertEquals(0x0102, reader.readShort());
		assertEquals(-300, reader.readShort());
		assertEquals(4, reader.readShort());
		assertArrayEquals("user".getBytes(), reader.readBytes(4));
		assertTrue(reader.atEnd());
		assertEquals(0, reader.readInt());
		assertEquals(0, reader.readBytes(2).length);
	}
}
