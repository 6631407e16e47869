/*
 * Reads one sub-opcode byte from the inherited input and builds the matching message; for 'c',
 * UserInfoMessage parses the rest from the same stream.
 */
package com.teltelin.comm.message;

import java.io.InputStream;

public final class CommandMessageReader extends BinaryReader {
	public CommandMessageReader(InputStream in) {
		super(in);
	}
	
	public final Message readMessage() {
		try {
			byte subOpcode = input.readByte();
			
			switch (subOpcode) {
				case 'c':
					return new UserInfoMessage(input);
				
				//different login on the same user
				case 'd':
					return new DoubleLoginMessage();
				
				default:
					// The byte is printed as a decimal number, so an unknown 'x' appears as 120.
					throw new CommandFormatException("Unknown 'c' sub-opcode: " + subOpcode);
			}
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
