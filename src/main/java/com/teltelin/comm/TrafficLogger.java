package com.teltelin.comm;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.HexEncoder;

/**
 * Writes the commands that pass over the session to the trace log.
 */
public final class TrafficLogger
{
    public final void logCommand(boolean outgoing, int length, byte[] data)
    {
        LogManager.logger.debugTrace("Traffic " + (outgoing ? "out" : "in") + " length=" + length + " data=" + HexEncoder.encode(data));
    }
}
