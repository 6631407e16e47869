package com.teltelin.storage;

/**
 * Hex text of a byte array, high nibble first, upper case: the form HexCodec.hexToBytes reads
 * back from an SMS code.
 */
public final class ByteEncoder {

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
