/*
 * Parses a far-end ringing record: byte 2 feeds the flag base, byte 4 the audio codec, and flags
 * start at byte 5.
 */
package com.teltelin.comm.message;

import com.teltelin.AudioCodec;

public class FarEndRingingMessage extends FlaggedMessage {
    private AudioCodec audioCode;

    public FarEndRingingMessage(byte[] v) {
    	super(v[2] & 0xFF);
    	        
        this.audioCode = AudioCodec.fromByte(v[4]);
        
        parseFlags(v, 5);
    }

	@Override
	public MessageType getType() {
		return MessageType.FAR_END_RINGING2;
	}
	
	@Override
	public String toString() {
		return super.toString() + " AudioCode=" + this.audioCode;
	}
}
