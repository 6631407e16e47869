/*
 * Parses an incoming call-state record from a raw byte array into a ContactEntry that callers read
 * through getEntry. Bytes 2 to 4 set status, call state and audio codec, and when the array is
 * longer than 6 bytes, byte 5 gives the service id and a name follows from byte 6.
 */
package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.CallState;
import com.teltelin.ContactEntry;
import com.teltelin.ServiceId;
import com.teltelin.storage.Utf8Codec;

public final class CallStateMessage extends Message {
    private ContactEntry entry;

    public CallStateMessage(byte[] v) {
    	try {
	        // Bytes 2 to 4 are read unconditionally, so anything shorter than 5 bytes is rejected
	        // up front.
	        if (v.length < 5) {
	            throw new CommandFormatException("Command length is too short!");
	        }
	        
	        entry = new ContactEntry();
	        entry.status = v[2];
	        entry.buddy = CallState.fromCode(v[3]);
	        entry.group = AudioCodec.fromByte(v[4]);
	        // Stays in place for arrays of 5 or 6 bytes, since byte 5 is only read in the longer
	        // case below.
	        entry.serviceId = ServiceId.EOFServiceId;
	
	        if (6 < v.length) {
	            // The name runs from byte 6 to 6 bytes before the end, clamped at zero; e.g. a
	            // 20-byte array gives 8 name bytes (indices 6 to 13), while 7 to 12 bytes give an
	            // empty name.
	            int length = Math.max(0, v.length - 6 - 6);
	            String name = new String(v, 6, length);
	            entry.serviceId = ServiceId.fromCode(v[5]);
	            byte[] temp = name.getBytes();
	            entry.name = Utf8Codec.decode(temp, 0, temp.length).toString().trim();
	        }
    	}
    	catch (Throwable x) {
    		throw rethrowUnchecked(x);
    	}
    }

	@Override
    public final String toString() {
        return super.toString() + " " + entry.buddy.toString() + " " + entry.name;
    }

	@Override
	public final MessageType getType() {
		return MessageType.CALL_STATE;
	}
	
	public final ContactEntry getEntry() {
		return entry;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
