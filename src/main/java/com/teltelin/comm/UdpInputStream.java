/*
 * Wraps a UDP connection's input stream so that end of stream counts as an error. Each read
 * overload forwards to the wrapped stream, turns a result of -1 into an IOException, and logs and
 * rethrows every IOException. Callers therefore never see -1 and must handle the exception
 * instead.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class UdpInputStream
    extends FilterInputStream
{
    private UdpConnection parent;

    UdpInputStream(UdpConnection parent, InputStream in)
    {
        super(in);
        this.parent = parent;
    }

    public final int read() throws IOException
    {
        int result = 0;
        try
        {
            // Reads only through the wrapped stream, so the FilterInputStream defaults are
            // bypassed.
            result = in.read();
            if (result == -1)
            {
                throw new IOException("UdpConnection: read -1");
            }
        }
        catch (IOException e)
        {
            LogManager.logger.warn("UdpConnection: read: IOException: " +
                    e.toString());
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    public final int read(byte[] b) throws IOException
    {
        int result = 0;
        try
        {
            result = in.read(b);
            if (result == -1)
            {
                throw new IOException("UdpConnection: read -1");
            }
        }
        catch (IOException e)
        {
            LogManager.logger.warn("UdpConnection: read: IOException: " +
                    e.toString());
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    public final int read(byte[] b, int off, int len) throws IOException
    {
        int result = 0;
        try
        {
            // A len of zero returns 0 under the InputStream contract, which passes through without
            // error.
            result = in.read(b, off, len);
            if (result == -1)
            {
                throw new IOException("UdpConnection: read -1");
            }
        }
        catch (IOException e)
        {
            LogManager.logger.warn("UdpConnection: read: IOException: " +
                    e.toString());
            e.printStackTrace();
            throw e;
        }
        return result;
    }
}
