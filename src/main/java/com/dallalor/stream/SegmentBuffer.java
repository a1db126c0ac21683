/*
 * Reusable byte store for one ring slot: setData copies into a 1 MiB array that grows for larger
 * input, and getData returns a copy of exactly the stored length.
 */
package com.dallalor.stream;

final class SegmentBuffer {
    private byte[] data = new byte[1048576];
    private int length = 0;

    public SegmentBuffer() {
    }

    public final void setData(byte[] newData) {
        if (newData == null) {
            length = 0;
            return;
        }

        if (newData.length > data.length) {
            data = new byte[newData.length];
        }
        System.arraycopy(newData, 0, data, 0, newData.length);
        length = newData.length;
    }

    public final byte[] getData() {
        byte[] retval = new byte[length];
        System.arraycopy(data, 0, retval, 0, length);
        return retval;
    }

}
