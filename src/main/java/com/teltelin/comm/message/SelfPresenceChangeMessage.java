/*
 * Outgoing notice of the user's own presence change.
 */
package com.teltelin.comm.message;

import com.teltelin.PresenceState;

import java.io.IOException;
import java.io.OutputStream;

public final class SelfPresenceChangeMessage
extends Message
{
    private PresenceState presence;

    public
    SelfPresenceChangeMessage(PresenceState presenceState)
    { presence = presenceState; }

    public final MessageType getType()
    { return MessageType.SELF_PRECENSE_CHANGE; }

    /**
     * Bytes 75 and 0 precede the presence code, so presence must be non-null by the time this is
     * sent.
     */
    public final void writeTo(OutputStream out) throws IOException
    { out.write(new byte[] {75, 0, presence.toByte()}); }

    public final String toString()
    { return super.toString() + " " + presence.toString(); }
}
