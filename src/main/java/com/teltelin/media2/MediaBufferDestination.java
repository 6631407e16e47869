/*
 * Gathers the payload bytes of incoming MediaData into one fixed buffer and passes each filled
 * buffer downstream as a new MediaData.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

public final class MediaBufferDestination extends ForwardingSink
{
    @Override
    protected void handle(Object obj)
    {
    }
    
    @Override
    public void write(Object obj)
    {
        appendData((MediaData)obj);
    }
    
    public MediaBufferDestination()
    {
        LogManager.logger.warn("BufferDestination created. Size=" + DefaultBufferSize );
        
        buffer = new byte[DefaultBufferSize];
    }
    
    private synchronized void appendData( MediaData data )
    {
        // A payload that will not fit flushes the partly filled buffer first, and a buffer filled
        // exactly is flushed at once. With 52 bytes, offset 40 and a 20-byte payload, 40 bytes go
        // out and the payload lands at offset 0, leaving offset 20. A single payload longer than
        // the buffer makes arraycopy throw.
        if( writeOffset + data.getPayloadLength() > buffer.length )
        {
            flushBuffer( data );
        }
        
        System.arraycopy( data.getPayload(), data.getPayloadOffset(), buffer, writeOffset, data.getPayloadLength() );
        writeOffset += data.getPayloadLength();
        
        if( writeOffset == buffer.length )
        {
            flushBuffer( data );
        }
    }
    
    public synchronized void setBufferSize( int size )
    {
        LogManager.logger.debug( "MediaBufferDestination:setBufferSize newSize=" + size );
        
        // A new size drops any bytes still buffered.
        if( size != buffer.length )
        {
            buffer = new byte[size];
            writeOffset = 0;
        }
    }
    
    private void flushBuffer( MediaData data )
    {
        super.write( new MediaData( data, buffer, writeOffset ) );
        writeOffset = 0;
    }
    
    private byte[] buffer;
    private int writeOffset = 0;

    private static final int DefaultBufferSize = 52;
}
