/*
 * Parses a text line into a user name and a user id, after stripping a fixed prefix and splitting
 * at the last separator.
 */
package com.teltelin.comm.message;

public final class AddUserFailedMessage extends Message {
	private String userId;
	private String userName;
	
	public AddUserFailedMessage(String line) {
		line = line.substring("USUBNACK".length());
		
		// lastIndexOf is used so that the name itself may contain the separator.
		int pos = line.lastIndexOf("?+;?");
		userId = ((String) line.substring(pos + "?+;?".length()));
		userName = ((String) line.substring(0, pos));
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.ADD_USER_FAILED;
	}
}
