/*
 * Base type for messages: subclasses report their type and may serialise themselves, one handler
 * can be attached and later notified, and two static helpers read and write little-endian integers
 * in byte arrays.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Message {
    private MessageHandler handler;

    public abstract MessageType getType();

    public void writeTo(OutputStream os) throws IOException { 
    	throw new UnsupportedOperationException("This message doesn't implement serialization!"); 
    }
    
    public String toString() {
    	return getType().name();
    }
    
    public final void setHandler(MessageHandler handler) {
    	this.handler = handler;
    }
    
    public final void clearHandler(MessageHandler except) {
    	// Clears only when the given handler is still the current one, so a handler set later is
    	// kept.
    	if (this.handler == except) this.handler = null;
    }
    
    /*package*/ void notifyHandler() {
    	if (handler != null) {
    		handler.handle(this);
    	}
    }
    
    /**
     * Interprets bytes in buffer as little endian integer.
     *
     * @param bytes number of bytes to read
     */
    public static int readInt(byte[] v, final int startIndex, int bytes) {
        int out = 0;
        int mask = 0xFF;

        for (int i = 0; i < bytes; i++) {
            if (startIndex + i >= v.length) throw new ArrayIndexOutOfBoundsException("parseInt failed. Buffer length=" + v.length + " StartIndex=" + startIndex + " length=" + bytes);
            // Shifting a byte sign-extends it, so the mask keeps only that byte's 8 bits; e.g.
            // {0x34, 0x12} read as 2 bytes gives 0x1234, and a fourth byte of 0x80 or more makes
            // the result negative.
            out += ((v[startIndex + i] << (8 * i)) & mask);
            mask <<= 8;
        }

        return out;
    }
    
    public static void writeInt(int value, byte[] v, int index){
    	// Writes four bytes, low first, so index + 3 must lie inside v.
    	v[index] = (byte)(value & 0xFF);
   	 	v[1 + index] = (byte)(((value & 0xFF00) >> 8) & 0xFF);
   	 	v[2 + index] = (byte)(((value & 0xFF0000) >> 16) & 0xFF);
   	 	v[3 + index] = (byte)(((value & 0xFF000000) >> 24) & 0xFF);
    }
}
