/*
 * Stateless conversions for the protocol: padding an IMEI-like string to exactly 15 ASCII letters
 * and digits, writing an int as four little-endian bytes, and converting between bytes and hex
 * text. bytesToHex emits each byte's low nibble before the high one, while hexToBytes reads the
 * high nibble first.
 */
package com.teltelin.comm.protocol;

import com.teltelin.logging.LogManager;
import com.teltelin.logging.Logger;

/**
 * IMEI, integer and hex conversion helpers.
 */
public final class HexCodec {

    private static Logger logger = LogManager.logger;

    /**
     * Keeps only ASCII letters and digits, at most 15 of them, and pads the
     * result with '0' to 15 characters.
     * 
     * @param imei
     * @return the 15 character IMEI
     */
    public static final String normalizeImei(final String imei) {

        logger.debugDetailed("FrameSizes:convertIMEI(" + imei + "): +");

        // Example: "35-12 34/AB" keeps 351234AB, eight characters, and is padded to
        // 351234AB0000000; kept characters beyond the fifteenth are ignored.
        byte[] bytes = new byte[15];
        int pos = 0;

        // filter only '0'-'9', 'a'-'z' and 'A'-'Z'.
        for (int i = 0; i < imei.length() && pos < bytes.length; i++) {
            char c = imei.charAt(i);
            if ((c >= '0' && c <= '9') ||
                    (c >= 'A' && c <= 'Z') ||
                    (c >= 'a' && c <= 'z')) {
                bytes[pos++] = (byte) c;
            }
        }

        // fill rest with '0' wherever needed.
        while (pos < bytes.length) {
            bytes[pos++] = (byte) '0';
        }

        String result = new String(bytes);

        logger.debugDetailed("FrameSizes:convertIMEI(" + imei + "): - (" + result + ")");

        return result;
    }

    public static final void writeIntLittleEndian(final byte[] b, final int offset, final int k) {
        // Writes k into b[offset] to b[offset+3], least significant byte first: 0x12345678 gives
        // 78 56 34 12; offset+3 must lie inside b.
        b[offset + 3] = (byte) ((k >> 24) & 0xFF);
        b[offset + 2] = (byte) ((k >> 16) & 0xFF);
        b[offset + 1] = (byte) ((k >> 8) & 0xFF);
        b[offset + 0] = (byte) ((k >> 0) & 0xFF);
    }

    public static final byte[] hexToBytes(final String input) {
        byte[] hexBytes = input.getBytes();

        // An odd-length input loses its last character, since the loop consumes characters in
        // pairs.
        byte[] result = new byte[hexBytes.length / 2];

        for (int idx = 0, resultIdx = 0; idx < (hexBytes.length - 1); idx += 2, ++resultIdx) {
            byte highNibble = hexBytes[idx];
            byte lowNibble = hexBytes[idx + 1];

            // Characters below ':' count as digits, those above '`' as lowercase and the rest as
            // uppercase: '1' gives 1, 'F' gives 0x46-0x37=15 and 'f' gives 0x66-0x57=15; other
            // characters are not rejected and yield out-of-range nibbles.
            if (highNibble < 0x3a) {
                highNibble -= 0x30;
            } else {
                if (highNibble > 0x60) {
                    highNibble -= 0x57;
                } else {
                    highNibble -= 0x37;
                }
            }

            if (lowNibble < 0x3a) {
                lowNibble -= 0x30;
            } else {
                if (lowNibble > 0x60) {
                    lowNibble -= 0x57;
                } else {
                    lowNibble -= 0x37;
                }
            }
            // The shifted high nibble is added to the low one, so "1F" becomes 0x1F.
            result[resultIdx] = lowNibble;
            result[resultIdx] += (byte) ((highNibble << 4) & 0xFF);
        }
        return result;
    }

    /**
     * Writes each byte as two hex characters, low nibble first.
     */
    public static final void bytesToHex(final byte[] input, final int len, final char[] fillIn) {
        byte high;
        byte low;
        int hexBuffIndex = 0;
        for (int i = 0; i < len; ++i) {
            low = (byte) (input[i] & 0xF);
            // Masking after the shift undoes sign extension: 0xAB is -85 as a byte, shifts to -6,
            // and & 0xF leaves 0xA.
            high = (byte) (input[i] >> 4 & 0xF);
            if (low > 9) {
                low += 0x37;
            } else {
                low += 0x30;
            }
            if (high > 9) {
                high += 0x37;
            } else {
                high += 0x30;
            }
            // Low nibble first, in uppercase: 0x1F is written as F1; fillIn needs room for 2 * len
            // chars.
            fillIn[hexBuffIndex++] = (char) low;
            fillIn[hexBuffIndex++] = (char) high;
        }
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("FrameSizes(").append(super.toString()).append(")").toString();
    }
}
