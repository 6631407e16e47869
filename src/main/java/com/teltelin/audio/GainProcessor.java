/*
 * Scales the 16-bit samples of captured frames in place by an integer factor: with amplify set it
 * multiplies and clamps to the short range, otherwise it divides. Playback frames pass through
 * unchanged.
 */
package com.teltelin.audio;

import com.teltelin.media2.MediaData;

public final class GainProcessor implements AudioProcessor {

    private int gain;
    private boolean amplify;

    public GainProcessor(int value, boolean bAmplify) {
        gain = value;
        amplify = bAmplify;
    }

    public final int getGain() {
        return gain;
    }

    public final boolean getAmplify() {
        return amplify;
    }

    @Override
    public final MediaData processCapture(MediaData frame) {
    	
    	byte[] buffer = frame.getPayload();
    	int off = frame.getPayloadOffset();
    	int length = frame.getPayloadLength();
    	
        // Samples are 16-bit little-endian
        for (int i = off; i < off + length - 1; i += 2) {
            // The loop stops at off + length - 1 so i + 1 stays inside the payload; an odd
            // trailing byte is left untouched.
            int bit0 = (buffer[i] & 0xff);
            int bit1 = (buffer[i + 1] << 8 & 0xff00);
            short sample = (short) (bit0 | bit1);
            
            if (amplify) {
                // The range check comes before multiplying so the result can't wrap; with gain 4
                // the limit is 8191, so 9000 clamps to 32767 and -9000 to -32768. A gain of 0
                // throws ArithmeticException in either branch.
                if (sample > Short.MAX_VALUE / gain) {
                    sample = Short.MAX_VALUE;
                } else if (sample < Short.MIN_VALUE / gain) {
                    sample = Short.MIN_VALUE;
                } else {
                    sample *= gain;
                }
            } else {
                // Integer division truncates toward zero, so -5 with gain 2 becomes -2.
                sample /= gain;
            }
            
            buffer[i] = (byte)sample;
            buffer[i + 1] = (byte)((sample & 0xFF00) >> 8);
        }
        return frame;
    }

    @Override
    public final MediaData processPlayback(MediaData frame) {
        return frame;
    }
  }
