/*
 * Reads one framed message and turns it into a message object by its type. The frame is a size
 * byte counting the type byte and payload, then the type byte, then size - 1 payload bytes. Every
 * failure, checked or not, leaves the method unwrapped.
 */
package com.teltelin.comm.message;

import java.io.EOFException;
import java.io.InputStream;

public final class SMessageReader extends BinaryReader {
	public SMessageReader(InputStream is) {
		super(is);
	}
	
	public final Message readMessage() {
    	try {
	    	int size = input.read();
	    	if (size < 0) {
	    		throw new EOFException();
	    	}
	    	// Size 1 is a type with an empty payload; 0 would leave no room for the type.
	    	if (size < 1) {
	    		throw new CommandFormatException("Invalid V command size - " + size);
	    	}
	    	byte type = (byte) input.read();
	    	byte payload[] = new byte[size - 1];
	    	input.readFully(payload);
	    	
	    	Message message;
			switch (type) {
				case 'P':
					message = new PublicIpMessage(payload);
					break;
				case 'D':
					if (payload.length < 1) {
						throw new CommandFormatException("V command payload is too short - " + (char) type);
					}
					message = new DirectDecisionMessage(payload[0]);
					break;
				default:
					throw new CommandFormatException(
						"Couldn't recognize V command type - " + (char) type
					);
			}
			
			return message;
    	}
    	catch (Throwable x) {
    		// The declared return type lets this stand in a throw statement; the call itself
    		// always throws.
    		throw rethrowUnchecked(x);
    	}
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
