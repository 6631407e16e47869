/*
 * Carries video setup parameters both ways: one constructor parses a received body, the other
 * takes values to send, and writeTo emits them behind the 'v' 's' prefix, a two-byte length and a
 * codec count. The parsed form begins directly at the codec count byte, with no prefix or length.
 */
package com.teltelin.comm.message;

import com.teltelin.VideoCodec;

import java.io.OutputStream;

public final class VideoSetupMessage extends Message {
    private VideoCodec codec;
    private byte stream;
    private int duration;
    private byte mode;
    private int frameRate;
    private int bitrate;
    private byte[] payload;
    
    public VideoSetupMessage(byte[] v) {
        int offset = 0;
        
        // A codec value follows only when the first byte is exactly 1; any other count means no
        // codec and no 4 bytes skipped.
        if (readInt(v, offset++, 1) == 1) {
            codec = VideoCodec.fromValue(readInt(v, offset, 4));
            offset += 4;
        }
        stream = v[offset++];
        duration = readInt(v, offset, 4);
        offset += 4;
        mode = v[offset++];
        frameRate = readInt(v, offset, 4);
        offset += 4;
        bitrate = readInt(v, offset, 4);
        offset += 4;

        // Everything after bitrate is the payload, starting at offset 15 without a codec and 19
        // with one; a shorter array makes the reads above throw.
        payload = new byte[v.length - offset];
        System.arraycopy(v, offset, payload, 0, payload.length);
    }

    public VideoSetupMessage(VideoCodec vc, byte stream, int duration, byte mode, int frameRate, int bitrate, byte[] payload) {
        this.codec = vc;
        this.stream = stream;
        // Duration is divided by 1000 only here, e.g. 5000 becomes 5; the parsing constructor
        // stores the received value unchanged.
        this.duration = duration / 1000;
        this.mode = mode;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.payload = payload;
    }

    @Override
    public final void writeTo(OutputStream os) {
    	try {
	    	int codecCount = codec == null ? 0 : 1;
	    	// Header (5) + codecs + stream (1) + duration (4) + mode (1) + frame rate (4) + bitrate (4)
	    	byte[] b = new byte[codecCount * 4 + 5 + 1 + 4 + 1 + 4 + 4];
	    	int offset = 0;
	    	
	    	b[offset++] = 'v';
	    	b[offset++] = 's';
	    	
	    	// The length counts every byte after the prefix and length field, payload included;
	    	// e.g. with a codec and a 10-byte payload, b has 23 bytes and l is 29.
	    	int l = b.length - 4 + (payload == null ? 0 : payload.length);
	    	b[offset++] = (byte) (l & 0xFF);
	    	b[offset++] = (byte) ((l & 0xFF00) >> 8);
	    	
	    	b[offset++] = (byte) (codecCount & 0xFF);
			
			if (codecCount > 0) {
				writeInt(codec.getValue(), b, offset);
				offset += 4;
			}
			
	    	b[offset++] = stream;
	    	
	    	writeInt(duration, b, offset);
	    	offset += 4;
	    	
	    	b[offset++] = mode;
	        
	    	writeInt(frameRate, b, offset);
	    	offset += 4;

	    	// Bitrate fills the last four bytes of the fixed buffer, so offset is not advanced
	    	// further.
	    	writeInt(bitrate, b, offset);
	    	
	    	os.write(b);
	    	
	    	if (payload != null) {
	    		os.write(payload);
	    	}
    	}
    	catch (Throwable x) {
    		throw rethrowUnchecked(x);
    	}
    }

	@Override
	public final MessageType getType() {
		return MessageType.VIDEO_SETUP;
	}
	
	@Override
	public final String toString() {
		return super.toString() + (codec != null ? " Codec=" + codec.name() : " No Codec") + " Stream=" + stream + " Vol.length=" + (payload == null ? 0 : payload.length);
	}

	public final VideoCodec getCodec() {
		return codec;
	}

	public final byte getStream() {
		return stream;
	}

	public final int getFrameRate() {
		return frameRate;
	}

	public final int getBitrate() {
		return bitrate;
	}

	public final byte[] getPayload() {
		return payload;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
