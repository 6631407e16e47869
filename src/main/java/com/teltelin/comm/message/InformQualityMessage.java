/*
 * Outgoing message that reports a single quality byte.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class InformQualityMessage
extends Message
{
    private byte quality;
    
    public
    InformQualityMessage(byte quality)
    { this.quality = quality; }
    
    public final MessageType getType()
    { return MessageType.INFORM_QUALITY; }
    
    public final void writeTo(OutputStream out) throws IOException
    {
        // Opcode 81 is followed by the quality byte, unchanged.
        out.write(81);
        out.write(quality);
    }
}
