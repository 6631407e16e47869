/*
 * Parses an incoming new-conversation record: byte 2 goes to the flag base, byte 4 holds a codec
 * count, each codec is a 4-byte little-endian value, and the flags follow the last codec.
 */
package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.VideoCodec;
import com.teltelin.logging.LogManager;

public final class ConversationNewMessage extends FlaggedMessage {
    private AudioCodec audioCodec;
    private VideoCodec videoCodec;

    public ConversationNewMessage(byte[] v) {
    	super(v[2] & 0xFF);
    	
    	int offset = 4;
    	int count = v[offset++] & 0xFF;
        
        // Each value is tried as an audio codec, then as a video codec; a later codec of the same
        // kind replaces an earlier one, and unknown values are only logged.
        while (count > 0) { 
        	int codecNum = readInt(v, offset, 4);
        	offset += 4;
        	
        	AudioCodec audioCodec = AudioCodec.fromCode(codecNum);
        	if (audioCodec != AudioCodec.INVALID_AUDIO) {
        		this.audioCodec = audioCodec;
        	}
        	else {
	        	VideoCodec videoCodec = VideoCodec.fromValue(codecNum);
	        	
	        	if(videoCodec != VideoCodec.VC_INVALID){
	        		this.videoCodec = videoCodec;
	        	}
	        	else {
	        		LogManager.logger.error("Unknown codec value: " + codecNum);
	        	}
        	}
        	count--;
        }
        
        // Flags start right after the codecs, e.g. a count of 2 puts them at offset 13.
        parseFlags(v, offset);
    }

	@Override
	public final MessageType getType() {
		return MessageType.CONVERSATION_NEW2;
	}
	
	@Override
	public final String toString() {
		return super.toString() + " AudioCodec=" + audioCodec;
	}

	public final AudioCodec getAudioCodec() {
		return audioCodec;
	}

	public final VideoCodec getVideoCodec() {
		return videoCodec;
	}
}
