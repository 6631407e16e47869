package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes '*', 'n', the byte 1, a two-byte length (name length + 4),
 * four zero bytes and the room name.
 */
public final class CreateNewRoomMessage extends Message {
	
	private String roomName = null;

	public CreateNewRoomMessage(String s) {
		roomName = s;
	}
	
	public void writeTo(OutputStream os) throws IOException {
		os.write('*');
		os.write('n');
		os.write(1);
		byte[] vrName = roomName.getBytes();
		
		int hlen = 4 + vrName.length;
		os.write((byte) (hlen & 255));
		os.write((byte) ((hlen & 65280) >> 8));
		os.write(0);
		os.write(0);
		os.write(0);
		os.write(0);
		os.write(vrName);
	}

	public MessageType getType() {

		return MessageType.CREATE_NEW_ROOM;
	}

}
