/*
 * Parses an error reply: byte 0 is the category, byte 1 is the error code as a signed value (0xC8
 * gives -56), and each following pair of bytes is one failed request number.
 */
package com.teltelin.comm.message;

import java.util.ArrayList;

public final class ServerErrorResponseMessage extends Message {
	private SelfProfileProperty category;
	private int errorCode;
	private Integer[] details;

	public ServerErrorResponseMessage(byte[] error) {
		
		//category
		category = SelfProfileProperty.fromByte(error[0]);
		//error code
		this.errorCode = error[1];
		//rest: request numbers in error
		ArrayList details = new ArrayList();
		int pos = 2;
		
		while (pos < error.length) {
			int request = readInt(error, pos, 2);
			pos += 2;
			details.add(Integer.valueOf(request));
		}
		
		this.details = new Integer[0];
		// A zero-length template makes toArray allocate a correctly sized array; when there are no
		// pairs, the array stays empty.
		this.details = ((Integer[]) details.toArray(this.details));
	}

	@Override
	public final MessageType getType() {
		return MessageType.SERVER_ERROR_RESPONSE;
	}

	public final Integer[] getDetails() {
		return details;
	}
}
