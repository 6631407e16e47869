/*
 * Parses a reply with the category at byte 0, the version at bytes 1 to 2 and the request number
 * at bytes 3 to 4; an empty array throws at req[0].
 */
package com.teltelin.comm.message;

public final class RequestMessage extends Message { 
	private SelfProfileProperty category;
	private int version;
	private int requestNumber;


	//request: <category><version><number>
	public RequestMessage(byte[] req) {
		
		//category
		category = SelfProfileProperty.fromByte(req[0]);
		//version
		version = readInt(req, 1, 2);
		//request number
		requestNumber = readInt(req, 3, 2);
	}

	@Override
	public final String toString() {
		return super.toString() + " Request# " + requestNumber + " Version# " + version;
	}

	@Override
	public final MessageType getType() {
		// The reported type is SERVER_OK_RESPONSE, so handlers match on that type.
		return MessageType.SERVER_OK_RESPONSE;
	}

	public final int getVersion() {
		return version;
	}

	public final int getRequestNumber() {
		return requestNumber;
	}
}
