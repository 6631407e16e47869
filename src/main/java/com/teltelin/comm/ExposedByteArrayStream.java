package com.teltelin.comm;

import java.io.ByteArrayOutputStream;

/**
 * Extended for easy buffer access
 *
 */
final class ExposedByteArrayStream extends ByteArrayOutputStream
{
    private UdpConnection parent;

    /**
     * Creates a new byte array output stream with the given initial capacity.
     */
    public ExposedByteArrayStream(UdpConnection parent, int size)
    {
        super(size);
        this.parent = parent;
    }


    /**
     * accessor for buf
     * @return buf
     */
    protected final byte[] getBuffer()
    {
        // Returns the live internal array, not a copy; only the first getCount() bytes are valid,
        // and later writes may replace it.
        return this.buf;
    }
    /**
     * accessor for count
     * @return count
     */
    protected final int getCount()
    {
        return this.count;
    }
    
}
