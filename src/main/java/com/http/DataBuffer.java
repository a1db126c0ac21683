package com.http;

import java.util.ArrayList;
import java.util.List;

public final class DataBuffer {
	
	/**
	 * This is a list of Byte objects
	 */
	private List bytes;
	
	private int readPos;

	public DataBuffer() {
		this.readPos = 0;
		this.bytes = new ArrayList();
	}

	public DataBuffer(byte paramArrayOfByte[]) {
		this.readPos = 0;
		this.bytes = new ArrayList();
		if (paramArrayOfByte != null) {
			for (int i = 0; i < paramArrayOfByte.length; i++)
				this.bytes.add(Byte.valueOf(paramArrayOfByte[i]));
		}
	}

	public final void writeByte(byte paramByte) {
		this.bytes.add(Byte.valueOf(paramByte));
	}

	public final void writeInt(int paramInt) {
		writeBytes(new byte[] { (byte) (paramInt >>> 24), (byte) (paramInt >>> 16),
				(byte) (paramInt >>> 8), (byte) paramInt });
	}

	public final void writeString(String paramString) {
		if (paramString != null)
			writeBytes(paramString.getBytes());
	}

	public final void writeShort(short paramShort) {
		writeBytes(new byte[] { (byte) (paramShort >>> 8), (byte) paramShort });
	}

	public final void writeBytes(byte[] paramArrayOfByte) {
		if (paramArrayOfByte != null) {
			for (int i = 0; i < paramArrayOfByte.length; i++)
				this.bytes.add(Byte.valueOf(paramArrayOfByte[i]));
		}
	}

	public final byte[] toByteArray() {
		int size = this.bytes.size();
		byte arr[] = new byte[size];
		for (int i = 0; i < size; i++)
			arr[i] = ((Byte)this.bytes.get(i)).byteValue();
		return arr;
	}

	public final void writeSizedBytes(byte[] paramArrayOfByte) {
		writeShort((short)paramArrayOfByte.length);
		writeBytes(paramArrayOfByte);
	}

	public final boolean atEnd() {
		return this.readPos >= this.bytes.size();
	}

	public final byte[] readBytes(int paramInt) {
		byte[] arr = new byte[paramInt];
		if (this.readPos + paramInt <= this.bytes.size()) {
			for (int i = 0; i < paramInt; ++i)
				arr[i] = ((Byte)this.bytes.get(this.readPos + i)).byteValue();
			this.readPos += paramInt;
			return arr;
		} else
			return new byte[0];
	}

	public final byte readByte() {
		byte ret = (byte)0;
		if (this.readPos >= this.bytes.size()) {
			ret = (byte)0;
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
            short i = (short)(((Byte)this.bytes.get(this.readPos)).byteValue() << 8 & 0xFF00);
            short j = (short)(i + (((Byte)this.bytes.get(this.readPos + 1)).byteValue() & 0xFF));
            this.readPos += 2;
            ret = j;
        }
		return (short) ret;
	}
}
