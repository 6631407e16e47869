/*
 * Base class for a datagram connection that is used through streams. Each readPacket() receives
 * one datagram into a reused packet and exposes its bytes as the current input buffer. Output goes
 * into a byte buffer that backs the send packet, and when no remote address was given, the sender
 * of the first datagram received becomes the peer. Subclasses supply the packet and buffer sizes
 * and a disconnect hook, and registered listeners hear state changes. connect() must come before
 * readPacket(), and readPacket() before openInputStream().
 */
package com.teltelin.comm;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class UdpConnection implements ConnectionObserver
{
    /**
     * Null until it is given to the constructor or taken from the first datagram received.
     */
    public InetAddress remoteAddress;
    public int remotePort;
    public String name;
    private ArrayList listeners;
    protected volatile DatagramSocket socket;
    private ConnectionState state;
    public DatagramPacket sendPacket;
    private DatagramPacket receivePacket;
    private InetAddress localAddress;
    private ByteArrayInputStream inputBuffer;
    /**
     * Output buffer whose backing array is shared by sendPacket; it is sized from
     * getBufferLength().
     */
    ExposedByteArrayStream writer;

    protected abstract int getPacketSize();
    protected abstract int getBufferLength();
    protected abstract void onDisconnect();

    /**
     * The private constructor binds the socket, where a localPort of -1 means any free port. This
     * constructor then sets the remote port and, if it is non-null, the remote address.
     */
    public UdpConnection(String name, InetAddress remoteAddress, int remotePort, int localPort) throws SocketException
    {
        this(name, localPort);
        this.name = name;
        this.remotePort = remotePort;
        if(null != remoteAddress)
        {
            this.remoteAddress = remoteAddress;
        }
    }

    /**
     * Private C'tor used by the public C'tor
     */
    private UdpConnection(String name, int localPort) throws SocketException
    {
        this.state = ConnectionState.INITIALIZED;
        this.listeners = new ArrayList();
        this.sendPacket = null;
        this.receivePacket = null;
        this.inputBuffer = null;

        this.name = name;
        LogManager.logger.debug("UdpConnection constructor(" + this.name + ") localPort=" + localPort);

        //Create a new socket
        if(localPort != -1)
        {
            //If we received the local port we will use it.
            this.socket = new DatagramSocket(localPort);
        }
        else
        {
            //Otherwise we will bind to any local port available.
            this.socket = new DatagramSocket();
        }

        Application.getInstance();
        this.localAddress = TeltelinConnectionManager.getLocalIpAddress();

        // getBufferLength() is an abstract method called during construction, so a subclass
        // override runs before that subclass's own fields are initialised and must not depend on
        // them.
        this.writer = new ExposedByteArrayStream(this, this.getBufferLength());
    }

    /**
     * Sets CONNECTING, which notifies listeners, and then builds the packets. The state stays
     * CONNECTING here.
     */
    public final synchronized void connect()
    {
        LogManager.logger.info("UdpConnection(" + this.name + "):connect ");
        this.setState(ConnectionState.CONNECTING);
        this.onConnect();
    }

    protected void onConnect()
    {
        if(this.remoteAddress != null)
        {
            // The send packet starts with length 0 over the writer's buffer. Without a remote
            // address it stays null until readPacket() learns one.
            this.sendPacket = new DatagramPacket(this.writer.getBuffer(), 0, this.remoteAddress, this.remotePort);
        }
        // A datagram longer than getPacketSize() is truncated to that size by receive().
        this.receivePacket = new DatagramPacket(new byte[getPacketSize()], getPacketSize());

        try
        {
            // A timeout of 0 makes receive() block until a datagram arrives or the socket is
            // closed.
            socket.setSoTimeout(0);
        }
        catch(SocketException se)
        {
            LogManager.logger.warn("UdpConnection:updateState failed to set socket timeout");
            se.printStackTrace();
        }

        //Set the size of the socket buffer
        try
        {
            socket.setSendBufferSize(1024);
        }
        catch(SocketException se)
        {
            LogManager.logger.warn("UdpConnection:internalConnect failed to set the send buffer size");
            se.printStackTrace();
        }
    }

    /**
     * Does nothing when already NOT_CONNECTED. An IOException while closing is logged, and the
     * state still becomes NOT_CONNECTED.
     */
    public synchronized void disconnect()
    {
        LogManager.logger.info("UdpConnection(" + this.name + "):disconnect ");

        //Call disconnect only if not disconnected already
        if(this.state != ConnectionState.NOT_CONNECTED)
        {
            this.onDisconnect();

            try
            {
                // On device index 30 only, a one-byte datagram is first sent to this socket's own
                // address, followed by a 150 ms pause.
                if(DeviceDetector.getDeviceIndex() == 30)
                {
                    this.sendDisconnectOpCode();
                }

                // Closed first: the reader thread is blocked in receive, and on this JVM
                // disconnect waits for the receive to end.
                this.socket.close();
                this.socket.disconnect();

                if(this.inputBuffer != null)
                {
                    this.inputBuffer.close();
                }

                if(this.writer != null)
                {
                    this.writer.close();
                }
            }
            catch(IOException ioe)
            {
                LogManager.logger.error("UdpConnection(" + this.name + "): disconnect: IOException: " + ioe.toString());
            }

            setState(ConnectionState.NOT_CONNECTED);
        }
    }

    //Sends a one-byte packet to this socket's own local address
    private void sendDisconnectOpCode()
    {
        byte[] localBuffer = new byte[1];
        localBuffer[0] = (byte)0x24;
        DatagramPacket localPacket = new DatagramPacket(localBuffer,1);
        localPacket.setAddress(socket.getLocalAddress());
        localPacket.setPort(socket.getLocalPort());
        try
        {
            LogManager.logger.debug("UdpConnection:sendDisconnectOpCode sent disconnect opcode.");
            socket.send(localPacket);
            // Gives the one-byte datagram 150 ms before the caller closes the socket. An interrupt
            // cuts the pause short and is only logged, and catching it clears the thread's
            // interrupt status.
            Thread.sleep(150);
        }
        catch (IOException e)
        {
            LogManager.logger.error("UdpConnection:sendDisconnectOpCode error while sending self disconnect op code.");
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            LogManager.logger.error("UdpConnection:sendDisconnectOpCode interrupted.");

            e.printStackTrace();
        }
    }

    /**
     * Blocks for one datagram and returns its byte count. When no peer is known yet, the
     * datagram's sender becomes the peer and sendPacket is rebuilt for it. An IOException is
     * logged and rethrown.
     */
    public final int readPacket() throws IOException
    {
        int countOfBytes = 0;
        try
        {
            // receive() shrinks the packet length to the size of the last datagram, so the length
            // is reset before each receive.
            this.receivePacket.setLength(this.getPacketSize());
            this.socket.receive(this.receivePacket);
            if(null == this.remoteAddress)
            {
                //Promote the remote address.
                LogManager.logger.verbose("UdpConnection:readPacket Remote address is null. Setting the remote address as the origin of the incoming packet." + this.receivePacket.getAddress() + ":" + this.receivePacket.getPort());

                this.remoteAddress = receivePacket.getAddress();
                this.remotePort = receivePacket.getPort();

                this.updateSendPacket();
            }

            countOfBytes = this.receivePacket.getLength();
            // The stream reads the packet's own array without a copy, so the next readPacket()
            // overwrites the bytes it exposes.
            this.inputBuffer = new ByteArrayInputStream(this.receivePacket.getData(), this.receivePacket.getOffset(), countOfBytes);
        }
        catch (IOException ioe)
        {
            LogManager.logger.error("UdpConnection: readPacket: IOException: " + ioe.toString());
            throw ioe;
        }
        return countOfBytes;
    }

    @Override
    public final InputStream openInputStream()
    {
        // Throws until the first readPacket() has succeeded.
        if(this.inputBuffer == null)
        {
            throw new IllegalStateException("A UDP connection cant return an input stream before readPacket was called");
        }
        return new UdpInputStream(this, this.inputBuffer);
    }

    @Override
    public final OutputStream openOutputStream()
    {
        return new UdpOutputStream(this, this.writer);
    }

    public final ConnectionState getState()
    {
        return this.state;
    }

    /**
     * Listeners are called only when the state actually changes, in registration order, on the
     * caller's thread.
     */
    public final void setState(ConnectionState newState)
    {
        LogManager.logger.debug("UdpConnection(" + this.name + "):updateState " + newState.toString());
        if(this.state != newState)
        {
            this.state = newState;

            //Propagate the event to the listeners
            Iterator iterator = listeners.iterator();
            while(iterator.hasNext())
            {
                ConnectionStateListener listener = (ConnectionStateListener)iterator.next();
                listener.onStateChanged(this.state);
            }
        }
    }

    public final String getName()
    {
        return this.name;
    }

    /**
     * A listener equal to one already registered is ignored.
     */
    public final void addListener(ConnectionStateListener listener)
    {
        if( ! this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    public final DatagramPacket getReceivePacket()
    {
        return this.receivePacket;
    }


    /**
     * Rebuilds the send packet for the current peer, with length 0 over the writer's buffer.
     */
    void updateSendPacket()
    {
        this.sendPacket = new DatagramPacket(this.writer.getBuffer(), 0, this.remoteAddress, this.remotePort);
    }
}
