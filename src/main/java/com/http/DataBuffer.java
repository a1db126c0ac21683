/*
 * Growable byte buffer that stores its bytes as a list of Byte objects and keeps a single read
 * cursor. Writes append big-endian values at the end and reads consume from the cursor, so data
 * written after construction can be read back later. A read that would run past the end returns 0
 * or an empty array and leaves the cursor unchanged.
 */
package com.http;

import java.util.ArrayList;
import java.util.List;

public final class DataBuffer {
	
	/**
	 * This is a list of Byte objects
	 */
	private List bytes;
	
	/**
	 * Index of the next byte to read; only successful reads advance it, and nothing resets it.
	 */
	private int readPos;

	public DataBuffer() {
		this.readPos = 0;
		this.bytes = new ArrayList();
	}

	public DataBuffer(byte data[]) {
		this.readPos = 0;
		this.bytes = new ArrayList();
		if (data != null) {
			for (int i = 0; i < data.length; i++)
				this.bytes.add(Byte.valueOf(data[i]));
		}
	}

	public final void writeByte(byte value) {
		this.bytes.add(Byte.valueOf(value));
	}

	public final void writeInt(int value) {
		writeBytes(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value });
	}

	public final void writeString(String text) {
		if (text != null)
			writeBytes(text.getBytes());
	}

	public final void writeShort(short value) {
		writeBytes(new byte[] { (byte) (value >>> 8), (byte) value });
	}

	public final void writeBytes(byte[] data) {
		if (data != null) {
			for (int i = 0; i < data.length; i++)
				this.bytes.add(Byte.valueOf(data[i]));
		}
	}

	public final byte[] toByteArray() {
		int size = this.bytes.size();
		byte arr[] = new byte[size];
		for (int i = 0; i < size; i++)
			arr[i] = ((Byte)this.bytes.get(i)).byteValue();
		return arr;
	}

	/**
	 * Writes a 2-byte length prefix before the data. The length is cast to short, so 40000 is
	 * stored as 9C 40 and reads back as -25536. Null data throws at data.length.
	 */
	public final void writeSizedBytes(byte[] data) {
		writeShort((short)data.length);
		writeBytes(data);
	}

	public final boolean atEnd() {
		return this.readPos >= this.bytes.size();
	}

	/**
	 * All or nothing: if fewer than count bytes remain, it returns an empty array and the cursor
	 * stays put. A negative count throws at the array creation.
	 */
	public final byte[] readBytes(int count) {
		byte[] arr = new byte[count];
		if (this.readPos + count <= this.bytes.size()) {
			for (int i = 0; i < count; ++i)
				arr[i] = ((Byte)this.bytes.get(this.readPos + i)).byteValue();
			this.readPos += count;
			return arr;
		} else
			return new byte[0];
	}

	public final byte readByte() {
		byte ret = 0;
		if (this.readPos >= this.bytes.size()) {
			ret = 0;
		} else {
			ret = ((Byte)this.bytes.get(this.readPos)).byteValue();
            this.readPos += 1;
        }
		return ret;
	}

	public final int readInt() {
		int ret = 0;
		if (this.readPos + 4 > this.bytes.size()) {
			ret = 0;
		} else {
			// Each mask removes the sign extension of its byte (0xFF becomes int -1, and & 0xFF
			// restores 255), so the sum acts like OR; bytes 01 02 03 04 give 16909060.
			ret = (((Byte)this.bytes.get(this.readPos)).byteValue() << 24 & 0xFF000000)
                    + (((Byte)this.bytes.get(this.readPos + 1)).byteValue() << 16 & 0xFF0000)
                    + (((Byte)this.bytes.get(this.readPos + 2)).byteValue() << 8 & 0xFF00)
                    + (((Byte)this.bytes.get(this.readPos + 3)).byteValue() & 0xFF);
            this.readPos += 4;
		}
		return ret;
	}

	public final short readShort() {
		short ret = 0;
		if (this.readPos + 2 > this.bytes.size()) {
            ret = 0;
        } else {
            // Bytes FF FE give high = (short)0xFF00 = -256, and adding 254 yields -2, which is
            // 0xFFFE.
            short high = (short)(((Byte)this.bytes.get(this.readPos)).byteValue() << 8 & 0xFF00);
            short value = (short)(high + (((Byte)this.bytes.get(this.readPos + 1)).byteValue() & 0xFF));
            this.readPos += 2;
            ret = value;
        }
		return ret;
	}
}
