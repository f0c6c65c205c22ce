package com.nd.analytics.internal.protocol;

/**
 * Int and byte-array conversions of the upload protocol's header (big-endian, 4 bytes).
 */
public class FormatTransfer {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4 && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
