/*
 * Builds an answer frame in one buffer: the byte 'o', a one-byte length of everything after the
 * first two bytes, a codec count, the audio then video codec as 4-byte little-endian ints, and the
 * call id last. Either codec may be null and is then left out.
 */
package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.VideoCodec;

import java.io.OutputStream;

public final class NewAnswerMessage extends Message {
    private byte callId;
    private AudioCodec audioCodec;
    private VideoCodec videoCodec;

    public NewAnswerMessage(byte callId, AudioCodec audioCodec, VideoCodec videoCodec) {
        this.callId = callId;
        this.audioCodec = audioCodec;
        this.videoCodec = videoCodec;
    }

	@Override
	public final void writeTo(OutputStream os) {
		try {
	        int codecsNum = (audioCodec == null ? 0 : 1) + (videoCodec == null ? 0 : 1);
	        // Size is 4 plus 4 per codec; e.g. both codecs give 12 bytes with b[1] = 10, and no
	        // codecs give 4 bytes with b[1] = 2.
	        byte[] b = new byte[2 + 1 + codecsNum * 4 + 1];
	
	        b[0] = 'o';
	        b[1] = (byte) ((b.length - 2) & 0xFF);
	        int offset = 2;
	        b[offset++] = (byte) (codecsNum & 0xFF);
	
	        if (audioCodec != null) {
	        	writeInt(audioCodec.getCode(), b, offset);
	            offset += 4;
	        }
	
	        if (videoCodec != null) {
	        	writeInt(videoCodec.getValue(), b, offset);
	            offset += 4;
	        }
	
	        // offset now points at the last byte in every case, since it advanced 4 per codec
	        // written.
	        b[offset] = callId;
	        
	        os.write(b);
		}
    	catch (Throwable x) {
    		throw rethrowUnchecked(x);
    	}
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        b.append(super.toString());
        b.append(" Id=").append(callId);
        b.append(audioCodec != null ? " Acodec=" + audioCodec.name() : " No audio codec");
        b.append(videoCodec != null ? " VCodec=" + videoCodec.name() : " No video codec");
        
        return b.toString();
    }

	@Override
	public final MessageType getType() {
		return MessageType.NEW_ANSWER;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
