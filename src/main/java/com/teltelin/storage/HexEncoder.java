package com.teltelin.storage;

import com.teltelin.comm.protocol.HexCodec;

/**
 * Hex text of a byte array in the protocol's form (low nibble first, upper case).
 */
public final class HexEncoder {

    public static String encode(byte[] data) {
        char[] hex = new char[data.length * 2];
        HexCodec.bytesToHex(data, data.length, hex);
        return new String(hex);
    }
}
