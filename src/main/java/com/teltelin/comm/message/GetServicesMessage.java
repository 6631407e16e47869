/*
 * Outgoing request for the service list, sent as a single opcode byte.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class GetServicesMessage
extends Message
{
    /**
     * Shared by all instances and written as is on each send.
     */
    private static final byte[] opcode = new byte[] { 83};
    
    public final MessageType getType()
    { return MessageType.GET_SERVICES; }
    
    public final void writeTo(OutputStream out) throws IOException
    { out.write(opcode); }
}
