package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Observable;

/**
 * Holds an open TCP connection to a specific miniserver
 * and notifies observers when the connection is closed.
 *
 */
public final class TcpConnection extends Observable implements ConnectionControl, StreamProvider
{
    /**
     * Shared by all instances: the first connect waits 20 s and each later one 10 s after the
     * reset; each failed connect adds another 10 s.
     */
    private static int connectTimeoutMillis = 10000;
    
    // flag to ignore closing caused by eof
    private boolean closed = false;

    // remote address
    private InetSocketAddress address;

    // open socket
    private Socket socket;

    // socket streams
    private InputStream inputStream;
    private OutputStream outputStream;

    // read/write activity flags, reported as authenticated/online
    boolean writeActivity;
    boolean readActivity;

    /**
     * C'tor
     *
     * @param address The tcp miniserver to which we will be connecting
     */
    public TcpConnection(InetSocketAddress address) throws IOException
    {
        LogManager.logger.debug("TcpConnection: constructor: " + address.getHostName() + ", " + address.getPort());
        this.address = address;

        this.socket = new Socket();
        // Builds a fresh address from host name and port, so the name is resolved again here.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(this.address.getHostName(), this.address.getPort());
        connectTimeoutMillis+=10000;
        this.socket.connect(inetSocketAddress, connectTimeoutMillis);
        connectTimeoutMillis = 0;
        
        // Small writes go out without Nagle delay; the 1200-byte buffer below batches them until
        // flushed or full.
        this.socket.setTcpNoDelay(true);

        this.inputStream = socket.getInputStream();

        this.outputStream = new BufferedOutputStream(
                socket.getOutputStream(), 1200);
    }

    /**
     * Gets the exposed input stream for the socket
     *
     * @return wrapped input stream
     */
    public final InputStream openInputStream()
    {
        // Each call puts a new wrapper around the same socket stream.
        return new TcpInputStream(this, inputStream);
    }

    /**
     * Gets the exposed output stream for the socket
     *
     * @return wrapped output stream
     */
    public final OutputStream openOutputStream()
    {
        return new TcpOutputStream(this, outputStream);
    }

    /**
     * Closes the connection and its socket.
     *
     */
    public final void close()
    {
        LogManager.logger.debug("TcpConnection: close");
        // Set before shutting down, so a later end-of-stream notifyClosed does not notify
        // observers.
        closed = true;
        try
        {
            socket.shutdownInput();
            socket.shutdownOutput();
        }
        catch (IOException ex)
        {
            // ignore
        }
        try
        {
            this.socket.close();
        }
        catch (IOException ex)
        {
            // ignore
        }
    }

    /**
     * Returns an address for this connection
     *
     * @return remote address
     */
    public final InetSocketAddress getAddress()
    {
        return address;
    }

    // --------------------------------------------------------------
    // ConnectionControl implementation
    // --------------------------------------------------------------

    /**
     * Clears the read activity flag.
     *
     */
    public final void connect()
    {
        LogManager.logger.debug("Network Read activity is set to false");
        // Clears only the read flag; disconnect clears only the write flag.
        readActivity = false;
    }

    /**
     * Clears the write activity flag.
     *
     */
    public final void disconnect()
    {
        LogManager.logger.debug("Network Read activity is set to false");
        writeActivity = false;
    }

    public final boolean isAuthenticated()
    {
        // isAuthenticated and isOnline report read and write activity, not login or presence
        // state.
        return readActivity;
    }

    public final boolean isOnline()
    {
        return writeActivity;
    }

    // --------------------------------------------------------------
    // internal
    // --------------------------------------------------------------

    final void markReadActivity()
    {
        if(!readActivity)
        {
            LogManager.logger.debug("Network read activity flag set True");
            readActivity = true;
        }
    }

    final void markWriteActivity()
    {
        if(!writeActivity)
        {
            LogManager.logger.debug("Network Write activity flag set True");
            writeActivity = true;
        }
    }

    final synchronized void notifyClosed()
    {
        // Observers are notified at most once, and never after close().
        if(!closed)
        {
            setChanged();
            notifyObservers();
            closed = true;
        }
    }
}
