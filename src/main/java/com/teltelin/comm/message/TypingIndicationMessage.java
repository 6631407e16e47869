/*
 * Reads one typing indication from the stream into a CacheRecord that holds the user id and a
 * count.
 */
package com.teltelin.comm.message;

import com.teltelin.ServiceId;
import com.teltelin.UserId;
import com.teltelin.storage.CacheRecord;
import java.io.DataInputStream;

public final class TypingIndicationMessage extends Message {
	private CacheRecord indication;
	
	public TypingIndicationMessage(DataInputStream in) {
		try {
			byte[] b = new byte[2];
			
			in.readFully(b);
			// The first header byte is skipped; the second gives the payload length, which is read
			// next.
			b = new byte[readInt(b, 1, 1)];
			in.readFully(b);
			
			String indicationString = new String(b);
			// The payload is the service code byte, then the user name up to ':', then a final
			// count byte, so "[code]bob:[n]" gives user "bob". The string indices match byte
			// positions only when each byte decodes to one char.
			int ind = indicationString.indexOf(':');
			
			if (ind == -1) {
				throw new CommandFormatException("Error parsing Typing indication (':' not found.)");
			}
			
			indication = new CacheRecord();
			indication.payload = new UserId(((String) indicationString.substring(1, ind)), ServiceId.fromCode(b[0]));
			indication.count = b[(b.length - 1)];
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.TYPING_INDICATION;
	}

	public final CacheRecord getIndication() {
		return this.indication;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
