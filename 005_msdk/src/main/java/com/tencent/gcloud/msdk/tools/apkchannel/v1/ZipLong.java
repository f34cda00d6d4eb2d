package com.tencent.gcloud.msdk.tools.apkchannel.v1;

/**
 * Utility class that represents a four byte integer with conversion
 * rules for the little endian byte order of ZIP files.
 */
public final class ZipLong implements Cloneable {

    private long value;

    /**
     * Create instance from a number.
     *
     * @param value the long to store as a ZipLong
     */
    public ZipLong(long value) {
        this.value = value;
    }

    /**
     * Create instance from bytes.
     *
     * @param bytes the bytes to store as a ZipLong
     */
    public ZipLong(byte[] bytes) {
        this(bytes, 0);
    }

    /**
     * Create instance from the four bytes starting at offset.
     *
     * @param bytes  the bytes to store as a ZipLong
     * @param offset the offset to start
     */
    public ZipLong(byte[] bytes, int offset) {
        // The byte at offset is the least significant, and offset+3 must lie inside the array. For
        // example, bytes 01 02 03 04 give 0x04030201. The long mask keeps a top byte of 0x80 or
        // more positive, so FF FF FF FF gives 4294967295, not -1. The other masks drop the sign
        // bits a byte gets when it is widened.
        value = (bytes[offset + 3] << 24) & 0xFF000000l;
        value += (bytes[offset + 2] << 16) & 0xFF0000;
        value += (bytes[offset + 1] << 8) & 0xFF00;
        value += (bytes[offset] & 0xFF);
    }

    /**
     * Get value as four bytes in little endian byte order.
     *
     * @return the value as a byte array in little endian byte order
     */
    public byte[] getBytes() {
        byte[] result = new byte[4];
        // Only the low 32 bits are written; any higher bits of value are dropped.
        result[0] = (byte) ((value & 0xFF));
        result[1] = (byte) ((value & 0xFF00) >> 8);
        result[2] = (byte) ((value & 0xFF0000) >> 16);
        result[3] = (byte) ((value & 0xFF000000l) >> 24);
        return result;
    }

    /**
     * Get value as Java long.
     *
     * @return the value as a long
     */
    public long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Uses the low 32 bits, so equal values always hash alike.
        return (int) value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ZipLong)) {
            return false;
        }
        return value == ((ZipLong) o).getValue();
    }

}
