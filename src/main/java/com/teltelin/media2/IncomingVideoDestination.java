package com.teltelin.media2;

/**
 * A source that a chain points at its first sink: what it produces goes there.
 */
public interface IncomingVideoDestination
{
   void setSink(VideoDestination sink);
}
