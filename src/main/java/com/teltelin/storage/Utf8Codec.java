/*
 * Turns byte ranges into strings by decoding one-, two- and three-byte UTF-8 sequences by hand.
 * encode passes a string's default-charset bytes back through decode. A byte that starts no valid
 * sequence is copied as a single character. An index past the buffer end is caught and logged with
 * a hex dump, and the characters decoded so far are returned.
 */
package com.teltelin.storage;

import com.teltelin.logging.LogManager;

public final class Utf8Codec {
	public static String encode(String aString) {
		byte input[] = aString.getBytes();
		return decode(input, 0, input.length).toString();
	}

	public static StringBuffer decode(byte aBuffer[], int aPos, int aLen) {
		StringBuffer sb = new StringBuffer(aLen);
		int i = 0;
		int strCount = 0;
		// The exclusive end index of the range.
		int length = aPos + aLen;
		try {
			// strCount counts characters appended and appears only in the error log.
			for (i = aPos; i < length; strCount++) {
				if ((aBuffer[i] & 0x80) == 0) {
					sb.append((char) aBuffer[i++]);
				} else if ((aBuffer[i] & 0xE0) == 0xC0
						&& (aBuffer[i + 1] & 0xC0) == 0x80) {
					// Worked example: 0xC3 0xA9 gives (0x03 << 6) + 0x29 = 192 + 41 = 233.
					sb.append((char) (((byte) (aBuffer[i] & 0x1F) << 6) + ((byte) (aBuffer[i + 1] & 0x3F))));
					i += 2;
				} else if ((aBuffer[i] & 0xF0) == 0xE0
						&& (aBuffer[i + 1] & 0xC0) == 0x80
						&& (aBuffer[i + 2] & 0xC0) == 0x80) {
					sb
							.append((char) (((byte) (aBuffer[i] & 0x0F) << 12) + ((byte) (aBuffer[i + 1] & 0x3F) << 6) + ((byte) (aBuffer[i + 2] & 0x3F))));
					i += 3;
				} else
					sb.append((char) aBuffer[i++]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogManager.logger
					.error(
							"Exception: UtfDecode(): " + ex.toString()
									+ ", startIndex=" + aPos + ", length="
									+ aLen + ", stringIndex=" + strCount
									+ ", buff=" + HexEncoder.encode(aBuffer)
									+ ", utfString=" + sb.toString());
		}
		return sb;
	}
}
