/*
 * Adds a currency and a reserved byte, taken from the end of the same data, to what
 * ShortSelfProfileMessage2 parses.
 */
package com.teltelin.comm.message;

import com.teltelin.storage.Utf8Codec;

public final class ShortSelfProfileMessage3 extends ShortSelfProfileMessage2 {
	private Character currency;
	private byte reserved;

	public ShortSelfProfileMessage3(byte[] data) {
		super(data);
		
		// Bytes length-5 to length-2 are decoded and only their first character is kept; in 40
		// bytes that is bytes 35 to 38, with byte 39 reserved.
		CharSequence currencyStr = Utf8Codec.decode(data, data.length - 5, 4);
		currency = currencyStr.charAt(0);
		reserved = data[data.length - 1];
	}

	@Override
	public final MessageType getType() {
		return MessageType.SHORT_SELF_PROFILE3;
	}
	
	public final Character getCurrency() {
		return currency;
	}
	
	@Override
	public final String toString() {
		return super.toString() + " currency: " + currency + " reserved: " + reserved;
	}
}
